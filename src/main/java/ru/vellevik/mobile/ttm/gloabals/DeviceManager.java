/*
 * DeviceManager is a single background thread that finds a USB adapter or user-chosen channel,
 * connects to a measuring device through DeviceFinder and then polls that device continuously. The
 * UI posts MainFormEvents through setMainFormEvents; run drains them, rescans USB adapters for
 * each event that is not Size, and then either advances the connection state machine (after
 * Resume) or sleeps (after Pause). When UserSignal's current value differs from the cached copy,
 * activeHandler closes the connection and restarts from OpenPort or drops to Idle. The chain
 * OpenPort, DeviceIdentification, SearchForDevice, DeviceFound ends in repeated device polling,
 * and each status change is reported through Notifier. The event queue and mMainStatus are guarded
 * by this object's monitor.
 */
package ru.vellevik.mobile.ttm.gloabals;

import android.content.Context;
import android.hardware.usb.UsbManager;
import android.os.Environment;

import java.io.File;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

import ru.vellevik.mobile.ttm.devices.Adi.AdiDevice;
import ru.vellevik.mobile.ttm.devices.BasicDevice;
import ru.vellevik.mobile.ttm.devices.Piterflow.PiterflowDevice;
import ru.vellevik.mobile.ttm.devices.TV7.TV7Device;
import ru.vellevik.mobile.ttm.devices.finder.DeviceFinder;
import ru.vellevik.mobile.ttm.helper.Tracer;
import ru.vellevik.mobile.ttm.ui.IReadArchiveMessenger;
import ru.vellevik.service.DoubleLogger;
import ru.vellevik.usbhost.USBDevDescr_Var;
import ru.vellevik.usbhost.USBHostAdapterFinder;
import ru.vellevik.mobile.ttm.devices.finder.DeviceFinder_Explorer;

public class DeviceManager extends Thread {

    /**
     * Timeouts in milliseconds for Object.wait on mIdleObj. No method here notifies the private
     * mIdleObj, so each wait lasts its full timeout unless the thread is interrupted.
     */
    private final static long mWaitIdle = 500;
    private final static long mWaitInactive = 500;
    /**
     * Singleton created lazily by get(Context).
     */
    private static DeviceManager ourInstance;
    /**
     * Used only as a timed sleep target, never for signalling.
     */
    private final Object mIdleObj = new Object();
    public Context getAppContext() { return mAppContext;}
    /**
     * Set to null in the constructor and never reassigned in this class, yet passed to every open,
     * find, connect, poll and close call.
     */
    private OutputStream mLogFile;
    private Context mAppContext;
    /**
     * Descriptor of the tracked USB adapter; null means none is tracked, which is what the next
     * rescan and hasUsbAttachment check.
     */
    private USBDevDescr_Var mConnectedAdapter;
    private UsbManager mUsbManager;
    /**
     * Prevents a second Thread.start, which would throw IllegalThreadStateException.
     */
    private boolean mThreadStarted;
    private BasicDevice mCurrentDevice;
    private MainStatus mMainStatus;
    private DeviceFinder mDeviceFinder;
    /**
     * Pending UI events; appended by setMainFormEvents and drained by getMainFormEvents, both
     * under this object's lock.
     */
    private ArrayList<MainFormEvents> mMainFormEvents;
    private DoubleLogger mDoubleLogger;
    /**
     * Index into the device finder's list of found devices, used by deviceIdentification; reset to
     * 0 on adapter attach or detach and changed by showDevice.
     */
    private int mConnectedIndex;
    /**
     * Last seen user signal; activeHandler compares it with UserSignal's current value to detect a
     * user request.
     */
    private UserSignalData mUserSignal;

    //========================================= StandartFunctions =============================================

    //Constructor
    private DeviceManager(Context context) {
        Tracer.get().traceActivities(TAG, "Constructor");
        mLogFile = null;
        mAppContext = context;
        mConnectedAdapter = null;
        mThreadStarted = false;
        mCurrentDevice = null;
        mMainStatus = MainStatus.Idle;
        mUsbManager = (UsbManager) mAppContext.getSystemService(Context.USB_SERVICE);
        mDeviceFinder = new DeviceFinder(mUsbManager, context);
        mMainFormEvents = new ArrayList<>();
        mDoubleLogger = new DoubleLogger();
        mConnectedIndex = 0;
        mUserSignal = new UserSignalData();
        // Seeding the cache with the signal present at construction means that signal does not
        // count as a change on the first active pass.
        mUserSignal.CopyFrom(UserSignal.get(mAppContext).getSignal());

    }

    /**
     * Returns the public Downloads directory path with "ttm" appended. The other expressions still
     * dereference the main activity held by Activities, so that activity must exist when this is
     * called.
     */
    public static String getMainStorageFolder() {
        String regularPath = Environment.DIRECTORY_DOWNLOADS + File.separator + "ttm";
        String regularPath1 = Activities.get().getMainActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                .getPath() + File.separator + "ttm";
        String regularPath2 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .getPath() + File.separator + "ttm";
        String regularPath3 = Activities.get().getMainActivity().getExternalFilesDir(null)
                .getPath() + File.separator + "ttm";


        return regularPath2;
    }

    /**
     * The context passed on the first call is kept for the singleton's lifetime; contexts passed
     * later are ignored.
     */
    public static DeviceManager get(Context context) {
        if (ourInstance == null) {
            ourInstance = new DeviceManager(context);
        }
        return ourInstance;
    }

    /**
     * Returns null until get(Context) has created the instance.
     */
    public static DeviceManager get() {
        return ourInstance;
    }

    public DoubleLogger getDoubleLogger() { return mDoubleLogger; }

    /**
     * Instance field initializers run before the constructor body, so TAG is ready when the
     * constructor traces.
     */
    private String TAG = Tracer.get().getAppName() + "/" + getClass().getSimpleName();

    public synchronized MainStatus getMainStatus() {
        return mMainStatus;
    }

    public BasicDevice getCurrentDevice() {
        return mCurrentDevice;
    }

    /**
     * Starts the thread once; every later call does nothing.
     */
    public void startMonitoring() {
        try {
            if (!mThreadStarted) {
                mThreadStarted = true;
                this.start();
            }
        } catch (Exception e) {
            Tracer.get().traceException(TAG, "startMonitoring", e);
        }
    }

    /**
     * Copies pending events into the caller's list after clearing it, then empties the queue in
     * the same locked step, so events posted meanwhile wait for the next drain.
     */
    public synchronized void getMainFormEvents(ArrayList<MainFormEvents> mainFormEvents) {
       mainFormEvents.clear();
        for(int i = 0; i < mMainFormEvents.size(); i ++) {
            mainFormEvents.add(mMainFormEvents.get(i));
        }
        mMainFormEvents.clear();
    }

    public synchronized void setMainFormEvents(MainFormEvents event)  {
        mMainFormEvents.add(event);
    }

    /**
     * The status is stored before listeners are notified so they read the new value; entering Idle
     * also triggers a refresh of current values.
     */
    private synchronized void setMainStatus(MainStatus mainStatus) {
        Tracer tracer = Tracer.get();
        tracer.traceDeviceManagerFunctions(TAG, "setMainStatus - " + mainStatus.toString());
        Notifier notifier = Notifier.get();
        mMainStatus = mainStatus;
        notifier.getINotifier().onCommunicationStatusChanged();
        if (mMainStatus == MainStatus.Idle) {
            notifier.getINotifier().onUpdateCurrentValues();
        }
    }

    private void inactiveHandler() {
        try {
            synchronized (mIdleObj) {
                mIdleObj.wait(mWaitInactive);
            }

        }catch (Exception e) {
            Tracer tracer = Tracer.get();
            tracer.traceException(TAG, "inactiveHandler", e);
        }
    }

    private void idleHandler() {
        try {
            synchronized (mIdleObj) {
                mIdleObj.wait(mWaitIdle);
            }

        }catch (Exception e) {
            Tracer tracer = Tracer.get();
            tracer.traceException(TAG, "idleHandler", e);
        }
    }

    /**
     * A 1 ms pause used between successful polls, giving only a brief yield.
     */
    private void shortIdleHandler() {
        try {
            synchronized (mIdleObj) {
                mIdleObj.wait(1);
            }
        }catch (Exception e) {
            Tracer tracer = Tracer.get();
            tracer.traceException(TAG, "shortIdleHandler", e);
        }
    }

    /**
     * On success the next active pass identifies the device; on failure OpenPortFailed only idles
     * until the user signal changes. If an exception is thrown, the status stays OpenPort and the
     * next pass tries again.
     */
    private void openPort() {
        try {
            Tracer tracer = Tracer.get();
            tracer.traceDeviceManagerFunctions(TAG, "openPort attempt");
            if (mDeviceFinder.getComm_Basic().open(mLogFile)) {
                tracer.traceDeviceManagerFunctions(TAG, "success");
                setMainStatus(MainStatus.DeviceIdentification);
            } else {
                tracer.traceDeviceManagerFunctions(TAG, "fail");
                setMainStatus(MainStatus.OpenPortFailed);
            }
        }catch (Exception e) {
            Tracer.get().traceException(TAG, "openPort", e);
        }
    }

    /**
     * Finds devices, then takes the one at mConnectedIndex. Either failure leads to
     * IdentificationFailed; an exception leaves the status unchanged so the step repeats.
     */
    private void deviceIdentification() {
        try {
            Tracer tracer = Tracer.get();
            tracer.traceDeviceManagerFunctions(TAG, "searchForDevice attempt");
            if (mDeviceFinder.findDevice(mLogFile)) {
                tracer.traceDeviceManagerFunctions(TAG, "success");
                tracer.traceDeviceManagerFunctions(TAG, "get connected device attempt");
                mCurrentDevice = mDeviceFinder.getConnectedDevice(mConnectedIndex);
                if (mCurrentDevice != null) {
                    tracer.traceDeviceManagerFunctions(TAG, "success");
                    setMainStatus(MainStatus.SearchForDevice);
                } else {
                    tracer.traceDeviceManagerFunctions(TAG, "fail");
                    setMainStatus(MainStatus.IdentificationFailed);
                }
            } else {
                tracer.traceDeviceManagerFunctions(TAG, "fail");
                setMainStatus(MainStatus.IdentificationFailed);
            }
        }catch (Exception e) {
            Tracer.get().traceException(TAG, "searchForDevice", e);
        }
    }

    /**
     * On failure the status stays SearchForDevice and there is no sleep on this path, so the next
     * active pass calls getConnect again at once.
     */
    private void searchForDevice() {
        try {
            Tracer tracer = Tracer.get();
            tracer.traceDeviceManagerFunctions(TAG, "searchForDevice attempt");
            // mCurrentDevice is non-null here because SearchForDevice is set only after the null
            // check in deviceIdentification.
            if (mCurrentDevice.getConnect(mLogFile,null) == BasicDevice.Code.OK) {
                tracer.traceDeviceManagerFunctions(TAG, "success");
                setMainStatus(MainStatus.DeviceFound);
            } else {
                tracer.traceDeviceManagerFunctions(TAG, "fail");
            }
            return;
        }catch (Exception e) {
            Tracer.get().traceException(TAG, "searchForDevice", e);
        }
    }


    /**
     * One polling step. The status stays DeviceFound, so activeHandler repeats this on every pass,
     * sleeping mWaitIdle after TIMEOUT and 1 ms after any other result.
     */
    private void workLoop() {
        Tracer tracer = Tracer.get();
        try {
            switch (mCurrentDevice.workLoop(mLogFile, null)) {
                case ERROR:
                    shortIdleHandler();
                    break;
                case OK:
                    shortIdleHandler();
                    break;
                case TIMEOUT:
                    idleHandler();
                    break;
                default:
                    shortIdleHandler();
                    break;
            }
        }catch (Exception e) {
            tracer.traceException(TAG,"workLoop", e);
        }
    }

    public void run() {
        Tracer tracer = Tracer.get();
        ArrayList<DeviceManager.MainFormEvents>  events = new ArrayList<DeviceManager.MainFormEvents>();
        UserSignal.get(mAppContext);
        // Starts inactive, so until a Resume event arrives the thread only rescans adapters and
        // sleeps mWaitInactive per pass.
        boolean bActive = false;
        try {
            // Every handler catches its own exceptions; an exception reaching the outer catch ends
            // the loop and the thread.
            while (true) {
                getMainFormEvents(events);
                for(int i = 0; i < events.size(); i ++) {
                    DeviceManager.MainFormEvents event = events.get(i);
                    // Every event except Size triggers an adapter rescan. UsbDetached has no case
                    // in the switch, so it leaves bActive unchanged.
                    if (event != DeviceManager.MainFormEvents.Size) {
                        tracer.traceDeviceManagerFunctions(TAG, "Main activity event recognized - " + events.toString());
                        switch (event) {
                            case Resume:
                                bActive = true;
                                break;
                            case Pause:
                                bActive = false;
                                break;
                        }

                        // The rescan runs once per event, so two events drained together cause two
                        // scans.
                        onUsbDeviceAttachementChanged();
                    }
                }

                if (bActive) {
                    activeHandler();
                } else {
                    inactiveHandler();
                }
            }
        }catch (Exception e) {
            tracer.traceException(TAG, "run", e);
        }
    }

    public boolean hasUsbAttachment() {
        return mConnectedAdapter != null;
    }

    /**
     * Runs in two phases: first it reacts to a changed user signal by resetting the connection,
     * then it performs one step for the current status.
     */
    private void activeHandler() {
        Tracer tracer = Tracer.get();
        UserSignalData userSignal = UserSignal.get(mAppContext).getSignal();
        // Example: the signal changes from ConnectUSB to ConnectIPNet with no USB adapter tracked.
        // The cache is updated, the status becomes CloseConnection, and setAdapterUser is called.
        // If it returns false, the status stays CloseConnection and only idles until the next
        // signal change.
        if (!userSignal.Equals(mUserSignal)) {
            mUserSignal.CopyFrom(userSignal);
            closeConnection();
            // ConnectIPNet and ConnectBTSerial share one rule: with a USB adapter tracked they
            // reuse it, otherwise setAdapterUser must succeed first. ConnectUSB does not check
            // attachment. Any other signal, such as Size set on detach, gives Idle.
            switch (userSignal.mSignal) {
                case ConnectIPNet: {
                    if (!hasUsbAttachment()) {
                        if (mDeviceFinder.setAdapterUser()) {
                            setMainStatus(MainStatus.OpenPort);
                            // The parameters are filled and applied before the second phase below
                            // runs openPort in this same pass, so the port opens with them.
                            mDeviceFinder.FillConnectionParams();
                            mDeviceFinder.SetConnectionParams();
                        }
                    } else {
                    setMainStatus(MainStatus.OpenPort);
                    mDeviceFinder.FillConnectionParams();
                    mDeviceFinder.SetConnectionParams();
                    }
                    break;
                }
                case ConnectUSB: {
                    setMainStatus(MainStatus.OpenPort);
                    mDeviceFinder.FillConnectionParams();
                    mDeviceFinder.SetConnectionParams();
                    break;
                }
                case ConnectBTSerial: {
                    if (!hasUsbAttachment()) {
                        if (mDeviceFinder.setAdapterUser()) {
                            setMainStatus(MainStatus.OpenPort);
                        mDeviceFinder.FillConnectionParams();
                        mDeviceFinder.SetConnectionParams();
                        }
                    } else {
                        setMainStatus(MainStatus.OpenPort);
                        mDeviceFinder.FillConnectionParams();
                        mDeviceFinder.SetConnectionParams();
                    }
                break;
            }
                default: {
                    setMainStatus(MainStatus.Idle);
                    break;
                }
            }
        }
        try {
            tracer.traceDeviceManagerFunctions(TAG, "thread activeHandler");
            // Failure states and CloseConnection only wait mWaitIdle; leaving them takes a new
            // user signal or showDevice.
            MainStatus mainStatus = getMainStatus();
            switch (mainStatus) {
                case Idle:
                    idleHandler();
                    break;
                case OpenUsbConnectionFailed:
                    idleHandler();
                    break;
                case GetDeviceFinderFailed:
                    idleHandler();
                    break;
                case CloseConnection:
                    idleHandler();
                    break;
                case OpenPort:
                    openPort();
                    break;
                case OpenPortFailed:
                    idleHandler();
                    break;
                case DeviceIdentification:
                    deviceIdentification();
                    break;
                case IdentificationFailed:
                    idleHandler();
                    break;
                case SearchForDevice:
                    searchForDevice();
                    break;
                case DeviceFound:
                    workLoop();
                    break;
                default:
                    // Size lands here and gets no wait, so the next pass follows immediately.
                    tracer.traceDeviceManagerFunctions(TAG, "Unknown status - " + mainStatus.toString());
            }
        }catch (Exception e) {
            tracer.traceException(TAG, "run", e);
        }
    }

    //========================================= AdapterEvent =============================================

    private void onUsbDeviceAttachementChanged() {
        Tracer tracer = Tracer.get();
        try {

            // With no tracked adapter, the first supported device from index 0 of the current list
            // is attached. With one tracked, it is looked up among the connected devices: a miss
            // means it was detached, and a hit means it is still attached, with the found
            // descriptor replacing the tracked one.
            USBDevDescr_Var oldDev = mConnectedAdapter;
            ArrayList<USBDevDescr_Var> currentConnectedDevices = new ArrayList<>();
            USBHostAdapterFinder.makeConnectedDevicesList(TAG, mUsbManager, currentConnectedDevices);
            if (oldDev == null) {
                USBDevDescr_Var newDev = USBHostAdapterFinder.getNextSupportedDev(0, currentConnectedDevices);
                if (newDev != null) {
                    attachmentChanged(newDev, DeviceManager.AdapterEvent.AdapterAttached);
                }
            } else {
                USBDevDescr_Var foundDev = USBHostAdapterFinder.findDevAmongConnected(mConnectedAdapter, currentConnectedDevices);
                {
                    if (foundDev == null) {
                        attachmentChanged(foundDev, DeviceManager.AdapterEvent.AdapterDetached);
                    } else {
                        attachmentChanged(foundDev, DeviceManager.AdapterEvent.AdapterStillAttached);
                    }
                }
            }
        } catch (Exception e) {
            tracer.traceException(TAG, "OnUsbDeviceAttachementChanged", e);
        }
    }

    /**
     * mConnectedAdapter is overwritten before the switch, so a detach leaves it null,
     * hasUsbAttachment returns false, and the next rescan looks for a new adapter.
     */
    private void attachmentChanged(USBDevDescr_Var adapter, DeviceManager.AdapterEvent adapterEvent) {
        Tracer tracer = null;
        try {
            tracer = Tracer.get();
            mConnectedAdapter = adapter;
            String message;
            switch (adapterEvent) {
                case AdapterAttached:
                    mConnectedIndex = 0;
                    message = String.format(Locale.getDefault(), "Adapter attached - %s", USBHostAdapterFinder.formStrDescription(mConnectedAdapter));
                    tracer.traceUsbEvents(TAG, message);
                    if (mConnectedAdapter != null) {
                        tracer.traceDeviceManagerFunctions(TAG, "get device finder attempt");
                        // Success publishes ConnectUSB, which activeHandler sees as a change on
                        // its next active pass and turns into OpenPort. Failure sets
                        // GetDeviceFinderFailed while the adapter stays tracked, so later rescans
                        // report it as still attached rather than retrying.
                        if (mDeviceFinder.setAdapterUsb(mConnectedAdapter, mUsbManager)) {
                            UserSignal.get().setSignalValue(UserSignalData.tSignal.ConnectUSB);
                        } else {
                            tracer.traceDeviceManagerFunctions(TAG, "fail");
                            setMainStatus(MainStatus.GetDeviceFinderFailed);
                        }
                    } else {
                        UserSignal.get().setSignalValue(UserSignalData.tSignal.Size);
                    }
                    break;
                case AdapterDetached:
                    mConnectedIndex = 0;
                    message = String.format(Locale.getDefault(), "Adapter detached - %s", USBHostAdapterFinder.formStrDescription(mConnectedAdapter));
                    tracer.traceUsbEvents(TAG, message);
                    closeConnection();
                    // Size is not a connect signal, so activeHandler's default branch moves the
                    // status to Idle.
                    UserSignal.get().setSignalValue(UserSignalData.tSignal.Size);
                    break;
                case AdapterStillAttached:
                    message = String.format(Locale.getDefault(), "Adapter still attached - %s", USBHostAdapterFinder.formStrDescription(mConnectedAdapter));
                    tracer.traceUsbEvents(TAG, message);
                    break;
                default:
                    Tracer.get().traceException(TAG, "Unknown USB event: " + adapterEvent.toString(), null);
                    break;
            }
        } catch (Exception e) {
            Tracer.get().traceException(TAG, "attachmentChanged", e);
        }
    }

    //========================================= closeConnection =============================================

    private void closeConnection() {
        try {
            // CloseConnection is set before the channel is closed, so the active loop only idles
            // instead of polling a closing channel.
            Tracer.get().traceDeviceManagerFunctions(TAG, "close connection");
            setMainStatus(MainStatus.CloseConnection);
            mDeviceFinder.closeConnection(mLogFile);
        } catch (Exception e) {
            Tracer.get().traceException(TAG, "closeConnection", e);
        }
    }

     /**
      * Each of these three setters only forwards the messenger to the device finder.
      */
     public void setPiterflow_IReadArchiveMessenger(IReadArchiveMessenger value) {
        mDeviceFinder.setPiterflow_IReadArchiveMessenger(value);
    }

    public void setTV7_IReadArchiveMessenger(IReadArchiveMessenger value) {
        mDeviceFinder.setTV7_IReadArchiveMessenger(value);
    }

    public void setAdi_IReadArchiveMessenger(IReadArchiveMessenger value) {
        mDeviceFinder.setAdi_IReadArchiveMessenger(value);
    }

    /**
     * Switches to another device type already found on the current connection. Example: screen
     * TV7, current device a PiterflowDevice, devTypes [R7, TV7]: code becomes TV7, the match at i
     * = 1 sets mConnectedIndex to 1, and DeviceIdentification makes the thread pick device 1.
     * Nothing changes if the current device already matches, if no device is current, or if the
     * type is not in the list.
     */
    public void showDevice(Activities.Screens screen) {
        try {
            int code = DeviceFinder_Explorer.NONE;
            ArrayList<Integer> devTypes = mDeviceFinder.getDevTypes();
            if (devTypes.size() > 0) {
                BasicDevice currentDevice = getCurrentDevice();
                if (currentDevice != null) {
                    switch (screen) {
                        case Piterflow:
                            if (!(currentDevice instanceof PiterflowDevice)) {
                                code = DeviceFinder_Explorer.R7;
                            }
                            break;
                        case TV7:
                            if (!(currentDevice instanceof TV7Device)) {
                                code = DeviceFinder_Explorer.TV7;
                            }
                            break;
                        case Adi:
                            if (!(currentDevice instanceof AdiDevice)) {
                                code = DeviceFinder_Explorer.IKARUSPLUS;
                            }
                            break;
                    }
                    if (code != DeviceFinder_Explorer.NONE) {
                        for(int i = 0; i < devTypes.size(); i ++) {
                            // The Integer from the list is unboxed, so values are compared, not
                            // references.
                            if (devTypes.get(i) == code) {
                                mConnectedIndex = i;
                                setMainStatus(MainStatus.DeviceIdentification);
                                break;
                            }
                        }
                    }
                }
            }

        } catch (Exception  e) {
            Tracer.get().traceException(TAG, "showDevice", e);
        }

    }
    /**
     * Closes channels through the finder with the caller's stream and does not change the status.
     */
    public void closeAllConnectionChannels(OutputStream logFile) {
        try {
            mDeviceFinder.closeAllConnectionChannels(logFile);
        } catch (Exception e) {
            Tracer.get().traceException(TAG, "closeAllConnectionChannels", e);
        }
    }
    //========================================= Enums =============================================

    public enum MainStatus {
        /**
         * Connection states stepped by activeHandler; only OpenPort, DeviceIdentification,
         * SearchForDevice and DeviceFound do work, and the rest only wait.
         */
        Idle,
        OpenUsbConnectionFailed,
        GetDeviceFinderFailed,
        CloseConnection,
        OpenPort,
        OpenPortFailed,
        DeviceIdentification,
        IdentificationFailed,
        SearchForDevice,
        DeviceFound,
        Size
    }

    /**
     * UI lifecycle events: Resume and Pause toggle activity, and Size is ignored by run.
     */
    public enum  MainFormEvents {
        Resume,
        Pause,
        UsbDetached,
        Size
    }

    /**
     * Result of comparing the tracked adapter with the connected list;
     * onUsbDeviceAttachementChanged never produces Size.
     */
    enum AdapterEvent {
        AdapterAttached,
        AdapterDetached,
        AdapterStillAttached,
        Size
    }

}
