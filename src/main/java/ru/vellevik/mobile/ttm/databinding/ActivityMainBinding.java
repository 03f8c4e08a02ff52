package ru.vellevik.mobile.ttm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;

import ru.vellevik.mobile.ttm.R;

/**
 * Класс представления для layout файла {@code activity_main.xml}.
 * <p>
 * Этот класс автоматически генерируется фреймворком View Binding и предоставляет
 * типобезопасный доступ ко всем View элементам в соответствующем XML layout файле.
 * <p>
 * <b>Примечание:</b> Не изменять вручную! Файл создается автоматически при сборке проекта.
 *
 * @see AppBarMainBinding
 * @see androidx.drawerlayout.widget.DrawerLayout
 * @see com.google.android.material.navigation.NavigationView
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * This is the same DrawerLayout instance as drawerLayout, because the layout's root is the
   * drawer itself.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final AppBarMainBinding appBarMain;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final NavigationView navView;

  private ActivityMainBinding(@NonNull DrawerLayout rootView,
      @NonNull AppBarMainBinding appBarMain, @NonNull DrawerLayout drawerLayout,
      @NonNull NavigationView navView) {
    this.rootView = rootView;
    this.appBarMain = appBarMain;
    this.drawerLayout = drawerLayout;
    this.navView = navView;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  /**
   * Создает привязанный экземпляр с информацией о макете.
   *
   * @param inflater инфлятор макета
   * @return привязанные данные
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent layout params.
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
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached and then added by hand, so bind sees the same root either way.
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Поле 'appBarMain': включенный привязанный файл макета
    int id = R.id.app_bar_main;
    // app_bar_main is an included layout. Its own binding is built from the found view and throws
    // if the toolbar inside it is missing.
    View appBarMain = ViewBindings.findChildViewById(rootView, id);
    if (appBarMain != null) {
      AppBarMainBinding binding_appBarMain = AppBarMainBinding.bind(appBarMain);

      // The root is cast, not searched for. A layout whose root is not a DrawerLayout fails here
      // with ClassCastException.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.nav_view;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView != null) {
        return new ActivityMainBinding((DrawerLayout) rootView, binding_appBarMain, drawerLayout,
            navView);
      }
    }

    // id still holds the last ID looked up, so the message names whichever view was missing:
    // app_bar_main if the first lookup failed, nav_view if the second did.
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: " 
        + resourceName);
  }
}
