// Stand-in for com.google.android.material.tabs.TabLayoutMediator: minimal working replacement written from the
// app's callers. attach() fills the tabs synchronously and keeps tab and page selection in step.
package com.google.android.material.tabs;

import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

public final class TabLayoutMediator {
    private final TabLayout mTabLayout;
    private final ViewPager2 mViewPager;
    private final TabConfigurationStrategy mStrategy;
    private boolean mAttached;

    public interface TabConfigurationStrategy {
        void onConfigureTab(TabLayout.Tab tab, int position);
    }

    public TabLayoutMediator(TabLayout tabLayout, ViewPager2 viewPager, TabConfigurationStrategy strategy) {
        mTabLayout = tabLayout;
        mViewPager = viewPager;
        mStrategy = strategy;
    }

    public void attach() {
        if (mAttached) {
            throw new IllegalStateException("TabLayoutMediator is already attached");
        }
        FragmentStateAdapter adapter = mViewPager.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("TabLayoutMediator attached before ViewPager2 has an adapter");
        }
        mAttached = true;

        // Пролистывание страницы выбирает вкладку
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                TabLayout.Tab tab = mTabLayout.getTabAt(position);
                if (tab != null && position != mTabLayout.getSelectedTabPosition()) {
                    tab.select();
                }
            }
        });
        // Выбор вкладки показывает страницу
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (mViewPager.getCurrentItem() != tab.getPosition()) {
                    mViewPager.setCurrentItem(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Tabs already in the TabLayout are kept and these are appended after them, whereas
        // Material's attach() removes all tabs first; later adapter changes do not update the tabs
        // either.
        int count = adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            TabLayout.Tab tab = mTabLayout.newTab();
            mStrategy.onConfigureTab(tab, i);
            mTabLayout.addTab(tab);
        }
        int current = Math.min(mViewPager.getCurrentItem(), count - 1);
        if (current >= 0 && current != mTabLayout.getSelectedTabPosition()) {
            mTabLayout.getTabAt(current).select();
        }
    }
}
