/*
 * Shows a dialog listing nearby Bluetooth devices found by discovery and lets the user pick one to
 * connect to. onCreateView wires the buttons, binds a device list obtained from ContextProvider to
 * a DeviceBTAdapter, registers a receiver for ACTION_FOUND and starts a scan. The receiver adds
 * each newly found device, skipping addresses already listed. Tapping a device stores it in
 * ContextProvider, raises the ConnectBTSerial signal and closes the dialog. A scan is retried
 * after permissions are granted or Bluetooth is enabled, and discovery is cancelled when the
 * dialog is dismissed, cancelled or destroyed.
 */
package ru.vellevik.mobile.ttm.ui.connection;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.List;
import java.util.Objects;

import ru.vellevik.mobile.ttm.R;
import ru.vellevik.mobile.ttm.gloabals.Activities;
import ru.vellevik.mobile.ttm.gloabals.ContextProvider;
import ru.vellevik.mobile.ttm.gloabals.UserSignal;
import ru.vellevik.mobile.ttm.gloabals.UserSignalData;
import ru.vellevik.mobile.ttm.helper.Tracer;
import ru.vellevik.mobile.ttm.ui.MainActivity;

public class ConnectionFragmentBTDevices extends DialogFragment {
    /**
     * Built in onCreate as the Tracer app name, a slash and the simple class name, e.g. "<app
     * name>/ConnectionFragmentBTDevices". It is null until onCreate runs.
     */
    private String TAG;

    /**
     * Passed with the enable-Bluetooth intent; onActivityResult acts only on results carrying this
     * code.
     */
    private final static int REQUEST_ENABLE_BT = 1;
    /**
     * Both are set only by startScanBondedDevices and stay null until a scan gets past the feature
     * check. cancelScan and the item click handler do nothing while either is null.
     */
    BluetoothManager mBluetoothManager;
    BluetoothAdapter mBluetoothAdapter;
    /**
     * The same list reference is held by the adapter, so items cleared here or added by addDevice
     * appear once the adapter is notified. Its indexes match the list view positions used by the
     * click handler.
     */
    private List<BluetoothDevice> mBTDevicesArray;
    private DeviceBTAdapter mDeviceAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = Tracer.get().getAppName() + "/" + this.getClass().getSimpleName();
    }

    /** The system calls this to get the DialogFragment's layout, regardless
     of whether it's being displayed as a dialog or an embedded fragment. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = getContext();

        /** Inflate the layout to display from XML and return that View, if we want
            to show the UI as a dialog, then we also need to call onCreateDialog(). */
        View view = inflater.inflate(R.layout.fragment_connection_bt_devices, container, false);

        ListView devicesListView = view.findViewById(R.id.listBTBondedDevs);
        Button buttonUpdate = view.findViewById(R.id.buttonUpdate);
        Button buttonCancel = view.findViewById(R.id.buttonCancel);

        // Any running discovery is cancelled before a new scan starts.
        buttonUpdate.setOnClickListener((v) -> {
            cancelScan();
            startScanBondedDevices();
        });
        buttonCancel.setOnClickListener((v) -> {
            cancelScan();
            dismiss();
        });

        // This list is cleared and refilled by every scan.
        mBTDevicesArray = ContextProvider.get().getBTDevicesArray();
        devicesListView.setAdapter(mDeviceAdapter = new DeviceBTAdapter(context, mBTDevicesArray, this));

        // Registered on the context rather than tied to the view; onDestroy unregisters it.
        try {
            IntentFilter filterFoundDevice = new IntentFilter();
            filterFoundDevice.addAction(BluetoothDevice.ACTION_FOUND);

            if (context != null) {
                context.registerReceiver(EventsReceiver, filterFoundDevice);
            }
        }
        catch (Exception e) {
            Tracer.get().traceException(TAG, e.getMessage(), e);
        }

        // Starts the first scan as soon as the dialog opens.
        cancelScan();
        startScanBondedDevices();

        devicesListView.setOnItemClickListener((parent, view1, position, id) -> {
            try {
                // A null manager or adapter means no scan has got past the device checks, so the
                // click is ignored.
                if (mBluetoothManager == null)
                    return;

                if (mBluetoothAdapter == null)
                    return;

                MainActivity mainActivity = Activities.get().getMainActivity();
                // If any of the three permissions is missing, a request is made and this click is
                // dropped. The user must tap the device again once the permissions are granted.
                if (!mainActivity.checkForBluetoothConnectPermission() ||
                    !mainActivity.checkForBluetoothScanPermission() ||
                    !mainActivity.checkForFineLocationPermission()) {
                    requestBluetoothAllNeededPermission();
                    return;
                }

                if (!mBluetoothAdapter.isEnabled()) {
                    requestBluetooth();
                    return;
                }

                // Discovery is stopped before handing the device over. Bluetooth is then checked
                // again in case it was turned off in the meantime.
                cancelScan();
                if (!mBluetoothAdapter.isEnabled()) {
                    requestBluetooth();
                    return;
                }

                BluetoothDevice deviceSelected = mBTDevicesArray.get(position);
                Tracer.get().traceDeviceManagerFunctions(TAG, "Trying to connect to " + deviceSelected.getName());

                // The device is stored before the ConnectBTSerial signal is set, so it is already
                // in ContextProvider when the signal is raised.
                ContextProvider.get().setBluetoothDevice(deviceSelected);
                UserSignal.get().setSignalValue(UserSignalData.tSignal.ConnectBTSerial);
                super.dismiss();
            } catch (Exception e) {
                Tracer.get().traceException(TAG, e.getMessage(), e);
            }
        });

        return view;
    }

    /** The system calls this only when creating the layout in a dialog. */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The only reason you might override this method when using onCreateView() is
        // to modify any dialog characteristics. For example, the dialog includes a
        // title by default, but your custom layout might not need it. So here you can
        // remove the dialog title, but you must call the superclass to get the Dialog.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requireNonNull throws a NullPointerException if the dialog has no window, rather than
        // failing later.
        Objects.requireNonNull(dialog.getWindow()).getAttributes().windowAnimations = R.style.animation;

        // A window feature must be requested before the window's content is set, which is why this
        // happens here, before the fragment's view is attached.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        // safety check
        Dialog dialog = getDialog();
        if (dialog != null) {
            // The size is set in onStart because the dialog window exists by then. getDialog
            // returns null when the fragment is embedded rather than shown as a dialog, hence the
            // check.
            Objects.requireNonNull(dialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Discovery is stopped however the dialog closes, whether dismissed or cancelled.
        cancelScan();
        super.onDismiss(dialog);
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        cancelScan();
        super.onCancel(dialog);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Calls cancelDiscovery directly, so it does not depend on mBluetoothManager as cancelScan
        // does. Each step has its own try, so a failure here does not skip unregistering the
        // receiver.
        try {
            if (mBluetoothAdapter != null) {
                mBluetoothAdapter.cancelDiscovery();
            }
        }
        catch(Exception e){
            Tracer.get().traceException(TAG, e.getMessage(), e);
        }

        try {
            Context context = getContext();

            // Unregister events and receivers
            if (context != null) {
                context.unregisterReceiver(EventsReceiver);
            }
        }
        catch(Exception e){
            Tracer.get().traceException(TAG, e.getMessage(), e);
        }
    }

    /**
     * Does nothing until both manager and adapter exist. Any exception, such as a
     * SecurityException when a Bluetooth permission is missing, is only logged.
     */
    void cancelScan() {
        try {
            if (mBluetoothManager == null)
                return;

            if (mBluetoothAdapter == null)
                return;

            mBluetoothAdapter.cancelDiscovery();
        }
        catch (Exception e) {
            Tracer.get().traceException(TAG, e.getMessage(), e);
        }
    }

    /**
     * The steps run in order: device context, Bluetooth feature, manager, adapter, clearing the
     * list, permissions, enabled state, waiting for STATE_ON, then discovery. The first failing
     * step shows a toast or a request and returns.
     */
    void startScanBondedDevices() {
        try {
            Context context = getContext();
            if (context == null)
                return;

            MainActivity mainActivity = Activities.get().getMainActivity();

            if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)) {
                Tracer.get().traceActivities(TAG,getResources().getString(R.string.bluetooth_not_supported));
                Tracer.get().Toast(getResources().getString(R.string.bluetooth_not_supported));
                return;
            }

            // The manager and adapter are fetched again on every call.
            mBluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                Tracer.get().traceActivities(TAG,getResources().getString(R.string.bluetooth_failed_to_get_manager));
                Tracer.get().Toast(getResources().getString(R.string.bluetooth_failed_to_get_manager));
                return;
            }

            mBluetoothAdapter = mBluetoothManager.getAdapter();
            if (mBluetoothAdapter == null) {
                Tracer.get().traceActivities(TAG,getResources().getString(R.string.bluetooth_failed_to_get_adapter));
                Tracer.get().Toast(getResources().getString(R.string.bluetooth_failed_to_get_adapter));
                return;
            }

            // The list is cleared before the permission and enabled checks, so the dialog shows an
            // empty list while it waits for the user.
            mBTDevicesArray.clear();
            mDeviceAdapter.notifyDataSetChanged();

            if (!mainActivity.checkForBluetoothConnectPermission() ||
                    !mainActivity.checkForBluetoothScanPermission() ||
                    !mainActivity.checkForFineLocationPermission()) {
                requestBluetoothAllNeededPermission();
                return;
            }

            if (!mBluetoothAdapter.isEnabled()) {
                requestBluetooth();
                return;
            }

            cancelScan();
            // The wait polls every 10 ms, up to 500 times, which is about 5 seconds. i reaching
            // 500 means it timed out and "[1]" is shown, but discovery is still attempted. An
            // interruption shows "[2]" instead. The suffixes tell apart which path produced the
            // same message.
            int i=0;
            try {
                // wait up to 5 seconds for the adapter to reach STATE_ON
                for (i = 0; (i < 500) && (mBluetoothAdapter.getState() != BluetoothAdapter.STATE_ON); i++) {
                    Thread.sleep(10);
                }
                if (i == 500) {
                    Tracer.get().Toast(getResources().getString(R.string.bluetooth_is_not_ready) + " [1]");
                }
            } catch (Exception e) {
                Tracer.get().Toast(getResources().getString(R.string.bluetooth_is_not_ready) + " [2]");
            }

            // If startDiscovery returns false and the GPS provider is off, the GPS dialog is shown
            // instead of the failure toast. Otherwise the failure toast is shown with "[1]".
            if (!mBluetoothAdapter.startDiscovery()) {

                if (!checkLocationStatus())
                    return;

                Tracer.get().traceActivities(TAG,getResources().getString(R.string.bluetooth_failed_to_start_scan));
                Tracer.get().Toast(getResources().getString(R.string.bluetooth_failed_to_start_scan) + " [1]");

            }
        }
        catch (Exception e) {
            Tracer.get().traceException(TAG, e.getMessage(), e);
            Tracer.get().Toast(getResources().getString(R.string.bluetooth_failed_to_start_scan) + " [2]");
        }
    }

    /**
     * Opens the system enable-Bluetooth prompt. Its answer arrives in onActivityResult under
     * REQUEST_ENABLE_BT.
     */
    private void requestBluetooth() {
        Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        try {
            startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
        }
        catch(Exception e){
            Tracer.get().traceException(TAG, e.getMessage(), e);
            Tracer.get().Toast(getResources().getString(R.string.bluetooth_failed_to_start_scan) + " [3]");
        }
    }

    /**
     * Compares hardware addresses with a linear scan. A device whose address is already listed is
     * not added again; the adapter is notified that its data is invalidated and the method
     * returns.
     */
    private void addDevice(BluetoothDevice device){
        for (int i = 0; i < mBTDevicesArray.size(); i++){
            if (mBTDevicesArray.get(i).getAddress().equals(device.getAddress())){
                mDeviceAdapter.notifyDataSetInvalidated();
                return;
            }
        }

        mBTDevicesArray.add(device);
        mDeviceAdapter.notifyDataSetChanged();
    }

    /**
     * Activity result interception listener
     *
     * @param requestCode - intent request data
     * @param resultCode  - intent result data (OK/CANCEL/DEVICE specific code)
     * @param data        - intent extra data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK starts a fresh scan. Any other result only reports failure, and other request
        // codes are ignored.
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                if (resultCode == Activity.RESULT_OK) {
                    Tracer.get().traceActivities(TAG,getResources().getString(R.string.bluetooth_was_turned_on));
                    Tracer.get().Toast(getResources().getString(R.string.bluetooth_was_turned_on));
                    cancelScan();
                    startScanBondedDevices();
                } else {
                    Tracer.get().traceActivities(TAG,getResources().getString(R.string.bluetooth_failed_to_turn_on));
                    Tracer.get().Toast(getResources().getString(R.string.bluetooth_failed_to_turn_on));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Registered without a handler, so onReceive runs on the main thread. The list and its adapter
     * are therefore changed on the same thread the list view uses.
     */
    private final BroadcastReceiver EventsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                addDevice(device);
            }
        }
    };

    /**
     * Passes this fragment and code 1001 to MainActivity. onRequestPermissionsResult acts only on
     * 1001, so the two values must stay equal.
     */
    public void requestBluetoothAllNeededPermission() {
        MainActivity mainActivity = Activities.get().getMainActivity();
        mainActivity.requestBluetoothAllNeededPermission(this, 1001);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A scan restarts only when every result is granted. For example, [GRANTED, DENIED,
        // GRANTED] gives deniedCount 1 and no scan. An empty array, as when the request is
        // interrupted, is ignored.
        if (requestCode == 1001) {
            if (grantResults.length > 0) {
                int deniedCount = 0;
                for (int i = 0; i < grantResults.length; i++) {
                    if(grantResults[i] == PackageManager.PERMISSION_DENIED){
                        deniedCount++;
                    }
                }

                if(deniedCount == 0){
                    cancelScan();
                    startScanBondedDevices();
                }
            }
        }
    }

    /**
     * Only the GPS provider is checked. When it is off, the alert is shown and false is returned,
     * which ends the scan attempt.
     */
    public Boolean checkLocationStatus() {
        final LocationManager manager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);

        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps();
            return false;
        }

        return true;
    }

    /**
     * The alert cannot be dismissed without a choice. "Yes" opens the location settings screen and
     * "No" only closes the alert; neither retries the scan, so the user must press Update
     * afterwards.
     */
    private void buildAlertMessageNoGps() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(getResources().getString(R.string.gps_turned_off))
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(@SuppressWarnings("unused") final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }
}
