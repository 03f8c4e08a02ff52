/*
 * Binds the fragment_tv7_current layout, whose root must be a ScrollView, to typed references for
 * its four CardView children. Callers either inflate the layout with one of the two inflate
 * methods or pass an already inflated view to bind. Both routes end in bind, which looks up every
 * required child by id and builds the holder only when all four are found.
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

public final class FragmentTv7CurrentBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CardView linearLayoutWithBordersFrag1;

  @NonNull
  public final CardView linearLayoutWithBordersFrag2;

  @NonNull
  public final CardView linearLayoutWithBordersFrag3;

  @NonNull
  public final CardView linearLayoutWithBordersFrag4;

  /**
   * Private, so bind is the only way to get an instance, which keeps every field non-null.
   */
  private FragmentTv7CurrentBinding(@NonNull ScrollView rootView,
      @NonNull CardView linearLayoutWithBordersFrag1, @NonNull CardView linearLayoutWithBordersFrag2,
      @NonNull CardView linearLayoutWithBordersFrag3,
      @NonNull CardView linearLayoutWithBordersFrag4) {
    this.rootView = rootView;
    this.linearLayoutWithBordersFrag1 = linearLayoutWithBordersFrag1;
    this.linearLayoutWithBordersFrag2 = linearLayoutWithBordersFrag2;
    this.linearLayoutWithBordersFrag3 = linearLayoutWithBordersFrag3;
    this.linearLayoutWithBordersFrag4 = linearLayoutWithBordersFrag4;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTv7CurrentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTv7CurrentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated with attachToRoot false, so parent only supplies layout
    // parameters and attaching happens separately below. If attachToParent is true, parent must be
    // non-null or addView throws.
    View root = inflater.inflate(R.layout.fragment_tv7_current, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTv7CurrentBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id before searching, so on the first missing view the break
    // leaves id naming that view. The lookup order decides which id is reported when several are
    // missing.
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

      id = R.id.linearLayoutWithBorders_Frag3;
      CardView linearLayoutWithBordersFrag3 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutWithBordersFrag3 == null) {
        break missingId;
      }

      id = R.id.linearLayoutWithBorders_Frag4;
      CardView linearLayoutWithBordersFrag4 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutWithBordersFrag4 == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ScrollView, even when all four
      // cards were found.
      return new FragmentTv7CurrentBinding((ScrollView) rootView, linearLayoutWithBordersFrag1,
          linearLayoutWithBordersFrag2, linearLayoutWithBordersFrag3, linearLayoutWithBordersFrag4);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
