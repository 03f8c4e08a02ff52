/*
 * Identifies a device by reading its version register over Modbus with one candidate set of
 * connection settings. Find applies the settings to the interface and reads one input register at
 * address 0 into a two-byte buffer. It combines the bytes into a type code and checks it against
 * the known constants. getDeviceType then returns the code from the last call, or NONE after a
 * failure.
 */
package ru.vellevik.mobile.ttm.devices.finder;

import java.io.OutputStream;
import java.util.Locale;

import ru.vellevik.communications.Comm_Basic;
import ru.vellevik.mobile.ttm.devices.BasicDevice;
import ru.vellevik.mobile.ttm.helper.Tracer;
import ru.vellevik.modbus.Modbus;

//----------------------------------------------------------------------------------------------------------------------
/**
 * Универсальный поисковик устройств
 */
public class DeviceFinder_Explorer {
    private String  TAG                         = Tracer.get().getAppName()+"/"+getClass().getSimpleName();
    /**
     * Type codes compared with the value read from the device; NONE marks that no device was
     * identified.
     */
    public static final int      NONE           = 0xFFFF;
    public static final int      R7             = 0x1701;
    public static final int      TV7            = 0x1702;
    public static final int      RTP            = 0x1703;
    public static final int      HYDROTERM      = 0x1704;
    public static final int      IKARUSPLUS     = 0x1705;
    public static final int      KP7            = 0x1706;

    //----------------------------------------------------------------------------------------------------------------------
    private final int        READ_VERSION_ADDR  = 0x0000;
    private final int        READ_VERSION_SIZE  = 2;
    /**
     * Receives the register contents. Its length matches the two bytes of the one register
     * requested, and it is reused by every Find call.
     */
    private       byte[]     mVersionBuffer     = new byte[READ_VERSION_SIZE];
    private       int        mDeviceType;
    //----------------------------------------------------------------------------------------------------------------------
    public DeviceFinder_Explorer() {
        mDeviceType     = NONE;
    }

    //----------------------------------------------------------------------------------------------------------------------
    public BasicDevice.Code Find(OutputStream stream,
                                 final DeviceFinder_Params params,
                                 Comm_Basic iface, Modbus modbus) {
        // Reset first so that a failed read or an unknown code leaves NONE behind.
        mDeviceType = NONE;
        Tracer tracer = Tracer.get();
        tracer.traceLogicProtocolFunctions(TAG, "ReadVersion attempt");
        // The port is switched to this candidate's settings before reading, so each attempt runs
        // with its own baud rate, framing and address.
        iface.setParameters(params.mBaudRate, params.mDataBits, params.mStopBits, params.mParity, params.mIPAddr, params.mIPPort );
        // One register holds the two version bytes
        boolean result = modbus.read_0x03_0x04(stream,
                                               null,
                                               params.mNetNum,
                                               READ_VERSION_ADDR, 1, mVersionBuffer, Modbus.FUNCTION_04, iface,
                               params.mTransportProtocol, params.mTimeout, params.mTryCnt);
        // On a failed read ERROR is returned with the type left at NONE.
        if (result) {
            // Byte 0 is the low byte, and byte 1, shifted and masked, is the high byte. For a
            // buffer of 0x02, 0x17 the code is 0x02 | 0x1700 = 0x1702, which matches TV7.
            mDeviceType = mVersionBuffer[0] | mVersionBuffer[1] << 8 & 0xFF00;
            // Only R7, TV7 and IKARUSPLUS are accepted here. Any other code, including the other
            // constants above, is logged in hex, reset to NONE and returned as ERROR.
            switch (mDeviceType) {
                case R7:
                    tracer.traceLogicProtocolFunctions(TAG, "Piterflow device is found");
                    break;
                case TV7:
                    tracer.traceLogicProtocolFunctions(TAG, "TV7 device is found");
                    break;
                case IKARUSPLUS:
                    tracer.traceLogicProtocolFunctions(TAG, "ADI device is found");
                    break;
                default:
                    tracer.traceLogicProtocolFunctions(TAG, String.format(Locale.getDefault(),"Unexpected device type: 0x%04x", mDeviceType));
                    mDeviceType = NONE;
                    return BasicDevice.Code.ERROR;
            }
            tracer.traceLogicProtocolFunctions(TAG, "completed successfully");
            return BasicDevice.Code.OK;
        }
        return BasicDevice.Code.ERROR;
    }

    //----------------------------------------------------------------------------------------------------------------------
    public int getDeviceType() {
        return mDeviceType;
    }
    //----------------------------------------------------------------------------------------------------------------------
}
