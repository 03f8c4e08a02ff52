/*
 * Displays and selects the pressure limit for one of two current inputs of a connected ADI device.
 * onCreateView inflates the layout and binds the panel title, a monospace value field and two
 * selector buttons. It then sets mIsInitialized and draws the screen once. Each button stores its
 * input index (0 or 1) in the shared holder returned by Activities.get().getAdi() and redraws.
 * updateView picks the connected or disconnected rendering from DeviceManager's status and the
 * current device's type. Rendering errors are caught and passed to Tracer rather than propagated.
 */
package ru.vellevik.mobile.ttm.ui.adi.pages;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ru.vellevik.mobile.ttm.R;
import ru.vellevik.mobile.ttm.devices.Adi.AdiDevice;
import ru.vellevik.mobile.ttm.devices.Adi.Settings;
import ru.vellevik.mobile.ttm.devices.Adi.VersionInfo;
import ru.vellevik.mobile.ttm.devices.BasicDevice;
import ru.vellevik.mobile.ttm.gloabals.Activities;
import ru.vellevik.mobile.ttm.gloabals.DeviceManager;
import ru.vellevik.mobile.ttm.helper.Tracer;
import ru.vellevik.service.FloatFormatter;

public class AdiFragmentSettings_IInputs extends Fragment {
    private String TAG;

    /**
     * Builds the fragment with an empty argument bundle; nothing is read back from it.
     */
    public static AdiFragmentSettings_IInputs newInstance() {
        AdiFragmentSettings_IInputs fragment = new AdiFragmentSettings_IInputs();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    public AdiFragmentSettings_IInputs() {
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Tracer.get().traceActivities(TAG,
                "onCreateView: savedInstanceState " + (savedInstanceState == null ? "== null" : "!= null"));
        View rootView = inflater.inflate(R.layout.fragment_adi_settings_iinputs, container, false);
        mTxtView_PanelName = rootView.findViewById(R.id.textViewPanelName);
        mTxtView_Item1_Value = rootView.findViewById(R.id.textView_Item1_Value);
        // A fixed-width font is needed so the space padding added by formatPair lines values up in
        // a column.
        mTxtView_Item1_Value.setTypeface(Typeface.MONOSPACE);
        mButtonV1 = rootView.findViewById(R.id.buttonV1);
        mButtonV1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = 0;
                // The selected input lives in the shared holder rather than in this fragment, so
                // it is read back in updateCurrentValues_Connection on every redraw.
                Activities.get().getAdi().setTunesIInput(index);
                updateView();
            }});
        mButtonV2 = rootView.findViewById(R.id.buttonV2);
        mButtonV2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = 1;
                Activities.get().getAdi().setTunesIInput(index);
                updateView();
            }});
        // Must be set before updateView, because every drawing method does nothing until the views
        // above are bound.
        mIsInitialized = true;
        updateView();
        return rootView;
    }
    /**
     * Drawing is a no-op before onCreateView. Any exception thrown while drawing, including one
     * from the array lookups in the connected path, is traced and leaves the views as they were.
     */
    public void updateView() {
        if (mIsInitialized) {
            try {
                DeviceManager deviceManager = DeviceManager.get();
                // A device counts as connected only when the status is DeviceFound and the current
                // device is an AdiDevice; anything else shows the no-connection view.
                BasicDevice iscommDevice = deviceManager.getMainStatus() == DeviceManager.MainStatus.DeviceFound ? deviceManager.getCurrentDevice() : null;
                if (iscommDevice != null && iscommDevice instanceof AdiDevice) {
                    AdiDevice adiDevice = (AdiDevice)iscommDevice;
                    updateCurrentValues_Connection(adiDevice);
                } else {
                    updateCurrentValues_NoConnection();
                }
            } catch (Exception ex) {
                Tracer.get().traceException(TAG, "Exception", ex);
            }
        }
    }
    public void updateCurrentValues_Connection(AdiDevice adi) {
        if (mIsInitialized) {
            Context context = getContext();
            int red = context.getColor(R.color.color_error);
            int green = context.getColor(R.color.color_noerror);
            VersionInfo verInfo = adi.getVersionInfo();
            Settings settings = adi.getSettings();
            int black = context.getColor(R.color.color_black);
            int blue = context.getColor(R.color.color_magnificentblue);
            int silver = context.getColor(R.color.color_super_light_gray);
            int white = context.getColor(R.color.color_white);
            // This index drives both the button highlighting and which mIInputs entry is shown
            // below.
            int itunesIInput = Activities.get().getAdi().getTunesIInput();
            try {
                // Only the button whose position equals the stored index is highlighted. It gets a
                // blue multiply filter and white text, while the other gets silver and black. An
                // index outside 0..1 leaves both unhighlighted. The buttons are re-enabled here
                // because the disconnected view disables them.
                Button[] buttons = {mButtonV1, mButtonV2};
                for (int i = 0; i < buttons.length; ++i) {
                    int btnColor = itunesIInput == i ? blue : silver;
                    int textColor = itunesIInput == i ? white : black;
                    buttons[i].setTextColor(textColor);
                    buttons[i].getBackground().setColorFilter(btnColor, PorterDuff.Mode.MULTIPLY);
                    buttons[i].setEnabled(true);
                }
            } catch (Exception ex) {
                Tracer.get().traceException(TAG, "Exception", ex);
            }
            // Each block has its own try, so a failure in one still lets the later ones update
            // their views.
            try {
                String lineText = getResources().getString(R.string.adi_page_tunes_iin);
                int lineTextColor = context.getColor(R.color.color_magnificentblue);
                mTxtView_PanelName.setText(lineText);
                mTxtView_PanelName.setTextColor(lineTextColor);
            } catch (Exception ex) {
                Tracer.get().traceException(TAG, "Exception", ex);
            }
            try {
                String itemText = "";
                // The padded label is 11 characters, so 7 spaces follow it at width 18. An index
                // past the end of mIInputs throws here, is traced, and the old text stays.
                itemText += formatPair("Pmax (МПа)", FloatFormatter.formatDouble(settings.mIInputs[itunesIInput].mPmax, 5, 9, true), mCommonLeftWidth);
                mTxtView_Item1_Value.setText(itemText);
            } catch (Exception ex) {
                Tracer.get().traceException(TAG, "Exception", ex);
            }
        }
    }
    /**
     * Marks the title as disconnected, replaces the value with the hyphens resource and disables
     * both selectors. The null checks let it run even if a view lookup failed.
     */
    public void updateCurrentValues_NoConnection() {
        if (mIsInitialized) {
            Context context = getContext();
            String noConnectionText = getResources().getString(R.string.no_connection);
            String hyphensText = getResources().getString(R.string.hyphens);
            String lineText = getResources().getString(R.string.adi_page_tunes_iin);
            String emptyText = getResources().getString(R.string.empty);
            int noConnectionTextColor = context.getColor(R.color.noconnection);
            mTxtView_PanelName.setText(lineText + " (" + noConnectionText + ")");
            mTxtView_PanelName.setTextColor(noConnectionTextColor);
            if (mTxtView_Item1_Value != null)
                mTxtView_Item1_Value.setText(hyphensText);
            Button[] buttons = {mButtonV1, mButtonV2};
            for (int i = 0; i < buttons.length; ++i)
                if (buttons[i] != null)
                    buttons[i].setEnabled(false);
        }
    }
    /**
     * Returns a bullet line ending in CRLF with the value starting at column width. For "Pmax
     * (МПа)" with width 18, the 11-character "Pmax (МПа):" is followed by 7 spaces. A label longer
     * than width makes add negative, so no padding is added.
     */
    public String formatPair(String item1, String item2, int width) {
        String itemText = "";
        itemText += item1 + ":";
        int add = width - (item1 + ":").length();
        for (int i = 0; i < add; ++i)
            itemText += " ";
        itemText += item2;
        itemText = " \u2022 " + itemText + "\r\n";
        return itemText;
    }
    /**
     * Returns source[index] for an index inside the array and "unknown" for a negative or
     * too-large one.
     */
    public String getMarkedLine(String[] source, int index) {
        if (index >= 0 && index < source.length)
            return source[index];
        return "unknown";
    }
    /**
     * Column width, in characters, that formatPair pads labels to.
     */
    private int mCommonLeftWidth = 18;
    private boolean mIsInitialized;
    private TextView mTxtView_PanelName;
    private TextView mTxtView_Item1_Value;
    private Button mButtonV1;
    private Button mButtonV2;
}
