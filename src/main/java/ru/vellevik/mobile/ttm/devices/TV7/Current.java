/*
 * Reads a timestamp, the version-dependent CurrNonZero block and two trailing status words.
 * GetReadAddr and GetReadSize give the address and length to request for the same VersionInfo, so
 * the buffer matches the layout fromBuffer expects.
 */
package ru.vellevik.mobile.ttm.devices.TV7;

import ru.vellevik.service.Chrono;
import ru.vellevik.service.Service;

public class Current
{
    public Chrono mChrono;
    public CurrNonZero mCurrNonZero;
    public int mActiveBd;
    public int mResBits;
    public int mHardError;

    static final int READ_LESS0500_SIZE = 222;
    static final int READ_LESS0500_ADDR = 0x0DD4;

    static final int READ_MORE0500_SIZE = 278;
    static final int READ_MORE0500_ADDR = 0x1E88;

    private VersionInfo mVersion;

    public Current(VersionInfo version)
    {
        mVersion = version;
        mChrono = new Chrono();
        mCurrNonZero = new CurrNonZero(mVersion);
    }

    public int fromBuffer(byte[] buffer, int offset)
    {
        int currOffset = offset;

        int res = mChrono.fromBuffer(buffer, currOffset);
        currOffset += res;

        res = mCurrNonZero.fromBuffer(buffer, currOffset);
        currOffset += res;

        // The low bit goes to mActiveBd and the other 15 bits to mResBits; for example, 0x0003
        // gives mActiveBd 1 and mResBits 1.
        int tmp = Service.byteArrayToInt(buffer, currOffset, 2);
        currOffset += 2;
        mActiveBd = tmp & 0x0001;
        mResBits = (tmp >> 0x01) & 0x7FFF;

        mHardError = Service.byteArrayToInt(buffer, currOffset, 2);
        currOffset += 2;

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
        // In the older layout, firmware below 512 reads 220 bytes instead of 222.
        if(VersionInfo.isLess0500(mVersion))
            return mVersion.mSoftwareVersionInt < 512 ? (READ_LESS0500_SIZE - 2) : READ_LESS0500_SIZE;
        else
            return READ_MORE0500_SIZE;
    }

    /**
     * Returns the older address whatever the version.
     */
    public int GetReadAddrLess0500()
    {
        return READ_LESS0500_ADDR;
    }
}
