// Stand-in for androidx.viewpager2.widget.ViewPager2: minimal working replacement written from the app's callers.
// setAdapter() creates every page at once (the app asks for all pages offscreen): each page fragment is added to
// the adapter fragment's child FragmentManager into its own container; only the current page is VISIBLE.
package androidx.viewpager2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

public class ViewPager2 extends FrameLayout {
    private FragmentStateAdapter mAdapter;
    private int mCurrentItem;
    private final ArrayList<OnPageChangeCallback> mCallbacks = new ArrayList<>();

    public abstract static class OnPageChangeCallback {
        public void onPageSelected(int position) {
        }
    }

    public ViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Страницы ищутся по тегу "f<N>" в дочернем менеджере: пережившая пересоздание вью страница получает
    // контейнер с прежним id и новую вью, остальные создаются адаптером. Вызывается один раз на ViewPager2.
    public void setAdapter(FragmentStateAdapter adapter) {
        mAdapter = adapter;
        FragmentManager manager = adapter.getPagesHostFragment().getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            FrameLayout container = new FrameLayout(getContext());
            container.setVisibility(i == mCurrentItem ? VISIBLE : GONE);
            addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            Fragment page = manager.findFragmentByTag("f" + i);
            if (page != null) {
                container.setId(page.getId());
            } else {
                container.setId(View.generateViewId());
                page = adapter.createFragment(i);
                if (page != null) {
                    transaction.add(container.getId(), page, "f" + i);
                }
            }
        }
        transaction.commit();
    }

    public FragmentStateAdapter getAdapter() {
        return mAdapter;
    }

    // Все страницы и так создаются сразу
    public void setOffscreenPageLimit(int limit) {
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        item = Math.max(0, Math.min(item, count - 1));
        if (item == mCurrentItem) {
            return;
        }
        mCurrentItem = item;
        for (int i = 0; i < count; i++) {
            getChildAt(i).setVisibility(i == item ? VISIBLE : GONE);
        }
        for (OnPageChangeCallback callback : new ArrayList<>(mCallbacks)) {
            callback.onPageSelected(item);
        }
    }

    public void registerOnPageChangeCallback(OnPageChangeCallback callback) {
        mCallbacks.add(callback);
    }
}
