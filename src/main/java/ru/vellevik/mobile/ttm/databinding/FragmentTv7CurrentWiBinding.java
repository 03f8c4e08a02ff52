/*
 * Holds direct references to the views of the fragment_tv7_current_wi layout so callers can reach
 * each widget without searching the tree again. Either inflate overload builds the view tree and
 * hands its root to bind. bind looks up every required child by resource id, stopping at the first
 * absent one to throw an exception that names it. Otherwise bind passes the root and all found
 * views to the private constructor, which stores them in final fields. The views form two parallel
 * sets of rows, Item and PipeItem, numbered 1 to 5, alongside three Pipe buttons, three Wi
 * buttons, a header with a panel icon and name, and the PipeValues and WiValues containers.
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

public final class FragmentTv7CurrentWiBinding implements ViewBinding {
  /**
   * Outer view of the layout, kept private and exposed only through getRoot; bind casts the view
   * it receives to LinearLayout, so the layout's top element must be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * First of three Pipe buttons, found under R.id.buttonPipe1; like every public field here it is
   * final and set once, so it points at the same widget for the binding's whole life.
   */
  @NonNull
  public final Button buttonPipe1;

  @NonNull
  public final Button buttonPipe2;

  @NonNull
  public final Button buttonPipe3;

  /**
   * First of three Wi buttons, found under R.id.buttonWi1; bind looks these up right after the
   * Pipe buttons.
   */
  @NonNull
  public final Button buttonWi1;

  @NonNull
  public final Button buttonWi2;

  @NonNull
  public final Button buttonWi3;

  /**
   * Icon in the panel header, looked up under R.id.imageViewPanelIcon.
   */
  @NonNull
  public final ImageView imageViewPanelIcon;

  /**
   * Container for Item row 1, bound from R.id.linearLayout_containerItem1; field names drop the
   * underscores of their ids and capitalise the following letter, so search the layout for the
   * underscored form.
   */
  @NonNull
  public final LinearLayout linearLayoutContainerItem1;

  /**
   * Value container for Item row 1, bound from R.id.linearLayout_containerItem1_Value; each Item
   * and PipeItem row from 1 to 5 has this same pair of container and value container.
   */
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

  /**
   * Container for PipeItem row 1, bound from R.id.linearLayout_containerPipeItem1; PipeItem rows
   * mirror the Item rows field for field.
   */
  @NonNull
  public final LinearLayout linearLayoutContainerPipeItem1;

  @NonNull
  public final LinearLayout linearLayoutContainerPipeItem1Value;

  @NonNull
  public final LinearLayout linearLayoutContainerPipeItem2;

  @NonNull
  public final LinearLayout linearLayoutContainerPipeItem2Value;

  @NonNull
  public final LinearLayout linearLayoutContainerPipeItem3;

  @NonNull
  public final LinearLayout linearLayoutContainerPipeItem3Value;

  @NonNull
  public final LinearLayout linearLayoutContainerPipeItem4;

  @NonNull
  public final LinearLayout linearLayoutContainerPipeItem4Value;

  @NonNull
  public final LinearLayout linearLayoutContainerPipeItem5;

  @NonNull
  public final LinearLayout linearLayoutContainerPipeItem5Value;

  /**
   * Header container, bound from R.id.linearLayoutHeader, whose id has no underscores, so field
   * and id names match exactly.
   */
  @NonNull
  public final LinearLayout linearLayoutHeader;

  /**
   * Container bound from R.id.linearLayoutPipeValues; it sits next to linearLayoutWiValues, and
   * both are looked up after all row containers.
   */
  @NonNull
  public final LinearLayout linearLayoutPipeValues;

  @NonNull
  public final LinearLayout linearLayoutWiValues;

  /**
   * Name text of Item row 1, from R.id.textView_Item1_Name; each Item row carries four text views
   * in the order Name, Ns, Unit, Value, and bind looks them up in that order.
   */
  @NonNull
  public final TextView textViewItem1Name;

  /**
   * Text view bound from R.id.textView_Item1_Ns, the second of the four text views of Item row 1.
   */
  @NonNull
  public final TextView textViewItem1Ns;

  /**
   * Unit text of Item row 1, from R.id.textView_Item1_Unit.
   */
  @NonNull
  public final TextView textViewItem1Unit;

  /**
   * Value text of Item row 1, from R.id.textView_Item1_Value; together with the Name, Ns and Unit
   * views it completes the row.
   */
  @NonNull
  public final TextView textViewItem1Value;

  @NonNull
  public final TextView textViewItem2Name;

  @NonNull
  public final TextView textViewItem2Ns;

  @NonNull
  public final TextView textViewItem2Unit;

  @NonNull
  public final TextView textViewItem2Value;

  @NonNull
  public final TextView textViewItem3Name;

  @NonNull
  public final TextView textViewItem3Ns;

  @NonNull
  public final TextView textViewItem3Unit;

  @NonNull
  public final TextView textViewItem3Value;

  @NonNull
  public final TextView textViewItem4Name;

  @NonNull
  public final TextView textViewItem4Ns;

  @NonNull
  public final TextView textViewItem4Unit;

  @NonNull
  public final TextView textViewItem4Value;

  @NonNull
  public final TextView textViewItem5Name;

  @NonNull
  public final TextView textViewItem5Ns;

  @NonNull
  public final TextView textViewItem5Unit;

  @NonNull
  public final TextView textViewItem5Value;

  /**
   * Panel name text, from R.id.textViewPanelName; bind looks it up between the last Item text view
   * and the first PipeItem text view.
   */
  @NonNull
  public final TextView textViewPanelName;

  /**
   * Name text of PipeItem row 1, from R.id.textView_PipeItem1_Name; each PipeItem row repeats the
   * Item row's Name, Ns, Unit, Value set.
   */
  @NonNull
  public final TextView textViewPipeItem1Name;

  @NonNull
  public final TextView textViewPipeItem1Ns;

  @NonNull
  public final TextView textViewPipeItem1Unit;

  @NonNull
  public final TextView textViewPipeItem1Value;

  @NonNull
  public final TextView textViewPipeItem2Name;

  @NonNull
  public final TextView textViewPipeItem2Ns;

  @NonNull
  public final TextView textViewPipeItem2Unit;

  @NonNull
  public final TextView textViewPipeItem2Value;

  @NonNull
  public final TextView textViewPipeItem3Name;

  @NonNull
  public final TextView textViewPipeItem3Ns;

  @NonNull
  public final TextView textViewPipeItem3Unit;

  @NonNull
  public final TextView textViewPipeItem3Value;

  @NonNull
  public final TextView textViewPipeItem4Name;

  @NonNull
  public final TextView textViewPipeItem4Ns;

  @NonNull
  public final TextView textViewPipeItem4Unit;

  @NonNull
  public final TextView textViewPipeItem4Value;

  @NonNull
  public final TextView textViewPipeItem5Name;

  @NonNull
  public final TextView textViewPipeItem5Ns;

  @NonNull
  public final TextView textViewPipeItem5Unit;

  @NonNull
  public final TextView textViewPipeItem5Value;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null;
   * the constructor itself checks nothing and trusts that guarantee.
   */
  private FragmentTv7CurrentWiBinding(@NonNull LinearLayout rootView, @NonNull Button buttonPipe1,
      @NonNull Button buttonPipe2, @NonNull Button buttonPipe3, @NonNull Button buttonWi1,
      @NonNull Button buttonWi2, @NonNull Button buttonWi3, @NonNull ImageView imageViewPanelIcon,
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
      @NonNull LinearLayout linearLayoutContainerPipeItem1,
      @NonNull LinearLayout linearLayoutContainerPipeItem1Value,
      @NonNull LinearLayout linearLayoutContainerPipeItem2,
      @NonNull LinearLayout linearLayoutContainerPipeItem2Value,
      @NonNull LinearLayout linearLayoutContainerPipeItem3,
      @NonNull LinearLayout linearLayoutContainerPipeItem3Value,
      @NonNull LinearLayout linearLayoutContainerPipeItem4,
      @NonNull LinearLayout linearLayoutContainerPipeItem4Value,
      @NonNull LinearLayout linearLayoutContainerPipeItem5,
      @NonNull LinearLayout linearLayoutContainerPipeItem5Value,
      @NonNull LinearLayout linearLayoutHeader, @NonNull LinearLayout linearLayoutPipeValues,
      @NonNull LinearLayout linearLayoutWiValues, @NonNull TextView textViewItem1Name,
      @NonNull TextView textViewItem1Ns, @NonNull TextView textViewItem1Unit,
      @NonNull TextView textViewItem1Value, @NonNull TextView textViewItem2Name,
      @NonNull TextView textViewItem2Ns, @NonNull TextView textViewItem2Unit,
      @NonNull TextView textViewItem2Value, @NonNull TextView textViewItem3Name,
      @NonNull TextView textViewItem3Ns, @NonNull TextView textViewItem3Unit,
      @NonNull TextView textViewItem3Value, @NonNull TextView textViewItem4Name,
      @NonNull TextView textViewItem4Ns, @NonNull TextView textViewItem4Unit,
      @NonNull TextView textViewItem4Value, @NonNull TextView textViewItem5Name,
      @NonNull TextView textViewItem5Ns, @NonNull TextView textViewItem5Unit,
      @NonNull TextView textViewItem5Value, @NonNull TextView textViewPanelName,
      @NonNull TextView textViewPipeItem1Name, @NonNull TextView textViewPipeItem1Ns,
      @NonNull TextView textViewPipeItem1Unit, @NonNull TextView textViewPipeItem1Value,
      @NonNull TextView textViewPipeItem2Name, @NonNull TextView textViewPipeItem2Ns,
      @NonNull TextView textViewPipeItem2Unit, @NonNull TextView textViewPipeItem2Value,
      @NonNull TextView textViewPipeItem3Name, @NonNull TextView textViewPipeItem3Ns,
      @NonNull TextView textViewPipeItem3Unit, @NonNull TextView textViewPipeItem3Value,
      @NonNull TextView textViewPipeItem4Name, @NonNull TextView textViewPipeItem4Ns,
      @NonNull TextView textViewPipeItem4Unit, @NonNull TextView textViewPipeItem4Value,
      @NonNull TextView textViewPipeItem5Name, @NonNull TextView textViewPipeItem5Ns,
      @NonNull TextView textViewPipeItem5Unit, @NonNull TextView textViewPipeItem5Value) {
    // Each assignment stores the argument with the matching name; many parameters share a type, so
    // swapping two TextView arguments in bind's call would still compile but leave fields pointing
    // at the wrong widgets.
    this.rootView = rootView;
    this.buttonPipe1 = buttonPipe1;
    this.buttonPipe2 = buttonPipe2;
    this.buttonPipe3 = buttonPipe3;
    this.buttonWi1 = buttonWi1;
    this.buttonWi2 = buttonWi2;
    this.buttonWi3 = buttonWi3;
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
    this.linearLayoutContainerPipeItem1 = linearLayoutContainerPipeItem1;
    this.linearLayoutContainerPipeItem1Value = linearLayoutContainerPipeItem1Value;
    this.linearLayoutContainerPipeItem2 = linearLayoutContainerPipeItem2;
    this.linearLayoutContainerPipeItem2Value = linearLayoutContainerPipeItem2Value;
    this.linearLayoutContainerPipeItem3 = linearLayoutContainerPipeItem3;
    this.linearLayoutContainerPipeItem3Value = linearLayoutContainerPipeItem3Value;
    this.linearLayoutContainerPipeItem4 = linearLayoutContainerPipeItem4;
    this.linearLayoutContainerPipeItem4Value = linearLayoutContainerPipeItem4Value;
    this.linearLayoutContainerPipeItem5 = linearLayoutContainerPipeItem5;
    this.linearLayoutContainerPipeItem5Value = linearLayoutContainerPipeItem5Value;
    this.linearLayoutHeader = linearLayoutHeader;
    this.linearLayoutPipeValues = linearLayoutPipeValues;
    this.linearLayoutWiValues = linearLayoutWiValues;
    this.textViewItem1Name = textViewItem1Name;
    this.textViewItem1Ns = textViewItem1Ns;
    this.textViewItem1Unit = textViewItem1Unit;
    this.textViewItem1Value = textViewItem1Value;
    this.textViewItem2Name = textViewItem2Name;
    this.textViewItem2Ns = textViewItem2Ns;
    this.textViewItem2Unit = textViewItem2Unit;
    this.textViewItem2Value = textViewItem2Value;
    this.textViewItem3Name = textViewItem3Name;
    this.textViewItem3Ns = textViewItem3Ns;
    this.textViewItem3Unit = textViewItem3Unit;
    this.textViewItem3Value = textViewItem3Value;
    this.textViewItem4Name = textViewItem4Name;
    this.textViewItem4Ns = textViewItem4Ns;
    this.textViewItem4Unit = textViewItem4Unit;
    this.textViewItem4Value = textViewItem4Value;
    this.textViewItem5Name = textViewItem5Name;
    this.textViewItem5Ns = textViewItem5Ns;
    this.textViewItem5Unit = textViewItem5Unit;
    this.textViewItem5Value = textViewItem5Value;
    this.textViewPanelName = textViewPanelName;
    this.textViewPipeItem1Name = textViewPipeItem1Name;
    this.textViewPipeItem1Ns = textViewPipeItem1Ns;
    this.textViewPipeItem1Unit = textViewPipeItem1Unit;
    this.textViewPipeItem1Value = textViewPipeItem1Value;
    this.textViewPipeItem2Name = textViewPipeItem2Name;
    this.textViewPipeItem2Ns = textViewPipeItem2Ns;
    this.textViewPipeItem2Unit = textViewPipeItem2Unit;
    this.textViewPipeItem2Value = textViewPipeItem2Value;
    this.textViewPipeItem3Name = textViewPipeItem3Name;
    this.textViewPipeItem3Ns = textViewPipeItem3Ns;
    this.textViewPipeItem3Unit = textViewPipeItem3Unit;
    this.textViewPipeItem3Value = textViewPipeItem3Value;
    this.textViewPipeItem4Name = textViewPipeItem4Name;
    this.textViewPipeItem4Ns = textViewPipeItem4Ns;
    this.textViewPipeItem4Unit = textViewPipeItem4Unit;
    this.textViewPipeItem4Value = textViewPipeItem4Value;
    this.textViewPipeItem5Name = textViewPipeItem5Name;
    this.textViewPipeItem5Ns = textViewPipeItem5Ns;
    this.textViewPipeItem5Unit = textViewPipeItem5Unit;
    this.textViewPipeItem5Value = textViewPipeItem5Value;
  }

  /**
   * Implements ViewBinding, so generic code holding only the interface can still reach the
   * layout's root.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same LinearLayout that bind received, which is the top of the whole inflated
    // hierarchy and the view a caller places on screen.
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent and no attachment.
   */
  @NonNull
  public static FragmentTv7CurrentWiBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater ignores the layout_* attributes on the root element, so
    // the root gets no layout params until someone adds it to a container.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and binds it; the parent, when given, supplies layout params for the root,
   * and attachToParent decides whether the root is also added to it.
   */
  @NonNull
  public static FragmentTv7CurrentWiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attachment even if the caller wants it, because LayoutInflater
    // returns the parent when attaching; false keeps root as the newly inflated view, which bind
    // needs in order to cast it to LinearLayout.
    View root = inflater.inflate(R.layout.fragment_tv7_current_wi, parent, false);
    // Attachment is done by hand after inflating; attachToParent true requires a non-null parent,
    // since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate overloads end here, so a missing view surfaces from inflate as the same
    // NullPointerException that bind throws.
    return bind(root);
  }

  /**
   * Binds an already-inflated tree; the root must be a LinearLayout and must contain a view for
   * every id looked up below, or the call throws instead of returning a partial binding.
   */
  @NonNull
  public static FragmentTv7CurrentWiBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so when a lookup fails the error path after the
    // block knows which id was missing.
    int id;
    // Labelled block: every break jumps straight past the return to the error path, so the
    // constructor is reached only when all lookups succeed.
    missingId: {
      // Lookup order fixes which id gets reported when several are absent; for example, if both
      // buttonPipe2 and textViewPanelName are missing, the check for buttonPipe2 runs first and
      // its id appears in the message.
      id = R.id.buttonPipe1;
      // ViewBindings.findChildViewById searches the root's children and their descendants, not the
      // root itself, and returns null when nothing matches; its result is cast to the declared
      // type, so a view of another class under this id throws ClassCastException rather than
      // taking the missing-id path.
      Button buttonPipe1 = ViewBindings.findChildViewById(rootView, id);
      if (buttonPipe1 == null) {
        break missingId;
      }

      // Each block below repeats the same three steps: record the id, look it up, and break out on
      // null.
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

      // Wi buttons are looked up right after the Pipe buttons, in numeric order.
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

      // The panel icon is checked before any container, so its absence is reported ahead of a
      // missing row.
      id = R.id.imageViewPanelIcon;
      ImageView imageViewPanelIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageViewPanelIcon == null) {
        break missingId;
      }

      // Item containers are looked up row by row, the outer container before its value container.
      id = R.id.linearLayout_containerItem1;
      LinearLayout linearLayoutContainerItem1 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutContainerItem1 == null) {
        break missingId;
      }

      // The id carries a _Value suffix with underscores, while the field name is
      // linearLayoutContainerItem1Value.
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

      // PipeItem containers follow the same row-by-row pattern once all five Item rows are done.
      id = R.id.linearLayout_containerPipeItem1;
      LinearLayout linearLayoutContainerPipeItem1 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutContainerPipeItem1 == null) {
        break missingId;
      }

      id = R.id.linearLayout_containerPipeItem1_Value;
      LinearLayout linearLayoutContainerPipeItem1Value = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutContainerPipeItem1Value == null) {
        break missingId;
      }

      id = R.id.linearLayout_containerPipeItem2;
      LinearLayout linearLayoutContainerPipeItem2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutContainerPipeItem2 == null) {
        break missingId;
      }

      id = R.id.linearLayout_containerPipeItem2_Value;
      LinearLayout linearLayoutContainerPipeItem2Value = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutContainerPipeItem2Value == null) {
        break missingId;
      }

      id = R.id.linearLayout_containerPipeItem3;
      LinearLayout linearLayoutContainerPipeItem3 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutContainerPipeItem3 == null) {
        break missingId;
      }

      id = R.id.linearLayout_containerPipeItem3_Value;
      LinearLayout linearLayoutContainerPipeItem3Value = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutContainerPipeItem3Value == null) {
        break missingId;
      }

      id = R.id.linearLayout_containerPipeItem4;
      LinearLayout linearLayoutContainerPipeItem4 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutContainerPipeItem4 == null) {
        break missingId;
      }

      id = R.id.linearLayout_containerPipeItem4_Value;
      LinearLayout linearLayoutContainerPipeItem4Value = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutContainerPipeItem4Value == null) {
        break missingId;
      }

      id = R.id.linearLayout_containerPipeItem5;
      LinearLayout linearLayoutContainerPipeItem5 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutContainerPipeItem5 == null) {
        break missingId;
      }

      id = R.id.linearLayout_containerPipeItem5_Value;
      LinearLayout linearLayoutContainerPipeItem5Value = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutContainerPipeItem5Value == null) {
        break missingId;
      }

      // The header and the two values containers come after all twenty row containers.
      id = R.id.linearLayoutHeader;
      LinearLayout linearLayoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutHeader == null) {
        break missingId;
      }

      id = R.id.linearLayoutPipeValues;
      LinearLayout linearLayoutPipeValues = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutPipeValues == null) {
        break missingId;
      }

      // Last container lookup; from here on only text views remain.
      id = R.id.linearLayoutWiValues;
      LinearLayout linearLayoutWiValues = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutWiValues == null) {
        break missingId;
      }

      // Text views for Item rows, four per row in Name, Ns, Unit, Value order, starting with row
      // 1.
      id = R.id.textView_Item1_Name;
      TextView textViewItem1Name = ViewBindings.findChildViewById(rootView, id);
      if (textViewItem1Name == null) {
        break missingId;
      }

      // Ns id for Item row 1; the ids spell Ns exactly as the field names do.
      id = R.id.textView_Item1_Ns;
      TextView textViewItem1Ns = ViewBindings.findChildViewById(rootView, id);
      if (textViewItem1Ns == null) {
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

      id = R.id.textView_Item2_Ns;
      TextView textViewItem2Ns = ViewBindings.findChildViewById(rootView, id);
      if (textViewItem2Ns == null) {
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

      id = R.id.textView_Item3_Ns;
      TextView textViewItem3Ns = ViewBindings.findChildViewById(rootView, id);
      if (textViewItem3Ns == null) {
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

      id = R.id.textView_Item4_Ns;
      TextView textViewItem4Ns = ViewBindings.findChildViewById(rootView, id);
      if (textViewItem4Ns == null) {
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

      id = R.id.textView_Item5_Ns;
      TextView textViewItem5Ns = ViewBindings.findChildViewById(rootView, id);
      if (textViewItem5Ns == null) {
        break missingId;
      }

      id = R.id.textView_Item5_Unit;
      TextView textViewItem5Unit = ViewBindings.findChildViewById(rootView, id);
      if (textViewItem5Unit == null) {
        break missingId;
      }

      // Last text view of the Item rows; row 5's Value view closes the Item set.
      id = R.id.textView_Item5_Value;
      TextView textViewItem5Value = ViewBindings.findChildViewById(rootView, id);
      if (textViewItem5Value == null) {
        break missingId;
      }

      // Panel name is checked between the Item and PipeItem text views, so a missing panel name is
      // reported before any PipeItem problem.
      id = R.id.textViewPanelName;
      TextView textViewPanelName = ViewBindings.findChildViewById(rootView, id);
      if (textViewPanelName == null) {
        break missingId;
      }

      // PipeItem text views follow in the same four-per-row order, rows 1 to 5.
      id = R.id.textView_PipeItem1_Name;
      TextView textViewPipeItem1Name = ViewBindings.findChildViewById(rootView, id);
      if (textViewPipeItem1Name == null) {
        break missingId;
      }

      id = R.id.textView_PipeItem1_Ns;
      TextView textViewPipeItem1Ns = ViewBindings.findChildViewById(rootView, id);
      if (textViewPipeItem1Ns == null) {
        break missingId;
      }

      id = R.id.textView_PipeItem1_Unit;
      TextView textViewPipeItem1Unit = ViewBindings.findChildViewById(rootView, id);
      if (textViewPipeItem1Unit == null) {
        break missingId;
      }

      id = R.id.textView_PipeItem1_Value;
      TextView textViewPipeItem1Value = ViewBindings.findChildViewById(rootView, id);
      if (textViewPipeItem1Value == null) {
        break missingId;
      }

      id = R.id.textView_PipeItem2_Name;
      TextView textViewPipeItem2Name = ViewBindings.findChildViewById(rootView, id);
      if (textViewPipeItem2Name == null) {
        break missingId;
      }

      id = R.id.textView_PipeItem2_Ns;
      TextView textViewPipeItem2Ns = ViewBindings.findChildViewById(rootView, id);
      if (textViewPipeItem2Ns == null) {
        break missingId;
      }

      id = R.id.textView_PipeItem2_Unit;
      TextView textViewPipeItem2Unit = ViewBindings.findChildViewById(rootView, id);
      if (textViewPipeItem2Unit == null) {
        break missingId;
      }

      id = R.id.textView_PipeItem2_Value;
      TextView textViewPipeItem2Value = ViewBindings.findChildViewById(rootView, id);
      if (textViewPipeItem2Value == null) {
        break missingId;
      }

      id = R.id.textView_PipeItem3_Name;
      TextView textViewPipeItem3Name = ViewBindings.findChildViewById(rootView, id);
      if (textViewPipeItem3Name == null) {
        break missingId;
      }

      id = R.id.textView_PipeItem3_Ns;
      TextView textViewPipeItem3Ns = ViewBindings.findChildViewById(rootView, id);
      if (textViewPipeItem3Ns == null) {
        break missingId;
      }

      id = R.id.textView_PipeItem3_Unit;
      TextView textViewPipeItem3Unit = ViewBindings.findChildViewById(rootView, id);
      if (textViewPipeItem3Unit == null) {
        break missingId;
      }

      // Value view of PipeItem row 3, checked after that row's Name, Ns and Unit views.
      id = R.id.textView_PipeItem3_Value;
      TextView textViewPipeItem3Value = ViewBindings.findChildViewById(rootView, id);
      if (textViewPipeItem3Value == null) {
        break missingId;
      }

      id = R.id.textView_PipeItem4_Name;
      TextView textViewPipeItem4Name = ViewBindings.findChildViewById(rootView, id);
      if (textViewPipeItem4Name == null) {
        break missingId;
      }

      id = R.id.textView_PipeItem4_Ns;
      TextView textViewPipeItem4Ns = ViewBindings.findChildViewById(rootView, id);
      if (textViewPipeItem4Ns == null) {
        break missingId;
      }

      id = R.id.textView_PipeItem4_Unit;
      TextView textViewPipeItem4Unit = ViewBindings.findChildViewById(rootView, id);
      if (textViewPipeItem4Unit == null) {
        break missingId;
      }

      id = R.id.textView_PipeItem4_Value;
      TextView textViewPipeItem4Value = ViewBindings.findChildViewById(rootView, id);
      if (textViewPipeItem4Value == null) {
        break missingId;
      }

      id = R.id.textView_PipeItem5_Name;
      TextView textViewPipeItem5Name = ViewBindings.findChildViewById(rootView, id);
      if (textViewPipeItem5Name == null) {
        break missingId;
      }

      id = R.id.textView_PipeItem5_Ns;
      TextView textViewPipeItem5Ns = ViewBindings.findChildViewById(rootView, id);
      if (textViewPipeItem5Ns == null) {
        break missingId;
      }

      id = R.id.textView_PipeItem5_Unit;
      TextView textViewPipeItem5Unit = ViewBindings.findChildViewById(rootView, id);
      if (textViewPipeItem5Unit == null) {
        break missingId;
      }

      // Final lookup; passing this check means all seventy-one views are non-null, which is what
      // the constructor's @NonNull parameters rely on.
      id = R.id.textView_PipeItem5_Value;
      TextView textViewPipeItem5Value = ViewBindings.findChildViewById(rootView, id);
      if (textViewPipeItem5Value == null) {
        break missingId;
      }

      // The cast is unchecked up to this point, so a root of another type throws
      // ClassCastException here after every lookup has succeeded; arguments must stay in the
      // constructor's parameter order.
      return new FragmentTv7CurrentWiBinding((LinearLayout) rootView, buttonPipe1, buttonPipe2,
          buttonPipe3, buttonWi1, buttonWi2, buttonWi3, imageViewPanelIcon,
          linearLayoutContainerItem1, linearLayoutContainerItem1Value, linearLayoutContainerItem2,
          linearLayoutContainerItem2Value, linearLayoutContainerItem3,
          linearLayoutContainerItem3Value, linearLayoutContainerItem4,
          linearLayoutContainerItem4Value, linearLayoutContainerItem5,
          linearLayoutContainerItem5Value, linearLayoutContainerPipeItem1,
          linearLayoutContainerPipeItem1Value, linearLayoutContainerPipeItem2,
          linearLayoutContainerPipeItem2Value, linearLayoutContainerPipeItem3,
          linearLayoutContainerPipeItem3Value, linearLayoutContainerPipeItem4,
          linearLayoutContainerPipeItem4Value, linearLayoutContainerPipeItem5,
          linearLayoutContainerPipeItem5Value, linearLayoutHeader, linearLayoutPipeValues,
          linearLayoutWiValues, textViewItem1Name, textViewItem1Ns, textViewItem1Unit,
          textViewItem1Value, textViewItem2Name, textViewItem2Ns, textViewItem2Unit,
          textViewItem2Value, textViewItem3Name, textViewItem3Ns, textViewItem3Unit,
          textViewItem3Value, textViewItem4Name, textViewItem4Ns, textViewItem4Unit,
          textViewItem4Value, textViewItem5Name, textViewItem5Ns, textViewItem5Unit,
          textViewItem5Value, textViewPanelName, textViewPipeItem1Name, textViewPipeItem1Ns,
          textViewPipeItem1Unit, textViewPipeItem1Value, textViewPipeItem2Name,
          textViewPipeItem2Ns, textViewPipeItem2Unit, textViewPipeItem2Value,
          textViewPipeItem3Name, textViewPipeItem3Ns, textViewPipeItem3Unit,
          textViewPipeItem3Value, textViewPipeItem4Name, textViewPipeItem4Ns,
          textViewPipeItem4Unit, textViewPipeItem4Value, textViewPipeItem5Name,
          textViewPipeItem5Ns, textViewPipeItem5Unit, textViewPipeItem5Value);
    }
    // Reached only through a break; getResourceName turns the integer id into package:type/entry
    // form, so a missing textView_Item3_Unit yields a message ending in id/textView_Item3_Unit.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so callers of bind and inflate need not declare it, and it stops
    // any binding from being built for a tree that lacks a required view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
