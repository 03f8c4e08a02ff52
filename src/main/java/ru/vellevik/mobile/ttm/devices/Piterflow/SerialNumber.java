/*
 * Holds a single 4-byte serial number read from address 570. fromBuffer fills it and returns
 * ioffset + 4, and getSerialNumber exposes it read-only.
 */
package ru.vellevik.mobile.ttm.devices.Piterflow;

import ru.vellevik.service.Service;

public class SerialNumber {

    public  static final int READ_ADDR    = 570;
    public  static final int READ_SIZE    = 4;

    private int mSerialNumber;

    public SerialNumber(){
    }

    public int getSerialNumber(){
        return mSerialNumber;
    }

    public int fromBuffer(byte[] ibuffer, int ioffset){

        mSerialNumber = Service.byteArrayToInt(ibuffer, ioffset, 4);
        ioffset += 4;

        return ioffset;
    }
}
