package ru.vellevik.mobile.ttm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.vellevik.mobile.ttm.R;

/**
 * Класс представления для layout файла {@code fragment_adi_archive.xml}.
 * <p>
 * Этот класс автоматически генерируется фреймворком View Binding и предоставляет
 * типобезопасный доступ ко всем View элементам в соответствующем XML layout файле.
 * <p>
 * <b>Примечание:</b> Не изменять вручную! Файл создается автоматически при сборке проекта.
 *
 * @see android.widget.ScrollView
 * @see android.widget.Button
 * @see android.widget.CheckBox
 * @see android.widget.LinearLayout
 * @see android.widget.ImageView
 * @see android.widget.TextView
 */
public final class FragmentAdiArchiveBinding implements ViewBinding {
  /**
   * This is the root of fragment_adi_archive. Every other field is a required view found under it.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button buttonReadArchive;

  @NonNull
  public final CheckBox checkBoxReadHour;

  @NonNull
  public final LinearLayout containerWithBorders;

  @NonNull
  public final LinearLayout ctrlsContainer;

  @NonNull
  public final ImageView imageViewPanelIcon;

  @NonNull
  public final LinearLayout linearLayoutHeader;

  @NonNull
  public final LinearLayout logContainer;

  @NonNull
  public final LinearLayout statusContainer;

  @NonNull
  public final TextView textViewLog;

  @NonNull
  public final TextView textViewOperation;

  @NonNull
  public final TextView textViewPanelName;

  /**
   * Called only from bind, after each view has been found, so no field is ever null.
   */
  private FragmentAdiArchiveBinding(@NonNull ScrollView rootView,
      @NonNull Button buttonReadArchive, @NonNull CheckBox checkBoxReadHour,
      @NonNull LinearLayout containerWithBorders, @NonNull LinearLayout ctrlsContainer,
      @NonNull ImageView imageViewPanelIcon, @NonNull LinearLayout linearLayoutHeader,
      @NonNull LinearLayout logContainer, @NonNull LinearLayout statusContainer,
      @NonNull TextView textViewLog, @NonNull TextView textViewOperation,
      @NonNull TextView textViewPanelName) {
    this.rootView = rootView;
    this.buttonReadArchive = buttonReadArchive;
    this.checkBoxReadHour = checkBoxReadHour;
    this.containerWithBorders = containerWithBorders;
    this.ctrlsContainer = ctrlsContainer;
    this.imageViewPanelIcon = imageViewPanelIcon;
    this.linearLayoutHeader = linearLayoutHeader;
    this.logContainer = logContainer;
    this.statusContainer = statusContainer;
    this.textViewLog = textViewLog;
    this.textViewOperation = textViewOperation;
    this.textViewPanelName = textViewPanelName;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Создает привязанный экземпляр с информацией о макете.
   *
   * @param inflater инфлятор макета
   * @return привязанные данные
   */
  @NonNull
  public static FragmentAdiArchiveBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the caller must add getRoot() where it is needed.
    return inflate(inflater, null, false);
  }

  /**
   * Создает привязанный экземпляр с информацией о макете.
   *
   * @param inflater инфлятор макета
   * @param parent родительское представление, к которому необходимо прикрепить представление
   * @param attachToParent будет ли представление присоединено к родителю
   * @return привязанные данные
   */
  @NonNull
  public static FragmentAdiArchiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and then added manually. parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_adi_archive, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAdiArchiveBinding bind(@NonNull View rootView) {
    // Set only just before throwing.
    String missingId;
    // Reused for each lookup in turn.
    int id;

    // Поле 'buttonReadArchive': кнопка - читать архив.
    id = R.id.button_read_archive;
    // The lookups run in the order below and stop at the first missing view. Only that view is
    // named in the exception, so a layout missing several views reports them one at a time.
    Button buttonReadArchive = ViewBindings.findChildViewById(rootView, id);
    if (buttonReadArchive == null) {
      // getResourceName gives the full package:type/entry name. It throws
      // Resources.NotFoundException if the ID is unknown.
      missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " 
          + missingId);
    }

    // Поле 'checkBoxReadHour': флажок - читать часовой архив.
    id = R.id.checkBoxReadHour;
    CheckBox checkBoxReadHour = ViewBindings.findChildViewById(rootView, id);
    if (checkBoxReadHour == null) {
      missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " 
          + missingId);
    }

    // Поле 'containerWithBorders': контейнер данных с рамкой.
    id = R.id.containerWithBorders;
    LinearLayout containerWithBorders = ViewBindings.findChildViewById(rootView, id);
    if (containerWithBorders == null) {
      missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " 
          + missingId);
    }

    // Поле 'ctrlsContainer': контейнер кнопок управления.
    id = R.id.ctrlsContainer;
    LinearLayout ctrlsContainer = ViewBindings.findChildViewById(rootView, id);
    if (ctrlsContainer == null) {
      missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " 
          + missingId);
    }

    // Поле 'imageViewPanelIcon': Иконка панели.
    // Оригинальный идентификатор: imageViewPanelIcon
    id = R.id.imageViewPanelIcon;
    ImageView imageViewPanelIcon = ViewBindings.findChildViewById(rootView, id);
    if (imageViewPanelIcon == null) {
      missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " 
          + missingId);
    }

    // Поле 'linearLayoutHeader': контейнер заголовка.
    // Оригинальный идентификатор: linearLayoutHeader
    id = R.id.linearLayoutHeader;
    LinearLayout linearLayoutHeader = ViewBindings.findChildViewById(rootView, id);
    if (linearLayoutHeader == null) {
      missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " 
          + missingId);
    }

    // Поле 'logContainer': контейнер лога операций.
    id = R.id.logContainer;
    LinearLayout logContainer = ViewBindings.findChildViewById(rootView, id);
    if (logContainer == null) {
      missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " 
          + missingId);
    }

    // Поле 'statusContainer': контейнер строки состояния.
    id = R.id.statusContainer;
    LinearLayout statusContainer = ViewBindings.findChildViewById(rootView, id);
    if (statusContainer == null) {
      missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " 
          + missingId);
    }

    // Поле 'textViewLog': текст - лог операций.
    id = R.id.textViewLog;
    TextView textViewLog = ViewBindings.findChildViewById(rootView, id);
    if (textViewLog == null) {
      missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " 
          + missingId);
    }

    // Поле 'textViewOperation': текст - текущая операция.
    id = R.id.textViewOperation;
    TextView textViewOperation = ViewBindings.findChildViewById(rootView, id);
    if (textViewOperation == null) {
      missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " 
          + missingId);
    }

    // Поле 'textViewPanelName': текст - название панели.
    id = R.id.textViewPanelName;
    TextView textViewPanelName = ViewBindings.findChildViewById(rootView, id);
    if (textViewPanelName == null) {
      missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " 
          + missingId);
    }

    // The root is cast to ScrollView only after all lookups succeed. A wrong root type therefore
    // shows up as ClassCastException, not as a missing view.
    return new FragmentAdiArchiveBinding((ScrollView) rootView, buttonReadArchive, checkBoxReadHour,
        containerWithBorders, ctrlsContainer, imageViewPanelIcon, linearLayoutHeader, logContainer,
        statusContainer, textViewLog, textViewOperation, textViewPanelName);
  }
}
