/*
 * Hosts two child panels, TV7FragmentSettingsCommon and TV7FragmentSettingsWi, in two bordered
 * containers and passes device updates on to them. onCreateView reuses children already restored
 * by the child fragment manager or adds new ones, subscribes to connection-status changes, then
 * sets mIsInitialized and calls updateView. updateView asks DeviceManager for a found TV7Device
 * and calls the matching update method on each child; this class fills no views of its own.
 */
package ru.vellevik.mobile.ttm.ui.tv7.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import ru.vellevik.mobile.ttm.R;
import ru.vellevik.mobile.ttm.devices.BasicDevice;
import ru.vellevik.mobile.ttm.devices.TV7.TV7Device;
import ru.vellevik.mobile.ttm.gloabals.ContextProvider;
import ru.vellevik.mobile.ttm.gloabals.DeviceManager;
import ru.vellevik.mobile.ttm.helper.Tracer;

public class TV7FragmentSettings extends Fragment {

    private String TAG;

    private boolean mIsInitialized;

    private TextView mTxtView_PanelName;

    private TV7FragmentSettingsCommon mFragment_Common;
    private TV7FragmentSettingsWi mFragment_Wi;

    private MutableLiveData<ContextProvider.ConnectionStatus> mChangeSignal;



    public static TV7FragmentSettings newInstance() {
        return new TV7FragmentSettings();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Must be assigned before the child tags below are built from it; a null TAG would give
        // the children tags starting with "null".
        TAG = Tracer.get().getAppName() + "/" + this.getClass().getSimpleName();
        Tracer.get().traceActivities(TAG, "onCreateView: savedInstanceState "
                        + (savedInstanceState == null ? "== null" : "!= null")
        );

        View rootView = inflater.inflate(R.layout.fragment_tv7_settings, container, false);


        FragmentManager childFragmentManager = getChildFragmentManager();

        String fragmentTag1 = TAG + "/Fragment_Common";
        // After recreation the child fragment manager restores existing children under these tags;
        // looking them up first keeps a second copy from being added to the same container.
        mFragment_Common = (TV7FragmentSettingsCommon) childFragmentManager.findFragmentByTag(fragmentTag1);
        if (mFragment_Common == null) {
            mFragment_Common = new TV7FragmentSettingsCommon();
            FragmentTransaction transaction = childFragmentManager.beginTransaction();
            // commit() schedules the transaction instead of running it at once, so the new child
            // is not yet attached when updateView runs at the end of this method.
            transaction.add(R.id.linearLayoutWithBorders_Frag1, mFragment_Common, fragmentTag1).commit();
        }

        String fragmentTag2 = TAG + "/Fragment_Wi";
        mFragment_Wi = (TV7FragmentSettingsWi) childFragmentManager.findFragmentByTag(fragmentTag2);
        if (mFragment_Wi == null) {
            mFragment_Wi = new TV7FragmentSettingsWi();
            FragmentTransaction transaction = childFragmentManager.beginTransaction();
            transaction.add(R.id.linearLayoutWithBorders_Frag2, mFragment_Wi, fragmentTag2).commit();
        }


        try {
            mChangeSignal = ContextProvider.get().getConnectionStatus();
            if (mChangeSignal != null) {
                // Bound to the view lifecycle, so the observer goes away with the view; the
                // getContext check skips redraws once the fragment is detached.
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


        // Set only after both children exist, so updateView never sees the child fields still
        // unassigned from this pass.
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
                } else {
                    updateCurrentValues_Connection((TV7Device) curdev);
                }

            } catch (Exception e) {
                Tracer.get().traceException(TAG, "Exception", e);
            }
        }
    }


    /**
     * Both children share one try block, so if the first child throws, the second is not updated
     * on that pass.
     */
    private void updateCurrentValues_Connection(TV7Device dev) {
        try {
            if (mFragment_Common != null) mFragment_Common.updateCurrentValues_Connection(dev);
            if (mFragment_Wi != null) mFragment_Wi.updateCurrentValues_Connection(dev);

        } catch (Exception e) {
            Tracer.get().traceException(TAG, "Exception", e);
        }

    }

    /**
     * Same order and shared try block as the connected case, with each child blanking its own
     * fields.
     */
    private void updateCurrentValues_NoConnection() {
        try {
            if (mFragment_Common != null) mFragment_Common.updateCurrentValues_NoConnection();
            if (mFragment_Wi != null) mFragment_Wi.updateCurrentValues_NoConnection();

        } catch (Exception e) {
            Tracer.get().traceException(TAG, "Exception", e);
        }

    }

}
