/*
 * Holds one 4-byte float read from address 1000. fromBuffer fills it and returns ioffset + 4, and
 * getIBobbin exposes it read-only.
 */
package ru.vellevik.mobile.ttm.devices.Piterflow;

import ru.vellevik.service.Service;

public class IBobbin {

    public  static final int READ_ADDR    = 1000;
    public  static final int READ_SIZE    = 4;

    private float mIBobbin;

    public IBobbin(){
    }

    public float getIBobbin(){
        return mIBobbin;
    }

    public int fromBuffer(byte[] ibuffer, int ioffset){

        mIBobbin = Service.byteArrayToFloat(ibuffer, ioffset);
        ioffset += 4;

        return ioffset;
    }
}
