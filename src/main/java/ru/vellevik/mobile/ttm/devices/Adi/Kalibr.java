/*
 * Decodes calibration limits from a device buffer as 4-byte floats. Each field is read in
 * declaration order: two input ADC minimums, two maximums, two input current minimums and two
 * maximums, then one each of the output ADC and output current limits. fromBuffer clears the
 * fields first and returns the bytes consumed.
 */
package ru.vellevik.mobile.ttm.devices.Adi;

import ru.vellevik.service.Service;

public class Kalibr {
    public float[] mAdcInpmin = new float[2];
    public float[] mAdcInpmax = new float[2];
    public float[] mIInpmin = new float[2];
    public float[] mIInpmax = new float[2];
    /**
     * The output fields are one-element arrays so fromBuffer can handle every limit with the same
     * loop pattern as the two-channel input fields.
     */
    public float[] mAdcoutmin = new float[1];
    public float[] mAdcoutmax = new float[1];
    public float[] mIOutmin = new float[1];
    public float[] mIOutmax = new float[1];

    //Номер таблицы или диапазона в READ_ADDR
    public static final int READ_ADDR = 0x100;

    private void clear() {
        for (int i = 0; i < mAdcInpmin.length; ++i)
            mAdcInpmin[i] = 0;
        for (int i = 0; i < mAdcInpmax.length; ++i)
            mAdcInpmax[i] = 0;
        for (int i = 0; i < mIInpmin.length; ++i)
            mIInpmin[i] = 0;
        for (int i = 0; i < mIInpmax.length; ++i)
            mIInpmax[i] = 0;
        for (int i = 0; i < mAdcoutmin.length; ++i)
            mAdcoutmin[i] = 0;
        for (int i = 0; i < mAdcoutmax.length; ++i)
            mAdcoutmax[i] = 0;
        for (int i = 0; i < mIOutmin.length; ++i)
            mIOutmin[i] = 0;
        for (int i = 0; i < mIOutmax.length; ++i)
            mIOutmax[i] = 0;
    }

    public int fromBuffer(byte[] buff, int offset) {
        int pos = offset;
        // Zeroing first means that if a short buffer throws partway through, fields not yet read
        // hold 0 rather than values from an earlier read.
        clear();
        for (int i = 0; i < mAdcInpmin.length; ++i) {
            mAdcInpmin[i] = Service.byteArrayToFloat(buff, pos);
            pos += 4;
        }
        for (int i = 0; i < mAdcInpmax.length; ++i) {
            mAdcInpmax[i] = Service.byteArrayToFloat(buff, pos);
            pos += 4;
        }
        for (int i = 0; i < mIInpmin.length; ++i) {
            mIInpmin[i] = Service.byteArrayToFloat(buff, pos);
            pos += 4;
        }
        for (int i = 0; i < mIInpmax.length; ++i) {
            mIInpmax[i] = Service.byteArrayToFloat(buff, pos);
            pos += 4;
        }
        for (int i = 0; i < mAdcoutmin.length; ++i) {
            mAdcoutmin[i] = Service.byteArrayToFloat(buff, pos);
            pos += 4;
        }
        for (int i = 0; i < mAdcoutmax.length; ++i) {
            mAdcoutmax[i] = Service.byteArrayToFloat(buff, pos);
            pos += 4;
        }
        for (int i = 0; i < mIOutmin.length; ++i) {
            mIOutmin[i] = Service.byteArrayToFloat(buff, pos);
            pos += 4;
        }
        for (int i = 0; i < mIOutmax.length; ++i) {
            mIOutmax[i] = Service.byteArrayToFloat(buff, pos);
            pos += 4;
        }

        return pos - offset;
    }

    /**
     * Hard-coded total: 2+2+2+2+1+1+1+1 = 12 floats × 4 = 48 bytes. It must be changed by hand if
     * any array length changes.
     */
    public int Size() {return 48;}
}
