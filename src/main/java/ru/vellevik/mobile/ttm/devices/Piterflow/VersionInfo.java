/*
 * Parses the 80-byte version block of a Piterflow device into seven 2-byte fields, two floats, 18
 * reserved bytes and a 40-byte text version. The fixed fields are read at offsets relative to
 * ioffset. The offset is then advanced once, and the two raw byte runs are copied one after the
 * other. The return value is the offset just past the block.
 */
package ru.vellevik.mobile.ttm.devices.Piterflow;

import ru.vellevik.service.Service;

public class VersionInfo {

    public  static final int PiterflowType  = 0x1701;
    public  static final int READ_ADDR      = 0;
    public  static final int READ_SIZE      = 40*2;

    public int               mDeviceType;         // тип прибора
    public int               mSoftwareVersion;    // версия ПО
    public int               mHardwareVersion;    // версия "железа"
    public int               mEndianess;          // = 0x55AA or =0xAA55
    public int               mCRC;                // CRC прошивки
    public int               mSoftwareVersionInt; // версия ПО целая часть
    public int               mStatusRegister;     // регистр статуса
    public float             mA;
    public float             mB;
    public byte[]            mRes = new byte[9*2];
    /**
     * Kept as raw bytes; no text decoding happens here.
     */
    public byte[]            mTextVers = new byte[20*2]; // текстовая версия прошивки, строка с нулём в конце

    public VersionInfo(){
    }

    /**
     * Needs 80 bytes from ioffset (22 fixed, 18 reserved, 40 text) and returns ioffset + 80.
     */
    public int fromBuffer(byte[] ibuffer, int ioffset){

        mDeviceType         = Service.byteArrayToInt(ibuffer, ioffset         , 2);
        mSoftwareVersion    = Service.byteArrayToInt(ibuffer, ioffset +  2    , 2);
        mHardwareVersion    = Service.byteArrayToInt(ibuffer, ioffset +  4    , 2);
        mEndianess          = Service.byteArrayToInt(ibuffer, ioffset +  6    , 2);
        mCRC                = Service.byteArrayToInt(ibuffer, ioffset +  8    , 2);
        mSoftwareVersionInt = Service.byteArrayToInt(ibuffer, ioffset +  10   , 2);
        mStatusRegister     = Service.byteArrayToInt(ibuffer, ioffset +  12   , 2);
        mA                  = Service.byteArrayToFloat(ibuffer, ioffset +  14);
        mB                  = Service.byteArrayToFloat(ibuffer, ioffset +  18);

        // 22 is the seven 2-byte fields (14 bytes) plus the floats at offsets 14 and 18; this must
        // change together with the reads above.
        ioffset += 14 + 4 + 4;

        System.arraycopy(ibuffer, ioffset, mRes, 0, mRes.length);
        ioffset += mRes.length;

        System.arraycopy(ibuffer, ioffset, mTextVers, 0, mTextVers.length);
        ioffset += mTextVers.length;

        return ioffset;
    }
}
