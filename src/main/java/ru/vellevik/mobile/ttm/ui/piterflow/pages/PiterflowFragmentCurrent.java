/*
 * Shows one page of readings from a connected Piterflow device: the mDischarge, mVplus and mVminus
 * values, the device clock, two work-time counters and the system error text. onCreateView binds
 * the title view and seven value views, subscribes to the shared connection-status LiveData for as
 * long as the fragment's view lives, sets the initialized flag and draws once. Every redraw goes
 * through updateView, which fills the views from DeviceManager's current device only when a device
 * is found and it is a PiterflowDevice. Otherwise the title is marked with the no-connection text
 * and the value views show hyphens.
 */
package ru.vellevik.mobile.ttm.ui.piterflow.pages;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.Locale;

import ru.vellevik.mobile.ttm.R;
import ru.vellevik.mobile.ttm.devices.BasicDevice;
import ru.vellevik.mobile.ttm.devices.Piterflow.PiterflowDevice;
import ru.vellevik.mobile.ttm.devices.Piterflow.RTC;
import ru.vellevik.mobile.ttm.gloabals.ContextProvider;
import ru.vellevik.mobile.ttm.gloabals.DeviceManager;
import ru.vellevik.mobile.ttm.helper.Tracer;

public class PiterflowFragmentCurrent extends Fragment {

    //======================================================================
    /* Static */

    /**
     * Use this factory method to create a new instance of this fragment.
     * @return A new instance of the fragment
     */
    public static PiterflowFragmentCurrent newInstance() {
        // Sets no arguments; everything the page shows is read from DeviceManager each time it
        // redraws.
        return new PiterflowFragmentCurrent();
    }

    //======================================================================
    // VARIABLES

    private boolean mIsInitialized              = false;
    /**
     * Set in onCreateView to the app name, a slash and the class simple name, and passed to every
     * trace call.
     */
    private String TAG                          = "";

    /**
     * Only its change events matter: the observer ignores the status value and always does a full
     * redraw.
     */
    private MutableLiveData<ContextProvider.ConnectionStatus> mChangeSignal;

    /**
     * Shows the page name in the title colour when connected, or the page name with the
     * no-connection text in the no-connection colour.
     */
    private TextView mTxtView_PanelName;
    private TextView mTxtView_Item1_Value; // Discharge
    private TextView mTxtView_Item2_Value; // V+
    private TextView mTxtView_Item3_Value; // V-
    /**
     * Shows the clock only when the device has an archive module, otherwise the no-archive text.
     */
    private TextView mTxtView_Item4_Value; // Date+Time
    private TextView mTxtView_Item5_Value; // Operating time
    private TextView mTxtView_Item6_Value; // Operating time with error
    private TextView mTxtView_Item7_Value; // Sys error

    //======================================================================
    // OVERRIDED methods

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Built here rather than when the field is initialized, so it is ready before the trace
        // call below.
        TAG = Tracer.get().getAppName() + "/" + this.getClass().getSimpleName();
        // The saved-state Bundle is only reported in the log; nothing is restored from it.
        Tracer.get().traceActivities(TAG, "onCreateView: savedInstanceState " + (savedInstanceState == null ? "== null" : "!= null"));

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_piterflow_current, container, false);
        mTxtView_PanelName    = v.findViewById(R.id.textViewPanelName);
        mTxtView_Item1_Value  = v.findViewById(R.id.textView_Item1_Value);
        mTxtView_Item2_Value  = v.findViewById(R.id.textView_Item2_Value);
        mTxtView_Item3_Value  = v.findViewById(R.id.textView_Item3_Value);
        mTxtView_Item4_Value  = v.findViewById(R.id.textView_Item4_Value);
        mTxtView_Item5_Value  = v.findViewById(R.id.textView_Item5_Value);
        mTxtView_Item6_Value  = v.findViewById(R.id.textView_Item6_Value);
        mTxtView_Item7_Value  = v.findViewById(R.id.textView_Item7_Value);

        try {
            // If this returns null, the page still draws once below but does not redraw on status
            // changes.
            mChangeSignal = ContextProvider.get().getConnectionStatus();
            if (mChangeSignal != null) {
                // Bound to the view lifecycle, so the observer is removed when the view is
                // destroyed and a recreated view registers a fresh one. If a status has already
                // been set, LiveData delivers it once the view is started, which causes one more
                // redraw.
                mChangeSignal.observe(getViewLifecycleOwner(), new Observer<ContextProvider.ConnectionStatus>() {
                    @Override
                    public void onChanged(ContextProvider.ConnectionStatus connectionStatus) {
                        Context contextPage = getContext();
                        // Skips the redraw when the fragment is detached, because updateView needs
                        // a Context for its strings and colours.
                        if (contextPage == null) return;

                        updateView();
                    }
                });
            }
        } catch (Exception e) {
            // A failure here only loses redraws on status changes; the flag is still set and the
            // first draw still runs.
            Tracer.get().traceException(TAG, "Exception", e);
        }

        // Initialize processing
        mIsInitialized = true;
        // Update fragment view after initialization
        updateView();

        return v;
    }

    //----------------------------------------------------------------------
    // PUBLIC methods

    public void updateView() {
        // Update page only if it is initialized
        if (!mIsInitialized) return;

        // Public so the hosting code can ask for a redraw; calls made before onCreateView stop at
        // the flag check because the views are still unbound.
        try {
            DeviceManager dm = DeviceManager.get();
            BasicDevice device = null;
            // The current device is read only under DeviceFound; under any other main status the
            // page shows no connection, even if a device object exists.
            if (dm.getMainStatus() == DeviceManager.MainStatus.DeviceFound) {
                device = dm.getCurrentDevice();
            }

            // Devices of any other type also get the no-connection view.
            if (device != null && device instanceof PiterflowDevice) {
                PiterflowDevice Piterflow = (PiterflowDevice) device;

                /*filling fields with data*/
                updateCurrentValues_Connection(Piterflow);
            }
            else {
                updateCurrentValues_NoConnection();
            }
        }
        catch (Exception e) { Tracer.get().traceException(TAG, "Exception", e); }
    }

    //----------------------------------------------------------------------
    // PRIVATE methods

    private void  updateCurrentValues_Connection(PiterflowDevice device) {
        // These strings and colours are fetched outside the per-item try blocks, so a failure here
        // stops the whole fill and is caught by updateView.
        Context contextPage = getContext();
        String strNoArchive = this.getResources().getString(R.string.no_archive_module);
        String strNo        = this.getResources().getString(R.string.no);
        int colorError      = contextPage.getColor(R.color.color_error);
        int colorNoError    = contextPage.getColor(R.color.color_noerror);

        // Panel name
        try {
            String strPageName  = this.getResources().getString(R.string.piterflow_page_current);
            int colorTitle      = contextPage.getColor(R.color.color_magnificentblue);
            mTxtView_PanelName.setText(strPageName);
            mTxtView_PanelName.setTextColor(colorTitle);
        } catch (Exception e) { Tracer.get().traceException(TAG, "Exception", e); }
        // Item1
        try {
            // Each item has its own try block, so one failing getter leaves the other items
            // updated. %f prints six decimals with the default locale's separator: 1.5 shows as
            // 1.500000 or 1,500000.
            mTxtView_Item1_Value.setText(
                    String.format(Locale.getDefault(), "%f", device.getIrRo().mDischarge));
        } catch (Exception e) { Tracer.get().traceException(TAG, "Exception", e); }
        // Item2
        try {
            mTxtView_Item2_Value.setText(
                    String.format(Locale.getDefault(), "%f", device.getIrRo().mVplus));
        } catch (Exception e) { Tracer.get().traceException(TAG, "Exception", e); }
        // Item3
        try {
            mTxtView_Item3_Value.setText(
                    String.format(Locale.getDefault(), "%f", device.getIrRo().mVminus));
        } catch (Exception e) { Tracer.get().traceException(TAG, "Exception", e); }
        // Item4
        try {
            // With %02d, day 5, month 3, a year field of 24 and time 14:07:09 print as 05.03.24
            // 14:07:09.
            if (PiterflowDevice.doesHaveArchive(device)) {
                RTC rtc = device.getRTC();
                mTxtView_Item4_Value.setText(
                        String.format(Locale.getDefault(), "%02d.%02d.%02d %02d:%02d:%02d",
                                rtc.mDays, rtc.mMonths, rtc.mYears,
                                rtc.mHours, rtc.mMinutes, rtc.mSeconds));
            }
            else
                mTxtView_Item4_Value.setText(strNoArchive);
        } catch (Exception e) { Tracer.get().traceException(TAG, "Exception", e); }
        // Item5
        try {
            // Integer division by 60 truncates: a counter of 125 shows as 2.
            mTxtView_Item5_Value.setText(
                    String.format(Locale.getDefault(), "%d", (device.getIrRo().mTWork / 60)));
        } catch (Exception e) { Tracer.get().traceException(TAG, "Exception", e); }
        // Item6
        try {
            // Same truncation as item 5: a counter of 59 shows as 0.
            mTxtView_Item6_Value.setText(
                    String.format(Locale.getDefault(), "%d", (device.getIrRo().mTWorkErr / 60)));
        } catch (Exception e) { Tracer.get().traceException(TAG, "Exception", e); }
        // Item7
        try {
            // An empty text from printSysError means no error and shows the "no" string in the
            // no-error colour. Any other text is shown in the error colour.
            String strSysError = PiterflowDevice.printSysError(device.getIrRo().mErrorCode);
            if (!strSysError.equals("")) {
                mTxtView_Item7_Value.setText(String.format(Locale.getDefault(), "%s", strSysError));
                mTxtView_Item7_Value.setTextColor(colorError);
            }
            else {
                mTxtView_Item7_Value.setText(String.format(Locale.getDefault(), "%s", strNo));
                mTxtView_Item7_Value.setTextColor(colorNoError);
            }
        } catch (Exception e) { Tracer.get().traceException(TAG, "Exception", e); }
    }

    private void updateCurrentValues_NoConnection() {
        // Unlike the connected path, nothing here is wrapped in a try block, so a failure goes up
        // to the catch in updateView.
        Context contextPage = getContext();
        String strNoConnection = this.getResources().getString(R.string.no_connection);
        String strHyphens = this.getResources().getString(R.string.hyphens);

        String strPageTitle = this.getResources().getString(R.string.piterflow_page_current);
        int colorNoConnection = contextPage.getColor(R.color.noconnection);
        // The title becomes the page name followed by the no-connection text in parentheses.
        mTxtView_PanelName.setText(strPageTitle + " (" + strNoConnection + ")");
        mTxtView_PanelName.setTextColor(colorNoConnection);


        // Gathered into an array so one loop can blank them all; views not found in the layout are
        // skipped by the null check.
        TextView[] widgets = {mTxtView_Item1_Value, mTxtView_Item2_Value,
                mTxtView_Item3_Value, mTxtView_Item4_Value, mTxtView_Item5_Value,
                mTxtView_Item6_Value, mTxtView_Item7_Value
        };
        for (TextView textView : widgets) {
            if (textView != null)
                textView.setText(strHyphens);
        }
    }
}
