/*
 * Displays the output settings of a connected ADI device in a single monospace text block.
 * onCreateView binds the title and value views, sets mIsInitialized and draws once. updateView
 * chooses between the connected and no-connection renderings using DeviceManager's status and
 * device type. The connected rendering reads the version flags to decide which output type to
 * describe. It then shows that type's values from the first entry of the matching settings array.
 * Exceptions are traced through Tracer instead of being rethrown.
 */
package ru.vellevik.mobile.ttm.ui.adi.pages;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ru.vellevik.mobile.ttm.R;
import ru.vellevik.mobile.ttm.devices.Adi.AdiDevice;
import ru.vellevik.mobile.ttm.devices.Adi.Settings;
import ru.vellevik.mobile.ttm.devices.Adi.Settings_DOutput;
import ru.vellevik.mobile.ttm.devices.Adi.Settings_IOutput;
import ru.vellevik.mobile.ttm.devices.Adi.VersionInfo;
import ru.vellevik.mobile.ttm.devices.BasicDevice;
import ru.vellevik.mobile.ttm.gloabals.DeviceManager;
import ru.vellevik.mobile.ttm.helper.Tracer;
import ru.vellevik.service.FloatFormatter;

public class AdiFragmentSettings_Outputs extends Fragment {
    private String TAG;

    public static AdiFragmentSettings_Outputs newInstance() {
        AdiFragmentSettings_Outputs fragment = new AdiFragmentSettings_Outputs();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    public AdiFragmentSettings_Outputs() {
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
        View rootView = inflater.inflate(R.layout.fragment_adi_settings_outputs, container, false);
        mTxtView_PanelName = rootView.findViewById(R.id.textViewPanelName);
        mTxtView_Item1_Value = rootView.findViewById(R.id.textView_Item1_Value);
        // Monospace keeps the columns produced by formatPair's space padding aligned.
        mTxtView_Item1_Value.setTypeface(Typeface.MONOSPACE);
        // Drawing methods check this flag, so it must be set after the views are bound and before
        // updateView runs.
        mIsInitialized = true;
        updateView();
        return rootView;
    }
    public void updateView() {
        if (mIsInitialized) {
            try {
                DeviceManager deviceManager = DeviceManager.get();
                // Only a found device that is an AdiDevice takes the connected path; a null or
                // other device type shows the no-connection text.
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
    /**
     * Both output records are fetched before the try blocks, so an empty array throws out of this
     * method and is traced by updateView's catch, skipping all updates.
     */
    public void updateCurrentValues_Connection(AdiDevice adi) {
        if (mIsInitialized) {
            Context context = getContext();
            int red = context.getColor(R.color.color_error);
            int green = context.getColor(R.color.color_noerror);
            VersionInfo verInfo = adi.getVersionInfo();
            Settings settings = adi.getSettings();
            Settings_IOutput iout = settings.mIOuputs[0];
            Settings_DOutput dout = settings.mDOoutputs[0];
            try {
                String lineText = getResources().getString(R.string.adi_page_tunes_outputs);
                int lineTextColor = context.getColor(R.color.color_magnificentblue);
                mTxtView_PanelName.setText(lineText);
                mTxtView_PanelName.setTextColor(lineTextColor);
            } catch (Exception ex) {
                Tracer.get().traceException(TAG, "Exception", ex);
            }
            try {
                String itemText = "";
                // The current-output flag is tested first, so if both flags are set only the
                // current-output lines (Gmin, Gmax) appear. With neither set, a single line saying
                // no output type is shown.
                if (verInfo.mIOutPresents) {
                    itemText += formatPair("Тип выхода", "ток", mCommonLeftWidth);
                    itemText += formatPair("Gmin (м\u00B3/ч)", FloatFormatter.formatDouble(iout.mGmin, 5, 9, true), mCommonLeftWidth);
                    itemText += formatPair("Gmax (м\u00B3/ч)", FloatFormatter.formatDouble(iout.mGmax, 5, 9, true), mCommonLeftWidth);

                } else if (verInfo.mDOutPresents) {
                    itemText += formatPair("Тип выхода", "дискрет.", mCommonLeftWidth);
                    // The discrete mode number indexes mStrMode. Mode 3 yields "P1> max", while a
                    // mode of 17 or above, or a negative one, yields "unknown".
                    itemText += formatPair("Режим", getMarkedLine(mStrMode, dout.mMode), mCommonLeftWidth);
                    itemText += formatPair("Уставка MIN", FloatFormatter.formatDouble(dout.mUstavkaMin, 5, 9, true), mCommonLeftWidth);
                    itemText += formatPair("Уставка MAX", FloatFormatter.formatDouble(dout.mUstavkaMax, 5, 9, true), mCommonLeftWidth);
                } else
                    itemText += formatPair("Тип выхода", "нет", mCommonLeftWidth);
                // The whole text is built first and set once, so an exception while formatting
                // leaves the previous text shown.
                mTxtView_Item1_Value.setText(itemText);
            } catch (Exception ex) {
                Tracer.get().traceException(TAG, "Exception", ex);
            }
        }
    }
    /**
     * Shows the title with the no-connection suffix and colour, and the hyphens resource in place
     * of values.
     */
    public void updateCurrentValues_NoConnection() {
        if (mIsInitialized) {
            Context context = getContext();
            String noConnectionText = getResources().getString(R.string.no_connection);
            String hyphensText = getResources().getString(R.string.hyphens);
            String lineText = getResources().getString(R.string.adi_page_tunes_outputs);
            String emptyText = getResources().getString(R.string.empty);
            int noConnectionTextColor = context.getColor(R.color.noconnection);
            mTxtView_PanelName.setText(lineText + " (" + noConnectionText + ")");
            mTxtView_PanelName.setTextColor(noConnectionTextColor);
            if (mTxtView_Item1_Value != null)
                mTxtView_Item1_Value.setText(hyphensText);
        }
    }
    /**
     * Pads the label plus colon with spaces up to width characters, then adds a bullet prefix and
     * a CRLF. For example, "Режим:" is 6 characters and gets 12 spaces at width 18. A label wider
     * than width gets no padding.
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
     * Bounds-checked lookup: an in-range index returns its entry and any other index returns
     * "unknown".
     */
    public String getMarkedLine(String[] source, int index) {
        if (index >= 0 && index < source.length)
            return source[index];
        return "unknown";
    }
    private int mCommonLeftWidth = 18;
    /**
     * Display names for the discrete-output mode, indexed by dout.mMode from 0 to 16.
     */
    private static final String[] mStrMode = {
            "выключен",
            "сраб. дискр.входа 1",
            "сраб. дискр.входа 2",
            "P1> max",
            "P1< min",
            "P2> max",
            "P2< min",
            "G> max",
            "G< min",
            "RS-232",
            "(P1< min)или(P1> max)",
            "(P1>=min) и (P1<=max)",
            "(P2< min)или(P2> max)",
            "(P2>=min) и (P2<=max)",
            "(G < min)или(G > max)",
            "(G >=min) и (G <=max)",
            "пустая труба",
    };
    private boolean mIsInitialized;
    private TextView mTxtView_PanelName;
    private TextView mTxtView_Item1_Value;
}
