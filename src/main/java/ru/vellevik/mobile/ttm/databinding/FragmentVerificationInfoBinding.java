/*
 * Binds the views of the fragment_verification_info layout, whose root is a FrameLayout, to typed
 * public fields. As in the other bindings, the inflate methods create the tree and defer to bind.
 * bind looks up each child by id and throws on the first absent one. One field,
 * fragmentConnection, differs: it is not searched for but set to the root itself, so it and
 * getRoot() return the same FrameLayout. The remaining fields cover two table rows, a spinner, an
 * edit text with a search button, a progress bar, a results container and several text views.
 */
package ru.vellevik.mobile.ttm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.vellevik.mobile.ttm.R;

public final class FragmentVerificationInfoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TableRow blockDevType;

  @NonNull
  public final TableRow blockSerial;

  @NonNull
  public final Button buttonSearch;

  @NonNull
  public final EditText editSerial;

  /**
   * Same object as rootView; bind assigns it from the root rather than from a lookup.
   */
  @NonNull
  public final FrameLayout fragmentConnection;

  @NonNull
  public final ImageView imageViewPanelIcon;

  @NonNull
  public final LinearLayout linearLayoutDefender;

  @NonNull
  public final LinearLayout linearLayoutHeader;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout resultsContainer;

  @NonNull
  public final Spinner spinnerDevType;

  @NonNull
  public final TextView textConnectionPrompt;

  @NonNull
  public final TextView textViewPanelName;

  @NonNull
  public final TextView tvMessage;

  /**
   * Private; only bind builds instances, after every searched view has been found.
   */
  private FragmentVerificationInfoBinding(@NonNull FrameLayout rootView,
      @NonNull TableRow blockDevType, @NonNull TableRow blockSerial, @NonNull Button buttonSearch,
      @NonNull EditText editSerial, @NonNull FrameLayout fragmentConnection,
      @NonNull ImageView imageViewPanelIcon, @NonNull LinearLayout linearLayoutDefender,
      @NonNull LinearLayout linearLayoutHeader, @NonNull ProgressBar progressBar,
      @NonNull LinearLayout resultsContainer, @NonNull Spinner spinnerDevType,
      @NonNull TextView textConnectionPrompt, @NonNull TextView textViewPanelName,
      @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.blockDevType = blockDevType;
    this.blockSerial = blockSerial;
    this.buttonSearch = buttonSearch;
    this.editSerial = editSerial;
    this.fragmentConnection = fragmentConnection;
    this.imageViewPanelIcon = imageViewPanelIcon;
    this.linearLayoutDefender = linearLayoutDefender;
    this.linearLayoutHeader = linearLayoutHeader;
    this.progressBar = progressBar;
    this.resultsContainer = resultsContainer;
    this.spinnerDevType = spinnerDevType;
    this.textConnectionPrompt = textConnectionPrompt;
    this.textViewPanelName = textViewPanelName;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVerificationInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVerificationInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater build the root's layout params for it, while the false
    // flag leaves attaching to the addView below. A true attachToParent with a null parent
    // therefore fails there.
    View root = inflater.inflate(R.layout.fragment_verification_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVerificationInfoBinding bind(@NonNull View rootView) {
    int id;
    // Each search first stores its id, so breaking out leaves id on the first missing view, which
    // the message after the block reports.
    missingId: {
      id = R.id.blockDevType;
      TableRow blockDevType = ViewBindings.findChildViewById(rootView, id);
      if (blockDevType == null) {
        break missingId;
      }

      id = R.id.blockSerial;
      TableRow blockSerial = ViewBindings.findChildViewById(rootView, id);
      if (blockSerial == null) {
        break missingId;
      }

      id = R.id.buttonSearch;
      Button buttonSearch = ViewBindings.findChildViewById(rootView, id);
      if (buttonSearch == null) {
        break missingId;
      }

      id = R.id.editSerial;
      EditText editSerial = ViewBindings.findChildViewById(rootView, id);
      if (editSerial == null) {
        break missingId;
      }

      // The root is used as fragmentConnection without a search and without setting id.
      // findChildViewById looks only among the children of rootView, so it would not return the
      // root itself. The cast throws ClassCastException if the root is not a FrameLayout.
      FrameLayout fragmentConnection = (FrameLayout) rootView;

      id = R.id.imageViewPanelIcon;
      ImageView imageViewPanelIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageViewPanelIcon == null) {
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

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.resultsContainer;
      LinearLayout resultsContainer = ViewBindings.findChildViewById(rootView, id);
      if (resultsContainer == null) {
        break missingId;
      }

      id = R.id.spinnerDevType;
      Spinner spinnerDevType = ViewBindings.findChildViewById(rootView, id);
      if (spinnerDevType == null) {
        break missingId;
      }

      id = R.id.textConnectionPrompt;
      TextView textConnectionPrompt = ViewBindings.findChildViewById(rootView, id);
      if (textConnectionPrompt == null) {
        break missingId;
      }

      id = R.id.textViewPanelName;
      TextView textViewPanelName = ViewBindings.findChildViewById(rootView, id);
      if (textViewPanelName == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      // All thirteen searched views exist at this point; the root appears twice, as rootView and
      // as fragmentConnection.
      return new FragmentVerificationInfoBinding((FrameLayout) rootView, blockDevType, blockSerial,
          buttonSearch, editSerial, fragmentConnection, imageViewPanelIcon, linearLayoutDefender,
          linearLayoutHeader, progressBar, resultsContainer, spinnerDevType, textConnectionPrompt,
          textViewPanelName, tvMessage);
    }
    // Example: if blockDevType and blockSerial are found but buttonSearch is not, id holds
    // R.id.buttonSearch and the exception message ends with its name in package:id/buttonSearch
    // form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
