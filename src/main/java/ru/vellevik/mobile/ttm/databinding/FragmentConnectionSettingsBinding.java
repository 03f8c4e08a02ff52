/*
 * Collects the views of the LinearLayout-rooted layout R.layout.fragment_connection_settings into
 * public final fields. These cover table rows, several buttons, three auto-complete text fields,
 * two spinners, a switch and the header views. A caller gets a binding through inflate, which
 * builds the tree and hands it to bind, or through bind on an existing tree. bind walks the ids in
 * a fixed order and stops at the first absent one, throwing a NullPointerException that names it.
 * Otherwise it casts the root and calls the private constructor, so each field of a returned
 * binding refers to a view under the root and never changes afterwards.
 */
package ru.vellevik.mobile.ttm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.vellevik.mobile.ttm.R;

/**
 * ViewBinding для fragment_connection_settings.xml.
 */
public final class FragmentConnectionSettingsBinding implements ViewBinding {

    /**
     * The root that bind received and that getRoot returns; no public field refers to it.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Each of these fields holds the child that bind found under the id of the same name. bind
     * checks all of them for null before the constructor runs, so none is null in a built binding.
     */
    @NonNull public final TableRow blockIpAddr;
    @NonNull public final TableRow blockIpPort;
    @NonNull public final Button buttonCancel;
    @NonNull public final Button buttonIpAddrDeletePrompt;
    @NonNull public final Button buttonIpPortDeletePrompt;
    @NonNull public final Button buttonNetAddr0;
    @NonNull public final Button buttonNetAddr240;
    @NonNull public final Button buttonNetAddrDeletePrompt;
    @NonNull public final Button buttonOk;
    @NonNull public final AutoCompleteTextView editIPNetPort;
    @NonNull public final AutoCompleteTextView editIPNetUrl;
    @NonNull public final AutoCompleteTextView editNetAddr;
    @NonNull public final ImageView imageViewPanelIcon;
    @NonNull public final LinearLayout layoutAllParams;
    @NonNull public final RelativeLayout layoutIpAddrDeletePrompt;
    @NonNull public final RelativeLayout layoutIpPortDeletePrompt;
    @NonNull public final RelativeLayout layoutNetAddrDeletePrompt;
    @NonNull public final LinearLayout linearLayoutHeader;
    @NonNull public final Spinner spinnerBaudRate;
    @NonNull public final Spinner spinnerProtocol;
    @NonNull public final Switch switchUserSettings;
    @NonNull public final TextView textViewPanelName;

    /**
     * Private, so bind is the only way to create a binding; the constructor stores each reference
     * as given, without checking it again.
     */
    private FragmentConnectionSettingsBinding(
            @NonNull LinearLayout rootView,
            @NonNull TableRow blockIpAddr,
            @NonNull TableRow blockIpPort,
            @NonNull Button buttonCancel,
            @NonNull Button buttonIpAddrDeletePrompt,
            @NonNull Button buttonIpPortDeletePrompt,
            @NonNull Button buttonNetAddr0,
            @NonNull Button buttonNetAddr240,
            @NonNull Button buttonNetAddrDeletePrompt,
            @NonNull Button buttonOk,
            @NonNull AutoCompleteTextView editIPNetPort,
            @NonNull AutoCompleteTextView editIPNetUrl,
            @NonNull AutoCompleteTextView editNetAddr,
            @NonNull ImageView imageViewPanelIcon,
            @NonNull LinearLayout layoutAllParams,
            @NonNull RelativeLayout layoutIpAddrDeletePrompt,
            @NonNull RelativeLayout layoutIpPortDeletePrompt,
            @NonNull RelativeLayout layoutNetAddrDeletePrompt,
            @NonNull LinearLayout linearLayoutHeader,
            @NonNull Spinner spinnerBaudRate,
            @NonNull Spinner spinnerProtocol,
            @NonNull Switch switchUserSettings,
            @NonNull TextView textViewPanelName
    ) {
        this.rootView = rootView;
        this.blockIpAddr = blockIpAddr;
        this.blockIpPort = blockIpPort;
        this.buttonCancel = buttonCancel;
        this.buttonIpAddrDeletePrompt = buttonIpAddrDeletePrompt;
        this.buttonIpPortDeletePrompt = buttonIpPortDeletePrompt;
        this.buttonNetAddr0 = buttonNetAddr0;
        this.buttonNetAddr240 = buttonNetAddr240;
        this.buttonNetAddrDeletePrompt = buttonNetAddrDeletePrompt;
        this.buttonOk = buttonOk;
        this.editIPNetPort = editIPNetPort;
        this.editIPNetUrl = editIPNetUrl;
        this.editNetAddr = editNetAddr;
        this.imageViewPanelIcon = imageViewPanelIcon;
        this.layoutAllParams = layoutAllParams;
        this.layoutIpAddrDeletePrompt = layoutIpAddrDeletePrompt;
        this.layoutIpPortDeletePrompt = layoutIpPortDeletePrompt;
        this.layoutNetAddrDeletePrompt = layoutNetAddrDeletePrompt;
        this.linearLayoutHeader = linearLayoutHeader;
        this.spinnerBaudRate = spinnerBaudRate;
        this.spinnerProtocol = spinnerProtocol;
        this.switchUserSettings = switchUserSettings;
        this.textViewPanelName = textViewPanelName;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        // Returns the same root on every call; the binding never inflates or binds again.
        return rootView;
    }

    @NonNull
    public static FragmentConnectionSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflate(inflater, null, false): with no parent, the layout_ attributes on the
        // XML root are not applied as layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentConnectionSettingsBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with false makes the inflater size the root for parent's type and return
        // the root itself rather than parent; bind depends on that, because it casts its argument
        // to LinearLayout.
        View root = inflater.inflate(R.layout.fragment_connection_settings, parent, false);
        // Precondition: parent must be non-null when attachToParent is true, otherwise addView
        // throws a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // The view is already attached by this point, so if bind throws, the root stays in parent
        // without a binding being returned.
        return bind(root);
    }

    @NonNull
    public static FragmentConnectionSettingsBinding bind(@NonNull View rootView) {
        // id is left unassigned until a lookup fails. Java still accepts its use after the block,
        // because every break is preceded by an assignment and the only other exit is the return.
        int id;
        // Each failed check breaks out of this labeled block; the code after it runs only when
        // some view is missing.
        missingId: {
            // Unlike the connection bindings, the id is written to id only on the failure path,
            // just before the break, so that id and the looked-up view always match in the error
            // message.
            TableRow blockIpAddr = ViewBindings.findChildViewById(rootView, R.id.blockIpAddr);
            if (blockIpAddr == null) {
                id = R.id.blockIpAddr;
                break missingId;
            }
            TableRow blockIpPort = ViewBindings.findChildViewById(rootView, R.id.blockIpPort);
            if (blockIpPort == null) {
                id = R.id.blockIpPort;
                break missingId;
            }
            Button buttonCancel = ViewBindings.findChildViewById(rootView, R.id.buttonCancel);
            if (buttonCancel == null) {
                id = R.id.buttonCancel;
                break missingId;
            }
            Button buttonIpAddrDeletePrompt = ViewBindings.findChildViewById(rootView, R.id.buttonIpAddrDeletePrompt);
            if (buttonIpAddrDeletePrompt == null) {
                id = R.id.buttonIpAddrDeletePrompt;
                break missingId;
            }
            Button buttonIpPortDeletePrompt = ViewBindings.findChildViewById(rootView, R.id.buttonIpPortDeletePrompt);
            if (buttonIpPortDeletePrompt == null) {
                id = R.id.buttonIpPortDeletePrompt;
                break missingId;
            }
            Button buttonNetAddr0 = ViewBindings.findChildViewById(rootView, R.id.buttonNetAddr0);
            if (buttonNetAddr0 == null) {
                id = R.id.buttonNetAddr0;
                break missingId;
            }
            Button buttonNetAddr240 = ViewBindings.findChildViewById(rootView, R.id.buttonNetAddr240);
            if (buttonNetAddr240 == null) {
                id = R.id.buttonNetAddr240;
                break missingId;
            }
            Button buttonNetAddrDeletePrompt = ViewBindings.findChildViewById(rootView, R.id.buttonNetAddrDeletePrompt);
            if (buttonNetAddrDeletePrompt == null) {
                id = R.id.buttonNetAddrDeletePrompt;
                break missingId;
            }
            Button buttonOk = ViewBindings.findChildViewById(rootView, R.id.buttonOk);
            if (buttonOk == null) {
                id = R.id.buttonOk;
                break missingId;
            }
            // The three text fields are bound as AutoCompleteTextView; a view with this id but a
            // different class fails here with ClassCastException, not with the missing-view
            // message.
            AutoCompleteTextView editIPNetPort = ViewBindings.findChildViewById(rootView, R.id.editIPNetPort);
            if (editIPNetPort == null) {
                id = R.id.editIPNetPort;
                break missingId;
            }
            AutoCompleteTextView editIPNetUrl = ViewBindings.findChildViewById(rootView, R.id.editIPNetUrl);
            if (editIPNetUrl == null) {
                id = R.id.editIPNetUrl;
                break missingId;
            }
            AutoCompleteTextView editNetAddr = ViewBindings.findChildViewById(rootView, R.id.editNetAddr);
            if (editNetAddr == null) {
                id = R.id.editNetAddr;
                break missingId;
            }
            ImageView imageViewPanelIcon = ViewBindings.findChildViewById(rootView, R.id.imageViewPanelIcon);
            if (imageViewPanelIcon == null) {
                id = R.id.imageViewPanelIcon;
                break missingId;
            }
            LinearLayout layoutAllParams = ViewBindings.findChildViewById(rootView, R.id.layoutAllParams);
            if (layoutAllParams == null) {
                id = R.id.layoutAllParams;
                break missingId;
            }
            RelativeLayout layoutIpAddrDeletePrompt = ViewBindings.findChildViewById(rootView, R.id.layoutIpAddrDeletePrompt);
            if (layoutIpAddrDeletePrompt == null) {
                id = R.id.layoutIpAddrDeletePrompt;
                break missingId;
            }
            RelativeLayout layoutIpPortDeletePrompt = ViewBindings.findChildViewById(rootView, R.id.layoutIpPortDeletePrompt);
            if (layoutIpPortDeletePrompt == null) {
                id = R.id.layoutIpPortDeletePrompt;
                break missingId;
            }
            RelativeLayout layoutNetAddrDeletePrompt = ViewBindings.findChildViewById(rootView, R.id.layoutNetAddrDeletePrompt);
            if (layoutNetAddrDeletePrompt == null) {
                id = R.id.layoutNetAddrDeletePrompt;
                break missingId;
            }
            LinearLayout linearLayoutHeader = ViewBindings.findChildViewById(rootView, R.id.linearLayoutHeader);
            if (linearLayoutHeader == null) {
                id = R.id.linearLayoutHeader;
                break missingId;
            }
            Spinner spinnerBaudRate = ViewBindings.findChildViewById(rootView, R.id.spinnerBaudRate);
            if (spinnerBaudRate == null) {
                id = R.id.spinnerBaudRate;
                break missingId;
            }
            Spinner spinnerProtocol = ViewBindings.findChildViewById(rootView, R.id.spinnerProtocol);
            if (spinnerProtocol == null) {
                id = R.id.spinnerProtocol;
                break missingId;
            }
            // Bound as android.widget.Switch, so the view under this id in the layout must be of
            // that class or a subclass for the cast to succeed.
            Switch switchUserSettings = ViewBindings.findChildViewById(rootView, R.id.switchUserSettings);
            if (switchUserSettings == null) {
                id = R.id.switchUserSettings;
                break missingId;
            }
            TextView textViewPanelName = ViewBindings.findChildViewById(rootView, R.id.textViewPanelName);
            if (textViewPanelName == null) {
                id = R.id.textViewPanelName;
                break missingId;
            }
            // Reached only when all lookups succeeded; the root is cast to LinearLayout last, so a
            // wrong root type shows up only after every child was found.
            return new FragmentConnectionSettingsBinding(
                    (LinearLayout) rootView,
                    blockIpAddr, blockIpPort, buttonCancel,
                    buttonIpAddrDeletePrompt, buttonIpPortDeletePrompt,
                    buttonNetAddr0, buttonNetAddr240, buttonNetAddrDeletePrompt, buttonOk,
                    editIPNetPort, editIPNetUrl, editNetAddr,
                    imageViewPanelIcon, layoutAllParams,
                    layoutIpAddrDeletePrompt, layoutIpPortDeletePrompt, layoutNetAddrDeletePrompt,
                    linearLayoutHeader,
                    spinnerBaudRate, spinnerProtocol, switchUserSettings,
                    textViewPanelName
            );
        }
        // Example: if every view up to buttonOk is found but editIPNetPort is not, id is
        // R.id.editIPNetPort and the message ends with package:id/editIPNetPort. Views after it in
        // the order, such as spinnerProtocol, are never looked up, so only one missing id is
        // reported.
        String missingId = rootView.getResources().getResourceName(id);
        // Unchecked, so bind and inflate declare no exception and callers are not required to
        // catch it.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
