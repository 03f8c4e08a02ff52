package ru.vellevik.mobile.ttm.devices.finder;

import ru.vellevik.modbus.Transport;

public class DeviceFinder_CH34x extends DeviceFinder_Common{

    @Override
    protected void createDefaultParams()
    {
        DeviceFinder_Params DeviceFinder_Params0 = new DeviceFinder_Params();
            DeviceFinder_Params0.mIPAddr = "192.168.1.1";
            DeviceFinder_Params0.mIPPort = 5001;
            DeviceFinder_Params0.mNetNum = 0;
            DeviceFinder_Params0.mBaudRate = 9600;
            DeviceFinder_Params0.mDataBits = 3;
            DeviceFinder_Params0.mStopBits = 0;
            DeviceFinder_Params0.mParity = 0;
            DeviceFinder_Params0.mTimeout = 1000;
            DeviceFinder_Params0.mTryCnt = 5;
            DeviceFinder_Params0.mTransportProtocol = Transport.Proto.MODBUS_ASCII;
        mDefaultParamsArray.add(DeviceFinder_Params0);

        DeviceFinder_Params DeviceFinder_Params2 = new DeviceFinder_Params();
        DeviceFinder_Params2.copyFrom(mDefaultParamsArray.get(mDefaultParamsArray.size()-1));
            DeviceFinder_Params2.mBaudRate = 19200;
        mDefaultParamsArray.add(DeviceFinder_Params2);

    }
}
