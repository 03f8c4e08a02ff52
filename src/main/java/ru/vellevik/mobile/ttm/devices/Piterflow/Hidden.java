/*
 * Parses a 64-byte block read from address 660 into a 4-byte flag word, 16 reserved bytes, a
 * 2-byte value, 38 reserved bytes and a 4-byte value. The reserved runs are kept as raw copies.
 */
package ru.vellevik.mobile.ttm.devices.Piterflow;

import ru.vellevik.service.Service;

public class Hidden {

    public  static final int READ_ADDR    = 660;
    public  static final int READ_SIZE    = 32*2;

    public int mFlagsTest;
    public byte[] mRes1 = new byte[16];
    public int mExtScreen;
    public byte[] mRes2 = new byte[19*2];
    public int mResetArchives;

    public Hidden(){
    }

    /**
     * Consumes 4 + 16 + 2 + 38 + 4 = 64 bytes, matching READ_SIZE, and returns ioffset + 64.
     */
    public int fromBuffer(byte[] ibuffer, int ioffset){

        mFlagsTest = Service.byteArrayToInt(ibuffer, ioffset, 4);
        ioffset += 4;

        System.arraycopy(ibuffer, ioffset, mRes1, 0, mRes1.length);
        ioffset += mRes1.length;

        mExtScreen = Service.byteArrayToInt(ibuffer, ioffset, 2);
        ioffset += 2;

        System.arraycopy(ibuffer, ioffset, mRes2, 0, mRes2.length);
        ioffset += mRes2.length;

        mResetArchives = Service.byteArrayToInt(ibuffer, ioffset, 4);
        ioffset += 4;

        return ioffset;
    }
}
