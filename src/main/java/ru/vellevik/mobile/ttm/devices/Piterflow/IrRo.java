/*
 * Parses a 36-byte block read from address 100 into a float, a 4-byte error code, two 8-byte
 * doubles, two 4-byte counters and a second float, returning the offset after it.
 */
package ru.vellevik.mobile.ttm.devices.Piterflow;

import ru.vellevik.service.Service;

public class IrRo {

    public  static final int READ_ADDR    = 100;
    public  static final int READ_SIZE    = 36;

    public float mDischarge;         // не используется - для разрядности параметров
    public int   mErrorCode;         // подробный код ошибки
    public double mVplus;             // напряжение +15
    public double mVminus;            // напряжение -15
    public int   mTWork;             // время под напряжением
    public float   mAdcCode;          // не используется - для разрядности параметров
    public int   mTWorkErr;          // время неправильной работы счетчика

    public IrRo(){
    }

    /**
     * Offsets from ioffset: the error code at 4, the doubles at 8 and 16, the work time at 24, the
     * second float at 28 and the error time at 32, for 36 bytes in total.
     */
    public int fromBuffer(byte[] ibuffer, int ioffset){

        mDischarge = Service.byteArrayToFloat(ibuffer, ioffset);
        ioffset += 4;

        mErrorCode = Service.byteArrayToInt(ibuffer, ioffset, 4);
        ioffset += 4;

        // These are the only 8-byte fields among these parsers; reading them as 4 bytes would
        // shift every later field.
        mVplus = Service.byteArrayToDouble(ibuffer, ioffset);
        ioffset += 8;

        mVminus = Service.byteArrayToDouble(ibuffer, ioffset);
        ioffset += 8;

        mTWork = Service.byteArrayToInt(ibuffer, ioffset, 4);
        ioffset += 4;

        mAdcCode = Service.byteArrayToFloat(ibuffer, ioffset);
        ioffset += 4;

        mTWorkErr = Service.byteArrayToInt(ibuffer, ioffset, 4);
        ioffset += 4;

        return ioffset;
    }
}
