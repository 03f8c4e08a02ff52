/*
 * Binds the fragment_tv7 layout, a LinearLayout root holding a TabLayout and a ViewPager2, to
 * typed fields. bind takes the root itself as fragmentTv7 and looks up tab_layout and view_pager.
 * It throws for the first one missing and otherwise builds the binding.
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

@SuppressWarnings("unchecked")
public final class FragmentTv7Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout fragmentTv7;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  private FragmentTv7Binding(@NonNull LinearLayout rootView, @NonNull LinearLayout fragmentTv7,
      @NonNull TabLayout tabLayout, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.fragmentTv7 = fragmentTv7;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTv7Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTv7Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root; attaching follows by hand.
    View root = inflater.inflate(R.layout.fragment_tv7, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTv7Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast and reused rather than searched for, so fragmentTv7 and rootView refer to
      // the same view. A root of another type throws ClassCastException here, before any lookup.
      LinearLayout fragmentTv7 = (LinearLayout) rootView;

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new FragmentTv7Binding((LinearLayout) rootView, fragmentTv7, tabLayout, viewPager);
    }
    // Only tab_layout or view_pager can be reported here, since the root needs no lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
