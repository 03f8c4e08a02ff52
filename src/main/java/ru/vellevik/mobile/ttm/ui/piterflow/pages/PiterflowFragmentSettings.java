/*
 * Shows the output settings of a connected Piterflow device: K from the F1 pulse weight, the F1
 * and F2 output types, the two comparator settings and the network address. onCreateView binds six
 * views, observes the shared connection-status LiveData with the view lifecycle, sets the
 * initialized flag and draws once. updateView fills the items from the device's key and password
 * register blocks when DeviceManager reports a found PiterflowDevice. Otherwise it shows the title
 * with the no-connection text and hyphens in every value view.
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
import ru.vellevik.mobile.ttm.gloabals.ContextProvider;
import ru.vellevik.mobile.ttm.gloabals.DeviceManager;
import ru.vellevik.mobile.ttm.helper.Tracer;

public class PiterflowFragmentSettings extends Fragment {

    //======================================================================
    /* Static */

    /**
     * Use this factory method to create a new instance of this fragment.
     * @return A new instance of the fragment
     */
    public static PiterflowFragmentSettings newInstance() {
        // Takes no arguments; the page reads everything from DeviceManager when it redraws.
        return new PiterflowFragmentSettings();
    }

    //======================================================================
    // VARIABLES

    private boolean mIsInitialized              = false;
    /**
     * Set in onCreateView to the app name, a slash and the class simple name.
     */
    private String TAG                          = "";

    /**
     * Any change of connection status triggers a full redraw; the value delivered is ignored.
     */
    private MutableLiveData<ContextProvider.ConnectionStatus> mChangeSignal;

    private TextView mTxtView_PanelName;
    private TextView mTxtView_Item1_Value;
    private TextView mTxtView_Item2_Value;
    private TextView mTxtView_Item3_Value;
    private TextView mTxtView_Item4_Value;
    private TextView mTxtView_Item5_Value;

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

        TAG = Tracer.get().getAppName() + "/" + this.getClass().getSimpleName();
        // The saved-state Bundle is only reported in the log.
        Tracer.get().traceActivities(TAG, "onCreateView: savedInstanceState " + (savedInstanceState == null ? "== null" : "!= null"));

        View v = inflater.inflate(R.layout.fragment_piterflow_settings, container, false);
        mTxtView_PanelName    = v.findViewById(R.id.textViewPanelName);
        mTxtView_Item1_Value  = v.findViewById(R.id.textView_Item1_Value);
        mTxtView_Item2_Value  = v.findViewById(R.id.textView_Item2_Value);
        mTxtView_Item3_Value  = v.findViewById(R.id.textView_Item3_Value);
        mTxtView_Item4_Value  = v.findViewById(R.id.textView_Item4_Value);
        mTxtView_Item5_Value  = v.findViewById(R.id.textView_Item5_Value);

        try {
            // When this is null the page draws once and does not follow later status changes.
            mChangeSignal = ContextProvider.get().getConnectionStatus();
            if (mChangeSignal != null) {
                // Tied to the view lifecycle, so the observer goes away with the view and is
                // registered again by the next onCreateView.
                mChangeSignal.observe(getViewLifecycleOwner(), new Observer<ContextProvider.ConnectionStatus>() {
                    @Override
                    public void onChanged(ContextProvider.ConnectionStatus connectionStatus) {
                        Context contextPage = getContext();
                        // Skips the redraw when the fragment has no Context, because resources and
                        // colours are needed.
                        if (contextPage == null) return;

                        updateView();
                    }
                });
            }
        } catch (Exception e) {
            // Only traced: initialization and the first draw below still run.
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

        // Reached only after onCreateView has set the flag and bound the views.
        try {
            DeviceManager dm = DeviceManager.get();
            BasicDevice device = null;
            // A device is read only under DeviceFound; every other status shows no connection.
            if (dm.getMainStatus() == DeviceManager.MainStatus.DeviceFound) {
                device = dm.getCurrentDevice();
            }

            // Devices of other types also fall to the no-connection view.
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
        Context contextPage = getContext();
        // Fetched once, outside the try blocks, as the fallback for both output channels; a
        // failure here stops the whole fill and is caught in updateView.
        String strUnknown = this.getResources().getString(R.string.unknown);

        //======================================================================
        // Panel name
        try {
            String strPageName  = this.getResources().getString(R.string.piterflow_page_settings);
            int colorTitle      = contextPage.getColor(R.color.color_magnificentblue);
            mTxtView_PanelName.setText(strPageName);
            mTxtView_PanelName.setTextColor(colorTitle);
        } catch (Exception e) { Tracer.get().traceException(TAG, "Exception", e); }

        //======================================================================
        // #1 K from pulse weight F1
        try {
            // Uses the same get_K conversion as the identification page's K item.
            String value = PiterflowDevice.get_K(device.getHrRwKey().m_WeightImpulseF1);
            mTxtView_Item1_Value.setText(value);
        } catch (Exception e) { Tracer.get().traceException(TAG, "Exception", e); }

        //======================================================================
        // #2 Output types F1/F2
        try {
            // A null from get_F is replaced by the unknown text. For example, a known F1 type and
            // an unrecognised F2 type give "<F1 text>, <unknown text>".
            String channel1 = PiterflowDevice.get_F(device.getHrRwKey().mOutputTypeF1);
            if (channel1 == null) channel1 = strUnknown;

            String channel2 = PiterflowDevice.get_F(device.getHrRwKey().mOutputTypeF2);
            if (channel2 == null) channel2 = strUnknown;

            mTxtView_Item2_Value.setText(channel1 + ", " + channel2);
        } catch (Exception e) { Tracer.get().traceException(TAG, "Exception", e); }

        //======================================================================
        // #3 Comparator F1
        try {
            // The comparators and address come from the HrRwPass block, while K and the output
            // types come from HrRwKey. %f prints six decimals in the default locale, so 0.25 shows
            // as 0.250000.
            String value = String.format(Locale.getDefault(), "%f",
                    device.getHrRwPass().mSetComparatorF1);
            mTxtView_Item3_Value.setText(value);
        } catch (Exception e) { Tracer.get().traceException(TAG, "Exception", e); }

        //======================================================================
        // #4 Comparator F2
        try {
            // Same formatting as the F1 comparator; a non-floating-point field would make format
            // throw, and the catch traces it.
            String value = String.format(Locale.getDefault(), "%f",
                    device.getHrRwPass().mSetComparatorF2);
            mTxtView_Item4_Value.setText(value);
        } catch (Exception e) { Tracer.get().traceException(TAG, "Exception", e); }

        //======================================================================
        // #5 Address
        try {
            // %03d pads to three digits: address 7 shows as 007, and 247 is unchanged.
            String value = String.format(Locale.getDefault(), "%03d",
                    device.getHrRwPass().mNetAddress);
            mTxtView_Item5_Value.setText(value);
        } catch (Exception e) { Tracer.get().traceException(TAG, "Exception", e); }
    }

    private void updateCurrentValues_NoConnection() {
        Context contextPage = getContext();
        // These lookups are not guarded, so a failure goes up to the catch in updateView.
        String strNoConnection = this.getResources().getString(R.string.no_connection);
        String strHyphens = this.getResources().getString(R.string.hyphens);

        String strPageTitle = this.getResources().getString(R.string.piterflow_page_settings);
        int colorNoConnection = contextPage.getColor(R.color.noconnection);
        // The title shows the page name with the no-connection text in parentheses.
        mTxtView_PanelName.setText(strPageTitle + " (" + strNoConnection + ")");
        mTxtView_PanelName.setTextColor(colorNoConnection);


        // Lists only five views, matching the five items this layout binds; any view that was not
        // found is skipped.
        TextView[] widgets = {mTxtView_Item1_Value, mTxtView_Item2_Value,
                mTxtView_Item3_Value, mTxtView_Item4_Value, mTxtView_Item5_Value
        };
        for (TextView textView : widgets) {
            if (textView != null)
                textView.setText(strHyphens);
        }
    }
}
