/*
 * Reads four consecutive single-byte settings from a buffer and returns 4 as the bytes consumed.
 */
package ru.vellevik.mobile.ttm.devices.TV7;

public class CfgShort
{
    public int mActiveBd;
    public int mSi;
    public int mT3;
    public int mFt;

    public int fromBuffer(byte[] buffer, int offset)
    {
        int currOffset = offset;

        // Masking with 0xFF yields 0..255, so a raw byte 0xFF becomes 255 rather than -1.
        mActiveBd = buffer[currOffset] & 0x00FF;
        currOffset += 1;

        mSi = buffer[currOffset] & 0x00FF;
        currOffset += 1;

        mT3 = buffer[currOffset] & 0x00FF;
        currOffset += 1;

        mFt = buffer[currOffset] & 0x00FF;
        currOffset += 1;

        return currOffset - offset;
    }
}
