package ru.vellevik.mobile.ttm.gloabals;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

import ru.vellevik.mobile.ttm.arshin.ArshinResults;
import ru.vellevik.mobile.ttm.helper.Tracer;

public class ContextProvider {
    private String                                  TAG = Tracer.get().getAppName()+"/"+getClass().getSimpleName();
    private static ContextProvider                  ourInstance = null;
    private Context                                 mAppContext;
    private List<BluetoothDevice>                   mBTDevicesArray;
    private BluetoothDevice                         mBluetoothDevice;

    private  MutableLiveData<ConnectionStatus>      mConnectionStatus;
    private  MutableLiveData<ConnectionStatus>      mPiterflowStatus;
    private  MutableLiveData<ConnectionStatus>      mTV7Status;
    private  MutableLiveData<ConnectionStatus>      mAdiStatus;

    private MutableLiveData<ArshinResults>          mArshinResults;

    public static ContextProvider get() {
        return ourInstance;
    }

    public static ContextProvider get(final Context context) {
        if(ourInstance == null ) {
            ourInstance = new ContextProvider(context);
        }
        return ourInstance;
    }

    /**
     * Конструктор
     */
    private ContextProvider(Context context) {
        mAppContext         = context;

        if(mBTDevicesArray == null) {
            mBTDevicesArray     = new ArrayList<BluetoothDevice>();
            mBluetoothDevice    = null;
        }
        if(mConnectionStatus == null) {
            ConnectionStatus status   = new ConnectionStatus();
            status.mStatus            = (byte)(0);
            mConnectionStatus         = new MutableLiveData<ConnectionStatus>(status);
        }

        if(mPiterflowStatus == null) {
            ConnectionStatus status   = new ConnectionStatus();
            status.mStatus            = (byte)(0);
            mPiterflowStatus          = new MutableLiveData<ConnectionStatus>(status);
        }

        if(mTV7Status == null) {
            ConnectionStatus status   = new ConnectionStatus();
            status.mStatus            = (byte)(0);
            mTV7Status                = new MutableLiveData<ConnectionStatus>(status);
        }

        if(mAdiStatus == null) {
            ConnectionStatus status   = new ConnectionStatus();
            status.mStatus            = (byte)(0);
            mAdiStatus                = new MutableLiveData<ConnectionStatus>(status);
        }

        if(mArshinResults == null) {
            ArshinResults results    = new ArshinResults();
            results.state            = ArshinResults.State.Empty;
            results.device           = null;
            results.mitNumber        = "";
            results.serialNumber     = "";
            results.startDate        = "";
            results.records          = null;
            results.errorMessage     = "";
            mArshinResults           = new MutableLiveData<ArshinResults>(results);
        }
    }

    public List<BluetoothDevice> getBTDevicesArray() {
        return mBTDevicesArray;
    }

    public BluetoothDevice getBluetoothDevice() {
        return mBluetoothDevice;
    }

    public void setBluetoothDevice(final BluetoothDevice bluetoothDevice) {
        mBluetoothDevice = bluetoothDevice;
    }

    //--------------------------------------------------------------------------------------------------------------
    public MutableLiveData<ConnectionStatus> getConnectionStatus() {
        return mConnectionStatus;
    }
    public MutableLiveData<ConnectionStatus> getPiterflowStatus() {
        return mPiterflowStatus;
    }
    public MutableLiveData<ConnectionStatus> getTV7Status() {
        return mTV7Status;
    }
    public MutableLiveData<ConnectionStatus> getAdiStatus() {
        return mAdiStatus;
    }

    public MutableLiveData<ArshinResults> getArshinResults() {
        return mArshinResults;
    }
    //--------------------------------------------------------------------------------------------------------------
    public static class ConnectionStatus {
        public    byte                                  mStatus;
    }
}
