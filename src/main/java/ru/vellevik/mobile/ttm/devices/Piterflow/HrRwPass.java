/*
 * Parses an 82-byte block read from address 400 into a float, two adjacent 2-byte clock-correction
 * values, two comparator floats and a 2-byte network address. 16-byte reserved runs, kept as raw
 * copies, separate them, and fromBuffer returns the offset after the block.
 */
package ru.vellevik.mobile.ttm.devices.Piterflow;

import ru.vellevik.service.Service;

public class HrRwPass {

    public  static final int READ_ADDR  = 400;
    public  static final int READ_SIZE  = 41*2;

    public float mZero;
    public byte[] mRes1 = new byte[16];
    public int mClockCorrectPredel;
    public int mClockCorrectValue;
    public byte[] mRes2 = new byte[16];
    public float mSetComparatorF1;
    public byte[] mRes3 = new byte[16];
    public float mSetComparatorF2;
    public byte[] mRes4 = new byte[16];
    public int mNetAddress;

    public HrRwPass(){
    }

    /**
     * Consumes 4 + 16 + 2 + 2 + 16 + 4 + 16 + 4 + 16 + 2 = 82 bytes, equal to READ_SIZE; the two
     * clock-correction values have no reserved bytes between them.
     */
    public int fromBuffer(byte[] ibuffer, int ioffset){

        mZero = Service.byteArrayToFloat(ibuffer, ioffset);
        ioffset += 4;

        System.arraycopy(ibuffer, ioffset, mRes1, 0, mRes1.length);
        ioffset += mRes1.length;

        mClockCorrectPredel = Service.byteArrayToInt(ibuffer, ioffset, 2);
        ioffset += 2;

        mClockCorrectValue = Service.byteArrayToInt(ibuffer, ioffset, 2);
        ioffset += 2;

        System.arraycopy(ibuffer, ioffset, mRes2, 0, mRes2.length);
        ioffset += mRes2.length;

        mSetComparatorF1 = Service.byteArrayToFloat(ibuffer, ioffset);
        ioffset += 4;

        System.arraycopy(ibuffer, ioffset, mRes3, 0, mRes3.length);
        ioffset += mRes3.length;

        mSetComparatorF2 = Service.byteArrayToFloat(ibuffer, ioffset);
        ioffset += 4;

        System.arraycopy(ibuffer, ioffset, mRes4, 0, mRes4.length);
        ioffset += mRes4.length;

        // The address takes the final 2 bytes; no reserved run follows it, unlike the earlier
        // fields.
        mNetAddress = Service.byteArrayToInt(ibuffer, ioffset, 2);
        ioffset += 2;

        return ioffset;
    }
}
