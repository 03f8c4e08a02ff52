/*
 * Hosts the Common, DInputs, IInputs and Outputs settings panels as child fragments in four
 * bordered slots of one layout, and refreshes them as a group. onCreateView reuses or adds each
 * child, subscribes to the shared connection status LiveData from ContextProvider, then sets
 * mIsInitialized and calls updateView. updateView reads the current device from the DeviceManager
 * singleton. It then sends every child either the connected call with the AdiDevice or the
 * no-connection call. The Common and DInputs children check their own mIsInitialized flag, so a
 * call that reaches them before their views exist does nothing there.
 */
package ru.vellevik.mobile.ttm.ui.adi.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public class AdiFragmentSettings extends Fragment {
    // Переменные
    @SuppressWarnings("FieldCanBeLocal")
    private String TAG;

    // Сигнал об изменении состояния подключения
    private MutableLiveData<ContextProvider.ConnectionStatus> mChangeSignal;

    // Признак, того, что данный fragment инициализирован
    private boolean mIsInitialized;

    // Сами fragment'ы
    private AdiFragmentSettings_Common mFragment_Common;
    private AdiFragmentSettings_DInputs mFragment_DInputs;
    private AdiFragmentSettings_IInputs mFragment_IInputs;
    private AdiFragmentSettings_Outputs mFragment_Outputs;

    /**
     * Attaches an empty argument Bundle; onCreateView here creates its children with plain
     * constructors instead.
     */
    public static AdiFragmentSettings newInstance() {
        AdiFragmentSettings fragment = new AdiFragmentSettings();
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView ( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        TAG = Tracer.get().getAppName() + "/" + getClass().getSimpleName();
        Tracer.get().traceActivities(TAG, "onCreateView: savedInstanceState " + (savedInstanceState == null ? "== null" : "!= null"));

        View v = inflater.inflate(R.layout.fragment_adi_settings, container, false);

        // The child manager saves and restores the children together with this fragment, so after
        // recreation the tagged children already exist.
        FragmentManager fragManager = getChildFragmentManager();

        // Looking up by tag before adding matters: after a configuration change the restored child
        // sits under this tag, and adding another would put a second panel in the same slot.
        String sTag1 = TAG + "/Fragment_Common";
        mFragment_Common = (AdiFragmentSettings_Common) fragManager.findFragmentByTag(sTag1);
        if (mFragment_Common == null) {
            mFragment_Common = new AdiFragmentSettings_Common();
            // commit() runs later, so the new child has no view yet when updateView below runs;
            // that child paints itself from its own onCreateView.
            fragManager.beginTransaction().add(R.id.linearLayoutWithBorders_Frag1, mFragment_Common, sTag1).commit();
        }
        String sTag2 = TAG + "/Fragment_DInputs";
        mFragment_DInputs = (AdiFragmentSettings_DInputs) fragManager.findFragmentByTag(sTag2);
        if (mFragment_DInputs == null) {
            mFragment_DInputs = new AdiFragmentSettings_DInputs();
            fragManager.beginTransaction().add(R.id.linearLayoutWithBorders_Frag2, mFragment_DInputs, sTag2).commit();
        }

        String sTag3 = TAG + "/Fragment_IInputs";
        mFragment_IInputs = (AdiFragmentSettings_IInputs) fragManager.findFragmentByTag(sTag3);
        if (mFragment_IInputs == null) {
            mFragment_IInputs = new AdiFragmentSettings_IInputs();
            fragManager.beginTransaction().add(R.id.linearLayoutWithBorders_Frag3, mFragment_IInputs, sTag3).commit();
        }

        String sTag4 = TAG + "/Fragment_Outputs";
        mFragment_Outputs = (AdiFragmentSettings_Outputs) fragManager.findFragmentByTag(sTag4);
        if (mFragment_Outputs == null) {
            mFragment_Outputs = new AdiFragmentSettings_Outputs();
            fragManager.beginTransaction().add(R.id.linearLayoutWithBorders_Frag4, mFragment_Outputs, sTag4).commit();
        }

        // **************************************************************************************************************
        // Регистрация необходимых событий
        try {
            // Зарегистрировать обработку изменения связи с устройством
            mChangeSignal = ContextProvider.get().getConnectionStatus();
            // With no status LiveData there is no observer, and the panels are painted only once
            // below.
            if (mChangeSignal != null) {
                // Bound to the view lifecycle owner, so the observer is dropped when this view is
                // destroyed and added again for each new view; the status value itself is ignored
                // and any change triggers a full repaint.
                mChangeSignal.observe(getViewLifecycleOwner(), new Observer<ContextProvider.ConnectionStatus>() {
                    @Override
                    public void onChanged(ContextProvider.ConnectionStatus connectionStatus) {
                        // Обработать событие
                        if (AdiFragmentSettings.this.getContext() != null)
                            AdiFragmentSettings.this.updateView();
                    }
                });
            }
        } catch (Exception e) {
            // A failed subscription is only traced; the view is still built and painted once.
            Tracer.get().traceException(TAG, "Exception", e);
        }
        // **************************************************************************************************************

        // Установить признак, инициализации
        mIsInitialized = true;

        // Обновить UI
        updateView();

        return v;
    }

    // **************************************************************************************************************
    public void updateView() {
        if (mIsInitialized) {
            try {
                // Получить указатель на текущее устройство
                DeviceManager deviceManager = DeviceManager.get();
                // A device counts only while the main status is DeviceFound; otherwise the panels
                // show no connection even if a current device is set.
                BasicDevice device = deviceManager.getMainStatus() != DeviceManager.MainStatus.DeviceFound ? null : deviceManager.getCurrentDevice();
                // A device of any other type than AdiDevice also takes the no-connection path.
                if (device != null && device instanceof AdiDevice)
                    updateCurrentValues_Connection((AdiDevice)device);
                else
                    updateCurrentValues_NoConnection();
            } catch (Exception e) {
                Tracer.get().traceException(TAG, "Exception", e);
            }
        }
    }

    // **************************************************************************************************************
    private void updateCurrentValues_Connection(AdiDevice device) {
        // Each child is null-checked, but all four share one try, so an exception in one child
        // skips the children after it.
        try {
            if (mFragment_Common != null) {
                mFragment_Common.updateCurrentValues_Connection(device);
            }
            if (mFragment_DInputs != null) {
                mFragment_DInputs.updateCurrentValues_Connection(device);
            }
            if (mFragment_IInputs != null) {
                mFragment_IInputs.updateCurrentValues_Connection(device);
            }
            if (mFragment_Outputs != null) {
                mFragment_Outputs.updateCurrentValues_Connection(device);
            }
        } catch (Exception e) {
            Tracer.get().traceException(TAG, "Exception", e);
        }
    }

    // **************************************************************************************************************
    private void updateCurrentValues_NoConnection() {
        // Same fan-out as the connected case, with the same shared try, so a failing child stops
        // the rest.
        try {
            if (mFragment_Common != null) {
                mFragment_Common.updateCurrentValues_NoConnection();
            }
            if (mFragment_DInputs != null) {
                mFragment_DInputs.updateCurrentValues_NoConnection();
            }
            if (mFragment_IInputs != null) {
                mFragment_IInputs.updateCurrentValues_NoConnection();
            }
            if (mFragment_Outputs != null) {
                mFragment_Outputs.updateCurrentValues_NoConnection();
            }
        } catch (Exception e) {
            Tracer.get().traceException(TAG, "Exception", e);
        }
    }
}
