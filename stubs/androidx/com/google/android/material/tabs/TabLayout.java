// Stand-in for com.google.android.material.tabs.TabLayout: minimal working replacement written from the app's
// callers. A horizontal strip of equal-width tab views; clicking a tab view selects the tab.
package com.google.android.material.tabs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class TabLayout extends LinearLayout {
    private final ArrayList<Tab> mTabs = new ArrayList<>();
    private final ArrayList<OnTabSelectedListener> mListeners = new ArrayList<>();
    private Tab mSelectedTab;

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public static class Tab {
        private final TabLayout mParent;
        private final FrameLayout mView;
        private final TextView mTextView;
        private Drawable mIcon;
        private View mCustomView;

        Tab(TabLayout parent) {
            mParent = parent;
            Context context = parent.getContext();
            mView = new FrameLayout(context);
            mView.setOnClickListener(v -> select());
            mTextView = new TextView(context);
            mTextView.setGravity(Gravity.CENTER);
            mView.addView(mTextView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        public Tab setText(CharSequence text) {
            mTextView.setText(text);
            return this;
        }

        public Tab setIcon(int resId) {
            mIcon = mParent.getContext().getDrawable(resId).mutate();
            mTextView.setCompoundDrawablesWithIntrinsicBounds(null, mIcon, null, null);
            return this;
        }

        public Drawable getIcon() {
            return mIcon;
        }

        // Своя разметка вкладки вместо текста и иконки по умолчанию
        public Tab setCustomView(int layoutResId) {
            mCustomView = LayoutInflater.from(mParent.getContext()).inflate(layoutResId, mView, false);
            mView.removeAllViews();
            mView.addView(mCustomView);
            return this;
        }

        public View getCustomView() {
            return mCustomView;
        }

        public int getPosition() {
            return mParent.mTabs.indexOf(this);
        }

        public void select() {
            mParent.selectTab(this);
        }
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public Tab newTab() {
        return new Tab(this);
    }

    // Первая добавленная вкладка становится выбранной
    public void addTab(Tab tab) {
        // A tab from another TabLayout's newTab() is accepted without the IllegalArgumentException
        // Material throws, and its getPosition() and select() still refer to the layout that made
        // it.
        mTabs.add(tab);
        addView(tab.mView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        if (mSelectedTab == null) {
            selectTab(tab);
        }
    }

    public int getTabCount() {
        return mTabs.size();
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < mTabs.size() ? mTabs.get(index) : null;
    }

    public int getSelectedTabPosition() {
        return mSelectedTab != null ? mSelectedTab.getPosition() : -1;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    void selectTab(Tab tab) {
        Tab old = mSelectedTab;
        ArrayList<OnTabSelectedListener> listeners = new ArrayList<>(mListeners);
        if (old == tab) {
            for (OnTabSelectedListener l : listeners) {
                l.onTabReselected(tab);
            }
            return;
        }
        mSelectedTab = tab;
        if (old != null) {
            old.mView.setSelected(false);
            for (OnTabSelectedListener l : listeners) {
                l.onTabUnselected(old);
            }
        }
        tab.mView.setSelected(true);
        for (OnTabSelectedListener l : listeners) {
            l.onTabSelected(tab);
        }
    }
}
