/*
 * Reads two consecutive unsigned bytes into mtxType and mtaType and returns 2, the bytes consumed.
 */
package ru.vellevik.mobile.ttm.devices.TV7;

public class CfgShort2
{
    public int mtxType;
    public int mtaType;

    public int fromBuffer(byte[] buffer, int offset)
    {
        int currOffset = offset;

        mtxType = buffer[currOffset] & 0x00FF;
        currOffset += 1;

        mtaType = buffer[currOffset] & 0x00FF;
        currOffset += 1;

        return currOffset - offset;
    }
}
