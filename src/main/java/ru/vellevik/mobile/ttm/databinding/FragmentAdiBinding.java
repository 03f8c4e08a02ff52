package ru.vellevik.mobile.ttm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import ru.vellevik.mobile.ttm.R;

/**
 * Класс представления для layout файла {@code fragment_adi.xml}.
 * <p>
 * Этот класс автоматически генерируется фреймворком View Binding и предоставляет
 * типобезопасный доступ ко всем View элементам в соответствующем XML layout файле.
 * <p>
 * <b>Примечание:</b> Не изменять вручную! Файл создается автоматически при сборке проекта.
 *
 * @see com.google.android.material.tabs.TabLayout
 * @see androidx.viewpager2.widget.ViewPager2
 */
public final class FragmentAdiBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the same object as rootView. It is exposed as a named field as well as through
   * getRoot.
   */
  @NonNull
  public final LinearLayout fragmentAdi;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Called only from bind, with the views already checked for presence.
   */
  private FragmentAdiBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout fragmentAdi,
      @NonNull TabLayout tabLayout, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.fragmentAdi = fragmentAdi;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Создает привязанный экземпляр с информацией о макете.
   *
   * @param inflater инфлятор макета
   * @return привязанные данные
   */
  @NonNull
  public static FragmentAdiBinding inflate(@NonNull LayoutInflater inflater) {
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
  public static FragmentAdiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and then added manually. A null parent with attachToParent true throws.
    View root = inflater.inflate(R.layout.fragment_adi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAdiBinding bind(@NonNull View rootView) {
    String missingId;
    int id;

    // The root is cast before any lookup, so a layout whose root is not a LinearLayout fails with
    // ClassCastException before any missing view is checked.
    LinearLayout fragmentAdi = (LinearLayout) rootView;

    // Поле 'tabLayout': вкладки.
    id = R.id.tab_layout;
    // tab_layout and view_pager are both required. If tab_layout is absent, the exception names it
    // and view_pager is not checked at all.
    TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
    if (tabLayout == null) {
      missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " 
          + missingId);
    }

    // Поле 'viewPager': контейнер данных на вкладке.
    // Оригинальный идентификатор: view_pager
    id = R.id.view_pager;
    ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
    if (viewPager == null) {
      missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: " 
          + missingId);
    }

    // rootView is cast a second time here. It is the same object as fragmentAdi.
    return new FragmentAdiBinding((LinearLayout) rootView, fragmentAdi, tabLayout, viewPager);
  }
}
