/*
 * Base for searches that try a list of connection settings one after another until a device
 * answers. A subclass fills mDefaultParamsArray from createDefaultParams, which the constructor
 * calls after creating the three lists. FindDevice walks mWorkParamsArray in order. It hands each
 * entry, with the shared Comm_Basic and Modbus, to the DeviceFinder_Explorer given by setDevice,
 * and stops at the first OK.
 */
package ru.vellevik.mobile.ttm.devices.finder;

import java.io.OutputStream;
import java.util.ArrayList;

import ru.vellevik.communications.Comm_Basic;
import ru.vellevik.mobile.ttm.devices.BasicDevice;
import ru.vellevik.modbus.Modbus;

//----------------------------------------------------------------------------------------------------------------------
public abstract class DeviceFinder_Common {
    protected Modbus                                mModbus               = null;
    protected Comm_Basic                            mComm_Basic           = null;
            protected DeviceFinder_Params                   mCustomParams;
            protected ArrayList<DeviceFinder_Params>        mDefaultParamsArray;
            ArrayList<DeviceFinder_Params>                  mWorkParamsArray;

            protected DeviceFinder_Explorer     mDevice;

    public DeviceFinder_Common() {
        mCustomParams           = new DeviceFinder_Params();
        mDefaultParamsArray     = new ArrayList<DeviceFinder_Params>();
        mWorkParamsArray        = new ArrayList<DeviceFinder_Params>();

        // Called last so that mDefaultParamsArray already exists. Subclass fields are not yet
        // initialized at this point, so implementations may rely only on the base lists.
        createDefaultParams();
    }

    public Comm_Basic getComm_Basic() {
        return mComm_Basic;
    }

    public void setComm_Basic(final Comm_Basic comm_Basic) {
        mComm_Basic = comm_Basic;
    }

    public Modbus getModbus() {
        return mModbus;
    }

    public void setModbus(Modbus modbus) {
        mModbus = modbus;
    }

    public DeviceFinder_Explorer getDevice() {
        return mDevice;
    }

    public void setDevice(final DeviceFinder_Explorer device) {
        mDevice = device;
    }

    protected abstract void createDefaultParams();

    /**
     * Clears both output lists, then reports at most one hit: the type and the settings that first
     * answered. Returns false when mWorkParamsArray is empty or no entry answers. setDevice must
     * be called first, since mDevice is dereferenced for each entry.
     */
    public boolean FindDevice(OutputStream stream,
                              ArrayList<Integer> deviceArray,
                              ArrayList<DeviceFinder_Params> paramsArray) {
        deviceArray.clear();
        paramsArray.clear();

        for(int i=0; i<mWorkParamsArray.size(); ++i) {
            DeviceFinder_Params params = mWorkParamsArray.get(i);
            if(mDevice.Find(stream, params, mComm_Basic, mModbus) == BasicDevice.Code.OK) {
                deviceArray.add(mDevice.getDeviceType());
                paramsArray.add(params);
                break;
            }
        }
        return deviceArray.size() == 0 ? false : true;
    }
}
