/*
 * Reads one 8-byte double via Service.byteArrayToDouble and returns 8, the bytes consumed, so
 * callers can chain it.
 */
package ru.vellevik.mobile.ttm.devices.TV7;

import ru.vellevik.service.Service;

public class ExtParValueItog
{
    public double mValue;

    public int fromBuffer(byte[] buffer, int offset)
    {
        int currOffset = offset;

        mValue = Service.byteArrayToDouble(buffer, currOffset);
        currOffset += 8;

        return currOffset - offset;
    }
}
