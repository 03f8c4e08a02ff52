/*
 * Android fragment that shows four value rows for the connected device's measuring block, driven
 * by its Current readings and Settings. The lifecycle matches the common page: onCreateView binds
 * the value, Ns and unit views for each row, sets mIsInitialized and calls updateView. updateView
 * uses the DeviceManager status and device type to choose between the connected and no-connection
 * renderers. The connected renderer shows "absent" when the settings report no block and a
 * no-connection string when the nolin error bit is set; otherwise it shows the serial number,
 * discharge and two integrals. The no-connection renderer resets the values to hyphens and blanks
 * the Ns and unit labels.
 */
package ru.vellevik.mobile.ttm.ui.adi.pages;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Locale;

import ru.vellevik.mobile.ttm.R;
import ru.vellevik.mobile.ttm.devices.Adi.AdiDevice;
import ru.vellevik.mobile.ttm.devices.Adi.Current;
import ru.vellevik.mobile.ttm.devices.Adi.Settings;
import ru.vellevik.mobile.ttm.devices.BasicDevice;
import ru.vellevik.mobile.ttm.gloabals.DeviceManager;
import ru.vellevik.mobile.ttm.helper.Tracer;
import ru.vellevik.service.FloatFormatter;
import ru.vellevik.service.Service;

public class AdiFragmentCurrent_Piterflow extends Fragment {

    private String TAG;
    /**
     * One view per row for the unit, value and Ns columns. In the code below, the unit and Ns
     * views are written only by the no-connection renderer.
     */
    private TextView mTxtView_PanelName, mTxtView_Item1_Unit, mTxtView_Item2_Unit, mTxtView_Item3_Unit, mTxtView_Item4_Unit;
    private TextView mTxtView_Item1_Value, mTxtView_Item2_Value, mTxtView_Item3_Value, mTxtView_Item4_Value;
    private TextView mTxtView_Item1_Ns, mTxtView_Item2_Ns, mTxtView_Item3_Ns, mTxtView_Item4_Ns;

    private boolean mIsInitialized;
    private int mCommonLeftWidth = 18;

    public static AdiFragmentCurrent_Piterflow newInstance() {
        AdiFragmentCurrent_Piterflow fragment = new AdiFragmentCurrent_Piterflow();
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
        View v = inflater.inflate(R.layout.fragment_adi_current_piterflow, container, false);
        mTxtView_PanelName = v.findViewById(R.id.textViewPanelName);
        mTxtView_Item1_Value = v.findViewById(R.id.textView_Item1_Value);
        mTxtView_Item2_Value = v.findViewById(R.id.textView_Item2_Value);
        mTxtView_Item3_Value = v.findViewById(R.id.textView_Item3_Value);
        mTxtView_Item4_Value = v.findViewById(R.id.textView_Item4_Value);
        mTxtView_Item1_Ns = v.findViewById(R.id.textView_Item1_Ns);
        mTxtView_Item2_Ns = v.findViewById(R.id.textView_Item2_Ns);
        mTxtView_Item3_Ns = v.findViewById(R.id.textView_Item3_Ns);
        mTxtView_Item4_Ns = v.findViewById(R.id.textView_Item4_Ns);
        mTxtView_Item1_Unit = v.findViewById(R.id.textView_Item1_Unit);
        mTxtView_Item2_Unit = v.findViewById(R.id.textView_Item2_Unit);
        mTxtView_Item3_Unit = v.findViewById(R.id.textView_Item3_Unit);
        mTxtView_Item4_Unit = v.findViewById(R.id.textView_Item4_Unit);
        // Setting the flag before updateView lets the first refresh fill the views that were just
        // bound.
        mIsInitialized = true;
        updateView();
        return v;
    }

    public void updateView() {
        if (mIsInitialized) {
            try {
                BasicDevice device = null;
                DeviceManager manager = DeviceManager.get();
                // For any other status the device stays null, and the no-connection display is
                // shown.
                if (manager.getMainStatus() == DeviceManager.MainStatus.DeviceFound) {
                    device = manager.getCurrentDevice();
                }
                // A null device and a non-Adi device both fail this test and get the no-connection
                // display.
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
        String no_archive_module = getResources().getString(R.string.no_archive_module);
        String havent = getResources().getString(R.string.no);
        String hyphens = getResources().getString(R.string.hyphens);
        String absentstring = getResources().getString(R.string.absent);
        String durationstring = getResources().getString(R.string.adi_page_unittype_duration);
        String noconnectionstring = getResources().getString(R.string.noconnection);
        String mastring = getResources().getString(R.string.adi_page_unittype_ma);


        int color_error = context.getColor(R.color.color_error);
        int color_noerror = context.getColor(R.color.color_noerror);
        int color_black = context.getColor(R.color.color_black);
        int color_blue = context.getColor(R.color.color_magnificentblue);
        int color_superlightgray = context.getColor(R.color.color_super_light_gray);
        int color_white = context.getColor(R.color.color_white);

        device.getVersionInfo();
        // Only the settings' mPiterflow value is used below, to decide whether the block exists.
        Settings settings = device.getSettings();
        String sValue = null;

        Current current = device.getCurrent();
        // The panel title is set in its own try block, so a failure there does not stop the rows
        // from being filled.
        try {
            String panelname = getResources().getString(R.string.adi_page_current_piterflow);
            int panelcolor = context.getColor(R.color.color_magnificentblue);
            mTxtView_PanelName.setText(panelname);
            mTxtView_PanelName.setTextColor(panelcolor);
        } catch (Exception e) {
            Tracer.get().traceException(TAG, "Exception", e);
        }

        try {
          // A zero mPiterflow means the block is absent: the first row shows the absent string and
          // the other three show hyphens.
          if (settings.mCommon.mPiterflow != 0) {

              // The values are shown only while the nolin_hrderr bit of mErrors is clear. When it
              // is set, the first row shows the no-connection string and the rest show hyphens.
              if (Service.GET_BIT(current.mErrors, Current.nolin_hrderr) == 0) {
                  // The serial number is zero-padded to six digits, so 42 becomes "000042"; longer
                  // numbers are not truncated.
                  sValue = String.format(Locale.getDefault(),"%06d", current.mPcserial);
                  mTxtView_Item1_Value.setText(sValue);

                  sValue = FloatFormatter.formatDouble(current.mDischargelin, 5, 9, true);
                  mTxtView_Item2_Value.setText(sValue);

                  // The positive and negative integrals are formatted with the same FloatFormatter
                  // arguments, so the two rows use one format.
                  sValue = FloatFormatter.formatDouble(current.mVintegralpluslin, 7, 12, false);
                  mTxtView_Item3_Value.setText(sValue);

                  sValue = FloatFormatter.formatDouble(current.mVintegralminuslin, 7, 12, false);
                  mTxtView_Item4_Value.setText(sValue);
              } else {
                  // This branch and the absent branch write only the value views; the Ns and unit
                  // views keep their current text.
                  mTxtView_Item1_Value.setText(noconnectionstring);
                  mTxtView_Item2_Value.setText(hyphens);
                  mTxtView_Item3_Value.setText(hyphens);
                  mTxtView_Item4_Value.setText(hyphens);
              }
          } else {
              mTxtView_Item1_Value.setText(absentstring);
              mTxtView_Item2_Value.setText(hyphens);
              mTxtView_Item3_Value.setText(hyphens);
              mTxtView_Item4_Value.setText(hyphens);
          }

        } catch (Exception e) {
            Tracer.get().traceException(TAG, "Exception", e);
        }

    }

    /**
     * Marks the panel name with the no-connection suffix and colour, then resets all three view
     * groups.
     */
    public void updateCurrentValues_NoConnection() {
        if (!mIsInitialized) {
            return;
        }

        Context context = this.getContext();
        String noconnection = getResources().getString(R.string.no_connection);
        String hyphens = getResources().getString(R.string.hyphens);
        String panelname = getResources().getString(R.string.adi_page_current_piterflow);
        String empty = getResources().getString(R.string.empty);

        int noconnectioncolor = context.getColor(R.color.noconnection);
        mTxtView_PanelName.setText(panelname + " (" + noconnection + ")");
        mTxtView_PanelName.setTextColor(noconnectioncolor);

        // Each group is handled as an array with a null check, so a row whose view was not found
        // in the layout is skipped instead of throwing.
        TextView[] t1 = new TextView[] {mTxtView_Item1_Value,mTxtView_Item2_Value,mTxtView_Item3_Value,mTxtView_Item4_Value};
        for (int i=0; i<t1.length; i++) {
            if (t1[i] != null) {
                t1[i].setText(hyphens);
            }
        }

        // The Ns and unit labels are cleared with the empty string resource, so only the hyphens
        // remain visible in each row.
        t1 = new TextView[] {mTxtView_Item1_Ns,mTxtView_Item2_Ns,mTxtView_Item3_Ns,mTxtView_Item4_Ns};
        for (int i=0; i<t1.length; i++) {
            if (t1[i] != null) {
                t1[i].setText(empty);
            }
        }

        t1 = new TextView[] {mTxtView_Item1_Unit,mTxtView_Item2_Unit,mTxtView_Item3_Unit,mTxtView_Item4_Unit};
        for (int i=0; i<t1.length; i++) {
            if (t1[i] != null) {
                t1[i].setText(empty);
            }
        }

    }

}
