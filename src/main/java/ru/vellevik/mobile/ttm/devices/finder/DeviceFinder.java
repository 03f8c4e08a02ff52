/*
 * Selects one communication channel and its matching device-search strategy, runs the search, and
 * returns a configured device object for a found device type. Each channel, search strategy and
 * device object is created once as a field and then reused. setAdapterUsb or setAdapterUser picks
 * a channel and finder pair and wires the finder to that channel and to the shared Modbus
 * instance. FillConnectionParams builds the finder's working parameter list, SetConnectionParams
 * applies its first entry, findDevice runs the finder with mDevTypes and mConnectionParams, and
 * getConnectedDevice picks an entry from them.
 */
package ru.vellevik.mobile.ttm.devices.finder;

import android.content.Context;
import android.hardware.usb.UsbManager;

import java.io.OutputStream;
import java.util.ArrayList;

import ru.vellevik.communications.Comm_BTSerialPort;
import ru.vellevik.communications.Comm_Basic;
import ru.vellevik.communications.Comm_HidDevice;
import ru.vellevik.communications.Comm_IPNetwork;
import ru.vellevik.communications.Comm_USBSerialPort;
import ru.vellevik.communications.drivers.Comm_Serial_Port_UsbSerialDriver_CH34x;
import ru.vellevik.communications.drivers.Comm_Serial_Port_UsbSerialDriver_CP2102;
import ru.vellevik.communications.drivers.Comm_Serial_Port_UsbSerialDriver_PL2303;
import ru.vellevik.mobile.ttm.devices.Adi.AdiDevice;
import ru.vellevik.mobile.ttm.devices.BasicDevice;
import ru.vellevik.mobile.ttm.devices.Piterflow.PiterflowDevice;
import ru.vellevik.mobile.ttm.devices.TV7.TV7Device;
import ru.vellevik.mobile.ttm.gloabals.Preferences;
import ru.vellevik.mobile.ttm.helper.Tracer;
import ru.vellevik.mobile.ttm.ui.IReadArchiveMessenger;
import ru.vellevik.modbus.Modbus;
import ru.vellevik.modbus.Transport;
import ru.vellevik.usbhost.USBDevDescrSupported;
import ru.vellevik.usbhost.USBDevDescr_Var;

public class DeviceFinder {

    private Comm_Basic mComm_Basic;
    private DeviceFinder_Common mDeviceFinder; // будет ссылаться на один из методов
    /**
     * Parallel lists: getConnectedDevice reads a device type and its connection parameters from
     * the same position, so both lists need the same length.
     */
    private ArrayList<Integer> mDevTypes = new ArrayList<Integer>();
    private ArrayList<DeviceFinder_Params> mConnectionParams = new ArrayList<DeviceFinder_Params>();

    private final String TAG = Tracer.get().getAppName() + "/" + this.getClass().getSimpleName();

    private Transport mTransport = new Transport();
    /**
     * One Modbus instance over one Transport is shared by the selected finder and by every device
     * that getConnectedDevice returns.
     */
    private Modbus mModbus = new Modbus(mTransport);
    /**
     * Single device instances: getConnectedDevice returns these same objects each time, so
     * settings applied to one of them persist between calls.
     */
    private TV7Device mTV7 = new TV7Device();
    private PiterflowDevice mPiterflow  = new PiterflowDevice();
    private AdiDevice mAdi  = new AdiDevice();

    // На каждый поддерживаемый интерфейс
    private Comm_HidDevice        mComm_HidDevice     = new Comm_HidDevice();
    private Comm_USBSerialPort    mComm_CP2102        = new Comm_USBSerialPort(new Comm_Serial_Port_UsbSerialDriver_CP2102());
    private Comm_USBSerialPort    mComm_PL2303        = new Comm_USBSerialPort(new Comm_Serial_Port_UsbSerialDriver_PL2303());

    private Comm_USBSerialPort  mCom_CH34x        = new Comm_USBSerialPort(new Comm_Serial_Port_UsbSerialDriver_CH34x());
    private Comm_IPNetwork      mComm_IPNetwork   = new Comm_IPNetwork();
    private Comm_BTSerialPort   mComm_BTSerialPort     = new Comm_BTSerialPort();

    // На каждый поддерживаемый интерфейс
    private DeviceFinder_Explorer   mDeviceExplorer     = new DeviceFinder_Explorer();
    private DeviceFinder_TV7Hid     mDeviceFinder_TV7Hid     = new DeviceFinder_TV7Hid();

    private DeviceFinder_CP2102    mDeviceFinder_CP2102    = new DeviceFinder_CP2102();
    private DeviceFinder_PL2303    mDeviceFinder_PL2303    = new DeviceFinder_PL2303();
    private DeviceFinder_CH34x     mDeviceFinder_CH34x     = new DeviceFinder_CH34x();

    private DeviceFinder_IPNetwork mDeviceFinder_IPNetwork = new DeviceFinder_IPNetwork();
    private DeviceFinder_BTSerialPort mDeviceFinder_BTSerialPort = new DeviceFinder_BTSerialPort();

    /**
     * Neither argument is stored; all channels, finders and devices come from the field
     * initializers.
     */
    public DeviceFinder(UsbManager aManager, Context aContext) {
        super();
    }

    /**
     * Returns the channel held by the selected finder, which both setAdapter methods set to the
     * same object as mComm_Basic. Returns null while no finder is selected.
     */
    public Comm_Basic getComm_Basic() {
        if (mDeviceFinder!=null) {
            return mDeviceFinder.getComm_Basic();
        }
        return null;
    }

    public Modbus getModbus() {
        return mModbus;
    }

    public ArrayList<Integer> getDevTypes()
    {
        return mDevTypes;
    }


    /**
     * Maps the descriptor's adapter index to an Adapters enum value: TV7 and AccessKey share the
     * HID channel, and CP2102, Prolific and CH34x each use their own serial driver. Both
     * selections are cleared first, so an out-of-range index or any other enum value leaves
     * nothing selected and returns false. The result only shows whether a finder was chosen; if an
     * exception occurs after that point, it is logged and the method still returns true.
     */
    public boolean setAdapterUsb (USBDevDescr_Var aUSBDevDescr, UsbManager aUsbManager) {
        try {
            mComm_Basic = null;
            mDeviceFinder = null;
            int Adapter = aUSBDevDescr.getConst().getAdapter();
            // Negative or too-large indexes become -1, so values()[Adapter] is never read with a
            // bad index.
            if (Adapter<0 || Adapter >= USBDevDescrSupported.Adapters.values().length) {Adapter = -1;}
            if (Adapter!=-1) {
                switch ( USBDevDescrSupported.Adapters.values()[Adapter]) {
                    case TV7:
                    case AccessKey:
                        mComm_Basic = mComm_HidDevice;
                        mDeviceFinder = mDeviceFinder_TV7Hid;
                        break;
                    case CP2102:
                        mComm_Basic = mComm_CP2102;
                        mDeviceFinder = mDeviceFinder_CP2102;
                        break;
                    case Prolific:
                        mComm_Basic = mComm_PL2303;
                        mDeviceFinder = mDeviceFinder_PL2303;
                        break;
                    case CH34x:
                        mComm_Basic = mCom_CH34x;
                        mDeviceFinder = mDeviceFinder_CH34x;
                        break;
                }
                if (mDeviceFinder!=null) {
                    // Gives the reused channel this descriptor's USB device, replacing any device
                    // set earlier.
                    mComm_Basic.setUsbManager(aUsbManager);
                    mComm_Basic.setUsbDevice(aUSBDevDescr.getDevice());
                    mDeviceFinder.setComm_Basic(mComm_Basic);
                    mDeviceFinder.setModbus(mModbus);
                    mDeviceFinder.setDevice(mDeviceExplorer);
                }
            }
        }
        catch (Exception e)
        {
            Tracer.get().traceException(TAG, "getBasicDevice", e);
        }
        return (mDeviceFinder!=null);
    }

    /**
     * Chooses by the stored connection type: IPNET selects the network channel, BTSPP the
     * Bluetooth channel, and any other value the HID channel.
     */
    public boolean setAdapterUser () {
        try {
            mComm_Basic = null;
            mDeviceFinder = null;
            Preferences pref = Preferences.get();
            switch (pref.getConnectionType()) {
                case IPNET:
                    mComm_Basic = mComm_IPNetwork;
                    mDeviceFinder = mDeviceFinder_IPNetwork;
                    break;
                case BTSPP:
                    mComm_Basic = mComm_BTSerialPort;
                    mDeviceFinder = mDeviceFinder_BTSerialPort;
                    break;
                default:
                    mComm_Basic = mComm_HidDevice;
                    mDeviceFinder = mDeviceFinder_TV7Hid;
                    break;
            }
            if (mDeviceFinder!=null) {
                // Clears any USB manager and device left on the channel by an earlier
                // setAdapterUsb call, because the HID channel object is shared by both selection
                // paths.
                mComm_Basic.setUsbManager(null);
                mComm_Basic.setUsbDevice(null);
                mDeviceFinder.setComm_Basic(mComm_Basic);
                mDeviceFinder.setModbus(mModbus);
                mDeviceFinder.setDevice(mDeviceExplorer);
            }
        }
        catch (Exception e)
        {
            Tracer.get().traceException(TAG, "getBasicDevice", e);
        }
        return (mDeviceFinder!=null);
    }

    /**
     * Closes only the currently selected channel. With none selected it does nothing, and any
     * failure is logged rather than thrown.
     */
    public void closeConnection(OutputStream aCallbackOs) {
        try {
            if (mComm_Basic != null) {
                mComm_Basic.close(aCallbackOs);
            }
        }
        catch (Exception e)
        {
            Tracer.get().traceException(TAG, "getBasicDevice", e);
        }
    }

    public boolean findDevice(OutputStream aCallbackOs) {
        if (mDeviceFinder!=null)
        {
            // The finder receives both result lists, which getConnectedDevice later reads by
            // index.
            return mDeviceFinder.FindDevice(aCallbackOs, mDevTypes, mConnectionParams);
        }
        return false;
    }

    /**
     * An aDevNum outside the list falls back to entry 0, so with mDevTypes = [R7] a request for 5
     * returns mPiterflow. An empty list or an unrecognised type returns null. The chosen entry's
     * serial and IP settings are applied to the selected channel, and the device is wired to that
     * channel, the shared Modbus, the entry's network number and its protocol. If an exception
     * occurs, it is logged and the device picked so far is still returned.
     */
    public BasicDevice getConnectedDevice(int aDevNum) {
        BasicDevice Device = null;
        DeviceFinder_Params pr = null;
        try {
            if (mDevTypes.size() >0)
            {
                int DeviceType;
                if (aDevNum>=0 && aDevNum<mDevTypes.size())
                {
                    DeviceType = mDevTypes.get(aDevNum);
                    pr = mConnectionParams.get(aDevNum);
                }
                else
                {
                    DeviceType = mDevTypes.get(0);
                    pr = mConnectionParams.get(0);
                }

                switch (DeviceType) {
                    case DeviceFinder_Explorer.TV7: {
                        Device = mTV7;
                    }
                    break;
                    case DeviceFinder_Explorer.R7: {
                        Device = mPiterflow;
                    }
                    break;
                    case DeviceFinder_Explorer.IKARUSPLUS: {
                        Device = mAdi;
                    }
                    break;
                }
            }
            if (Device!=null) {
                mComm_Basic.setParameters(pr.mBaudRate, pr.mDataBits, pr.mStopBits, pr.mParity, pr.mIPAddr, pr.mIPPort);
                Device.setComm_Basic(mComm_Basic);
                Device.setModbus(mModbus);
                Device.setNetNum(pr.mNetNum);
                Device.setTransportProtocol(pr.mTransportProtocol);
            }
        }
        catch (Exception e)
        {
            Tracer.get().traceException(TAG, "getConnectedDevice", e);
        }
        return Device;
    }

    public void setPiterflow_IReadArchiveMessenger(IReadArchiveMessenger aMessenger){
        mPiterflow.setIReadArchiveMessenger(aMessenger);
    }
    public void setTV7_IReadArchiveMessenger(IReadArchiveMessenger aMessenger){
        mTV7.setIReadArchiveMessenger(aMessenger);
    }
    public void setAdi_IReadArchiveMessenger(IReadArchiveMessenger aMessenger){
        mAdi.setIReadArchiveMessenger(aMessenger);
    }


    public void FillConnectionParams() {
        Preferences pref = Preferences.get();

        if (mDeviceFinder!=null)
        {
            // The work list is rebuilt on each call, so entries from earlier calls never build up.
            mDeviceFinder.mWorkParamsArray.clear();
            if (pref.getUseCustomConnectionParams())
            {
                // Only net address, baud rate, IP address, port and protocol come from
                // preferences. Data bits, stop bits, parity, timeout and try count keep whatever
                // mCustomParams already holds. The same mCustomParams object is updated in place
                // and becomes the only work entry.
                mDeviceFinder.mCustomParams.mNetNum = pref.getNetAddr();
                mDeviceFinder.mCustomParams.mBaudRate = pref.getBaudRate();
                mDeviceFinder.mCustomParams.mIPAddr = pref.getIPAddr();
                mDeviceFinder.mCustomParams.mIPPort = pref.getIPPort();
                mDeviceFinder.mCustomParams.mTransportProtocol = pref.getProtocol();
                mDeviceFinder.mWorkParamsArray.add(mDeviceFinder.mCustomParams);
            }
            else
            {
                for (int i=0; i<mDeviceFinder.mDefaultParamsArray.size(); ++i)
                {
                    // Adds the default entry objects themselves, in order, so changing a work
                    // entry also changes the matching default.
                    mDeviceFinder.mWorkParamsArray.add(mDeviceFinder.mDefaultParamsArray.get(i));
                }
            }
        }
    }

    /**
     * Applies only the first work entry to the finder's channel; with the CP2102 defaults that
     * means 19200 baud. Does nothing when no finder or channel is selected, or when
     * FillConnectionParams left the list empty.
     */
    public void SetConnectionParams() {
        Comm_Basic _Comm_Basic = null;
        if (mDeviceFinder!=null)
        {
            _Comm_Basic = mDeviceFinder.getComm_Basic();
            if (_Comm_Basic!=null) {
                if (mDeviceFinder.mWorkParamsArray.size() > 0) {
                    DeviceFinder_Params pr = mDeviceFinder.mWorkParamsArray.get(0);
                    _Comm_Basic.setParameters(pr.mBaudRate, pr.mDataBits, pr.mStopBits, pr.mParity, pr.mIPAddr, pr.mIPPort);
                }
            }
        }
    }

    /**
     * Quits and closes every channel, not just the selected one. Each pair of calls sits in its
     * own try, so a failure on one channel is ignored and the remaining channels still close.
     */
    public void closeAllConnectionChannels(OutputStream aCallbackOs)
    {
        Tracer.get();
        try{mComm_HidDevice.quit();mComm_HidDevice.close(aCallbackOs);} catch (Exception e){}
        try{mComm_CP2102.quit();mComm_CP2102.close(aCallbackOs);} catch (Exception e){}
        try{mComm_PL2303.quit();mComm_PL2303.close(aCallbackOs);} catch (Exception e){}
        try{mCom_CH34x.quit();mCom_CH34x.close(aCallbackOs);} catch (Exception e){}
        try{mComm_IPNetwork.quit();mComm_IPNetwork.close(aCallbackOs);} catch (Exception e){}
        try{mComm_BTSerialPort.quit();mComm_BTSerialPort.close(aCallbackOs);} catch (Exception e){}
    }

}
