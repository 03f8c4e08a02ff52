/*
 * Parses a 320-byte settings block read from address 500 into typed fields and keeps the reserved
 * gaps between them as raw byte copies. Most values are 2-byte integers or 4-byte floats, and the
 * two serial numbers are 4-byte integers. A six-byte clock stamp is stored as BCD and converted to
 * binary one byte at a time. fromBuffer reads the fields strictly in layout order, advancing a
 * single offset, and returns the offset just past the block.
 */
package ru.vellevik.mobile.ttm.devices.Piterflow;

import ru.vellevik.service.CodeConverter;
import ru.vellevik.service.Service;

public class HrRwKey {

    public  static final int READ_ADDR          = 500;
    /**
     * 160 registers, 320 bytes; fromBuffer consumes exactly this many.
     */
    public  static final int READ_SIZE          = 160*2;

    public int mOutputTypeF1;
    public byte[] mRes1 = new byte[9*2];
    public int mOutputTypeF2;
    public byte[] mRes2 = new byte[9*2];
    public float m_WeightImpulseF1;
    public byte[] mRes3 = new byte[8*2];
    public int mTest500Hz;
    public byte[] mRes4 = new byte[9*2];
    public int mDu;
    public byte[] mRes5 = new byte[3*2];
    public int mNakachka;
    public byte[] mRes6 = new byte[5*2];
    public int mPrecisionClass;
    public byte[] mRes7 = new byte[9*2];
    public int mMaxFlow;
    public byte[] mRes8 = new byte[9*2];
    public int mSerialNumber;
    public byte[] mRes9 = new byte[8*2];
    public float mOtsechkaLevel;
    public byte[] mRes10 = new byte[8*2];
    public int mSeconds;
    public int mMinutes;
    public int mHours;
    public int mDays;
    public int mMonths;
    public int mYears;
    public byte[] mRes11 = new byte[7*2];
    public int mFilterType;
    public byte[] mRes12 = new byte[9*2];
    public int mFilterOrder;
    public byte[] mRes13 = new byte[9*2];
    public float mImitationAdc;
    public byte[] mRes14 = new byte[8*2];
    public float mImitationFlow;
    public byte[] mRes15 = new byte[8*2];
    public float mImitationFOut;
    public byte[] mRes16 = new byte[8*2];
    public int mSerialNumber2;
    public byte[] mRes17 = new byte[8*2];

    public HrRwKey(){
    }

    /**
     * Each field plus its reserved tail spans 20 bytes, so fields start at multiples of 20 from
     * ioffset; the exception is mDu (2 + 6) and mNakachka (2 + 10), which share one 20-byte slot,
     * putting mNakachka at ioffset + 88. For example, mSerialNumber starts at ioffset + 140 and
     * the clock at ioffset + 180. Changing the length of any reserved array shifts every later
     * field.
     */
    public int fromBuffer(byte[] ibuffer, int ioffset){

        mOutputTypeF1 = Service.byteArrayToInt(ibuffer, ioffset, 2);
        ioffset += 2;

        System.arraycopy(ibuffer, ioffset, mRes1, 0, mRes1.length);
        ioffset += mRes1.length;

        mOutputTypeF2 = Service.byteArrayToInt(ibuffer, ioffset, 2);
        ioffset += 2;

        System.arraycopy(ibuffer, ioffset, mRes2, 0, mRes2.length);
        ioffset += mRes2.length;

        m_WeightImpulseF1 = Service.byteArrayToFloat(ibuffer, ioffset);
        ioffset += 4;

        System.arraycopy(ibuffer, ioffset, mRes3, 0, mRes3.length);
        ioffset += mRes3.length;

        mTest500Hz = Service.byteArrayToInt(ibuffer, ioffset, 2);
        ioffset += 2;

        System.arraycopy(ibuffer, ioffset, mRes4, 0, mRes4.length);
        ioffset += mRes4.length;

        mDu = Service.byteArrayToInt(ibuffer, ioffset, 2);
        ioffset += 2;

        System.arraycopy(ibuffer, ioffset, mRes5, 0, mRes5.length);
        ioffset += mRes5.length;

        mNakachka = Service.byteArrayToInt(ibuffer, ioffset, 2);
        ioffset += 2;

        System.arraycopy(ibuffer, ioffset, mRes6, 0, mRes6.length);
        ioffset += mRes6.length;

        mPrecisionClass = Service.byteArrayToInt(ibuffer, ioffset, 2);
        ioffset += 2;

        System.arraycopy(ibuffer, ioffset, mRes7, 0, mRes7.length);
        ioffset += mRes7.length;

        mMaxFlow = Service.byteArrayToInt(ibuffer, ioffset, 2);
        ioffset += 2;

        System.arraycopy(ibuffer, ioffset, mRes8, 0, mRes8.length);
        ioffset += mRes8.length;

        // A 4-byte integer, unlike the 2-byte settings around it, so only 16 reserved bytes follow
        // to fill its 20-byte slot.
        mSerialNumber = Service.byteArrayToInt(ibuffer, ioffset, 4);
        ioffset += 4;

        System.arraycopy(ibuffer, ioffset, mRes9, 0, mRes9.length);
        ioffset += mRes9.length;

        mOtsechkaLevel = Service.byteArrayToFloat(ibuffer, ioffset);
        ioffset += 4;

        System.arraycopy(ibuffer, ioffset, mRes10, 0, mRes10.length);
        ioffset += mRes10.length;

        // Six one-byte BCD values in the order seconds, minutes, hours, day, month, year; a byte
        // such as 0x59 becomes 59, so the year holds only two digits (0-99).
        mSeconds = CodeConverter.bcdByteToBinByte(ibuffer[ioffset]);
        ioffset += 1;

        mMinutes = CodeConverter.bcdByteToBinByte(ibuffer[ioffset]);
        ioffset += 1;

        mHours = CodeConverter.bcdByteToBinByte(ibuffer[ioffset]);
        ioffset += 1;

        mDays = CodeConverter.bcdByteToBinByte(ibuffer[ioffset]);
        ioffset += 1;

        mMonths = CodeConverter.bcdByteToBinByte(ibuffer[ioffset]);
        ioffset += 1;

        mYears = CodeConverter.bcdByteToBinByte(ibuffer[ioffset]);
        ioffset += 1;

        // 14 reserved bytes complete the 20-byte slot after the 6 clock bytes.
        System.arraycopy(ibuffer, ioffset, mRes11, 0, mRes11.length);
        ioffset += mRes11.length;

        mFilterType = Service.byteArrayToInt(ibuffer, ioffset, 2);
        ioffset += 2;

        System.arraycopy(ibuffer, ioffset, mRes12, 0, mRes12.length);
        ioffset += mRes12.length;

        mFilterOrder = Service.byteArrayToInt(ibuffer, ioffset, 2);
        ioffset += 2;

        System.arraycopy(ibuffer, ioffset, mRes13, 0, mRes13.length);
        ioffset += mRes13.length;

        mImitationAdc = Service.byteArrayToFloat(ibuffer, ioffset);
        ioffset += 4;

        System.arraycopy(ibuffer, ioffset, mRes14, 0, mRes14.length);
        ioffset += mRes14.length;

        mImitationFlow = Service.byteArrayToFloat(ibuffer, ioffset);
        ioffset += 4;

        System.arraycopy(ibuffer, ioffset, mRes15, 0, mRes15.length);
        ioffset += mRes15.length;

        mImitationFOut = Service.byteArrayToFloat(ibuffer, ioffset);
        ioffset += 4;

        System.arraycopy(ibuffer, ioffset, mRes16, 0, mRes16.length);
        ioffset += mRes16.length;

        // The second serial number sits at ioffset + 300, and its 16 reserved bytes end the block
        // at 320.
        mSerialNumber2 = Service.byteArrayToInt(ibuffer, ioffset, 4);
        ioffset += 4;

        System.arraycopy(ibuffer, ioffset, mRes17, 0, mRes17.length);
        ioffset += mRes17.length;

        return ioffset;
    }
}
