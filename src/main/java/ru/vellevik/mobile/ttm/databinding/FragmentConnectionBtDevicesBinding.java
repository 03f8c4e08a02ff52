/*
 * Wraps the CardView-rooted layout R.layout.fragment_connection_bt_devices, giving typed fields
 * for its two buttons, its header views, a prompt text and a ListView. inflate builds the tree and
 * passes it to bind. bind looks up each child by id and throws a NullPointerException naming the
 * first one it cannot find, so a returned binding has no null field.
 */
package ru.vellevik.mobile.ttm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.vellevik.mobile.ttm.R;

public final class FragmentConnectionBtDevicesBinding implements ViewBinding {
    /**
     * The root that bind received; no public field refers to it, so getRoot is the only way to
     * reach it.
     */
    @NonNull
    private final CardView rootView;

    @NonNull
    public final Button buttonCancel;

    @NonNull
    public final Button buttonUpdate;

    @NonNull
    public final ImageView imageViewPanelIcon;

    @NonNull
    public final LinearLayout linearLayoutHeader;

    @NonNull
    public final ListView listBTBondedDevs;

    @NonNull
    public final TextView textConnectionPrompt;

    @NonNull
    public final TextView textViewPanelName;

    /**
     * Private; only bind calls it, after every reference has been checked for null.
     */
    private FragmentConnectionBtDevicesBinding(@NonNull CardView rootView,
            @NonNull Button buttonCancel, @NonNull Button buttonUpdate,
            @NonNull ImageView imageViewPanelIcon, @NonNull LinearLayout linearLayoutHeader,
            @NonNull ListView listBTBondedDevs, @NonNull TextView textConnectionPrompt,
            @NonNull TextView textViewPanelName) {
        this.rootView = rootView;
        this.buttonCancel = buttonCancel;
        this.buttonUpdate = buttonUpdate;
        this.imageViewPanelIcon = imageViewPanelIcon;
        this.linearLayoutHeader = linearLayoutHeader;
        this.listBTBondedDevs = listBTBondedDevs;
        this.textConnectionPrompt = textConnectionPrompt;
        this.textViewPanelName = textViewPanelName;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentConnectionBtDevicesBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflate(inflater, null, false): there is no parent, so the XML root's layout_
        // attributes are not applied as layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentConnectionBtDevicesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching returns the CardView root itself, which is what bind casts;
        // attaching to parent, if asked for, happens by hand below.
        View root = inflater.inflate(R.layout.fragment_connection_bt_devices, parent, false);
        // parent must be non-null when attachToParent is true. The view is added before bind runs,
        // so it stays attached even if bind then throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentConnectionBtDevicesBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Each lookup sets id first, so any break leaves id naming the missing view; the return at
        // the end of the block is the only normal exit.
        missingId: {
            id = R.id.buttonCancel;
            Button buttonCancel = ViewBindings.findChildViewById(rootView, id);
            if (buttonCancel == null) {
                break missingId;
            }

            id = R.id.buttonUpdate;
            Button buttonUpdate = ViewBindings.findChildViewById(rootView, id);
            if (buttonUpdate == null) {
                break missingId;
            }

            id = R.id.imageViewPanelIcon;
            ImageView imageViewPanelIcon = ViewBindings.findChildViewById(rootView, id);
            if (imageViewPanelIcon == null) {
                break missingId;
            }

            id = R.id.linearLayoutHeader;
            LinearLayout linearLayoutHeader = ViewBindings.findChildViewById(rootView, id);
            if (linearLayoutHeader == null) {
                break missingId;
            }

            id = R.id.listBTBondedDevs;
            ListView listBTBondedDevs = ViewBindings.findChildViewById(rootView, id);
            if (listBTBondedDevs == null) {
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

            // The CardView cast comes after all the lookups, so a missing child is reported before
            // a root of the wrong type could raise ClassCastException.
            return new FragmentConnectionBtDevicesBinding((CardView) rootView, buttonCancel,
                    buttonUpdate, imageViewPanelIcon, linearLayoutHeader, listBTBondedDevs,
                    textConnectionPrompt, textViewPanelName);
        }
        // Example: if buttonCancel is found but buttonUpdate is not, id is R.id.buttonUpdate and
        // the message ends with package:id/buttonUpdate. The later lookups, such as
        // listBTBondedDevs, are never tried.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
