/*
 * Hosts a four-page ViewPager2 with a TabLayout whose tabs get custom icon-and-title views, plus a
 * local broadcast receiver for reader busy events. The private tTabs enum is the single index map:
 * the pager adapter uses it to pick each page fragment and title, and setTabLayoutIcons uses it to
 * pick each icon. Setup order in onCreateView matters: the adapter is set, the mediator creates
 * the tabs, custom views are attached, then icons and colors are applied. The receiver is
 * registered on view creation and unregistered on view destruction.
 */
package ru.vellevik.mobile.ttm.ui.adi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import ru.vellevik.mobile.ttm.R;
import ru.vellevik.mobile.ttm.gloabals.ContextProvider;
import ru.vellevik.mobile.ttm.helper.Tracer;
import ru.vellevik.mobile.ttm.ui.adi.pages.AdiFragmentArchive;
import ru.vellevik.mobile.ttm.ui.adi.pages.AdiFragmentCurrent;
import ru.vellevik.mobile.ttm.ui.adi.pages.AdiFragmentIdentification;
import ru.vellevik.mobile.ttm.ui.adi.pages.AdiFragmentSettings;

public class AdiFragment extends Fragment {

    /**
     * Log tag, built in onCreateView as the tracer's app name plus "/AdiFragment"; it stays null
     * until then, and the adapter and onDestroyView log with it.
     */
    private String TAG;
    private AdiViewModel mViewModel;
    private View mRootView; // Root view of the fragment
    private MutableLiveData<ContextProvider.ConnectionStatus>  mChangeSignal;

    /**
     * Drawable and color resource ids; the icons map to tTabs values in setTabLayoutIcons, and the
     * two colors mark the selected and unselected tab states.
     */
    static final int id_icon_identification = R.drawable.ic_settings_common2;
    static final int id_icon_current = R.drawable.ic_register;
    static final int id_icon_settings = R.drawable.ic_settings;
    static final int id_icon_archive = R.drawable.ic_today_black_24dp;
    static final int selectedTabIconColor = R.color.colorTabIconSelectedColor;
    static final int deselectedTabIconColor = R.color.colorTabIconColor;

    public static AdiFragment newInstance() {
        return new AdiFragment();
    }

    TabLayout tabLayout;
    ViewPager2 viewPager;
    StatusFragmentPagerAdapter pagerAdapter;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Запоминаем наш тэг
        TAG = Tracer.get().getAppName() + "/" + this.getClass().getSimpleName();

        // Получаем связь с объектом нашего вью-модела.
        mViewModel = new ViewModelProvider(this).get(AdiViewModel.class);

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.fragment_adi, container, false);

        // Включаем прием сообщений от считывателя
        // Регистрируем приемник наших событий и таблицу сообщений
        try {
            // Registration is tied to the view lifecycle and is undone in onDestroyView; a failure
            // is only logged, so view setup continues.
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(EventsReceiver, makeEventsFilter());
        } catch (Exception e) {
            Tracer.get().traceException(TAG, e.getMessage(), e);
        }


        try {
            pagerAdapter = new StatusFragmentPagerAdapter(this);

            // The pager
            viewPager =  mRootView.findViewById(R.id.view_pager);
            // Size.ordinal() is 4, the number of real pages, so every page is kept alive offscreen
            // rather than recreated on swipe.
            viewPager.setOffscreenPageLimit(tTabs.Size.ordinal());
            viewPager.setAdapter(pagerAdapter);

            // Tabs
            tabLayout = mRootView.findViewById(R.id.tab_layout);


            // Attaching the mediator is what creates the tabs from the adapter, so getTabAt in the
            // loop below only returns tabs after this call; the "OBJECT n" text is the tab's own
            // label.
            TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> tab.setText("OBJECT " + (position + 1)));
            tabLayoutMediator.attach();

            for (int i = 0; i < pagerAdapter.getItemCount(); i++) {
                // Custom views have to exist before setTabLayoutIcons runs, because that method
                // fills their image and text views.
                tabLayout.getTabAt(i).setCustomView(R.layout.tab_layout_item);
            }
            // Icons have to be set before the listener can fire, because setTabItemColor reads
            // tab.getIcon().
            setTabLayoutIcons();
            // Keeps colors in step with the selection after setup: the newly selected tab is
            // tinted with the selected color, and the one it replaces with the plain color.
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    setTabItemColor(tab, selectedTabIconColor);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    setTabItemColor(tab, deselectedTabIconColor);
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

        } catch (Exception e) {
            // Any failure in pager or tab setup is logged under this fixed label, and the view is
            // still returned.
            Tracer.get().traceException(TAG, "onActivityCreated 1", e);
        }

        //----------------------------------
        // Наблюдение за статусом соединения
        //----------------------------------
        try {
            mChangeSignal = ContextProvider.get().getConnectionStatus();
            if (mChangeSignal != null) {
                // The observer is bound to the view lifecycle owner, so it stops getting updates
                // once the view is destroyed; its handler only checks that a context is available.
                mChangeSignal.observe(getViewLifecycleOwner(), new Observer<ContextProvider.ConnectionStatus>() {
                    @Override public void onChanged(ContextProvider.ConnectionStatus Changed) {
                        Context context = getContext();
                        if (context == null) {
                            return;
                        }
                    }
                });
            }
        } catch (Exception e) {
            Tracer.get().traceException(TAG, "Exception", e);
        }


        return mRootView;
    }

    //-------------------------------------------------------------------------------
    // Called when the view previously created by onCreateView has been detached from the fragment
    //------------------------------------------------------------------------------
    @Override
    public void onDestroyView() {
        // Unregisters the receiver registered in onCreateView, so events are only received while a
        // view exists.
        super.onDestroyView();

        // Отключаем прием сообщений от считывателя
        try {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(EventsReceiver);
        } catch (Exception e) {
            Tracer.get().traceException(TAG, e.getMessage(), e);
        }
    }

    /**
     * Функция меняет цвет иконки и заголовка таба. Делается для того, чтобы визуально
     * менять заголовок и изображение для заголовка во время перехода с таба на таб
     * @param tab  -  таб, цвет которого изменить
     * @param id_Color - Идентификатор цвета, которы присвоить
     */
    private void setTabItemColor(TabLayout.Tab tab, int id_Color) {
        // Precondition: the tab already has an icon, because getIcon() is tinted without a null
        // check; setTabLayoutIcons sets the icon first for this reason.
        int color = ContextCompat.getColor(getContext(), id_Color);
        tab.getIcon().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        View view;
        view = tab.getCustomView();
        // The custom view's image and text are tinted separately, because the custom view shows
        // its own ImageView and TextView rather than the tab's icon.
        if (view != null) {
            // Изображение и текст заголовка
            ImageView imageView = view.findViewById(R.id.image);
            imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            TextView textView = view.findViewById(R.id.text);
            textView.setTextColor(color);
        }
    }

    /**
     * Функция выставляет иконки и заголовки вкладок
     */
    private void setTabLayoutIcons() {
        // Read once before the loop; if no tab is selected, getSelectedTabPosition() returns -1
        // and every tab gets the unselected color.
        int curTabPosition = tabLayout.getSelectedTabPosition();
        int idIcon = -1;
        for (int i=0; i <  pagerAdapter.getItemCount(); i++) {
            // An index that is Size or out of range falls back to the identification icon, so
            // every tab gets an icon.
            tTabs tabType = tTabs.fromOrdinal(i);
            if (tabType != null) {
                switch (tabType) {
                    case Identification:
                        idIcon = id_icon_identification;
                        break;
                    case Current:
                        idIcon = id_icon_current;
                        break;
                    case Settings:
                        idIcon = id_icon_settings;
                        break;
                    case Archive:
                        idIcon = id_icon_archive;
                        break;
                    default:
                        idIcon = id_icon_identification;
                }
            }
            else
                idIcon = id_icon_identification;
            if (idIcon != -1) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                tab.setIcon(idIcon);
                // Надо проверить, это выбранный таб или нет и поставить соответствующий цвет
                if (curTabPosition == i)
                    setTabItemColor(tab, selectedTabIconColor);
                else
                    setTabItemColor(tab, deselectedTabIconColor);
                // The custom layout shows its own copies of the icon and the adapter's localized
                // title, e.g. index 1 gets ic_register and tabs_current.
                View tabLayItem = tab.getCustomView();
                if (tabLayItem != null) {
                    // Изображение
                    ImageView imageView = tabLayItem.findViewById(R.id.image);
                    imageView.setImageResource(idIcon);
                    // Текст заголовка
                    TextView textView = tabLayItem.findViewById(R.id.text);
                    textView.setText(pagerAdapter.getPageTitle(i));
                }
            }
        }


    }

    /**
     * Tab order is the declaration order; Size is a count marker, not a page, so it must stay
     * last, and a new page goes before it.
     */
    private enum tTabs {
        Identification,   //  идентификационая информация
        Current,          //  текущий регистратор
        Settings,         //  настройки
        Archive,          //  архив
        Size;             //  всего табов

        /**
         * values() is cached once so that fromOrdinal avoids allocating a new array on each call.
         */
        private static tTabs[] allValues = values();
        //----------------------------------------------------------------------------
        // Получение enum по ordinal-у
        //----------------------------------------------------------------------------
        public static tTabs fromOrdinal(int i) {
            // Returns null for indexes outside 0..4; index 4 returns Size, which the callers
            // handle in their default branches.
            return ((i < 0) || (i >= allValues.length)) ? null: allValues[i];
        }

    }

    /**
     * A non-static inner class, because it uses the enclosing fragment's TAG and getResources().
     */
    public class StatusFragmentPagerAdapter extends FragmentStateAdapter {
        public StatusFragmentPagerAdapter(Fragment fragment) {
            super(fragment);
        }

        //----------------------------------------------------------------------------
        // Создаем фрагмент нужного типа или null, если размер не тот
        //----------------------------------------------------------------------------
        @Override
        public Fragment createFragment(int position) {
            // Positions 0 to 3 map to the four page fragments; Size or an unknown position is
            // logged and null is returned.
            Fragment fragment = null;
            tTabs tabType = tTabs.fromOrdinal(position);
            if (tabType != null) {
                switch (tabType) {
                    case Identification:
                        fragment = AdiFragmentIdentification.newInstance();
                        break;
                    case Current:
                        fragment = AdiFragmentCurrent.newInstance();
                        break;
                    case Settings:
                        fragment = AdiFragmentSettings.newInstance();
                        break;
                    case Archive:
                        fragment = AdiFragmentArchive.newInstance();
                        break;
                    default:
                        String msg = String.format("Unexpected tab number %d", position);
                        Tracer.get().traceException(TAG, msg, null);
                }
            }

            return fragment;
        }

        //----------------------------------------------------------------------------
        // Сколько всего табов
        //----------------------------------------------------------------------------
        @Override
        public int getItemCount() {
            // Gives 4, so positions passed to createFragment and getPageTitle run 0 to 3.
            return tTabs.Size.ordinal();
        }

        //----------------------------------------------------------------------------
        // Получаем заголовок таба
        //----------------------------------------------------------------------------
        public CharSequence getPageTitle(int position) {
            // Localized title per tab; a position with no matching page gets "TAB n" with a
            // one-based n, e.g. position 4 gives "TAB 5".
            CharSequence result = "";
            tTabs tabType = tTabs.fromOrdinal(position);

            if (tabType != null) {
                switch (tabType) {
                    case Identification:
                        result = getResources().getString(R.string.tabs_identification);
                        break;
                    case Current:
                        result = getResources().getString(R.string.tabs_current);
                        break;
                    case Settings:
                        result = getResources().getString(R.string.tabs_settings);
                        break;
                    case Archive:
                        result = getResources().getString(R.string.tabs_archive);
                        break;
                    default:
                        result = "TAB " + (position + 1);
                }
            } else {
                result = "TAB " + (position + 1);
            }

            return result;
        }

    }


    //-------------------------------------------------------------------------------
    // Установка признака активности элементов управления (пока ничего не делает)
    //-------------------------------------------------------------------------------
    private void UpdateUIControls(
            final boolean enabled
    ) {
    }

    // *******************************************************************************
    // Приемник наших событий <<EventsFilter>>:
    // -------------------------------------------------------------------------------
    private final BroadcastReceiver EventsReceiver = new BroadcastReceiver(){
        // Busy maps to false and not-busy maps to true in UpdateUIControls; any other action is
        // ignored.
        public void onReceive(Context context, Intent intent){
            // <<ACTION_READER_IS_BUSY>>, <<ACTION_READER_ISNOT_BUSY>>
            String action = intent.getAction();

            if(action.equals("ACTION_READER_IS_BUSY")){
                UpdateUIControls(false);
            }
            if(action.equals("ACTION_READER_ISNOT_BUSY")){
                UpdateUIControls(true);
            }
        }
    };
    // -------------------------------------------------------------------------------

    //-------------------------------------------------------------------------------
    // Фильтр событий считывателя
    // -------------------------------------------------------------------------------
    private static IntentFilter makeEventsFilter(
    )
    {

        // Хотим обрабатывать (принимать), широковещательные сообщения (события)
        // о занятости считывателя
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_READER_IS_BUSY");
        intentFilter.addAction("ACTION_READER_ISNOT_BUSY");

        return intentFilter;
    }

}
