/*
 * Binds the fragment_tv7_settings layout: the inflate overloads build the tree and hand its root
 * to bind. bind requires two CardViews, by ids linearLayoutWithBorders_Frag1 and
 * linearLayoutWithBorders_Frag2, before building the object. A missing one makes bind throw a
 * NullPointerException naming that id, and the root must be a ScrollView for the final cast.
 */
package ru.vellevik.mobile.ttm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.vellevik.mobile.ttm.R;

public final class FragmentTv7SettingsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CardView linearLayoutWithBordersFrag1;

  @NonNull
  public final CardView linearLayoutWithBordersFrag2;

  private FragmentTv7SettingsBinding(@NonNull ScrollView rootView,
      @NonNull CardView linearLayoutWithBordersFrag1,
      @NonNull CardView linearLayoutWithBordersFrag2) {
    this.rootView = rootView;
    this.linearLayoutWithBordersFrag1 = linearLayoutWithBordersFrag1;
    this.linearLayoutWithBordersFrag2 = linearLayoutWithBordersFrag2;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTv7SettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTv7SettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the LayoutParams. The root is added by hand when attachToParent is
    // true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_tv7_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTv7SettingsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.linearLayoutWithBorders_Frag1;
      CardView linearLayoutWithBordersFrag1 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutWithBordersFrag1 == null) {
        break missingId;
      }

      id = R.id.linearLayoutWithBorders_Frag2;
      CardView linearLayoutWithBordersFrag2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutWithBordersFrag2 == null) {
        break missingId;
      }

      return new FragmentTv7SettingsBinding((ScrollView) rootView, linearLayoutWithBordersFrag1,
          linearLayoutWithBordersFrag2);
    }
    // id still holds the lookup that failed. If Frag1 is found and Frag2 is not, the message names
    // linearLayoutWithBorders_Frag2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
