/*
 * Binds the fourteen child views of the fragment_tv7_settings_wi layout to typed public fields:
 * eight buttons, an icon, two containers and three text views. Callers either inflate the layout
 * through one of the inflate methods or hand an existing root to bind. Every path ends in bind,
 * which searches for each view by id in a fixed order. It either builds the binding with all of
 * them or throws on the first one it cannot find. The instance keeps no state besides these
 * references, all taken from the one tree that getRoot returns.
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

public final class FragmentTv7SettingsWiBinding implements ViewBinding {
  /**
   * The LinearLayout handed to bind, returned unchanged by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonDb1;

  @NonNull
  public final Button buttonDb2;

  @NonNull
  public final Button buttonPipe1;

  @NonNull
  public final Button buttonPipe2;

  @NonNull
  public final Button buttonPipe3;

  @NonNull
  public final Button buttonWi1;

  @NonNull
  public final Button buttonWi2;

  @NonNull
  public final Button buttonWi3;

  @NonNull
  public final ImageView imageViewPanelIcon;

  @NonNull
  public final LinearLayout linearLayoutContent;

  @NonNull
  public final LinearLayout linearLayoutHeader;

  @NonNull
  public final TextView textViewItem1Value;

  @NonNull
  public final TextView textViewItem2Value;

  @NonNull
  public final TextView textViewPanelName;

  private FragmentTv7SettingsWiBinding(@NonNull LinearLayout rootView, @NonNull Button buttonDb1,
      @NonNull Button buttonDb2, @NonNull Button buttonPipe1, @NonNull Button buttonPipe2,
      @NonNull Button buttonPipe3, @NonNull Button buttonWi1, @NonNull Button buttonWi2,
      @NonNull Button buttonWi3, @NonNull ImageView imageViewPanelIcon,
      @NonNull LinearLayout linearLayoutContent, @NonNull LinearLayout linearLayoutHeader,
      @NonNull TextView textViewItem1Value, @NonNull TextView textViewItem2Value,
      @NonNull TextView textViewPanelName) {
    this.rootView = rootView;
    this.buttonDb1 = buttonDb1;
    this.buttonDb2 = buttonDb2;
    this.buttonPipe1 = buttonPipe1;
    this.buttonPipe2 = buttonPipe2;
    this.buttonPipe3 = buttonPipe3;
    this.buttonWi1 = buttonWi1;
    this.buttonWi2 = buttonWi2;
    this.buttonWi3 = buttonWi3;
    this.imageViewPanelIcon = imageViewPanelIcon;
    this.linearLayoutContent = linearLayoutContent;
    this.linearLayoutHeader = linearLayoutHeader;
    this.textViewItem1Value = textViewItem1Value;
    this.textViewItem2Value = textViewItem2Value;
    this.textViewPanelName = textViewPanelName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTv7SettingsWiBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTv7SettingsWiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater; the parent only supplies layout params,
    // and the explicit addView below does the attaching.
    View root = inflater.inflate(R.layout.fragment_tv7_settings_wi, parent, false);
    // A true attachToParent needs a non-null parent here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTv7SettingsWiBinding bind(@NonNull View rootView) {
    int id;
    // Searches run buttons first, then the icon, containers and text views, and when several ids
    // are absent only the first in this order is reported. Example: with both buttonPipe2 and
    // textView_Item2_Value missing, the error names buttonPipe2.
    missingId: {
      id = R.id.buttonDb1;
      Button buttonDb1 = ViewBindings.findChildViewById(rootView, id);
      if (buttonDb1 == null) {
        break missingId;
      }

      id = R.id.buttonDb2;
      Button buttonDb2 = ViewBindings.findChildViewById(rootView, id);
      if (buttonDb2 == null) {
        break missingId;
      }

      id = R.id.buttonPipe1;
      Button buttonPipe1 = ViewBindings.findChildViewById(rootView, id);
      if (buttonPipe1 == null) {
        break missingId;
      }

      id = R.id.buttonPipe2;
      Button buttonPipe2 = ViewBindings.findChildViewById(rootView, id);
      if (buttonPipe2 == null) {
        break missingId;
      }

      id = R.id.buttonPipe3;
      Button buttonPipe3 = ViewBindings.findChildViewById(rootView, id);
      if (buttonPipe3 == null) {
        break missingId;
      }

      id = R.id.buttonWi1;
      Button buttonWi1 = ViewBindings.findChildViewById(rootView, id);
      if (buttonWi1 == null) {
        break missingId;
      }

      id = R.id.buttonWi2;
      Button buttonWi2 = ViewBindings.findChildViewById(rootView, id);
      if (buttonWi2 == null) {
        break missingId;
      }

      id = R.id.buttonWi3;
      Button buttonWi3 = ViewBindings.findChildViewById(rootView, id);
      if (buttonWi3 == null) {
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

      id = R.id.textView_Item2_Value;
      TextView textViewItem2Value = ViewBindings.findChildViewById(rootView, id);
      if (textViewItem2Value == null) {
        break missingId;
      }

      id = R.id.textViewPanelName;
      TextView textViewPanelName = ViewBindings.findChildViewById(rootView, id);
      if (textViewPanelName == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeeded; the cast throws ClassCastException if
      // rootView is not a LinearLayout.
      return new FragmentTv7SettingsWiBinding((LinearLayout) rootView, buttonDb1, buttonDb2,
          buttonPipe1, buttonPipe2, buttonPipe3, buttonWi1, buttonWi2, buttonWi3, imageViewPanelIcon,
          linearLayoutContent, linearLayoutHeader, textViewItem1Value, textViewItem2Value,
          textViewPanelName);
    }
    // getResourceName turns the last id tried into its full name for the NullPointerException
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
