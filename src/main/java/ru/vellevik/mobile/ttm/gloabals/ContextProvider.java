/*
 * Process-wide holder of connection state and of the results of a verification lookup, published
 * as LiveData for the UI to observe. The first get(Context) builds the instance with a Bluetooth
 * device list, four connection statuses starting at 0 and an Empty ArshinResults; get() returns
 * null before that. requestArshinResults replaces the results with a fresh Empty entry for the
 * given device, then starts an asynchronous fetch. The fetch callback fills that same entry and
 * republishes it, unless a newer request has replaced it in the meantime.
 */
package ru.vellevik.mobile.ttm.gloabals;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.List;

import ru.vellevik.mobile.ttm.arshin.ArshinResults;
import ru.vellevik.mobile.ttm.arshin.DatabaseCallback;
import ru.vellevik.mobile.ttm.arshin.DatabaseService;
import ru.vellevik.mobile.ttm.arshin.RegisterNumbers;
import ru.vellevik.mobile.ttm.arshin.VriItem;
import ru.vellevik.mobile.ttm.devices.BasicDevice;
import ru.vellevik.mobile.ttm.helper.Tracer;
import ru.vellevik.service.StrResult;

public class ContextProvider {
    private String                                  TAG = Tracer.get().getAppName()+"/"+getClass().getSimpleName();
    private static ContextProvider                  ourInstance = null;
    private Context                                 mAppContext;
    /**
     * Returned by reference, so whoever fills or clears the list changes what every caller sees.
     */
    private List<BluetoothDevice>                   mBTDevicesArray;
    private BluetoothDevice                         mBluetoothDevice;

    /**
     * One overall status plus one per device family; each starts with an object whose mStatus is
     * 0.
     */
    private  MutableLiveData<ConnectionStatus>      mConnectionStatus;
    private  MutableLiveData<ConnectionStatus>      mPiterflowStatus;
    private  MutableLiveData<ConnectionStatus>      mTV7Status;
    private  MutableLiveData<ConnectionStatus>      mAdiStatus;

    private MutableLiveData<ArshinResults>          mArshinResults;

    public static ContextProvider get() {
        return ourInstance;
    }

    /**
     * Builds the instance on the first call only. Later calls ignore their context, so the context
     * kept is the first one, which is also used later for the database fetch.
     */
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
            status.mStatus            = 0;
            mConnectionStatus         = new MutableLiveData<ConnectionStatus>(status);
        }

        if(mPiterflowStatus == null) {
            ConnectionStatus status   = new ConnectionStatus();
            status.mStatus            = 0;
            mPiterflowStatus          = new MutableLiveData<ConnectionStatus>(status);
        }

        if(mTV7Status == null) {
            ConnectionStatus status   = new ConnectionStatus();
            status.mStatus            = 0;
            mTV7Status                = new MutableLiveData<ConnectionStatus>(status);
        }

        if(mAdiStatus == null) {
            ConnectionStatus status   = new ConnectionStatus();
            status.mStatus            = 0;
            mAdiStatus                = new MutableLiveData<ConnectionStatus>(status);
        }

        // The initial results are an Empty entry with no device. requestArshinResults compares
        // against this entry, so a first call with a null device returns at once.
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

    /**
     * Запрос сведений о поверке подключённого прибора во ФГИС «Аршин» (по его регистрационным номерам
     * и заводскому номеру), результат - в ArshinResults. Для того же прибора с тем же номером повторно не запрашивается.
     * @param device        подключённый прибор, null - связи с прибором нет (сведения сбрасываются)
     * @param deviceType    тип прибора (ключ RegisterNumbers)
     * @param serialNumber  заводской номер как на приборе
     */
    public void requestArshinResults(final BasicDevice device, int deviceType, final String serialNumber) {
        // setValue on MutableLiveData must run on the main thread, so this method should be called
        // from it. Any exception, including that one, is caught and traced instead of thrown.
        try {
            ArshinResults current = mArshinResults.getValue();
            // Skips repeat requests with the same device object and, for a real device, the same
            // serial number. For example, the same device with serial 123 twice does nothing the
            // second time, while a new serial or another device object starts over.
            if (current != null && current.device == device
                    && (device == null || current.serialNumber.equals(serialNumber))) {
                return;
            }
            // A new object is published at once so observers drop the old device's records. Its
            // identity also marks this request for the callback below.
            final ArshinResults results = new ArshinResults();
            results.state            = ArshinResults.State.Empty;
            results.device           = device;
            results.mitNumber        = "";
            // Without a device the serial and start date are left empty, which is the reset state.
            results.serialNumber     = (device != null ? serialNumber : "");
            results.startDate        = (device != null ? "2000-01-01" : "");
            results.records          = null;
            results.errorMessage     = "";
            mArshinResults.setValue(results);

            List<String> registerNumbers = RegisterNumbers.getInstance().getRegisterNumbers(deviceType);
            // With no device, or no register numbers for the type, the Empty entry just published
            // is the final result.
            if (device == null || registerNumbers == null || registerNumbers.isEmpty()) {
                return;
            }
            // Passed to the fetch alongside the callback; its mRes is read when the callback
            // publishes and becomes mitNumber.
            final StrResult strResult = new StrResult();
            // The serial is sent through DatabaseService.MaskSerial. results keeps the serial as
            // given, and that is the value the duplicate check compares.
            DatabaseService.getInstance().fetchDeviceData(mAppContext, registerNumbers, DatabaseService.MaskSerial(serialNumber),
                    results.startDate, new DatabaseCallback<List<VriItem>>() {
                @Override
                public void onSuccess(List<VriItem> result) {
                    // A null or empty list counts as NoRecords; one or more items count as
                    // Success.
                    publish((result == null || result.isEmpty()) ? ArshinResults.State.NoRecords : ArshinResults.State.Success, result, "");
                }

                @Override
                public void onError(String errorMessage) {
                    publish(ArshinResults.State.Error, null, errorMessage);
                }

                @Override
                public void onNotFound() {
                    publish(ArshinResults.State.NotFound, null, "");
                }

                // Ответ приходит в главном потоке; если прибор уже сменился - не нужен
                private void publish(ArshinResults.State state, List<VriItem> records, String errorMessage) {
                    // Compared by reference, so any later request that published its own entry
                    // makes this answer stale. That includes a request for the same device with
                    // another serial.
                    if (mArshinResults.getValue() != results) {
                        return;
                    }
                    // The same object is filled in and set again, so observers are notified of the
                    // finished state.
                    results.state        = state;
                    results.mitNumber    = strResult.mRes;
                    results.records      = records;
                    results.errorMessage = errorMessage;
                    Tracer.get().traceActivities(TAG, "ArshinResults: " + state + " " + results.mitNumber + " " + results.serialNumber);
                    mArshinResults.setValue(results);
                }
            }, strResult);
        } catch (Exception e) {
            Tracer.get().traceException(TAG, "requestArshinResults", e);
        }
    }
    //--------------------------------------------------------------------------------------------------------------
    public static class ConnectionStatus {
        /**
         * Single status byte; the constructor starts every status at 0.
         */
        public    byte                                  mStatus;
    }
}
