/*
 * One candidate set of connection settings for a device search: IP address and port, Modbus net
 * number, serial framing, timeout, try count and transport protocol. The fields start with
 * defaults and are public so that presets set them directly. copyFrom overwrites all ten of them
 * from another instance.
 */
package ru.vellevik.mobile.ttm.devices.finder;

import ru.vellevik.communications.Comm_Basic;
import ru.vellevik.modbus.Transport;

//----------------------------------------------------------------------------------------------------------------------
public class DeviceFinder_Params
{
    // COMM_Params
    public           String          mIPAddr             =  "192.168.1.1";
    public           int             mIPPort             =  5001;
    //  Modbus
    public           int             mNetNum             =  0;
    //  Transport
    public           int             mBaudRate           =  19200;
    public           int             mDataBits           =  Comm_Basic.DATABITS_8;
    public           int             mStopBits           =  Comm_Basic.STOPBITS_1;
    public           int             mParity             =  Comm_Basic.PARITY_NONE;

    /**
     * Handed to the Modbus read together with mTryCnt; the presets in this package lower it to
     * 1000.
     */
    public           int             mTimeout            =  5000;
    public           int             mTryCnt             =  3;
    public           Transport.Proto mTransportProtocol  =  Transport.Proto.MODBUS_RTU;

    /**
     * Every field is a primitive, an immutable String or an enum constant, so after the copy the
     * two objects share no mutable state.
     */
    public void copyFrom(final DeviceFinder_Params src) {
        // COMM_Params
        this.mIPAddr            =       src.mIPAddr;
        this.mIPPort            =       src.mIPPort;
        // Modbus
        this.mNetNum            =       src.mNetNum;
        // Transport
        this.mBaudRate          =       src.mBaudRate;
        this.mDataBits          =       src.mDataBits;
        this.mStopBits          =       src.mStopBits;
        this.mParity            =       src.mParity;

        this.mTimeout           =       src.mTimeout;
        this.mTryCnt            =       src.mTryCnt;
        this.mTransportProtocol =       src.mTransportProtocol;

    }
}
