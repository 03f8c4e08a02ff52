/*
 * Supplies one default search entry for the Bluetooth finder: network number 0, a 1000 timeout, 3
 * tries and plain Modbus RTU. The serial and IP fields keep the values DeviceFinder_Params starts
 * with.
 */
package ru.vellevik.mobile.ttm.devices.finder;

import ru.vellevik.modbus.Transport;

public class DeviceFinder_BTSerialPort extends DeviceFinder_Common {

    @Override
    protected void createDefaultParams()
    {
        DeviceFinder_Params params = new DeviceFinder_Params();
        params.mNetNum = 0;
        params.mTimeout = 1000;
        params.mTryCnt = 3;
        params.mTransportProtocol = Transport.Proto.MODBUS_RTU;
        mDefaultParamsArray.add(params);
    }
}
