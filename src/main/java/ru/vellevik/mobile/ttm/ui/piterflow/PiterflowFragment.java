/*
 * Builds a four-page tabbed screen: a ViewPager2 whose pages come from the tTabs enum, linked to a
 * TabLayout whose tabs use custom views that show an icon and a localized title. onCreateView
 * wires things in a fixed order: it registers a local broadcast receiver, sets the adapter,
 * attaches the mediator so the tabs exist, swaps in the custom tab views, then fills in icons,
 * titles and colors. A selection listener then keeps the icon and text tint in step with the
 * selected tab. The receiver is unregistered in onDestroyView, and a connection-status LiveData is
 * observed for the lifetime of the view.
 */
package ru.vellevik.mobile.ttm.ui.piterflow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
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
import ru.vellevik.mobile.ttm.ui.piterflow.pages.PiterflowFragmentArchive;
import ru.vellevik.mobile.ttm.ui.piterflow.pages.PiterflowFragmentCurrent;
import ru.vellevik.mobile.ttm.ui.piterflow.pages.PiterflowFragmentIdentification;
import ru.vellevik.mobile.ttm.ui.piterflow.pages.PiterflowFragmentSettings;

public class PiterflowFragment extends Fragment {

    public static PiterflowFragment newInstance() {
        return new PiterflowFragment();
    }

    private PiterflowViewModel mViewModel;

    private View mRootView;

    /**
     * Drawable ids for each tab; setTabLayoutIcons puts the same id on the tab icon and on the
     * custom view's image.
     */
    static final int id_icon_identification = R.drawable.ic_settings_common2;
    static final int id_icon_current = R.drawable.ic_register;
    static final int id_icon_settings = R.drawable.ic_settings;
    static final int id_icon_archive = R.drawable.ic_today_black_24dp;

    /**
     * Color resource ids, turned into actual colors by setTabItemColor through
     * ContextCompat.getColor.
     */
    static final int selectedTabIconColor = R.color.colorTabIconSelectedColor;
    static final int deselectedTabIconColor = R.color.colorTabIconColor;

    TabLayout tabLayout;
    StatusFragmentPagerAdapter pagerAdapter;
    ViewPager2 viewPager;

    /**
     * Receives only local broadcasts, because it is registered with LocalBroadcastManager; the
     * filter admits just the two reader actions, so getAction has one of those values here.
     */
    private final BroadcastReceiver EventsReceiver =  new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (action.equals("ACTION_READER_IS_BUSY")) {
                UpdateUIControls(false);
            }

            if (action.equals("ACTION_READER_ISNOT_BUSY")) {
                UpdateUIControls(true);
            }

        }
    };

    private static IntentFilter makeEventsFilter() {
        final IntentFilter fi = new IntentFilter();
        fi.addAction("ACTION_READER_IS_BUSY");
        fi.addAction("ACTION_READER_ISNOT_BUSY");
        return fi;
    }


    private String TAG;
    private MutableLiveData<ContextProvider.ConnectionStatus> mChangeSignal;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // TAG combines the app name with the runtime class name and is used by every trace call in
        // this class, including the one in the adapter.
        TAG = Tracer.get().getAppName() + "/" + this.getClass().getSimpleName();


        // The ViewModel is scoped to this fragment, so it survives configuration changes for as
        // long as the fragment does.
        mViewModel = new ViewModelProvider(this).get(PiterflowViewModel.class);
        mRootView = inflater.inflate(R.layout.fragment_piterflow,  container, false);

        try {
            // A failure to register is only traced, so the screen still builds without busy
            // events.
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(EventsReceiver, makeEventsFilter());
        } catch (Exception e) {
            Tracer.get().traceException(TAG, e.getMessage(), e);
        }


        try {
            // Passing this fragment makes the pages child fragments, held by this fragment's child
            // FragmentManager and lifecycle.
            pagerAdapter = new StatusFragmentPagerAdapter(PiterflowFragment.this);
            viewPager = mRootView.findViewById(R.id.view_pager);
            // Size's ordinal is 4, so up to four pages on each side are kept alive; with four
            // pages, that keeps all of them created.
            viewPager.setOffscreenPageLimit(tTabs.Size.ordinal());  // костыль что бы страница не динамическая подгружалась а сразу отрисовывалась
            viewPager.setAdapter(pagerAdapter);


            tabLayout = mRootView.findViewById(R.id.tab_layout);

            // Set the text for each tab.
            TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(
                    tabLayout, viewPager,
                    (tab, position) -> tab.setText("OBJECT " + (position + 1)));
            // attach creates one tab per adapter item, so it must run before getTabAt below, which
            // would otherwise return null; the visible title is written into the custom view later
            // from getPageTitle.
            tabLayoutMediator.attach();

            // инфлейтим кастомные вью для тэбов
            for (int i = 0; i < pagerAdapter.getItemCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                tab.setCustomView(R.layout.tab_layout_item);
            }


            // Must run after the custom views are set, because it writes images and titles into
            // them, and after the tabs exist, because setTabItemColor needs each tab's icon.
            setTabLayoutIcons();

            // On each change, the old tab gets the deselected color and the new one gets the
            // selected color; reselecting a tab changes nothing.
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
        }
        catch (Exception e) {
            Tracer.get().traceException(TAG,"onActivityCreated 1", e);
        }


        try {

            mChangeSignal = ContextProvider.get().getConnectionStatus();
            if (mChangeSignal != null) {
                // Observing with the view lifecycle owner removes this observer when the view is
                // destroyed, so a recreated view does not stack observers.
                mChangeSignal.observe(getViewLifecycleOwner(), new Observer<ContextProvider.ConnectionStatus>() {
                    @Override
                    public void onChanged(ContextProvider.ConnectionStatus status) {
                        Context context = getContext();
                    }
                });
            }

        } catch (Exception e) {
            Tracer.get().traceException(TAG, "Exception", e);
        }



        return  mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Pairs with the registration in onCreateView, so each view creation registers the
            // receiver once and each destruction unregisters it once.
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(EventsReceiver);
        } catch (Exception e) {
            Tracer.get().traceException(TAG, e.getMessage(), e);
        }
    }

    /**
     * Tints the tab's icon drawable and, if there is one, the custom view's image and text with
     * one color; SRC_IN keeps the image's shape and replaces its color. The tab must already have
     * an icon, or getIcon returns null.
     */
    private void setTabItemColor(TabLayout.Tab tab, int colorId) {
        Context context = getContext();
        int color = ContextCompat.getColor(context, colorId);

        Drawable drawable = tab.getIcon();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        View customView = tab.getCustomView();
        if (customView != null) {
            ImageView tabImageView = customView.findViewById(R.id.image);
            tabImageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);

            TextView tabText = customView.findViewById(R.id.text);
            tabText.setTextColor(color);
        }
    }

    private void setTabLayoutIcons() {
        int tabIconImage = id_icon_identification;
        // Read once so that the initially selected tab, normally position 0, gets the selected
        // color and every other tab gets the deselected one.
        int selectedTabPosition = tabLayout.getSelectedTabPosition();

        for (int k = 0; k < pagerAdapter.getItemCount(); k++) {
            // Position 4 would map to Size and fall to the default branch, but the loop stops at
            // getItemCount, which is 4.
            tTabs tabItem = tTabs.fromOrdinal(k);
            if (tabItem != null) {
                switch (tabItem) {
                    case Identification:
                        tabIconImage = id_icon_identification;
                        break;
                    case Current:
                        tabIconImage = id_icon_current;
                        break;
                    case Settings:
                        tabIconImage = id_icon_settings;
                        break;
                    case Archive:
                        tabIconImage = id_icon_archive;
                        break;
                    default:
                        tabIconImage = id_icon_identification;
                        break;
                }
            }
            else {
                tabIconImage = id_icon_identification;
            }

            if (tabIconImage != -1) {
                TabLayout.Tab tab = tabLayout.getTabAt(k);

                // The icon is set before coloring because setTabItemColor tints the drawable
                // returned by getIcon.
                tab.setIcon(tabIconImage);
                setTabItemColor(tab, (selectedTabPosition == k) ? selectedTabIconColor : deselectedTabIconColor);

                // костыль для кастом вьюх
                View v = tab.getCustomView();
                if (v != null) {
                    ImageView tabImageView = v.findViewById(R.id.image);
                    tabImageView.setImageResource(tabIconImage);

                    TextView tabText = v.findViewById(R.id.text);
                    tabText.setText(pagerAdapter.getPageTitle(k));
                }
            }
        }
    }

    /**
     * Declaration order is page order; Size is a sentinel whose ordinal, 4, is the tab count, so a
     * new tab must be added before Size.
     */
    private enum tTabs {
        Identification,
        Current,
        Settings,
        Archive,
        Size;    // количество вкладок
        /**
         * Cached because values() returns a new array on each call; the array includes Size, so
         * fromOrdinal(4) returns Size rather than null.
         */
        private static tTabs[] allValues = values();
        public static tTabs fromOrdinal(int n) {
            if (n < 0 || n >= allValues.length) {
                return null;
            }
            return allValues[n];
        }


    }

    public class StatusFragmentPagerAdapter extends FragmentStateAdapter {
        public StatusFragmentPagerAdapter(Fragment fragment) {
            super(fragment);
        }

        @Override
        public Fragment createFragment(int position) {
            // Stays null for an out-of-range position; Size reaches the default branch and is
            // traced first.
            Fragment fragment = null;

            tTabs tabItem = tTabs.fromOrdinal(position);
            if (tabItem != null) {
                switch (tabItem) {
                    case Identification:
                        fragment = PiterflowFragmentIdentification.newInstance();
                        break;
                    case Current:
                        fragment = PiterflowFragmentCurrent.newInstance();
                        break;
                    case Settings:
                        fragment = PiterflowFragmentSettings.newInstance();
                        break;
                    case Archive:
                        fragment = PiterflowFragmentArchive.newInstance();
                        break;
                    default:
                        Tracer.get().traceException(TAG, String.format("Unexpected tab number %d", position), null);
                        break;
                }
            }

            return fragment;
        }

        @Override
        public int getItemCount() {
            // Returns 4, which bounds both the pages and the tab loops in the fragment.
            return tTabs.Size.ordinal();
        }

        public CharSequence getPageTitle(int position) {
            // Fallback for positions without a localized title; for example, position 4 maps to
            // Size, matches no case and gives "TAB 5".
            String tabTitle = "TAB " + (position + 1);

            tTabs tabItem = tTabs.fromOrdinal(position);
            if (tabItem != null) {
                switch (tabItem) {
                    case Identification:
                        // getResources belongs to the outer fragment, so titles can be read only
                        // while it is attached.
                        tabTitle = getResources().getString(R.string.tabs_identification);
                        break;
                    case Current:
                        tabTitle = getResources().getString(R.string.tabs_current);
                        break;
                    case Settings:
                        tabTitle = getResources().getString(R.string.tabs_settings);
                        break;

                    case Archive:
                        tabTitle = getResources().getString(R.string.tabs_archive);
                        break;
                }
            }

            return tabTitle;
        }
    }

    private void UpdateUIControls(boolean enabled) {
    }


}
