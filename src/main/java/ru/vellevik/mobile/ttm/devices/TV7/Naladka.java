/*
 * Decodes a version-dependent block of input readings. GetICnt, GetRCnt and GetFCnt pick the older
 * or newer input counts by VersionInfo.isLess0500. fromBuffer then reads float runs, 4-byte
 * counters, 2-byte ADC values and an events word in that order. The len argument, normally
 * GetReadSize, decides whether the trailing hardware-error word and voltage float are read.
 */
package ru.vellevik.mobile.ttm.devices.TV7;

import ru.vellevik.service.Service;

public class Naladka
{
    public float[] mI;
    public float[] mR;
    public float[] mF;
    public long[] mN;

    public short mAdcI[];
    public short mAdcR[];

    public long mEvents;
    public short mHardwareErrors;
    public float mVoltage;

    public static final int MAX_I_INPUTS_CNT_LESS0500 = 5;
    public static final int MAX_R_INPUTS_CNT_LESS0500 = 6;
    public static final int MAX_F_INPUTS_CNT_LESS0500 = 7;

    static final int READ_LESS0500_SIZE = 132;
    static final int READ_LESS0500_ADDR = 0x0FD9;

    public static final int MAX_I_INPUTS_CNT_MORE0500 = 7;
    public static final int MAX_R_INPUTS_CNT_MORE0500 = 8;
    public static final int MAX_F_INPUTS_CNT_MORE0500 = 8;

    static final int READ_MORE0500_SIZE = 184;
    static final int READ_MORE0500_ADDR = 0x1F88;

    private VersionInfo mVersion;

    public Naladka(VersionInfo version)
    {
        // Sized for the newer counts; with the older layout only the first 5, 6 or 7 slots are
        // filled and the rest keep their prior values.
        mI = new float[MAX_I_INPUTS_CNT_MORE0500];
        mR = new float[MAX_R_INPUTS_CNT_MORE0500];
        mF = new float[MAX_F_INPUTS_CNT_MORE0500];
        mN = new long[MAX_F_INPUTS_CNT_MORE0500];

        mAdcI = new short[MAX_I_INPUTS_CNT_MORE0500];
        mAdcR = new short[MAX_R_INPUTS_CNT_MORE0500];

        mVersion = version;
    }

    public int fromBuffer(byte[] buffer, int offset, int len)
    {
        int currOffset = offset;

        int iCnt = GetICnt();
        for(int i=0; i<iCnt; i++)
        {
            mI[i] = Service.byteArrayToFloat(buffer, currOffset);
            currOffset += 4;
        }

        int rCnt = GetRCnt();
        for(int i=0; i<rCnt; i++)
        {
            mR[i] = Service.byteArrayToFloat(buffer, currOffset);
            currOffset += 4;
        }

        int fCnt = GetFCnt();
        for(int i=0; i<fCnt; i++)
        {
            mF[i] = Service.byteArrayToFloat(buffer, currOffset);
            currOffset += 4;
        }

        // One 4-byte counter per F input, stored in mN.
        for(int i=0; i<fCnt; i++)
        {
            mN[i] = Service.byteArrayToInt(buffer, currOffset, 4);
            currOffset += 4;
        }

        for(int i=0; i<iCnt; i++)
        {
            mAdcI[i] = Service.byteArrayToShort(buffer, currOffset);
            currOffset += 2;
        }

        for(int i=0; i<rCnt; i++)
        {
            mAdcR[i] = Service.byteArrayToShort(buffer, currOffset);
            currOffset += 2;
        }

        mEvents = Service.byteArrayToInt(buffer, currOffset, 4);
        currOffset += 4;

        // In the older layout, 72 bytes of floats, 28 of counters, 22 of ADC values and 4 of
        // events reach 126. So len 126 skips both optional fields, while len 132 reads both and
        // ends exactly at 132.
        if((currOffset - offset) < len)
        {
            mHardwareErrors = Service.byteArrayToShort(buffer, currOffset);
            currOffset += 2;
        }

        if((currOffset - offset) < len)
        {
            mVoltage = Service.byteArrayToFloat(buffer, currOffset);
            currOffset += 4;
        }

        // The newer layout parses 92 + 32 + 30 + 4 + 2 + 4 = 164 bytes here, fewer than the 184
        // that GetReadSize returns.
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
        if(VersionInfo.isLess0500(mVersion))
        {
            // Firmware below 512 reads 126 bytes, 6 fewer, which leaves out exactly the
            // hardware-error word and the voltage float.
            return mVersion.mSoftwareVersionInt < 512 ? (READ_LESS0500_SIZE - 6) : READ_LESS0500_SIZE;
        }
        else
            return READ_MORE0500_SIZE;
    }

    /**
     * The I, R and F counts must stay within the array sizes allocated in the constructor.
     */
    public int GetICnt()
    {
        if(VersionInfo.isLess0500(mVersion))
            return MAX_I_INPUTS_CNT_LESS0500;
        else
            return MAX_I_INPUTS_CNT_MORE0500;
    }

    public int GetRCnt()
    {
        if(VersionInfo.isLess0500(mVersion))
            return MAX_R_INPUTS_CNT_LESS0500;
        else
            return MAX_R_INPUTS_CNT_MORE0500;
    }

    public int GetFCnt()
    {
        if(VersionInfo.isLess0500(mVersion))
            return MAX_F_INPUTS_CNT_LESS0500;
        else
            return MAX_F_INPUTS_CNT_MORE0500;
    }
}
