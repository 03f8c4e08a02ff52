/*
 * Binds the views of the piterflow archive layout to typed fields, so fragment code can reach them
 * without repeated lookups. The static inflate methods create the view tree from the layout and
 * hand its root to bind. bind finds each of the eleven required child views by ID and builds the
 * binding through the private constructor. bind can also be called directly on a view that was
 * already inflated. Any absent child makes bind throw, so an instance exists only when every field
 * holds a view.
 */
package ru.vellevik.mobile.ttm.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.vellevik.mobile.ttm.R;

/**
 * ViewBinding для {@code R.layout.fragment_piterflow_archive}.
 */
public final class FragmentPiterflowArchiveBinding implements ViewBinding {
    /**
     * Root of the inflated layout, kept private and exposed through getRoot; it is the same view
     * object that was passed to bind.
     */
    @NonNull private final ScrollView rootView;

    /**
     * These are the child views found by bind; they are assigned once in the constructor and stay
     * fixed for the life of the binding.
     */
    @NonNull public final Button buttonReadArchive;
    @NonNull public final CheckBox checkBoxReadHour;
    @NonNull public final LinearLayout containerWithBorders;
    @NonNull public final LinearLayout ctrlsContainer;
    @NonNull public final ImageView imageViewPanelIcon;
    @NonNull public final LinearLayout linearLayoutHeader;
    @NonNull public final LinearLayout logContainer;
    @NonNull public final LinearLayout statusContainer;
    @NonNull public final TextView textViewLog;
    @NonNull public final TextView textViewOperation;
    @NonNull public final TextView textViewPanelName;

    /**
     * Private so that instances come only from bind, which checks every argument for null before
     * calling here.
     */
    private FragmentPiterflowArchiveBinding(@NonNull ScrollView rootView,
                                            @NonNull Button buttonReadArchive,
                                            @NonNull CheckBox checkBoxReadHour,
                                            @NonNull LinearLayout containerWithBorders,
                                            @NonNull LinearLayout ctrlsContainer,
                                            @NonNull ImageView imageViewPanelIcon,
                                            @NonNull LinearLayout linearLayoutHeader,
                                            @NonNull LinearLayout logContainer,
                                            @NonNull LinearLayout statusContainer,
                                            @NonNull TextView textViewLog,
                                            @NonNull TextView textViewOperation,
                                            @NonNull TextView textViewPanelName) {
        this.rootView = rootView;
        this.buttonReadArchive = buttonReadArchive;
        this.checkBoxReadHour = checkBoxReadHour;
        this.containerWithBorders = containerWithBorders;
        this.ctrlsContainer = ctrlsContainer;
        this.imageViewPanelIcon = imageViewPanelIcon;
        this.linearLayoutHeader = linearLayoutHeader;
        this.logContainer = logContainer;
        this.statusContainer = statusContainer;
        this.textViewLog = textViewLog;
        this.textViewOperation = textViewOperation;
        this.textViewPanelName = textViewPanelName;
    }

    @Override
    @NonNull public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPiterflowArchiveBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attachment, so the root gets no layout parameters from a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPiterflowArchiveBinding inflate(@NonNull LayoutInflater inflater,
                                                          @Nullable ViewGroup parent,
                                                          boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater create layout parameters suited
        // to parent while still returning the layout's own root rather than parent. Attachment, if
        // requested, happens in the next step, and then parent must not be null.
        View root = inflater.inflate(R.layout.fragment_piterflow_archive, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPiterflowArchiveBinding bind(@NonNull View view) {
        // id is updated before every lookup, so when a lookup fails and the block is left, id
        // still holds the resource ID of the first missing view. For example, it holds
        // R.id.checkBoxReadHour if only the checkbox is absent.
        int id = R.id.button_read_archive;
        // In this labeled block, each break jumps past the return to the throw below, giving one
        // error path for all eleven lookups.
        missingId: {
            Button buttonReadArchive = ViewBindings.findChildViewById(view, id);
            if (buttonReadArchive == null) {
                break missingId;
            }
            id = R.id.checkBoxReadHour;
            CheckBox checkBoxReadHour = ViewBindings.findChildViewById(view, id);
            if (checkBoxReadHour == null) {
                break missingId;
            }
            id = R.id.containerWithBorders;
            LinearLayout containerWithBorders = ViewBindings.findChildViewById(view, id);
            if (containerWithBorders == null) {
                break missingId;
            }
            id = R.id.ctrlsContainer;
            LinearLayout ctrlsContainer = ViewBindings.findChildViewById(view, id);
            if (ctrlsContainer == null) {
                break missingId;
            }
            id = R.id.imageViewPanelIcon;
            ImageView imageViewPanelIcon = ViewBindings.findChildViewById(view, id);
            if (imageViewPanelIcon == null) {
                break missingId;
            }
            id = R.id.linearLayoutHeader;
            LinearLayout linearLayoutHeader = ViewBindings.findChildViewById(view, id);
            if (linearLayoutHeader == null) {
                break missingId;
            }
            id = R.id.logContainer;
            LinearLayout logContainer = ViewBindings.findChildViewById(view, id);
            if (logContainer == null) {
                break missingId;
            }
            id = R.id.statusContainer;
            LinearLayout statusContainer = ViewBindings.findChildViewById(view, id);
            if (statusContainer == null) {
                break missingId;
            }
            id = R.id.textViewLog;
            TextView textViewLog = ViewBindings.findChildViewById(view, id);
            if (textViewLog == null) {
                break missingId;
            }
            id = R.id.textViewOperation;
            TextView textViewOperation = ViewBindings.findChildViewById(view, id);
            if (textViewOperation == null) {
                break missingId;
            }
            id = R.id.textViewPanelName;
            TextView textViewPanelName = ViewBindings.findChildViewById(view, id);
            if (textViewPanelName == null) {
                break missingId;
            }

            // Reached only after all eleven lookups succeed; the cast requires view itself to be a
            // ScrollView and throws ClassCastException otherwise.
            return new FragmentPiterflowArchiveBinding((ScrollView) view, buttonReadArchive, checkBoxReadHour, containerWithBorders, ctrlsContainer, imageViewPanelIcon, linearLayoutHeader, logContainer, statusContainer, textViewLog, textViewOperation, textViewPanelName);
        }
        // The message uses the resource name of the failed ID, so with the checkbox absent it
        // names checkBoxReadHour rather than a bare integer.
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
    }
}
