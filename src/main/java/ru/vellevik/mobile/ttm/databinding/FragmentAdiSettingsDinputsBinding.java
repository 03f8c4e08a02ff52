/*
 * Ties the views of layout fragment_adi_settings_dinputs to typed public fields: two buttons, a
 * header with icon and panel name, a content area and one value text. inflate builds the layout
 * and passes its root to bind. bind finds each required child by ID in a fixed order and gives the
 * views to the private constructor. bind alone serves a view already inflated from this layout. An
 * instance exists only when all seven views were found.
 */
package ru.vellevik.mobile.ttm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.vellevik.mobile.ttm.R;

public final class FragmentAdiSettingsDinputsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonV1;

  @NonNull
  public final Button buttonV2;

  @NonNull
  public final ImageView imageViewPanelIcon;

  @NonNull
  public final LinearLayout linearLayoutContent;

  @NonNull
  public final LinearLayout linearLayoutHeader;

  @NonNull
  public final TextView textViewItem1Value;

  @NonNull
  public final TextView textViewPanelName;

  private FragmentAdiSettingsDinputsBinding(@NonNull LinearLayout rootView, @NonNull Button buttonV1,
      @NonNull Button buttonV2, @NonNull ImageView imageViewPanelIcon,
      @NonNull LinearLayout linearLayoutContent, @NonNull LinearLayout linearLayoutHeader,
      @NonNull TextView textViewItem1Value, @NonNull TextView textViewPanelName) {
    this.rootView = rootView;
    this.buttonV1 = buttonV1;
    this.buttonV2 = buttonV2;
    this.imageViewPanelIcon = imageViewPanelIcon;
    this.linearLayoutContent = linearLayoutContent;
    this.linearLayoutHeader = linearLayoutHeader;
    this.textViewItem1Value = textViewItem1Value;
    this.textViewPanelName = textViewPanelName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAdiSettingsDinputsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root comes back detached and without
    // layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAdiSettingsDinputsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the layout itself, since it would then return parent rather than
    // the layout root bind expects; parent is used only for layout parameters.
    View root = inflater.inflate(R.layout.fragment_adi_settings_dinputs, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAdiSettingsDinputsBinding bind(@NonNull View rootView) {
    // On the first missing view, leaves the block with id holding that view's ID.
    int id;
    // buttonV1 is looked up first, so a layout lacking both buttons reports buttonV1, and the
    // remaining lookups do not run.
    missingId: {
      id = R.id.buttonV1;
      Button buttonV1 = ViewBindings.findChildViewById(rootView, id);
      if (buttonV1 == null) {
        break missingId;
      }

      id = R.id.buttonV2;
      Button buttonV2 = ViewBindings.findChildViewById(rootView, id);
      if (buttonV2 == null) {
        break missingId;
      }

      id = R.id.imageViewPanelIcon;
      ImageView imageViewPanelIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageViewPanelIcon == null) {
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

      // Casting rootView to LinearLayout assumes the root of this layout; any other root type
      // throws ClassCastException.
      return new FragmentAdiSettingsDinputsBinding((LinearLayout) rootView, buttonV1, buttonV2,
          imageViewPanelIcon, linearLayoutContent, linearLayoutHeader, textViewItem1Value,
          textViewPanelName);
    }
    // The id that caused the break is turned into its full resource name for the
    // NullPointerException message, for example one ending in id/buttonV2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
