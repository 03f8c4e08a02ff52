/*
 * Parses an 80-byte calibration block of four float values, each followed by 16 reserved bytes
 * that are kept as raw copies. fromBuffer walks the block in order and returns the offset just
 * past it.
 */
package ru.vellevik.mobile.ttm.devices.Piterflow;

import ru.vellevik.service.Service;

public class HrRwButton {

    public  static final int READ_ADDR  = 300;
    /**
     * 40 two-byte registers make 80 bytes: four groups, each a 4-byte float plus 16 reserved
     * bytes.
     */
    public  static final int READ_SIZE  = 40*2;

    public float mKalibrQ1;
    public byte[] mRes1 = new byte[16];
    public float mKalibrU1;
    public byte[] mRes2 = new byte[16];
    public float mKalibrQ2;
    public byte[] mRes3 = new byte[16];
    public float mKalibrU2;
    public byte[] mRes4 = new byte[16];

    public HrRwButton(){
    }

    /**
     * Each float is taken from 4 bytes at the current offset in whatever byte order
     * Service.byteArrayToFloat uses; the buffer needs 80 bytes from ioffset.
     */
    public int fromBuffer(byte[] ibuffer, int ioffset){

        mKalibrQ1 = Service.byteArrayToFloat(ibuffer, ioffset);
        ioffset += 4;

        System.arraycopy(ibuffer, ioffset, mRes1, 0, mRes1.length);
        ioffset += mRes1.length;

        mKalibrU1 = Service.byteArrayToFloat(ibuffer, ioffset);
        ioffset += 4;

        System.arraycopy(ibuffer, ioffset, mRes2, 0, mRes2.length);
        ioffset += mRes2.length;

        mKalibrQ2 = Service.byteArrayToFloat(ibuffer, ioffset);
        ioffset += 4;

        System.arraycopy(ibuffer, ioffset, mRes3, 0, mRes3.length);
        ioffset += mRes3.length;

        mKalibrU2 = Service.byteArrayToFloat(ibuffer, ioffset);
        ioffset += 4;

        System.arraycopy(ibuffer, ioffset, mRes4, 0, mRes4.length);
        ioffset += mRes4.length;

        return ioffset;
    }
}
