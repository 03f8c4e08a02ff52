/*
 * Hosts the current-values page as three child fragments, one per bordered layout slot, and
 * forwards the connection state to them. Each child is looked up by a tag built from TAG plus a
 * fixed suffix and is added only when the child fragment manager doesn't already hold it, so after
 * recreation the restored children are reused rather than duplicated. updateView runs once after
 * creation and again on each connection-status change. With a found AdiDevice it passes the device
 * to each child's updateCurrentValues_Connection; otherwise it calls each child's
 * updateCurrentValues_NoConnection.
 */
package ru.vellevik.mobile.ttm.ui.adi.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import ru.vellevik.mobile.ttm.R;
import ru.vellevik.mobile.ttm.devices.Adi.AdiDevice;
import ru.vellevik.mobile.ttm.devices.BasicDevice;
import ru.vellevik.mobile.ttm.gloabals.ContextProvider;
import ru.vellevik.mobile.ttm.gloabals.DeviceManager;
import ru.vellevik.mobile.ttm.helper.Tracer;

public class AdiFragmentCurrent extends Fragment {
    private String TAG;
    private boolean mIsInitialized;
    private MutableLiveData<ContextProvider.ConnectionStatus> mChangeSignal;

    private AdiFragmentCurrent_Common mFragment_Common;
    private AdiFragmentCurrent_Piterflow mFragment_Piterflow;
    private AdiFragmentCurrent_Values mFragment_Values;

    public static AdiFragmentCurrent newInstance() {
        AdiFragmentCurrent fragment = new AdiFragmentCurrent();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // TAG has to be set before the child tags are built from it; it combines the app name and
        // class name, so it stays the same after recreation.
        TAG = Tracer.get().getAppName() + "/" + getClass().getSimpleName();
        Tracer.get().traceActivities(TAG, "onCreateView: savedInstanceState " + (savedInstanceState == null ? "== null" : "!= null"));
        View rootView = inflater.inflate(R.layout.fragment_adi_current, container, false);

        FragmentManager fm = getChildFragmentManager();
        String fragmentTag;

        fragmentTag = TAG + "/Fragment_Common";
        mFragment_Common = (AdiFragmentCurrent_Common) fm.findFragmentByTag(fragmentTag);
        if (mFragment_Common == null) {
            mFragment_Common = new AdiFragmentCurrent_Common();
            // commit() only schedules the add, so the first updateView below calls the children
            // before this transaction has run.
            fm.beginTransaction().add(R.id.linearLayoutWithBorders_Frag1, mFragment_Common, fragmentTag).commit();
        }
        fragmentTag = TAG + "/Fragment_Piterflow";
        mFragment_Piterflow = (AdiFragmentCurrent_Piterflow) fm.findFragmentByTag(fragmentTag);
        if (mFragment_Piterflow == null) {
            mFragment_Piterflow = new AdiFragmentCurrent_Piterflow();
            fm.beginTransaction().add(R.id.linearLayoutWithBorders_Frag2, mFragment_Piterflow, fragmentTag).commit();
        }
        fragmentTag = TAG + "/Fragment_Values";
        mFragment_Values = (AdiFragmentCurrent_Values) fm.findFragmentByTag(fragmentTag);
        if (mFragment_Values == null) {
            mFragment_Values = new AdiFragmentCurrent_Values();
            fm.beginTransaction().add(R.id.linearLayoutWithBorders_Frag3, mFragment_Values, fragmentTag).commit();
        }


        try {
            mChangeSignal =  ContextProvider.get().getConnectionStatus();
            if (mChangeSignal != null) {
                // Bound to the view lifecycle, so the observer is dropped with this view and
                // re-added by the next onCreateView.
                mChangeSignal.observe(getViewLifecycleOwner(), new Observer<ContextProvider.ConnectionStatus>() {

                    @Override
                    public void onChanged(@Nullable ContextProvider.ConnectionStatus value) {
                        if (getContext() == null) return;
                        updateView();
                    }
                });
            }
        } catch (Exception ex) {
            Tracer.get().traceException(TAG, "Exception", ex);
        }

        // Set before the first update so that updateView doesn't return early.
        mIsInitialized = true;
        updateView();
        return rootView;
    }

    /**
     * Picks connected or disconnected mode from the DeviceManager status on every call; a found
     * device that isn't an AdiDevice counts as no connection.
     */
    public void updateView() {
        if (!mIsInitialized) return;
        try {

            DeviceManager deviceManager = DeviceManager.get();
            DeviceManager.MainStatus mainStatus =  deviceManager.getMainStatus();
            BasicDevice basicDevice = mainStatus == DeviceManager.MainStatus.DeviceFound ? deviceManager.getCurrentDevice() : null;
            if (basicDevice == null || !(basicDevice instanceof AdiDevice)) {
                updateCurrentValues_NoConnection();
                return;
            }
            AdiDevice device = (AdiDevice) basicDevice;
            updateCurrentValues_Connection(device);

        } catch (Exception ex) {
            Tracer.get().traceException(TAG, "Exception", ex);
        }
    }
    /**
     * Each child is null-checked; an exception from one child is traced and skips the children
     * after it.
     */
    private void updateCurrentValues_Connection(AdiDevice device) {
        try {
            if (mFragment_Common != null) {
                mFragment_Common.updateCurrentValues_Connection(device);
            }
            if (mFragment_Piterflow != null) {
                mFragment_Piterflow.updateCurrentValues_Connection(device);
            }
            if (mFragment_Values != null) {
                mFragment_Values.updateCurrentValues_Connection(device);
            }
        } catch (Exception ex) {
            Tracer.get().traceException(TAG, "Exception", ex);
        }
    }

    /**
     * Same order and failure behaviour as the connected case, with no device passed.
     */
    private void updateCurrentValues_NoConnection() {
        try {
            if (mFragment_Common != null) {
                mFragment_Common.updateCurrentValues_NoConnection();
            }
            if (mFragment_Piterflow != null) {
                mFragment_Piterflow.updateCurrentValues_NoConnection();
            }
            if (mFragment_Values != null) {
                mFragment_Values.updateCurrentValues_NoConnection();
            }
        } catch (Exception ex) {
            Tracer.get().traceException(TAG, "Exception", ex);
        }
    }
}
