/*
 * Builds a four-page tabbed screen in which a ViewPager2, fed by the inner FragmentStateAdapter,
 * is linked to a TabLayout by TabLayoutMediator, and each tab gets a custom layout showing an icon
 * and a title. The order of the tTabs enum decides the page count, which child fragment each
 * position creates, and each page's title and icon. Tab colors are set once the tabs exist and are
 * then switched by a selection listener. A local broadcast receiver is registered in onCreateView
 * and unregistered in onDestroyView, and it reacts to reader busy and not-busy actions.
 */
package ru.vellevik.mobile.ttm.ui.tv7;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import ru.vellevik.mobile.ttm.ui.tv7.pages.TV7FragmentArchive;
import ru.vellevik.mobile.ttm.ui.tv7.pages.TV7FragmentCurrent;
import ru.vellevik.mobile.ttm.ui.tv7.pages.TV7FragmentIdentification;
import ru.vellevik.mobile.ttm.ui.tv7.pages.TV7FragmentSettings;

public class TV7Fragment extends Fragment {

    /**
     * Drawable resource for each tab; the properties icon also serves as the fallback whenever a
     * position maps to no known tab.
     */
    static final int id_icon_object_properties = R.drawable.ic_settings_common2;
    static final int id_icon_object_current = R.drawable.ic_register;
    static final int id_icon_object_settings = R.drawable.ic_settings;
    static final int id_icon_object_archive = R.drawable.ic_today_black_24dp;
    /**
     * These are color resource ids, not color values; setTabItemColor resolves them through
     * ContextCompat before tinting.
     */
    static final int selectedTabIconColor = R.color.colorTabIconSelectedColor;
    static final int deselectedTabIconColor = R.color.colorTabIconColor;

    /**
     * Pager position i shows the tab whose ordinal is i. Size is a sentinel whose ordinal (4)
     * equals the number of real tabs and is used as the item count and the offscreen limit, so any
     * new tab must be declared before Size.
     */
    private enum tTabs {
        ObjectProperties,
        ObjectCurrent,
        ObjectSettings,
        ObjectArchive,
        Size;

        /**
         * Cached once because values() builds a new array on every call.
         */
        private static tTabs[] allValues = values();
        /**
         * Returns null outside 0..4; position 4 yields Size, which callers treat as no real tab,
         * and position 5 yields null.
         */
        public static tTabs fromOrdinal(int n) {
            if (n < 0 || n >= allValues.length) return null;
            return allValues[n];
        }
    }

    private TV7ViewModel mViewModel;
    /**
     * Connection status from ContextProvider, observed for as long as this fragment's view lives.
     */
    private MutableLiveData<ContextProvider.ConnectionStatus> mChangeSignal;

    /**
     * Built in onCreateView and null before that, so logging from earlier callbacks would use a
     * null tag.
     */
    private String TAG;
    /**
     * Set only when the whole pager and tab setup block completes without an exception.
     */
    private boolean mIsInitialized;
    private View mRootView;

    TabLayout tabLayout;
    ViewPager2 viewPager;
    StatusFragmentPagerAdapter pagerAdapter;

    public static TV7Fragment newInstance() {
        return new TV7Fragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TAG = Tracer.get().getAppName() + "/" + this.getClass().getSimpleName();
        // Scoped to this fragment, so the same ViewModel instance survives configuration changes.
        mViewModel = new ViewModelProvider(this).get(TV7ViewModel.class);
        mRootView = inflater.inflate(R.layout.fragment_tv7, container, false);

        try {
            // A registration failure is logged and not rethrown, so the view is still built and
            // returned.
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(EventsReceiver, makeEventsFilter());
        } catch (Exception e) {
            Tracer.get().traceException(TAG, e.getMessage(), e);
        }

        try {
            pagerAdapter = new StatusFragmentPagerAdapter(this);
            viewPager = mRootView.findViewById(R.id.view_pager);
            // A limit of 4 keeps every page's fragment alive around the current one, so switching
            // tabs does not recreate them.
            viewPager.setOffscreenPageLimit(tTabs.Size.ordinal());
            viewPager.setAdapter(pagerAdapter);

            tabLayout = mRootView.findViewById(R.id.tab_layout);

            // The mediator creates one tab per adapter item with a placeholder label; the custom
            // views added below get their real titles from setTabLayoutIcons.
            TabLayoutMediator mediator = new TabLayoutMediator(tabLayout, viewPager,
                    (tab, position) -> tab.setText("OBJECT " + (position + 1))
            );
            mediator.attach();

            // Custom views can only be set after attach(), because the mediator is what creates
            // the tabs; before that, getTabAt returns null.
            for (int i = 0; i < pagerAdapter.getItemCount(); i++) {
                tabLayout.getTabAt(i).setCustomView(R.layout.tab_layout_item);
            }
            setTabLayoutIcons();

            // The listener only recolors tabs; page switching on a tap is handled by the mediator.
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
            mIsInitialized = true;
        } catch (Exception e) {
            // An exception anywhere in the block skips the rest of the setup and leaves
            // mIsInitialized false.
            Tracer.get().traceException(TAG, "onActivityCreated 1", e);
        }
        try {
                // Observing with the view lifecycle owner removes the observer automatically when
                // the view is destroyed.
                mChangeSignal = ContextProvider.get().getConnectionStatus();
                if (mChangeSignal != null) {
                    mChangeSignal.observe(getViewLifecycleOwner(),
                            new Observer<ContextProvider.ConnectionStatus>() {
                                @Override
                                public void onChanged(ContextProvider.ConnectionStatus status) {
                                    getContext();
                                }
                            });
                }
        } catch (Exception e) {
            Tracer.get().traceException(TAG, "Exception", e);
        }
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Pairs with the registration in onCreateView, so each view instance registers the
            // receiver once and releases it once.
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(EventsReceiver);
        } catch (Exception e) {
            Tracer.get().traceException(TAG, e.getMessage(), e);
        }
    }

    /**
     * Tints the tab's own icon and the custom view's image and text with one resolved color. The
     * tab must already have an icon, which setTabLayoutIcons assigns before its first call.
     */
    private void setTabItemColor(TabLayout.Tab tab, int colorId) {
        int color = ContextCompat.getColor(getContext(), colorId);

        tab.getIcon().setColorFilter(color, PorterDuff.Mode.SRC_IN);

        View view = tab.getCustomView();
        if (view != null) {
            ((ImageView) view.findViewById(R.id.image)).setColorFilter(color, PorterDuff.Mode.SRC_IN);
            ((TextView) view.findViewById(R.id.text)).setTextColor(color);
        }
    }

    private void setTabLayoutIcons() {
        try {
            // Read once before the loop so the tab that is currently selected gets the selected
            // color and all the others get the deselected one.
            int selectedTabPosition = tabLayout.getSelectedTabPosition();

            for (int i = 0; i < pagerAdapter.getItemCount(); i++) {
                tTabs tabType = tTabs.fromOrdinal(i);

                // Each known tab type picks its own icon, and a null or unmatched type falls back
                // to the properties icon; for example, position 2 maps to ObjectSettings and gets
                // the settings icon.
                int idResIcon = (tabType != null)
                        ? (int)(tabType != null
                        ? tabType == tTabs.ObjectProperties
                        ? id_icon_object_properties
                        : tabType == tTabs.ObjectCurrent
                        ? id_icon_object_current
                        : tabType == tTabs.ObjectSettings
                        ? id_icon_object_settings
                        : tabType == tTabs.ObjectArchive
                        ? id_icon_object_archive
                        : id_icon_object_properties : id_icon_object_properties)
                        : id_icon_object_properties;

                if (idResIcon != -1) {
                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                    if (tab != null) {
                        tab.setIcon(idResIcon);
                        // With tab 0 selected, tab 0 gets the selected color and tabs 1 to 3 get
                        // the deselected color.
                        setTabItemColor(tab, ((selectedTabPosition == i) ? selectedTabIconColor : deselectedTabIconColor));

                        // The custom layout shows the same icon together with the adapter's
                        // localized page title.
                        View view = tab.getCustomView();
                        if (view != null) {
                            ((ImageView) view.findViewById(R.id.image)).setImageResource(idResIcon);
                            ((TextView) view.findViewById(R.id.text)).setText(pagerAdapter.getPageTitle(i));
                        }
                    }
                }
            }
        } catch (Exception e) {
            Tracer.get().traceException(TAG, e.getMessage(), e);
        }
    }

    /**
     * The action strings here must match exactly the strings compared in EventsReceiver.
     */
    private static IntentFilter makeEventsFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_READER_IS_BUSY");
        intentFilter.addAction("ACTION_READER_ISNOT_BUSY");
        return intentFilter;
    }

    /**
     * Busy disables the controls and not-busy enables them; the two actions are checked
     * independently, and any exception is logged rather than allowed to escape onReceive.
     */
    private final BroadcastReceiver EventsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                final String action = intent.getAction();

                if (action != null && (action.equals("ACTION_READER_IS_BUSY"))) {
                    UpdateUIControls(false);
                }

                if (action != null && (action.equals("ACTION_READER_ISNOT_BUSY"))) {
                    UpdateUIControls(true);
                }
            } catch (Exception e) {
                Tracer.get().traceException(TAG, e.getMessage(), e);
            }
        }
    };

    /**
     * Called by EventsReceiver with false while the reader is busy and with true once it is no
     * longer busy.
     */
    private void UpdateUIControls(final boolean enabled) {
    }

    /**
     * An inner, non-static class so it can reach the fragment's TAG and getResources().
     */
    public class StatusFragmentPagerAdapter extends FragmentStateAdapter {
        public StatusFragmentPagerAdapter(Fragment fragment) {
            super(fragment);
        }

        @Override
        public Fragment createFragment(int position) {
            Fragment fragment = null;
            // Positions 0 to 3 create their page fragment. Size reaches the default branch, which
            // logs and returns null, and an out-of-range position also returns null.
            tTabs tabType = tTabs.fromOrdinal(position);
            if (tabType != null) {
                switch (tabType) {
                    case ObjectProperties:
                        fragment = TV7FragmentIdentification.newInstance();
                        break;
                    case ObjectCurrent:
                        fragment = TV7FragmentCurrent.newInstance();
                        break;
                    case ObjectSettings:
                        fragment = TV7FragmentSettings.newInstance();
                        break;
                    case ObjectArchive:
                        fragment = TV7FragmentArchive.newInstance();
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
            // Evaluates to 4, the number of enum constants declared before Size.
            return tTabs.Size.ordinal();
        }

        @Nullable
        public CharSequence getPageTitle(int position) {
            tTabs tabType = tTabs.fromOrdinal(position);
            if (tabType != null) {
                switch (tabType) {
                    case ObjectArchive:
                        return getResources().getString(R.string.tabs_archive);
                    case ObjectSettings:
                        return getResources().getString(R.string.tabs_settings);
                    case ObjectCurrent:
                        return getResources().getString(R.string.tabs_current);
                    case ObjectProperties:
                        return getResources().getString(R.string.tabs_identification);
                    default:
                        return "TAB " + (position + 1);
                    case Size:
                        break;
                }
            }
            return "TAB " + (position + 1);
        }
    }
}
