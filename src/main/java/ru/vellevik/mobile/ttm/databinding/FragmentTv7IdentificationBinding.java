/*
 * Wraps the fragment_tv7_identification layout and exposes its views as typed, non-null fields, so
 * callers can skip repeated findViewById calls. The inflate overloads build the view tree from
 * that layout and hand its root to bind. bind looks up each required view by id in a fixed order
 * and only then calls the private constructor. If any lookup returns null, bind stops and throws a
 * NullPointerException naming that id, so a binding object exists only when all 42 looked-up views
 * are present. getRoot returns the FrameLayout that bind received, for the caller to place in the
 * screen.
 */
package ru.vellevik.mobile.ttm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.vellevik.mobile.ttm.R;

public final class FragmentTv7IdentificationBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to FrameLayout, and the top of the tree that every public field
   * is found under. It is private and reachable only through getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Field names are the layout ids in camel case with underscores dropped: button_show_arshin_data
   * becomes buttonShowArshinData, and linearLayout_containerItem1_Value becomes
   * linearLayoutContainerItem1Value. Renaming an id in the layout means renaming the matching
   * field, the bind lookup and every caller.
   */
  @NonNull
  public final Button buttonShowArshinData;

  @NonNull
  public final ImageView imageViewPanelIcon;

  /**
   * Each index from 1 to 7 gets a pair of LinearLayouts, one found by linearLayout_containerItemN
   * and one by linearLayout_containerItemN_Value. bind requires both for every index, 14 in all.
   */
  @NonNull
  public final LinearLayout linearLayoutContainerItem1;

  @NonNull
  public final LinearLayout linearLayoutContainerItem1Value;

  @NonNull
  public final LinearLayout linearLayoutContainerItem2;

  @NonNull
  public final LinearLayout linearLayoutContainerItem2Value;

  @NonNull
  public final LinearLayout linearLayoutContainerItem3;

  @NonNull
  public final LinearLayout linearLayoutContainerItem3Value;

  @NonNull
  public final LinearLayout linearLayoutContainerItem4;

  @NonNull
  public final LinearLayout linearLayoutContainerItem4Value;

  @NonNull
  public final LinearLayout linearLayoutContainerItem5;

  @NonNull
  public final LinearLayout linearLayoutContainerItem5Value;

  @NonNull
  public final LinearLayout linearLayoutContainerItem6;

  @NonNull
  public final LinearLayout linearLayoutContainerItem6Value;

  @NonNull
  public final LinearLayout linearLayoutContainerItem7;

  @NonNull
  public final LinearLayout linearLayoutContainerItem7Value;

  /**
   * Four LinearLayouts carry no index. bind looks them up after the fourteen indexed containers
   * and before any TextView.
   */
  @NonNull
  public final LinearLayout linearLayoutContent;

  @NonNull
  public final LinearLayout linearLayoutDefender;

  @NonNull
  public final LinearLayout linearLayoutHeader;

  @NonNull
  public final LinearLayout linearLayoutWithBorders;

  /**
   * TextViews come in triples for each index N (Name, Unit, Value), 21 in all. The binding only
   * holds the references and sets no text, so filling them is up to the code that uses the
   * binding.
   */
  @NonNull
  public final TextView textViewItem1Name;

  @NonNull
  public final TextView textViewItem1Unit;

  @NonNull
  public final TextView textViewItem1Value;

  @NonNull
  public final TextView textViewItem2Name;

  @NonNull
  public final TextView textViewItem2Unit;

  @NonNull
  public final TextView textViewItem2Value;

  @NonNull
  public final TextView textViewItem3Name;

  @NonNull
  public final TextView textViewItem3Unit;

  @NonNull
  public final TextView textViewItem3Value;

  @NonNull
  public final TextView textViewItem4Name;

  @NonNull
  public final TextView textViewItem4Unit;

  @NonNull
  public final TextView textViewItem4Value;

  @NonNull
  public final TextView textViewItem5Name;

  @NonNull
  public final TextView textViewItem5Unit;

  @NonNull
  public final TextView textViewItem5Value;

  @NonNull
  public final TextView textViewItem6Name;

  @NonNull
  public final TextView textViewItem6Unit;

  @NonNull
  public final TextView textViewItem6Value;

  @NonNull
  public final TextView textViewItem7Name;

  @NonNull
  public final TextView textViewItem7Unit;

  @NonNull
  public final TextView textViewItem7Value;

  /**
   * This is the last lookup in bind, so it is reported missing only when every other view has
   * already been found.
   */
  @NonNull
  public final TextView textViewPanelName;

  private FragmentTv7IdentificationBinding(@NonNull FrameLayout rootView,
      @NonNull Button buttonShowArshinData, @NonNull ImageView imageViewPanelIcon,
      @NonNull LinearLayout linearLayoutContainerItem1,
      @NonNull LinearLayout linearLayoutContainerItem1Value,
      @NonNull LinearLayout linearLayoutContainerItem2,
      @NonNull LinearLayout linearLayoutContainerItem2Value,
      @NonNull LinearLayout linearLayoutContainerItem3,
      @NonNull LinearLayout linearLayoutContainerItem3Value,
      @NonNull LinearLayout linearLayoutContainerItem4,
      @NonNull LinearLayout linearLayoutContainerItem4Value,
      @NonNull LinearLayout linearLayoutContainerItem5,
      @NonNull LinearLayout linearLayoutContainerItem5Value,
      @NonNull LinearLayout linearLayoutContainerItem6,
      @NonNull LinearLayout linearLayoutContainerItem6Value,
      @NonNull LinearLayout linearLayoutContainerItem7,
      @NonNull LinearLayout linearLayoutContainerItem7Value,
      @NonNull LinearLayout linearLayoutContent, @NonNull LinearLayout linearLayoutDefender,
      @NonNull LinearLayout linearLayoutHeader, @NonNull LinearLayout linearLayoutWithBorders,
      @NonNull TextView textViewItem1Name, @NonNull TextView textViewItem1Unit,
      @NonNull TextView textViewItem1Value, @NonNull TextView textViewItem2Name,
      @NonNull TextView textViewItem2Unit, @NonNull TextView textViewItem2Value,
      @NonNull TextView textViewItem3Name, @NonNull TextView textViewItem3Unit,
      @NonNull TextView textViewItem3Value, @NonNull TextView textViewItem4Name,
      @NonNull TextView textViewItem4Unit, @NonNull TextView textViewItem4Value,
      @NonNull TextView textViewItem5Name, @NonNull TextView textViewItem5Unit,
      @NonNull TextView textViewItem5Value, @NonNull TextView textViewItem6Name,
      @NonNull TextView textViewItem6Unit, @NonNull TextView textViewItem6Value,
      @NonNull TextView textViewItem7Name, @NonNull TextView textViewItem7Unit,
      @NonNull TextView textViewItem7Value, @NonNull TextView textViewPanelName) {
    // Plain stores with no checks; each field keeps the same view object that bind found.
    this.rootView = rootView;
    this.buttonShowArshinData = buttonShowArshinData;
    this.imageViewPanelIcon = imageViewPanelIcon;
    this.linearLayoutContainerItem1 = linearLayoutContainerItem1;
    this.linearLayoutContainerItem1Value = linearLayoutContainerItem1Value;
    this.linearLayoutContainerItem2 = linearLayoutContainerItem2;
    this.linearLayoutContainerItem2Value = linearLayoutContainerItem2Value;
    this.linearLayoutContainerItem3 = linearLayoutContainerItem3;
    this.linearLayoutContainerItem3Value = linearLayoutContainerItem3Value;
    this.linearLayoutContainerItem4 = linearLayoutContainerItem4;
    this.linearLayoutContainerItem4Value = linearLayoutContainerItem4Value;
    this.linearLayoutContainerItem5 = linearLayoutContainerItem5;
    this.linearLayoutContainerItem5Value = linearLayoutContainerItem5Value;
    this.linearLayoutContainerItem6 = linearLayoutContainerItem6;
    this.linearLayoutContainerItem6Value = linearLayoutContainerItem6Value;
    this.linearLayoutContainerItem7 = linearLayoutContainerItem7;
    this.linearLayoutContainerItem7Value = linearLayoutContainerItem7Value;
    this.linearLayoutContent = linearLayoutContent;
    this.linearLayoutDefender = linearLayoutDefender;
    this.linearLayoutHeader = linearLayoutHeader;
    this.linearLayoutWithBorders = linearLayoutWithBorders;
    this.textViewItem1Name = textViewItem1Name;
    this.textViewItem1Unit = textViewItem1Unit;
    this.textViewItem1Value = textViewItem1Value;
    this.textViewItem2Name = textViewItem2Name;
    this.textViewItem2Unit = textViewItem2Unit;
    this.textViewItem2Value = textViewItem2Value;
    this.textViewItem3Name = textViewItem3Name;
    this.textViewItem3Unit = textViewItem3Unit;
    this.textViewItem3Value = textViewItem3Value;
    this.textViewItem4Name = textViewItem4Name;
    this.textViewItem4Unit = textViewItem4Unit;
    this.textViewItem4Value = textViewItem4Value;
    this.textViewItem5Name = textViewItem5Name;
    this.textViewItem5Unit = textViewItem5Unit;
    this.textViewItem5Value = textViewItem5Value;
    this.textViewItem6Name = textViewItem6Name;
    this.textViewItem6Unit = textViewItem6Unit;
    this.textViewItem6Value = textViewItem6Value;
    this.textViewItem7Name = textViewItem7Name;
    this.textViewItem7Unit = textViewItem7Unit;
    this.textViewItem7Value = textViewItem7Value;
    this.textViewPanelName = textViewPanelName;
  }

  /**
   * Returns the same FrameLayout on every call. Narrowing ViewBinding's View return type to
   * FrameLayout lets callers use it without a cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflate(inflater, null, false). With no parent, the inflater creates no
   * LayoutParams for the root, so the root's layout_ attributes are not applied until something
   * adds it to a parent.
   */
  @NonNull
  public static FragmentTv7IdentificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTv7IdentificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build LayoutParams that fit the parent's type.
    // attachToRoot is always false, so the returned view is the layout root itself rather than the
    // parent, which is the view bind must search.
    View root = inflater.inflate(R.layout.fragment_tv7_identification, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException. The @Nullable on parent only fits the false case.
    if (attachToParent) {
      parent.addView(root);
    }
    // Inflation and lookup are separate steps, so a layout missing one of the required ids still
    // inflates but fails here with the id in the message.
    return bind(root);
  }

  @NonNull
  public static FragmentTv7IdentificationBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so its value survives the break. Each lookup assigns it
    // first, so after a break it holds the id that failed.
    int id;
    // Any failed lookup breaks to the code after this block, skipping the return. Only when all 42
    // lookups succeed does the method return from inside the block.
    missingId: {
      // findChildViewById searches the views below rootView, not rootView itself, and yields null
      // when no such view exists. Lookups run in the order written and stop at the first null, so
      // only that first missing id is ever reported.
      id = R.id.button_show_arshin_data;
      Button buttonShowArshinData = ViewBindings.findChildViewById(rootView, id);
      if (buttonShowArshinData == null) {
        break missingId;
      }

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

      id = R.id.linearLayout_containerItem2;
      LinearLayout linearLayoutContainerItem2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutContainerItem2 == null) {
        break missingId;
      }

      id = R.id.linearLayout_containerItem2_Value;
      LinearLayout linearLayoutContainerItem2Value = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutContainerItem2Value == null) {
        break missingId;
      }

      id = R.id.linearLayout_containerItem3;
      LinearLayout linearLayoutContainerItem3 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutContainerItem3 == null) {
        break missingId;
      }

      id = R.id.linearLayout_containerItem3_Value;
      LinearLayout linearLayoutContainerItem3Value = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutContainerItem3Value == null) {
        break missingId;
      }

      id = R.id.linearLayout_containerItem4;
      LinearLayout linearLayoutContainerItem4 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutContainerItem4 == null) {
        break missingId;
      }

      id = R.id.linearLayout_containerItem4_Value;
      LinearLayout linearLayoutContainerItem4Value = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutContainerItem4Value == null) {
        break missingId;
      }

      id = R.id.linearLayout_containerItem5;
      LinearLayout linearLayoutContainerItem5 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutContainerItem5 == null) {
        break missingId;
      }

      id = R.id.linearLayout_containerItem5_Value;
      LinearLayout linearLayoutContainerItem5Value = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutContainerItem5Value == null) {
        break missingId;
      }

      id = R.id.linearLayout_containerItem6;
      LinearLayout linearLayoutContainerItem6 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutContainerItem6 == null) {
        break missingId;
      }

      id = R.id.linearLayout_containerItem6_Value;
      LinearLayout linearLayoutContainerItem6Value = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutContainerItem6Value == null) {
        break missingId;
      }

      id = R.id.linearLayout_containerItem7;
      LinearLayout linearLayoutContainerItem7 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutContainerItem7 == null) {
        break missingId;
      }

      id = R.id.linearLayout_containerItem7_Value;
      LinearLayout linearLayoutContainerItem7Value = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutContainerItem7Value == null) {
        break missingId;
      }

      id = R.id.linearLayoutContent;
      LinearLayout linearLayoutContent = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutContent == null) {
        break missingId;
      }

      id = R.id.linearLayoutDefender;
      LinearLayout linearLayoutDefender = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutDefender == null) {
        break missingId;
      }

      id = R.id.linearLayoutHeader;
      LinearLayout linearLayoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutHeader == null) {
        break missingId;
      }

      id = R.id.linearLayoutWithBorders;
      LinearLayout linearLayoutWithBorders = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutWithBorders == null) {
        break missingId;
      }

      id = R.id.textView_Item1_Name;
      TextView textViewItem1Name = ViewBindings.findChildViewById(rootView, id);
      if (textViewItem1Name == null) {
        break missingId;
      }

      id = R.id.textView_Item1_Unit;
      TextView textViewItem1Unit = ViewBindings.findChildViewById(rootView, id);
      if (textViewItem1Unit == null) {
        break missingId;
      }

      id = R.id.textView_Item1_Value;
      TextView textViewItem1Value = ViewBindings.findChildViewById(rootView, id);
      if (textViewItem1Value == null) {
        break missingId;
      }

      id = R.id.textView_Item2_Name;
      TextView textViewItem2Name = ViewBindings.findChildViewById(rootView, id);
      if (textViewItem2Name == null) {
        break missingId;
      }

      id = R.id.textView_Item2_Unit;
      TextView textViewItem2Unit = ViewBindings.findChildViewById(rootView, id);
      if (textViewItem2Unit == null) {
        break missingId;
      }

      id = R.id.textView_Item2_Value;
      TextView textViewItem2Value = ViewBindings.findChildViewById(rootView, id);
      if (textViewItem2Value == null) {
        break missingId;
      }

      id = R.id.textView_Item3_Name;
      TextView textViewItem3Name = ViewBindings.findChildViewById(rootView, id);
      if (textViewItem3Name == null) {
        break missingId;
      }

      id = R.id.textView_Item3_Unit;
      TextView textViewItem3Unit = ViewBindings.findChildViewById(rootView, id);
      if (textViewItem3Unit == null) {
        break missingId;
      }

      id = R.id.textView_Item3_Value;
      TextView textViewItem3Value = ViewBindings.findChildViewById(rootView, id);
      if (textViewItem3Value == null) {
        break missingId;
      }

      id = R.id.textView_Item4_Name;
      TextView textViewItem4Name = ViewBindings.findChildViewById(rootView, id);
      if (textViewItem4Name == null) {
        break missingId;
      }

      id = R.id.textView_Item4_Unit;
      TextView textViewItem4Unit = ViewBindings.findChildViewById(rootView, id);
      if (textViewItem4Unit == null) {
        break missingId;
      }

      id = R.id.textView_Item4_Value;
      TextView textViewItem4Value = ViewBindings.findChildViewById(rootView, id);
      if (textViewItem4Value == null) {
        break missingId;
      }

      id = R.id.textView_Item5_Name;
      TextView textViewItem5Name = ViewBindings.findChildViewById(rootView, id);
      if (textViewItem5Name == null) {
        break missingId;
      }

      id = R.id.textView_Item5_Unit;
      TextView textViewItem5Unit = ViewBindings.findChildViewById(rootView, id);
      if (textViewItem5Unit == null) {
        break missingId;
      }

      id = R.id.textView_Item5_Value;
      TextView textViewItem5Value = ViewBindings.findChildViewById(rootView, id);
      if (textViewItem5Value == null) {
        break missingId;
      }

      id = R.id.textView_Item6_Name;
      TextView textViewItem6Name = ViewBindings.findChildViewById(rootView, id);
      if (textViewItem6Name == null) {
        break missingId;
      }

      id = R.id.textView_Item6_Unit;
      TextView textViewItem6Unit = ViewBindings.findChildViewById(rootView, id);
      if (textViewItem6Unit == null) {
        break missingId;
      }

      id = R.id.textView_Item6_Value;
      TextView textViewItem6Value = ViewBindings.findChildViewById(rootView, id);
      if (textViewItem6Value == null) {
        break missingId;
      }

      id = R.id.textView_Item7_Name;
      TextView textViewItem7Name = ViewBindings.findChildViewById(rootView, id);
      if (textViewItem7Name == null) {
        break missingId;
      }

      id = R.id.textView_Item7_Unit;
      TextView textViewItem7Unit = ViewBindings.findChildViewById(rootView, id);
      if (textViewItem7Unit == null) {
        break missingId;
      }

      id = R.id.textView_Item7_Value;
      TextView textViewItem7Value = ViewBindings.findChildViewById(rootView, id);
      if (textViewItem7Value == null) {
        break missingId;
      }

      id = R.id.textViewPanelName;
      TextView textViewPanelName = ViewBindings.findChildViewById(rootView, id);
      if (textViewPanelName == null) {
        break missingId;
      }

      // The cast needs rootView to be a FrameLayout. Otherwise a ClassCastException is thrown
      // here, but only after every lookup has succeeded.
      return new FragmentTv7IdentificationBinding((FrameLayout) rootView, buttonShowArshinData,
          imageViewPanelIcon, linearLayoutContainerItem1, linearLayoutContainerItem1Value,
          linearLayoutContainerItem2, linearLayoutContainerItem2Value, linearLayoutContainerItem3,
          linearLayoutContainerItem3Value, linearLayoutContainerItem4,
          linearLayoutContainerItem4Value, linearLayoutContainerItem5,
          linearLayoutContainerItem5Value, linearLayoutContainerItem6,
          linearLayoutContainerItem6Value, linearLayoutContainerItem7,
          linearLayoutContainerItem7Value, linearLayoutContent, linearLayoutDefender,
          linearLayoutHeader, linearLayoutWithBorders, textViewItem1Name, textViewItem1Unit,
          textViewItem1Value, textViewItem2Name, textViewItem2Unit, textViewItem2Value,
          textViewItem3Name, textViewItem3Unit, textViewItem3Value, textViewItem4Name,
          textViewItem4Unit, textViewItem4Value, textViewItem5Name, textViewItem5Unit,
          textViewItem5Value, textViewItem6Name, textViewItem6Unit, textViewItem6Value,
          textViewItem7Name, textViewItem7Unit, textViewItem7Value, textViewPanelName);
    }
    // Reached only through a break. For example, if textView_Item3_Unit is absent, every lookup up
    // to textView_Item3_Name succeeds, id is set to R.id.textView_Item3_Unit, and the break lands
    // here. getResourceName then turns that int into the package:id/textView_Item3_Unit form.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown rather than null returned, so no caller ever holds a
    // binding with a missing field. The message has the form "Missing required view with ID: "
    // followed by the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
