package ru.vellevik.mobile.ttm.devices.finder;

import ru.vellevik.modbus.Transport;

public class DeviceFinder_BTSerialPort extends DeviceFinder_Common {

    @Override
    protected void createDefaultParams()
    {
        DeviceFinder_Params DeviceFinder_Params0 = new DeviceFinder_Params();
        DeviceFinder_Params0.mNetNum = 0;
        DeviceFinder_Params0.mTimeout = 1000;
        DeviceFinder_Params0.mTryCnt = 3;
        DeviceFinder_Params0.mTransportProtocol = Transport.Proto.MODBUS_RTU;
        mDefaultParamsArray.add(DeviceFinder_Params0);
    }
}
