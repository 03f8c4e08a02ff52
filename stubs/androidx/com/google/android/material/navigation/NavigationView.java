// Stand-in for com.google.android.material.navigation.NavigationView: minimal working replacement written from
// the app's callers. Headers on top, then one clickable row per visible menu item; the menu is a real Menu.
package com.google.android.material.navigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

public class NavigationView extends LinearLayout {
    private final Menu mMenu;
    private final LinearLayout mItems;
    private final ArrayList<View> mHeaders = new ArrayList<>();
    private OnNavigationItemSelectedListener mListener;

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        if (getBackground() == null) {
            TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorBackground});
            setBackgroundColor(a.getColor(0, 0xFFFFFFFF));
            a.recycle();
        }
        mMenu = new PopupMenu(context, this).getMenu();
        mItems = new LinearLayout(context);
        mItems.setOrientation(VERTICAL);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(mItems);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    // Ширина как у Material: не больше 280dp, если задан wrap_content
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            int max = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, getResources().getDisplayMetrics());
            int size = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST
                    ? Math.min(MeasureSpec.getSize(widthMeasureSpec), max) : max;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void inflateMenu(int resId) {
        new MenuInflater(getContext()).inflate(resId, mMenu);
        updateItems();
    }

    /**
     * Changes made through this Menu reach the rows only on inflateMenu(), setCheckedItem() or the
     * view turning visible, while Material refreshes the list on each menu change.
     */
    public Menu getMenu() {
        return mMenu;
    }

    public View inflateHeaderView(int res) {
        View header = LayoutInflater.from(getContext()).inflate(res, this, false);
        addView(header, mHeaders.size());
        mHeaders.add(header);
        return header;
    }

    public View getHeaderView(int index) {
        // An index with no header throws IndexOutOfBoundsException here, where Material returns
        // null.
        return mHeaders.get(index);
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        mListener = listener;
    }

    public void setCheckedItem(int id) {
        MenuItem item = mMenu.findItem(id);
        if (item != null) {
            item.setChecked(true);
            updateItems();
        }
    }

    // Меню могли поменять через getMenu(): строки пересобираются при каждом показе
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE && mItems != null) {
            updateItems();
        }
    }

    private void updateItems() {
        mItems.removeAllViews();
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        for (int i = 0; i < mMenu.size(); i++) {
            final MenuItem item = mMenu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            TextView row = new TextView(getContext());
            row.setText(item.getTitle());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            row.setCompoundDrawablePadding(pad * 2);
            row.setCompoundDrawablesRelativeWithIntrinsicBounds(item.getIcon(), null, null, null);
            row.setEnabled(item.isEnabled());
            row.setActivated(item.isChecked());
            row.setBackgroundColor(item.isChecked() ? 0x1F000000 : 0);
            row.setOnClickListener(v -> {
                if (mListener != null && mListener.onNavigationItemSelected(item) && item.isCheckable()) {
                    setCheckedItem(item.getItemId());
                }
            });
            mItems.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
