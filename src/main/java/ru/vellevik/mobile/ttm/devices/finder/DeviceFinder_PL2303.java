/*
 * Device search preset with two default candidates that differ only in baud rate: first 9600, then
 * 19200. Both use 8 data bits, 1 stop bit, no parity and Modbus ASCII framing at net number 0,
 * with a timeout of 1000 and 5 tries.
 */
package ru.vellevik.mobile.ttm.devices.finder;

import ru.vellevik.communications.Comm_Basic;
import ru.vellevik.modbus.Transport;

//----------------------------------------------------------------------------------------------------------------------
public class DeviceFinder_PL2303 extends DeviceFinder_Common
{
    public DeviceFinder_PL2303() {
        super();
    }

    @Override
    protected void createDefaultParams() {
        DeviceFinder_Params params = new DeviceFinder_Params();

        params.mIPAddr            =  "192.168.1.1";
        params.mIPPort            =  5001;
        params.mNetNum            =  0;

        params.mBaudRate          =  9600;
        params.mDataBits          =  Comm_Basic.DATABITS_8;
        params.mStopBits          =  Comm_Basic.STOPBITS_1;
        params.mParity            =  Comm_Basic.PARITY_NONE;

        params.mTimeout           =  1000;
        params.mTryCnt            =  5;
        params.mTransportProtocol = Transport.Proto.MODBUS_ASCII;

        mDefaultParamsArray.add(params);

        DeviceFinder_Params params1 = new DeviceFinder_Params();
        // Copying the entry just added keeps every other setting identical, so only the baud rate
        // changes below. The two entries are separate objects, so editing one leaves the other
        // alone.
        params1.copyFrom(mDefaultParamsArray.get(mDefaultParamsArray.size()-1));
        params1.mBaudRate = 19200;
        mDefaultParamsArray.add(params1);
    }
}
//----------------------------------------------------------------------------------------------------------------------
