/*
 * Parses a 22-byte authorization block into a 2-byte access level, 16 raw bytes copied unchanged
 * and a 4-byte time stamp, returning the offset after it.
 */
package ru.vellevik.mobile.ttm.devices.Piterflow;

import ru.vellevik.service.Service;

public class Authorization {

    public  static final int READ_ADDR    = 200;
    public  static final int READ_SIZE    = 11*2;

    public int mAccessLevel;
    public byte[] mArray = new byte[16];
    public int mTimeStamp;

    public Authorization(){
    }

    /**
     * Consumes 2 + 16 + 4 = 22 bytes, equal to READ_SIZE, so the buffer must hold that many bytes
     * from ioffset.
     */
    public int fromBuffer(byte[] ibuffer, int ioffset) {

        mAccessLevel = Service.byteArrayToInt(ibuffer, ioffset, 2);
        ioffset += 2;

        System.arraycopy(ibuffer, ioffset, mArray, 0, mArray.length);
        ioffset += mArray.length;

        mTimeStamp = Service.byteArrayToInt(ibuffer, ioffset, 4);
        ioffset += 4;

        return ioffset;
    }
}
