package ru.vellevik.mobile.ttm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.vellevik.mobile.ttm.R;

/**
 * Класс представления для layout файла {@code app_bar_main.xml}.
 * <p>
 * Этот класс автоматически генерируется фреймворком View Binding и предоставляет
 * типобезопасный доступ ко всем View элементам в соответствующем XML layout файле.
 * <p>
 * <b>Примечание:</b> Не изменять вручную! Файл создается автоматически при сборке проекта.
 *
 * @see ActivityMainBinding
 * @see androidx.coordinatorlayout.widget.CoordinatorLayout
 * @see androidx.appcompat.widget.Toolbar
 */
public final class AppBarMainBinding implements ViewBinding {
  /**
   * This is the root of app_bar_main. bind casts the given view to CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  private AppBarMainBinding(@NonNull CoordinatorLayout rootView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Создает привязанный экземпляр с информацией о макете.
   *
   * @param inflater инфлятор макета
   * @return привязанные данные
   */
  @NonNull
  public static AppBarMainBinding inflate(@NonNull LayoutInflater inflater) {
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
  public static AppBarMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and then added manually. If attachToParent is true, parent must not be
    // null.
    View root = inflater.inflate(R.layout.app_bar_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarMainBinding bind(@NonNull View rootView) {
    String missingId;
    int id;

    // Поле 'toolbar': вид панели приложения
    id = R.id.toolbar;
    // The toolbar is the only required view. If it is absent, the exception carries its full
    // resource name.
    Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
    if (toolbar == null) {
      missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " 
          + missingId);
    }

    // The root type is checked only by this cast, after the toolbar lookup. A missing toolbar is
    // therefore reported before a wrong root type.
    return new AppBarMainBinding((CoordinatorLayout) rootView, toolbar);
  }
}
