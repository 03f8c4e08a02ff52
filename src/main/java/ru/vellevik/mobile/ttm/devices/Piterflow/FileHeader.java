/*
 * Holds a header of five consecutive 2-byte fields, filled in order by fromBuffer and zeroed by
 * clear.
 */
package ru.vellevik.mobile.ttm.devices.Piterflow;

import ru.vellevik.service.Service;

public class FileHeader {

    public int mRecLength;     // длина BLOCK
    public int mRecType;       // тип блока данных
    public int mInfo1RecordsCnt; // кол-во BLOCK
    public int mInfo1RecLength;
    public int mInfo1FileType;

    public FileHeader() {
    }

    /**
     * Reads 10 bytes from ioffset but returns nothing, unlike the other parsers here, so a caller
     * must advance its own offset by 10.
     */
    public void fromBuffer(byte[] ibuffer, int ioffset){

        mRecLength = Service.byteArrayToInt(ibuffer, ioffset, 2);
        ioffset += 2;

        mRecType = Service.byteArrayToInt(ibuffer, ioffset, 2);
        ioffset += 2;

        mInfo1RecordsCnt = Service.byteArrayToInt(ibuffer, ioffset, 2);
        ioffset += 2;

        mInfo1RecLength = Service.byteArrayToInt(ibuffer, ioffset, 2);
        ioffset += 2;

        // This is the last field, so the local offset needs no further increment.
        mInfo1FileType = Service.byteArrayToInt(ibuffer, ioffset, 2);
    }

    /**
     * Zeroes every field so one header object can be reused before the next parse.
     */
    public void clear() {

        mRecLength = 0;         // BLOCK length
        mRecType = 0;
        mInfo1RecordsCnt = 0;  // кол-во BLOCK
        mInfo1RecLength = 0;
        mInfo1FileType = 0;
    }
}
