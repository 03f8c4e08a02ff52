/*
 * Parses four start timestamps, then four end timestamps, then one reset timestamp, all Chrono
 * values read back to back. The constructor allocates every slot, so fromBuffer fills them in
 * place and returns the bytes consumed.
 */
package ru.vellevik.mobile.ttm.devices.TV7;

import ru.vellevik.service.Chrono;

public class ArchValueInfoModbus
{
    public Chrono[] mStartDate;
    public Chrono[] mEndDate;
    public Chrono mResetChrono;

    /**
     * These 54 bytes cover the nine Chrono values that fromBuffer reads in sequence.
     */
    public static final int READ_SIZE = 54;
    public static final int READ_ADDR = 0x0a74;

    public ArchValueInfoModbus()
    {
        mStartDate = new Chrono[4];
        for(int i=0; i<mStartDate.length; i++)
        {
            mStartDate[i] = new Chrono();
        }

        mEndDate = new Chrono[4];
        for(int i=0; i<mEndDate.length; i++)
        {
            mEndDate[i] = new Chrono();
        }

        mResetChrono = new Chrono();
    }

    public int fromBuffer(byte[] buffer, int offset)
    {
        int currOffset = offset;

        for(int i=0; i<mStartDate.length; i++)
        {
            int res = mStartDate[i].fromBuffer(buffer, currOffset);
            currOffset += res;
        }

        // End dates follow all four start dates, so start and end values are not interleaved on
        // the wire.
        for(int i=0; i<mEndDate.length; i++)
        {
            int res = mEndDate[i].fromBuffer(buffer, currOffset);
            currOffset += res;
        }

        int res = mResetChrono.fromBuffer(buffer, currOffset);
        currOffset += res;

        return currOffset - offset;
    }
}
