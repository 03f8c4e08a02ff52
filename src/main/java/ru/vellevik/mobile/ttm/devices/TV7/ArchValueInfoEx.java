/*
 * Parses a reset timestamp and then four ArchValueInfo records from a buffer. fromBuffer walks
 * them in that order, advancing by each part's reported size, and returns the total consumed.
 */
package ru.vellevik.mobile.ttm.devices.TV7;

import ru.vellevik.service.Chrono;

public class ArchValueInfoEx
{
    public Chrono mResetChrono;
    public ArchValueInfo[] mArchValueInfo;

    /**
     * The four ArchValueInfo records take 32 of these 38 bytes, and the Chrono is read before
     * them.
     */
    public static final int READ_SIZE = 38;
    public static final int READ_ADDR = 0x0a94;

    public ArchValueInfoEx()
    {
        mResetChrono = new Chrono();
        mArchValueInfo = new ArchValueInfo[4];
        for(int i=0; i<mArchValueInfo.length; i++)
        {
            mArchValueInfo[i] = new ArchValueInfo();
        }
    }

    public int fromBuffer(byte[] buffer, int offset)
    {
        int currOffset = offset;

        int res = mResetChrono.fromBuffer(buffer, currOffset);
        currOffset += res;

        for(int i=0; i<mArchValueInfo.length; i++)
        {
            res = mArchValueInfo[i].fromBuffer(buffer, currOffset);
            currOffset += res;
        }

        return currOffset - offset;
    }
}
