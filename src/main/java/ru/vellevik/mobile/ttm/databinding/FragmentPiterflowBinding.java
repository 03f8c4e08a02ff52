/*
 * Binds the piterflow layout to typed fields. inflate builds the view tree and passes its root to
 * bind. bind looks up the tab and pager children by ID, throws on the first one missing, and
 * builds the binding through the private constructor.
 */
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
 * ViewBinding для {@code R.layout.fragment_piterflow}.
 *
 * <p>Корневой LinearLayout содержит:
 * <ul>
 *   <li>{@code tab_layout} — TabLayout;</li>
 *   <li>{@code view_pager} — ViewPager2.</li>
 * </ul>
 */
public final class FragmentPiterflowBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;

    /**
     * Refers to the same LinearLayout object as rootView, since bind fills both from the view it
     * receives.
     */
    @NonNull public final LinearLayout fragmentPiterflow;
    @NonNull public final TabLayout tabLayout;
    @NonNull public final ViewPager2 viewPager;

    /**
     * Private so that only bind creates instances, after both children are found.
     */
    private FragmentPiterflowBinding(@NonNull LinearLayout rootView,
                                     @NonNull LinearLayout fragmentPiterflow,
                                     @NonNull TabLayout tabLayout,
                                     @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.fragmentPiterflow = fragmentPiterflow;
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPiterflowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPiterflowBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent,
                                                   boolean attachToParent) {
        // parent is passed only so the inflater can build fitting layout parameters. Attaching is
        // done by hand below and needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_piterflow, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPiterflowBinding bind(@NonNull View view) {
        // Casts the root first, so a view that is not a LinearLayout fails with ClassCastException
        // before any child lookup.
        LinearLayout fragmentPiterflow = (LinearLayout) view;
        // tab_layout is checked before view_pager. Unlike the archive binding, each missing child
        // throws at once instead of breaking out of a labeled block.
        int id = R.id.tab_layout;
        TabLayout tabLayout = ViewBindings.findChildViewById(view, id);
        if (tabLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        id = R.id.view_pager;
        ViewPager2 viewPager = ViewBindings.findChildViewById(view, id);
        if (viewPager == null) {
            throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
        }
        return new FragmentPiterflowBinding((LinearLayout) view, fragmentPiterflow, tabLayout, viewPager);
    }
}
