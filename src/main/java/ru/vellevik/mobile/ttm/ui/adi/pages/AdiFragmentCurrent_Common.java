/*
 * Android fragment that shows the connected device's general state as one monospace text block.
 * onCreateView inflates the layout, binds the panel-name and value views, sets mIsInitialized and
 * calls updateView. updateView asks the DeviceManager singleton for the current device, but only
 * when the main status is DeviceFound, and sends an AdiDevice to the connected renderer and
 * anything else to the no-connection renderer. The connected renderer reads the device's Current
 * and Authorization objects and builds one aligned label/value line per item through formatPair.
 * Both renderers return early until the views exist, so the public update methods do nothing
 * before onCreateView.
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

import java.util.Locale;

import ru.vellevik.mobile.ttm.R;
import ru.vellevik.mobile.ttm.devices.Adi.AdiDevice;
import ru.vellevik.mobile.ttm.devices.Adi.Authorization;
import ru.vellevik.mobile.ttm.devices.Adi.Current;
import ru.vellevik.mobile.ttm.devices.BasicDevice;
import ru.vellevik.mobile.ttm.gloabals.DeviceManager;
import ru.vellevik.mobile.ttm.helper.Tracer;
import ru.vellevik.service.Service;

public class AdiFragmentCurrent_Common extends Fragment {

    private String TAG;
    private TextView mTxtView_PanelName;
    private TextView mTxtView_Item1_Value;
    private boolean mIsInitialized;
    /**
     * Width of the label column used by formatPair; labels shorter than this are padded with
     * spaces so the values start in the same column.
     */
    private int mCommonLeftWidth = 18;

    /**
     * The arguments bundle is created empty and nothing is put into it.
     */
    public static AdiFragmentCurrent_Common newInstance() {
        AdiFragmentCurrent_Common fragment = new AdiFragmentCurrent_Common();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Tracer.get().traceActivities(TAG, "onCreateView: savedInstanceState " + (savedInstanceState == null ? "== null" : "!= null"));
        View v = inflater.inflate(R.layout.fragment_adi_current_common, container, false);
        mTxtView_PanelName = v.findViewById(R.id.textViewPanelName);
        mTxtView_Item1_Value = v.findViewById(R.id.textView_Item1_Value);
        // Monospace makes every space the same width, so the padding added by formatPair lines the
        // values up in a column.
        mTxtView_Item1_Value.setTypeface(Typeface.MONOSPACE);
        // The flag is set before updateView so that the first refresh fills the freshly bound
        // views instead of returning early.
        mIsInitialized = true;
        updateView();
        return v;
    }

    public void updateView() {
        if (mIsInitialized) {
            try {
                BasicDevice device = null;
                DeviceManager manager = DeviceManager.get();
                // For any other status the device stays null, and the panel falls through to the
                // no-connection display.
                if (manager.getMainStatus() == DeviceManager.MainStatus.DeviceFound) {
                    device = manager.getCurrentDevice();
                }
                // A null device fails instanceof, so a missing device and a non-Adi device both
                // get the no-connection display.
                if (device != null && device instanceof AdiDevice) {
                    updateCurrentValues_Connection((AdiDevice)device);
                } else {
                    updateCurrentValues_NoConnection();
                }
            } catch (Exception e) {
                Tracer.get().traceException(TAG, "Exception", e);
            }
        }
    }

    public void updateCurrentValues_Connection(AdiDevice device) {
        if (!mIsInitialized) {
            return;
        }

        Context context = this.getContext();
        int color_error = context.getColor(R.color.color_error);
        int color_noerror = context.getColor(R.color.color_noerror);
        String have = getResources().getString(R.string.yes);
        String havent = getResources().getString(R.string.no);
        String accessstring = getResources().getString(R.string.adi_page_current_common_access);
        String keystring = getResources().getString(R.string.adi_page_current_common_key);
        String kalibrstring = getResources().getString(R.string.adi_page_current_common_kalibr);



        device.getVersionInfo();
        device.getSettings();

        String sValue = null;
        String sAccess = "";
        int CommonLeftWidth = this.mCommonLeftWidth;

        Current current = device.getCurrent();
        Authorization authorization = device.getAuthorization();
        // The panel title gets its own try block, so a failure here does not stop the value text
        // from being built.
        try {
            String panelname = getResources().getString(R.string.adi_page_current_common);
            int panelcolor = context.getColor(R.color.color_magnificentblue);
            mTxtView_PanelName.setText(panelname);
            mTxtView_PanelName.setTextColor(panelcolor);
        } catch (Exception e) {
            Tracer.get().traceException(TAG, "Exception", e);
        }
        try {
            sValue = "";

            // mTimecorr is split into whole minutes and a remainder; for example, 125 gives
            // "2мин.5сек.". A negative value keeps its sign in both parts, since Java division
            // truncates toward zero.
            sValue += formatPair("Разреш.корр.час.", String.format(Locale.getDefault(),"%d" + "мин." + "%d" + "сек.",current.mTimecorr / 60, current.mTimecorr % 60), CommonLeftWidth);

            // Each flag line tests one bit of mErrors with Service.GET_BIT, and a nonzero result
            // shows the yes string.
            sValue += formatPair("Калибр.разреш.", (Service.GET_BIT(current.mErrors, Current.kalibr_enable_hrderr) != 0 ? have: havent), CommonLeftWidth);

            sValue += formatPair("Доступ", (Service.GET_BIT(current.mErrors, Current.access_enable_hrderr) != 0 ? have: havent), CommonLeftWidth);

            sValue += formatPair("Сбой АЦП", (Service.GET_BIT(current.mErrors, Current.adc_hrderr) != 0 ? have: havent), CommonLeftWidth);

            sValue += formatPair("Сбой flash", (Service.GET_BIT(current.mErrors, Current.flash_hrderr) != 0 ? have: havent), CommonLeftWidth);

            // comma-separated list of granted access levels
            if (Service.GET_BIT(authorization.mAccessLevel, Authorization._access) != 0) {
                sAccess += accessstring;
            }
            if (Service.GET_BIT(authorization.mAccessLevel, Authorization._key) != 0) {
                if (!sAccess.isEmpty()) {
                    sAccess += ", ";
                }
                sAccess += keystring;
            }
            if (Service.GET_BIT(authorization.mAccessLevel, Authorization._kalibr) != 0) {
                if (!sAccess.isEmpty()) {
                    sAccess += ", ";
                }
                sAccess += kalibrstring;
            }

            // If no access bit is set, the list is empty and the row shows the no string.
            sValue += formatPair("Ур.доступа", (sAccess.isEmpty()? havent: sAccess), CommonLeftWidth);

            // The whole multi-line block is assigned in one call, so an exception while building
            // it leaves the old text in place.
            mTxtView_Item1_Value.setText(sValue);


        } catch (Exception e) {
            Tracer.get().traceException(TAG, "Exception", e);
        }
    }

    /**
     * Appends the no-connection suffix to the panel name, recolours it, and replaces the value
     * block with the hyphens string.
     */
    public void updateCurrentValues_NoConnection() {
        if (!mIsInitialized) {
            return;
        }

        Context context = this.getContext();
        String noconnection = getResources().getString(R.string.no_connection);
        String hyphens = getResources().getString(R.string.hyphens);
        String panelname = getResources().getString(R.string.adi_page_current_common);
        String empty = getResources().getString(R.string.empty);

            int noconnectioncolor = context.getColor(R.color.noconnection);
            mTxtView_PanelName.setText(panelname + " (" + noconnection + ")");
            mTxtView_PanelName.setTextColor(noconnectioncolor);
            if (mTxtView_Item1_Value != null) {
                mTxtView_Item1_Value.setText(hyphens);
            }
    }

    /**
     * Appends a colon to the label and pads it with spaces up to leftWidth, then adds a bullet
     * prefix and a CRLF line end. For example, "Доступ:" is 7 characters, so 11 spaces are added
     * for a width of 18. A label longer than the width gets no padding, and the value follows it
     * directly.
     */
    public String formatPair(String label, String value, int leftWidth) {
        String s1 = label + ":";
        int spaces = leftWidth - s1.length();
        for (int i=0; i<spaces; i++) {
            s1 += " ";
        }
        s1 = " • " + s1 + value + "\r\n";
        return s1;
    }

    /**
     * Any index below zero or at or past the array length gives "unknown" instead of throwing.
     */
    public String getMarkedLine(String[] arr, int number) {
        return (number >= 0 && number < arr.length) ? arr[number] : "unknown";
    }

}
