/*
 * Parses one 8-byte record of four 2-byte integer fields, read in order with
 * Service.byteArrayToInt, and returns the byte count so enclosing parsers can chain records.
 */
package ru.vellevik.mobile.ttm.devices.TV7;

import ru.vellevik.service.Service;

public class ArchValueInfo
{
    public int mMaxRecCnt;
    public int mIndexToWrite;
    public int mSizeOfRecord;
    public int mBits;

    /**
     * Always returns 8, so the buffer needs 8 bytes from offset.
     */
    public int fromBuffer(byte[] buffer, int offset)
    {
        int currOffset = offset;

        mMaxRecCnt = Service.byteArrayToInt(buffer, currOffset, 2);
        currOffset += 2;

        mIndexToWrite = Service.byteArrayToInt(buffer, currOffset, 2);
        currOffset += 2;

        mSizeOfRecord = Service.byteArrayToInt(buffer, currOffset, 2);
        currOffset += 2;

        mBits = Service.byteArrayToInt(buffer, currOffset, 2);
        currOffset += 2;

        return currOffset - offset;
    }
}
