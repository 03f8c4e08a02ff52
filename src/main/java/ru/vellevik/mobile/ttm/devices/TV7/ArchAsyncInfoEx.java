/*
 * Decodes three back-to-back ArchValueInfo records from a byte buffer; each record reports the
 * bytes it consumed, so the next one starts right after it.
 */
package ru.vellevik.mobile.ttm.devices.TV7;

public class ArchAsyncInfoEx
{
    public ArchValueInfo mArchInfo[];

    /**
     * Three records of 8 bytes each, 24 bytes, which is what fromBuffer consumes.
     */
    public static final int READ_SIZE = (3 * 8);
    public static final int READ_ADDR = 0x0BB4;

    public ArchAsyncInfoEx()
    {
        mArchInfo = new ArchValueInfo[3];
        for(int i=0; i<mArchInfo.length; i++)
        {
            mArchInfo[i] = new ArchValueInfo();
        }
    }

    public int fromBuffer(byte[] buffer, int offset)
    {
        int currOffset = offset;

        for(int i=0; i<mArchInfo.length; i++)
        {
            int res = mArchInfo[i].fromBuffer(buffer, currOffset);
            currOffset += res;
        }

        return currOffset - offset;
    }
}
