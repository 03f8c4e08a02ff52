/*
 * Wraps the layout R.layout.fragment_connection, whose root is a FrameLayout, in one object whose
 * public final fields point straight at its views. Callers either use inflate, which builds the
 * view tree and hands it to bind, or call bind on a tree they already have. bind looks up each
 * child by id in a fixed order and calls the private constructor only after all of them are found,
 * so a returned binding never holds a null field. The first id that cannot be found aborts the
 * whole bind with a NullPointerException naming that id. The binding keeps no other state, and its
 * fields never change once set.
 */
package ru.vellevik.mobile.ttm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.vellevik.mobile.ttm.R;

public final class FragmentConnectionBinding implements ViewBinding {
    /**
     * The view that inflate built or that bind received; getRoot hands it back, and
     * fragmentConnection refers to the very same object.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * Not looked up by id: bind casts the root itself into this field, so it always equals
     * getRoot().
     */
    @NonNull
    public final FrameLayout fragmentConnection;

    @NonNull
    public final ImageView imageConnectBackground;

    @NonNull
    public final ImageView imageConnectionData;

    @NonNull
    public final ImageView imageDevice;

    @NonNull
    public final ImageView imageDisconnectBackground;

    @NonNull
    public final ImageView imageNoConnection;

    @NonNull
    public final ImageView imageQuestionMark;

    @NonNull
    public final ImageView imageSmartphone;

    @NonNull
    public final ImageView imageViewPanelIcon;

    @NonNull
    public final RelativeLayout layoutConnect;

    @NonNull
    public final RelativeLayout layoutDisconnect;

    @NonNull
    public final LinearLayout linearLayoutDefender;

    @NonNull
    public final LinearLayout linearLayoutHeader;

    @NonNull
    public final RadioButton radioButtonBTClassic;

    @NonNull
    public final RadioButton radioButtonIPNet;

    @NonNull
    public final RadioGroup radioGroupConnType;

    @NonNull
    public final RelativeLayout rectNoConnection;

    @NonNull
    public final TextView textConnectionInfo;

    @NonNull
    public final TextView textConnectionPrompt;

    @NonNull
    public final TextView textTurnOffMobileData;

    @NonNull
    public final TextView textViewPanelName;

    /**
     * Private, so bind is the only way to build a binding; the constructor stores the references
     * as given and relies on bind having checked each one for null.
     */
    private FragmentConnectionBinding(@NonNull FrameLayout rootView,
            @NonNull FrameLayout fragmentConnection, @NonNull ImageView imageConnectBackground,
            @NonNull ImageView imageConnectionData, @NonNull ImageView imageDevice,
            @NonNull ImageView imageDisconnectBackground, @NonNull ImageView imageNoConnection,
            @NonNull ImageView imageQuestionMark, @NonNull ImageView imageSmartphone,
            @NonNull ImageView imageViewPanelIcon, @NonNull RelativeLayout layoutConnect,
            @NonNull RelativeLayout layoutDisconnect,
            @NonNull LinearLayout linearLayoutDefender,
            @NonNull LinearLayout linearLayoutHeader, @NonNull RadioButton radioButtonBTClassic,
            @NonNull RadioButton radioButtonIPNet, @NonNull RadioGroup radioGroupConnType,
            @NonNull RelativeLayout rectNoConnection, @NonNull TextView textConnectionInfo,
            @NonNull TextView textConnectionPrompt, @NonNull TextView textTurnOffMobileData,
            @NonNull TextView textViewPanelName) {
        this.rootView = rootView;
        this.fragmentConnection = fragmentConnection;
        this.imageConnectBackground = imageConnectBackground;
        this.imageConnectionData = imageConnectionData;
        this.imageDevice = imageDevice;
        this.imageDisconnectBackground = imageDisconnectBackground;
        this.imageNoConnection = imageNoConnection;
        this.imageQuestionMark = imageQuestionMark;
        this.imageSmartphone = imageSmartphone;
        this.imageViewPanelIcon = imageViewPanelIcon;
        this.layoutConnect = layoutConnect;
        this.layoutDisconnect = layoutDisconnect;
        this.linearLayoutDefender = linearLayoutDefender;
        this.linearLayoutHeader = linearLayoutHeader;
        this.radioButtonBTClassic = radioButtonBTClassic;
        this.radioButtonIPNet = radioButtonIPNet;
        this.radioGroupConnType = radioGroupConnType;
        this.rectNoConnection = rectNoConnection;
        this.textConnectionInfo = textConnectionInfo;
        this.textConnectionPrompt = textConnectionPrompt;
        this.textTurnOffMobileData = textTurnOffMobileData;
        this.textViewPanelName = textViewPanelName;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        // Returns the same root object on every call; nothing here inflates or binds again.
        return rootView;
    }

    @NonNull
    public static FragmentConnectionBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as passing no parent and no attachment, so the layout_ attributes on the XML root
        // are not turned into layout params at this point.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentConnectionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToParent false lets the inflater build layout params suited to
        // parent without adding the view, and it returns the layout root itself. Attaching through
        // the inflater would return parent instead, which bind would then wrongly cast as the
        // root.
        View root = inflater.inflate(R.layout.fragment_connection, parent, false);
        // Precondition: parent must be non-null whenever attachToParent is true, or addView throws
        // a NullPointerException before bind runs.
        if (attachToParent) {
            parent.addView(root);
        }
        // The view is added to parent before bind runs, so if bind throws, the view stays attached
        // even though no binding is returned.
        return bind(root);
    }

    @NonNull
    public static FragmentConnectionBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Every failed lookup breaks out of this labeled block with id set to the missing id. The
        // only normal exit is the return at its end, so the code after the block runs only on
        // failure.
        missingId: {
            // This cast runs before any lookup, so a root that is not a FrameLayout fails with
            // ClassCastException rather than with the missing-view message.
            FrameLayout fragmentConnection = (FrameLayout) rootView;

            // id is set before each lookup, not after it, so that when the null check below breaks
            // out, id still names the view that was not found.
            id = R.id.imageConnectBackground;
            // findChildViewById searches the root's children and returns null when none has this
            // id. The result is cast to the variable's type, so a view that has this id but
            // another class fails here with ClassCastException.
            ImageView imageConnectBackground = ViewBindings.findChildViewById(rootView, id);
            if (imageConnectBackground == null) {
                break missingId;
            }

            id = R.id.imageConnectionData;
            ImageView imageConnectionData = ViewBindings.findChildViewById(rootView, id);
            if (imageConnectionData == null) {
                break missingId;
            }

            id = R.id.imageDevice;
            ImageView imageDevice = ViewBindings.findChildViewById(rootView, id);
            if (imageDevice == null) {
                break missingId;
            }

            id = R.id.imageDisconnectBackground;
            ImageView imageDisconnectBackground = ViewBindings.findChildViewById(rootView, id);
            if (imageDisconnectBackground == null) {
                break missingId;
            }

            id = R.id.imageNoConnection;
            ImageView imageNoConnection = ViewBindings.findChildViewById(rootView, id);
            if (imageNoConnection == null) {
                break missingId;
            }

            id = R.id.imageQuestionMark;
            ImageView imageQuestionMark = ViewBindings.findChildViewById(rootView, id);
            if (imageQuestionMark == null) {
                break missingId;
            }

            id = R.id.imageSmartphone;
            ImageView imageSmartphone = ViewBindings.findChildViewById(rootView, id);
            if (imageSmartphone == null) {
                break missingId;
            }

            id = R.id.imageViewPanelIcon;
            ImageView imageViewPanelIcon = ViewBindings.findChildViewById(rootView, id);
            if (imageViewPanelIcon == null) {
                break missingId;
            }

            id = R.id.layoutConnect;
            RelativeLayout layoutConnect = ViewBindings.findChildViewById(rootView, id);
            if (layoutConnect == null) {
                break missingId;
            }

            id = R.id.layoutDisconnect;
            RelativeLayout layoutDisconnect = ViewBindings.findChildViewById(rootView, id);
            if (layoutDisconnect == null) {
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

            id = R.id.radioButtonBTClassic;
            RadioButton radioButtonBTClassic = ViewBindings.findChildViewById(rootView, id);
            if (radioButtonBTClassic == null) {
                break missingId;
            }

            id = R.id.radioButtonIPNet;
            RadioButton radioButtonIPNet = ViewBindings.findChildViewById(rootView, id);
            if (radioButtonIPNet == null) {
                break missingId;
            }

            id = R.id.radioGroupConnType;
            RadioGroup radioGroupConnType = ViewBindings.findChildViewById(rootView, id);
            if (radioGroupConnType == null) {
                break missingId;
            }

            id = R.id.rectNoConnection;
            RelativeLayout rectNoConnection = ViewBindings.findChildViewById(rootView, id);
            if (rectNoConnection == null) {
                break missingId;
            }

            id = R.id.textConnectionInfo;
            TextView textConnectionInfo = ViewBindings.findChildViewById(rootView, id);
            if (textConnectionInfo == null) {
                break missingId;
            }

            id = R.id.textConnectionPrompt;
            TextView textConnectionPrompt = ViewBindings.findChildViewById(rootView, id);
            if (textConnectionPrompt == null) {
                break missingId;
            }

            id = R.id.textTurnOffMobileData;
            TextView textTurnOffMobileData = ViewBindings.findChildViewById(rootView, id);
            if (textTurnOffMobileData == null) {
                break missingId;
            }

            id = R.id.textViewPanelName;
            TextView textViewPanelName = ViewBindings.findChildViewById(rootView, id);
            if (textViewPanelName == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded; the root goes in twice, once as rootView
            // and once as fragmentConnection.
            return new FragmentConnectionBinding((FrameLayout) rootView, fragmentConnection,
                    imageConnectBackground, imageConnectionData, imageDevice,
                    imageDisconnectBackground, imageNoConnection, imageQuestionMark, imageSmartphone,
                    imageViewPanelIcon, layoutConnect, layoutDisconnect, linearLayoutDefender,
                    linearLayoutHeader, radioButtonBTClassic, radioButtonIPNet, radioGroupConnType,
                    rectNoConnection, textConnectionInfo, textConnectionPrompt,
                    textTurnOffMobileData, textViewPanelName);
        }
        // Example: if imageDevice is absent but every earlier view was found, id holds
        // R.id.imageDevice, and getResourceName returns it in the package:id/imageDevice form. The
        // lookups after the first missing view never run, so only that one id is reported even if
        // more are absent.
        String missingId = rootView.getResources().getResourceName(id);
        // An unchecked exception, so neither bind nor inflate declares it and callers are not
        // forced to catch it.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
