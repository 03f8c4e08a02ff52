/*
 * Shows the identification data of a connected TV7 device in seven text fields, plus a button that
 * opens verification records. onCreateView caches the views, wires the button, subscribes to two
 * LiveData sources from ContextProvider, then sets mIsInitialized and draws once.
 * Connection-status changes call updateView, which either fills the fields from the device's
 * VersionInfo and settings info and requests verification results for its serial number, or blanks
 * the fields and requests results with no device. Incoming verification results change only the
 * button, through Utils.updateArshinControls.
 */
package ru.vellevik.mobile.ttm.ui.tv7.pages;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.Locale;

import ru.vellevik.mobile.ttm.R;
import ru.vellevik.mobile.ttm.arshin.ArshinResults;
import ru.vellevik.mobile.ttm.devices.BasicDevice;
import ru.vellevik.mobile.ttm.devices.TV7.TV7Device;
import ru.vellevik.mobile.ttm.devices.TV7.VersionInfo;
import ru.vellevik.mobile.ttm.gloabals.ContextProvider;
import ru.vellevik.mobile.ttm.gloabals.DeviceManager;
import ru.vellevik.mobile.ttm.helper.Tracer;
import ru.vellevik.mobile.ttm.ui.verificationinfo.Utils;

public class TV7FragmentIdentification extends Fragment {

    /**
     * Initialised when the instance is constructed, so it is ready before any lifecycle callback
     * uses it.
     */
    private String TAG = Tracer.get().getAppName() + "/" + this.getClass().getSimpleName();

    /**
     * Set at the end of onCreateView; updateView does nothing until then, which keeps it away from
     * view fields that are still null.
     */
    private boolean mIsInitialized;

    private TextView mTxtView_PanelName;

    private TextView mTxtView_Item1_Value;
    private TextView mTxtView_Item2_Value;
    private TextView mTxtView_Item3_Value;
    private TextView mTxtView_Item4_Value;
    private TextView mTxtView_Item5_Value;
    private TextView mTxtView_Item6_Value;
    private TextView mTxtView_Item7_Value;

    private Button mButtonShowArshinData;

    /**
     * Both observers are bound to the view lifecycle owner, so they are removed when the view is
     * destroyed and registered again on the next onCreateView.
     */
    private MutableLiveData<ContextProvider.ConnectionStatus> mChangeSignal;
    private MutableLiveData<ArshinResults> mArshinResults;



    public static TV7FragmentIdentification newInstance() {
        return new TV7FragmentIdentification();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tv7_identification, container, false);

        mTxtView_PanelName      = rootView.findViewById(R.id.textViewPanelName);

        mTxtView_Item1_Value    = rootView.findViewById(R.id.textView_Item1_Value);
        mTxtView_Item2_Value    = rootView.findViewById(R.id.textView_Item2_Value);
        mTxtView_Item3_Value    = rootView.findViewById(R.id.textView_Item3_Value);
        mTxtView_Item4_Value    = rootView.findViewById(R.id.textView_Item4_Value);
        mTxtView_Item5_Value    = rootView.findViewById(R.id.textView_Item5_Value);
        mTxtView_Item6_Value    = rootView.findViewById(R.id.textView_Item6_Value);
        mTxtView_Item7_Value    = rootView.findViewById(R.id.textView_Item7_Value);

        mButtonShowArshinData       = rootView.findViewById(R.id.button_show_arshin_data);
        mButtonShowArshinData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown through the parent fragment manager, with this fragment's
                // TAG passed along for tracing.
                Utils.ShowVerificationInfo_Dlg(TAG, getParentFragmentManager());
            }
        });


        try {
            mChangeSignal = ContextProvider.get().getConnectionStatus();
            if (mChangeSignal != null) {
                // Any status change triggers a full redraw; the getContext check skips it once the
                // fragment is detached, where getResources and getContext could not be used.
                mChangeSignal.observe(getViewLifecycleOwner(), new Observer<ContextProvider.ConnectionStatus>() {
                    @Override
                    public void onChanged(ContextProvider.ConnectionStatus connectionStatus) {
                        if (getContext() != null) {
                            updateView();
                        }
                    }
                });
            }

        } catch (Exception e) {
            Tracer.get().traceException(TAG, "Exception", e);
        }

        try {
            mArshinResults = ContextProvider.get().getArshinResults();
            if (mArshinResults != null) {
                // Only the button reacts to these results; the text fields are not touched here.
                mArshinResults.observe(getViewLifecycleOwner(), new Observer<ArshinResults>() {
                    @Override
                    public void onChanged(ArshinResults arshinResults) {
                        try {
                            Utils.updateArshinControls(arshinResults, mButtonShowArshinData, TAG);
                        } catch (Exception e) {
                            Tracer.get().traceException(TAG, "Exception", e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            Tracer.get().traceException(TAG, "Exception", e);
        }


        // Set after both observers are registered; LiveData delivers values only once the view
        // lifecycle is started, which is after onCreateView returns, so by then the flag is
        // already true.
        mIsInitialized = true;
        updateView();

        return rootView;
    }


    public void updateView() {
        if (mIsInitialized) {
            try {
                DeviceManager DM    = DeviceManager.get();
                BasicDevice curdev  = (DM.getMainStatus() == DeviceManager.MainStatus.DeviceFound ? DM.getCurrentDevice() : null);
                if (curdev == null || !(curdev instanceof TV7Device)) {
                    updateCurrentValues_NoConnection();
                    // With no TV7 device, the request passes a null device, type 0 and a null
                    // serial number.
                    ContextProvider.get().requestArshinResults(null, 0, null);
                } else {
                    updateCurrentValues_Connection((TV7Device) curdev);
                }

            } catch (Exception e) {
                Tracer.get().traceException(TAG, "Exception", e);
            }
        }
    }

    /**
     * Each field is filled in its own try block, so one failure does not stop the others; if
     * getVersionInfo throws, versionInfo stays null, and every field that reads its members logs
     * an exception and keeps its old text.
     */
    @SuppressLint("DefaultLocale")
    private void updateCurrentValues_Connection(TV7Device dev) {
        Context context         = getContext();

        VersionInfo versionInfo = null;
        try {
            versionInfo = dev.getVersionInfo();

            String strItemName = getResources().getString(R.string.tv7_page_identification);
            int itemNameColor = context.getColor(R.color.color_magnificentblue);
            mTxtView_PanelName.setText(strItemName);
            mTxtView_PanelName.setTextColor(itemNameColor);
        } catch (Exception e) {
            Tracer.get().traceException(TAG, "Exception", e);
        }


        try {
            String model = TV7Device.getFullDeviceName(versionInfo);
            mTxtView_Item1_Value.setText(model);
        } catch (Exception e) {
            Tracer.get().traceException(TAG, "Exception", e);
        }

        try {
            String sn = TV7Device.formatSerialNumber(versionInfo.mSerialNumVar);
            mTxtView_Item2_Value.setText(sn);
            // The formatted serial number, together with the TV7 type constant, is the key for the
            // verification request, so it is issued only after formatting succeeds.
            ContextProvider.get().requestArshinResults(dev, VersionInfo.mTV7Type, sn);     // сведения о поверке
        } catch (Exception e) {
            Tracer.get().traceException(TAG, "Exception", e);
        }
        try {
            // The high byte is the major number and the low byte the minor, both printed in
            // decimal: 0x0105 shows "1.5" and 0x010A shows "1.10".
            int MajorVer = (versionInfo.mHardwareVersion >> 8) & 0xFF;
            int MinorVer = (versionInfo.mHardwareVersion >> 0) & 0xFF;
            String strVer = String.format(Locale.getDefault(), "%d.%d", MajorVer, MinorVer);
            mTxtView_Item3_Value.setText(strVer);
        } catch (Exception e) {
            Tracer.get().traceException(TAG, "Exception", e);
        }
        try {
            int MajorVer = (versionInfo.mSoftwareVersion >> 8) & 0xFF;
            int MinorVer = (versionInfo.mSoftwareVersion >> 0) & 0xFF;
            String strVer = String.format(Locale.getDefault(), "%d.%d", MajorVer, MinorVer);
            mTxtView_Item4_Value.setText(strVer);
        } catch (Exception e) {
            Tracer.get().traceException(TAG, "Exception", e);
        }
        try {
            // Printed as at least four uppercase hex digits with zero padding, so 0x1A3 shows
            // "01A3".
            String strCrcPo = String.format(Locale.getDefault(), "%04X", versionInfo.mCrcPo);
            mTxtView_Item5_Value.setText(strCrcPo);
        } catch (Exception e) {
            Tracer.get().traceException(TAG, "Exception", e);
        }
        try {
            // Firmware below 5.00 takes the settings CRC from mCrcLess0500, and later firmware
            // takes it from mCrcMore0500.
            int settingsCrc = (VersionInfo.isLess0500(versionInfo) ? dev.getSettingsInfo().mCrcLess0500 : dev.getSettingsInfo().mCrcMore0500);
            String strCrcSettings = String.format(Locale.getDefault(), "%04X", settingsCrc);
            mTxtView_Item6_Value.setText(strCrcSettings);
        } catch (Exception e) {
            Tracer.get().traceException(TAG, "Exception", e);
        }
        try {
            int CalibrCRC = dev.getSettingsInfo().mCrcCalibr;
            String strCrcCalibr = String.format(Locale.getDefault(), "%04X", CalibrCRC);
            mTxtView_Item7_Value.setText(strCrcCalibr);
        } catch (Exception e) {
            Tracer.get().traceException(TAG, "Exception", e);
        }

    }

    /**
     * Marks the title with the no-connection text and colour, and sets all seven value fields to
     * the hyphens string, skipping any that were not found.
     */
    private void updateCurrentValues_NoConnection() {
        Context context = getContext();

        String strConnection    = getResources().getString(R.string.no_connection);
        String strEmpty         = getResources().getString(R.string.hyphens);
        String strItemName      = getResources().getString(R.string.tv7_page_identification);
        int noconnection_color  = context.getColor(R.color.noconnection);

        mTxtView_PanelName.setText(strItemName + " (" + strConnection + ")");
        mTxtView_PanelName.setTextColor(noconnection_color);

        TextView[] allTxtViews = new TextView[] {
                mTxtView_Item1_Value,
                mTxtView_Item2_Value,
                mTxtView_Item3_Value,
                mTxtView_Item4_Value,
                mTxtView_Item5_Value,
                mTxtView_Item6_Value,
                mTxtView_Item7_Value
        };
        for(TextView item: allTxtViews) {
            if (item != null) item.setText(strEmpty);
        }
    }

}
