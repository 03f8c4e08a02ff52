/*
 * Binds the nav_header_main layout, a LinearLayout holding imageView_AppName and
 * textView_CompanyName, to typed fields. Both inflate methods end in bind, which searches for the
 * two views in that order and throws NullPointerException naming the first one missing. Otherwise
 * it returns an instance whose getRoot is the passed root.
 */
package ru.vellevik.mobile.ttm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.vellevik.mobile.ttm.R;

public final class NavHeaderMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageViewAppName;

  @NonNull
  public final TextView textViewCompanyName;

  private NavHeaderMainBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageViewAppName, @NonNull TextView textViewCompanyName) {
    this.rootView = rootView;
    this.imageViewAppName = imageViewAppName;
    this.textViewCompanyName = textViewCompanyName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so layout params come from no container and the root is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView below, so a true attachToParent with a null parent fails
    // there.
    View root = inflater.inflate(R.layout.nav_header_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavHeaderMainBinding bind(@NonNull View rootView) {
    int id;
    // If imageView_AppName is missing, the search stops before textView_CompanyName, so only the
    // image id is reported.
    missingId: {
      id = R.id.imageView_AppName;
      ImageView imageViewAppName = ViewBindings.findChildViewById(rootView, id);
      if (imageViewAppName == null) {
        break missingId;
      }

      id = R.id.textView_CompanyName;
      TextView textViewCompanyName = ViewBindings.findChildViewById(rootView, id);
      if (textViewCompanyName == null) {
        break missingId;
      }

      return new NavHeaderMainBinding((LinearLayout) rootView, imageViewAppName,
          textViewCompanyName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
