/*
 * Decodes a firmware-dependent block of float and integer fields. At each fromBuffer call it picks
 * pipe and wi counts from Settings by VersionInfo.isLess0500, then reads per-pipe float runs,
 * per-wi float runs, and status bytes and words in a fixed order. Arrays are allocated at their
 * largest sizes, 7 and 3, so both layouts fit, and entries beyond the active count keep earlier
 * values. Layouts from 0500 on add a discrete-input byte and four trailing event bytes. The return
 * value is the byte count, which Current uses to find the fields after this block.
 */
package ru.vellevik.mobile.ttm.devices.TV7;

import ru.vellevik.service.Service;

public class CurrNonZero
{
    public float mT[];
    public float mP[];
    public float mGv[];
    public float mGm[];
    public float mW[];
    public float mh[];

    public float mWwi[];
    public float mhx[];
    public float mExtPar;

    /**
     * One byte per pipe on the wire, stored widened to int.
     */
    public int mPipeNsBits[];
    public int mDiscrInputs;
    public int mWiNsBits[];
    public int mExtParNsBits;
    public int mRes1;
    public int mEventsAndHrdw_Word;

    public int mAbstractCtrlBits;
    public float mtx[];
    public float mPx[];
    public float mdT[];
    public float mta[];
    public int mEPipeEvent;
    public int mRPipeEvent;
    public int mNsReverse;
    public int mRes2;

    /**
     * Kept by reference, so changing this version object between calls changes the layout the next
     * fromBuffer parses.
     */
    private VersionInfo mVersion;

    public CurrNonZero(VersionInfo version)
    {
        mT = new float[7];
        mP = new float[7];
        mGv = new float[7];
        mGm = new float[7];
        mW = new float[7];
        mh = new float[7];

        mWwi = new float[3];
        mhx = new float[3];

        mPipeNsBits = new int[7];
        mWiNsBits = new int[3];

        mtx = new float[3];
        mPx = new float[3];
        mdT = new float[3];
        mta = new float[3];

        mVersion = version;
    }

    public int fromBuffer(byte[] buffer, int offset)
    {
        int currOffset = offset;

        // The counts are chosen on each call, not in the constructor, and must not exceed the
        // 7-slot arrays or the loops index past their ends.
        int pipeCnt = VersionInfo.isLess0500(mVersion) ? Settings.MAX_PIPES_CNT_LESS0500 : Settings.MAX_PIPES_CNT_MORE0500;
        // Each quantity is stored as a full run over all pipes before the next one begins, so mT
        // for every pipe precedes any mP.
        for(int i=0; i<pipeCnt; i++)
        {
            mT[i] = Service.byteArrayToFloat(buffer, currOffset);
            currOffset += 4;
        }
        for(int i=0; i<pipeCnt; i++)
        {
            mP[i] = Service.byteArrayToFloat(buffer, currOffset);
            currOffset += 4;
        }
        for(int i=0; i<pipeCnt; i++)
        {
            mGv[i] = Service.byteArrayToFloat(buffer, currOffset);
            currOffset += 4;
        }
        for(int i=0; i<pipeCnt; i++)
        {
            mGm[i] = Service.byteArrayToFloat(buffer, currOffset);
            currOffset += 4;
        }
        for(int i=0; i<pipeCnt; i++)
        {
            mW[i] = Service.byteArrayToFloat(buffer, currOffset);
            currOffset += 4;
        }
        for(int i=0; i<pipeCnt; i++)
        {
            mh[i] = Service.byteArrayToFloat(buffer, currOffset);
            currOffset += 4;
        }
        // The wi count must not exceed 3, the size of every wi array.
        int wiCnt = VersionInfo.isLess0500(mVersion) ? Settings.MAX_WI_CNT_LESS0500 : Settings.MAX_WI_CNT_MORE0500;
        for(int i=0; i<wiCnt; i++)
        {
            mWwi[i] = Service.byteArrayToFloat(buffer, currOffset);
            currOffset += 4;
        }
        for(int i=0; i<wiCnt; i++)
        {
            mhx[i] = Service.byteArrayToFloat(buffer, currOffset);
            currOffset += 4;
        }

        mExtPar = Service.byteArrayToFloat(buffer, currOffset);
        currOffset += 4;

        for(int i=0; i<pipeCnt; i++)
        {
            mPipeNsBits[i] = buffer[currOffset] & 0x00FF;
            currOffset += 1;
        }
        // Only the 0500-and-later layout has this byte, so older layouts put mWiNsBits directly
        // after the pipe bits.
        if(!VersionInfo.isLess0500(mVersion))
        {
            mDiscrInputs = buffer[currOffset] & 0x00FF;
            currOffset += 1;
        }
        for(int i=0; i<wiCnt; i++)
        {
            // Unlike the one-byte pipe bits, the wi status bits take 2 bytes each.
            mWiNsBits[i] = Service.byteArrayToInt(buffer, currOffset, 2);
            currOffset += 2;
        }

        mExtParNsBits = buffer[currOffset] & 0x00FF;
        currOffset += 1;

        mRes1 = buffer[currOffset] & 0x00FF;
        currOffset += 1;

        mEventsAndHrdw_Word = Service.byteArrayToInt(buffer, currOffset, 2);
        currOffset += 2;

        mAbstractCtrlBits = Service.byteArrayToInt(buffer, currOffset, 2);
        currOffset += 2;

        for(int i=0; i<wiCnt; i++)
        {
            mtx[i] = Service.byteArrayToFloat(buffer, currOffset);
            currOffset += 4;
        }
        for(int i=0; i<wiCnt; i++)
        {
            mPx[i] = Service.byteArrayToFloat(buffer, currOffset);
            currOffset += 4;
        }
        for(int i=0; i<wiCnt; i++)
        {
            mdT[i] = Service.byteArrayToFloat(buffer, currOffset);
            currOffset += 4;
        }
        for(int i=0; i<wiCnt; i++)
        {
            mta[i] = Service.byteArrayToFloat(buffer, currOffset);
            currOffset += 4;
        }

        // These four bytes end the newer layout; the older layout stops after mta.
        if(!VersionInfo.isLess0500(mVersion))
        {
            mEPipeEvent = buffer[currOffset] & 0x00FF;
            currOffset += 1;

            mRPipeEvent = buffer[currOffset] & 0x00FF;
            currOffset += 1;

            mNsReverse = buffer[currOffset] & 0x00FF;
            currOffset += 1;

            mRes2 = buffer[currOffset] & 0x00FF;
            currOffset += 1;
        }

        // Bytes consumed are 25 per pipe plus 26 per wi plus 10, with 5 more from 0500 on. For
        // example, 7 pipes and 3 wi give 175 + 78 + 10 + 5 = 268.
        return currOffset - offset;
    }
}
