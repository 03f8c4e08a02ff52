/*
 * Decodes the 26-byte version block of an Adi device from a raw buffer into public fields, then
 * works out from the software variant and the current-output setting which outputs the device has.
 * fromBuffer reads each field at a fixed offset from the given start and calls checkTypeDIOut to
 * recompute the output flags. It returns the offset just past the block, so a caller can keep
 * parsing the same buffer.
 */
package ru.vellevik.mobile.ttm.devices.Adi;

import ru.vellevik.service.Service;

public class VersionInfo {

    public  static final int READ_ADDR      = 0;
    /**
     * 13 two-byte registers, 26 bytes, the same span fromBuffer reads and advances by.
     */
    public  static final int READ_SIZE      = 13 * 2;

    public  static final int _None_IOut         = 0;
    public  static final int _4_20mA_IOut       = 1;
    public  static final int _0_20mA_IOut       = 2;
    public  static final int _Universal_IOut    = 3;

    public static final int AdiType = 0x1705;

    public int               mDeviceType;         // тип прибора
    public int               mHardwareVersion;    // версия "железа"
    public int               mSoftwareVersion;    // версия ПО
    public int               mCrcPoMean;          // CRC ПО
    public int               mCrcPoNoMean;        // CRC ПО вместе с мигающими параметрами
    public int               mCrcTunes;           // контрольная сумма основных характеристик прибора
    public int               mCrcKalibr;          // контрольная сумма калибровочных данных
    public int               mModel;              // модель прибора
    /**
     * Filled from a 4-byte field through byteArrayToInt, so the value stays within int range
     * despite the long type.
     */
    public long              mSerialNumVar;       // заводской номер
    public int               mSoftware;           // вариант ПО, определяет наличие токового/дискретного выхода
    public int               mServiceFields;
    public int               mIOUTFields;         // настройка токового выхода для универсального варианта

    /**
     * These derived flags are recomputed by checkTypeDIOut on each fromBuffer call; the defaults
     * report no outputs until a buffer is parsed.
     */
    public boolean mIOutPresents = false;
    public boolean mDOutPresents = false;
    public int     mTypeIOut = _None_IOut;

    public VersionInfo()
    {
    }

    /**
     * Reads every field relative to ioffset without moving it, so the buffer must hold at least 26
     * bytes from ioffset; the result is ioffset + 26.
     */
    public int fromBuffer(byte[] ibuffer, int ioffset){

        int itCurrent;

        mDeviceType         = Service.byteArrayToInt(ibuffer, ioffset         , 2);
        mHardwareVersion    = Service.byteArrayToInt(ibuffer, ioffset +  2    , 2);
        mSoftwareVersion    = Service.byteArrayToInt(ibuffer, ioffset +  4    , 2);
        mCrcPoMean          = Service.byteArrayToInt(ibuffer, ioffset +  6    , 2);
        mCrcPoNoMean        = Service.byteArrayToInt(ibuffer, ioffset +  8    , 2);
        mCrcTunes           = Service.byteArrayToInt(ibuffer, ioffset +  10   , 2);
        mCrcKalibr          = Service.byteArrayToInt(ibuffer, ioffset +  12   , 2);
        mModel              = Service.byteArrayToInt(ibuffer, ioffset +  14   , 2);
        mSerialNumVar       = Service.byteArrayToInt(ibuffer, ioffset +  16   , 4);

        mSoftware            = Service.byteArrayToInt(ibuffer, ioffset + 20  , 2);
        mServiceFields       = Service.byteArrayToInt(ibuffer, ioffset + 22  , 2);
        mIOUTFields          = Service.byteArrayToInt(ibuffer, ioffset + 24  , 2);

        // Must run after mSoftware and mIOUTFields are read, because the output flags depend on
        // both.
        checkTypeDIOut();

        itCurrent = ioffset + 13 * 2;

        return itCurrent;
    }

    /**
     * Resets all three flags first, so results of an earlier parse cannot carry over; e.g.
     * mSoftware 0x0201 with mIOUTFields 0x0001 gives type Universal, mIOutPresents false and,
     * since 0x0201 >= 0x0201, mDOutPresents true.
     */
    private void checkTypeDIOut() {

        mIOutPresents = false;
        mDOutPresents = false;
        mTypeIOut = _None_IOut;

        // Variants up to 0x0101 keep the defaults: no current output, and the discrete check below
        // cannot pass for them either.
        if (mSoftware > 0x0101) {
            if (mSoftware == 0x0102) {
                mIOutPresents = true;
                mTypeIOut = _4_20mA_IOut;
            } else {
                if (mSoftware == 0x010A) {
                    mIOutPresents = true;
                    mTypeIOut = _0_20mA_IOut;
                } else {
                    // Any other variant above 0x0101 counts as universal; the output is present
                    // only when mIOUTFields is 0x0002 or 0x0003, yet mTypeIOut stays Universal
                    // either way.
                    mIOutPresents = true;
                    mTypeIOut = _Universal_IOut;
                    if ((mIOUTFields == 0x0002) || (mIOUTFields == 0x0003)) {
                    }
                    else {
                        mIOutPresents = false;
                    }
                }
            }
        }

        // дискретный выход есть только при отсутствии токового
        if (mSoftware >= 0x0201) {
            // 0x0102 and 0x010A are below 0x0201, so those variants never report a discrete
            // output.
            mDOutPresents = !mIOutPresents;
        }
    }
}
