/*
 * Ties the views of layout fragment_adi_settings_outputs to typed public fields: a header with
 * icon and panel name, a content area, and one item with its value container and text. It binds
 * the same set of IDs as the common settings layout. Each inflate overload creates the layout and
 * passes its root to bind, which locates every required child by ID and passes the views to the
 * private constructor. bind can also wrap a view already inflated from this layout. It either
 * returns a complete instance or throws, so every public field is non-null.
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

public final class FragmentAdiSettingsOutputsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageViewPanelIcon;

  @NonNull
  public final LinearLayout linearLayoutContainerItem1;

  @NonNull
  public final LinearLayout linearLayoutContainerItem1Value;

  @NonNull
  public final LinearLayout linearLayoutContent;

  @NonNull
  public final LinearLayout linearLayoutHeader;

  @NonNull
  public final TextView textViewItem1Value;

  @NonNull
  public final TextView textViewPanelName;

  private FragmentAdiSettingsOutputsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageViewPanelIcon, @NonNull LinearLayout linearLayoutContainerItem1,
      @NonNull LinearLayout linearLayoutContainerItem1Value, @NonNull LinearLayout linearLayoutContent,
      @NonNull LinearLayout linearLayoutHeader, @NonNull TextView textViewItem1Value,
      @NonNull TextView textViewPanelName) {
    this.rootView = rootView;
    this.imageViewPanelIcon = imageViewPanelIcon;
    this.linearLayoutContainerItem1 = linearLayoutContainerItem1;
    this.linearLayoutContainerItem1Value = linearLayoutContainerItem1Value;
    this.linearLayoutContent = linearLayoutContent;
    this.linearLayoutHeader = linearLayoutHeader;
    this.textViewItem1Value = textViewItem1Value;
    this.textViewPanelName = textViewPanelName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout that bind received; it is the view to place on screen, as the
    // inflate overload does when attaching.
    return rootView;
  }

  @NonNull
  public static FragmentAdiSettingsOutputsBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root without a parent, so it gets no layout parameters from a container until the
    // caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAdiSettingsOutputsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps LayoutInflater returning the layout root rather than parent; attaching,
    // when asked, happens in the next step instead.
    View root = inflater.inflate(R.layout.fragment_adi_settings_outputs, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must not be null, or addView throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAdiSettingsOutputsBinding bind(@NonNull View rootView) {
    // On the first missing view, leaves the block with id holding that view's ID.
    int id;
    // Checks run top to bottom and stop early: if linearLayout_containerItem1_Value is the only
    // absent view, the four lookups after it never run, and its ID is reported.
    missingId: {
      id = R.id.imageViewPanelIcon;
      ImageView imageViewPanelIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageViewPanelIcon == null) {
        break missingId;
      }

      id = R.id.linearLayout_containerItem1;
      LinearLayout linearLayoutContainerItem1 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutContainerItem1 == null) {
        break missingId;
      }

      id = R.id.linearLayout_containerItem1_Value;
      LinearLayout linearLayoutContainerItem1Value = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutContainerItem1Value == null) {
        break missingId;
      }

      id = R.id.linearLayoutContent;
      LinearLayout linearLayoutContent = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutContent == null) {
        break missingId;
      }

      id = R.id.linearLayoutHeader;
      LinearLayout linearLayoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutHeader == null) {
        break missingId;
      }

      id = R.id.textView_Item1_Value;
      TextView textViewItem1Value = ViewBindings.findChildViewById(rootView, id);
      if (textViewItem1Value == null) {
        break missingId;
      }

      id = R.id.textViewPanelName;
      TextView textViewPanelName = ViewBindings.findChildViewById(rootView, id);
      if (textViewPanelName == null) {
        break missingId;
      }

      // The cast to LinearLayout throws ClassCastException if bind was handed a view whose type
      // differs from this layout's root.
      return new FragmentAdiSettingsOutputsBinding((LinearLayout) rootView, imageViewPanelIcon,
          linearLayoutContainerItem1, linearLayoutContainerItem1Value, linearLayoutContent,
          linearLayoutHeader, textViewItem1Value, textViewPanelName);
    }
    // getResourceName turns the stored id into its full package:type/entry name for the message,
    // for example one ending in id/linearLayoutHeader.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
