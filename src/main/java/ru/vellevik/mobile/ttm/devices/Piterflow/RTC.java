/*
 * Parses a 6-byte clock stamp read from address 590, one BCD byte each for seconds, minutes,
 * hours, day, month and year, converting each byte to binary.
 */
package ru.vellevik.mobile.ttm.devices.Piterflow;

import ru.vellevik.service.CodeConverter;

public class RTC {

    public  static final int READ_ADDR      = 590;
    public  static final int READ_SIZE     = 6;

    public int mSeconds;
    public int mMinutes;
    public int mHours;
    public int mDays;
    public int mMonths;
    public int mYears;

    public RTC(){
    }

    /**
     * The order is fixed, seconds first and year last; a BCD byte holds two decimal digits, so
     * 0x24 becomes 24 and the year keeps only 0-99. Returns ioffset + 6.
     */
    public int fromBuffer(byte[] ibuffer, int ioffset){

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

        return ioffset;
    }
}
