// Stand-in for androidx.viewpager2.adapter.FragmentStateAdapter: minimal working replacement written from the
// app's callers. Pages go into the child FragmentManager of the fragment given to the constructor.
// Few members on purpose: the app's inner subclasses must see their outer fragment's getResources(), TAG...
package androidx.viewpager2.adapter;

import androidx.fragment.app.Fragment;

/**
 * Unlike androidx, this is no RecyclerView.Adapter.
 */
public abstract class FragmentStateAdapter {
    private final Fragment mPagesHost;

    public FragmentStateAdapter(Fragment fragment) {
        mPagesHost = fragment;
    }

    public abstract Fragment createFragment(int position);

    public abstract int getItemCount();

    // Фрагмент, в дочерний менеджер которого ViewPager2 добавляет страницы
    public final Fragment getPagesHostFragment() {
        return mPagesHost;
    }
}
