/*
 * Decodes a totals block. A timestamp, per-pipe and per-wi total records, one extra-parameter
 * total, three 4-byte counters and the per-wi CfgShort entries are always read. After that,
 * optional tail fields are read only while fewer than maxLen bytes have been consumed. GetReadSize
 * shortens the length for older firmware, so passing its result as maxLen makes fromBuffer skip
 * the tail fields that firmware lacks. Pipe and wi counts come from Settings via
 * VersionInfo.isLess0500, while the arrays are sized for 7 pipes and 3 wi.
 */
package ru.vellevik.mobile.ttm.devices.TV7;

import ru.vellevik.service.Chrono;
import ru.vellevik.service.Service;

public class CurrentItogo
{
    public Chrono mChrono;
    public PipeValueItog mPipeValueItog[];
    public WiValueItog mWiValueItog[];
    public ExtParValueItog mExtParValueItog[];
    public int mModbusTotalCounter;
    public int mDisplayTotalCounter;
    public int mNoPwrCnt;

    public CfgShort mCfgShort[];

    public int mEventsAndHrdw_Word;

    public CfgShort2 mCfgShort2[];

    public int mCrcTunes;
    public int mQvalueUse;
    public int mRes3;
    public WiNewCounters mWiNewCounters[];
    /**
     * Package-private, unlike the other fields, and set only when its guard finds bytes left
     * within maxLen.
     */
    double m_Qsum;

    static final int READ_LESS0500_SIZE = 242;
    static final int READ_LESS0500_ADDR = 0x0D54;

    static final int READ_MORE0500_SIZE = 322;
    static final int READ_MORE0500_ADDR = 0x1D88;

    private VersionInfo mVersion;

    public CurrentItogo(VersionInfo version)
    {
        mVersion = version;
        mChrono = new Chrono();

        mPipeValueItog = new PipeValueItog[7];
        for(int i=0; i<mPipeValueItog.length; i++)
        {
            mPipeValueItog[i] = new PipeValueItog();
        }

        mWiValueItog = new WiValueItog[3];
        for(int i=0; i<mWiValueItog.length; i++)
        {
            mWiValueItog[i] = new WiValueItog();
        }

        mExtParValueItog = new ExtParValueItog[1];
        for(int i=0; i<mExtParValueItog.length; i++)
        {
            mExtParValueItog[i] = new ExtParValueItog();
        }

        mCfgShort = new CfgShort[3];
        for(int i=0; i<mCfgShort.length; i++)
        {
            mCfgShort[i] = new CfgShort();
        }

        mCfgShort2 = new CfgShort2[3];
        for(int i=0; i<mCfgShort2.length; i++)
        {
            mCfgShort2[i] = new CfgShort2();
        }

        mWiNewCounters = new WiNewCounters[3];
        for(int i=0; i<mWiNewCounters.length; i++)
        {
            mWiNewCounters[i] = new WiNewCounters();
        }
    }

    /**
     * maxLen bounds only the optional tail; the fixed head is read regardless of it.
     */
    public int fromBuffer(byte[] buffer, int offset, int maxLen)
    {
        int currOffset = offset;

        // Both counts must fit the array sizes set in the constructor, 7 and 3.
        int pipeCnt = VersionInfo.isLess0500(mVersion) ? Settings.MAX_PIPES_CNT_LESS0500 : Settings.MAX_PIPES_CNT_MORE0500;
        int wiCnt = VersionInfo.isLess0500(mVersion) ? Settings.MAX_WI_CNT_LESS0500 : Settings.MAX_WI_CNT_MORE0500;

        int res = mChrono.fromBuffer(buffer, currOffset);
        currOffset += res;

        for(int i=0; i<pipeCnt; i++)
        {
            res = mPipeValueItog[i].fromBuffer(buffer, currOffset);
            currOffset += res;
        }

        for(int i=0; i<wiCnt; i++)
        {
            res = mWiValueItog[i].fromBuffer(buffer, currOffset);
            currOffset += res;
        }

        for(int i=0; i<mExtParValueItog.length; i++)
        {
            res = mExtParValueItog[i].fromBuffer(buffer, currOffset);
            currOffset += res;
        }

        // Three 4-byte counters, 12 bytes, read unconditionally.
        mModbusTotalCounter = Service.byteArrayToInt(buffer, currOffset, 4);
        currOffset += 4;

        mDisplayTotalCounter = Service.byteArrayToInt(buffer, currOffset, 4);
        currOffset += 4;

        mNoPwrCnt = Service.byteArrayToInt(buffer, currOffset, 4);
        currOffset += 4;

        for(int i=0; i<wiCnt; i++)
        {
            res = mCfgShort[i].fromBuffer(buffer, currOffset);
            currOffset += res;
        }

        // Each guard tests only that the bytes consumed are below maxLen. A skipped field keeps
        // its previous value, which is 0 on a fresh object.
        if((currOffset - offset) < maxLen)
        {
            mEventsAndHrdw_Word = Service.byteArrayToShort(buffer, currOffset);
            currOffset += 2;
        }

        // mCrcTunes and the per-wi CfgShort2 entries share one guard, so they are read or skipped
        // together.
        if((currOffset - offset) < maxLen)
        {
            mCrcTunes = Service.byteArrayToShort(buffer, currOffset);
            currOffset += 2;

            for(int i=0; i<wiCnt; i++)
            {
                res = mCfgShort2[i].fromBuffer(buffer, currOffset);
                currOffset += res;
            }
        }

        if((currOffset - offset) < maxLen)
        {
            mQvalueUse = Service.byteArrayToShort(buffer, currOffset);
            currOffset += 2;
        }

        if((currOffset - offset) < maxLen)
        {
            mRes3 = Service.byteArrayToShort(buffer, currOffset);
            currOffset += 2;
        }

        // All per-wi WiNewCounters entries sit behind a single guard, so either every active entry
        // is read or none is.
        if((currOffset - offset) < maxLen)
        {
            for(int i=0; i<wiCnt; i++)
            {
                res = mWiNewCounters[i].fromBuffer(buffer, currOffset);
                currOffset += res;
            }
        }

        if((currOffset - offset) < maxLen)
        {
            m_Qsum = Service.byteArrayToDouble(buffer, currOffset);
            currOffset += 8;
        }

        return currOffset - offset;
    }

    public int GetReadAddr()
    {
        if(VersionInfo.isLess0500(mVersion))
            return READ_LESS0500_ADDR;
        else
            return READ_MORE0500_ADDR;
    }

    public int GetReadSize()
    {
        int ret = 0;

        if(VersionInfo.isLess0500(mVersion))
        {
            // Before 0408, the older layout reads 20 bytes fewer: 222 instead of 242.
            ret = mVersion.mSoftwareVersionInt < VersionInfo.SOFTWARE_VERSION_INT_0408 ? (READ_LESS0500_SIZE - 20) : READ_LESS0500_SIZE;
        }
        else
        {
            // Before 0501, the newer layout reads 314 instead of 322; the 8 bytes dropped match
            // the width of m_Qsum, the last guarded field.
            ret = mVersion.mSoftwareVersionInt < VersionInfo.SOFTWARE_VERSION_INT_0501 ? (READ_MORE0500_SIZE - 8) : READ_MORE0500_SIZE;
        }

        return ret;
    }
}
