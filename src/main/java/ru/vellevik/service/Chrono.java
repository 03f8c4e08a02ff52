package ru.vellevik.service;

import java.util.Locale;

// Дата и время прибора; год двузначный (20yy)
public class Chrono {

    public int mDay;
    public int mMonth;
    public int mYear;
    public int mHour;
    public int mMin;
    public int mSec;

    // 6 байт: день, месяц, год, час, минута, секунда. Со знаком:
    // незаполненная дата (0xFF) читается как -1
    public int fromBuffer(byte[] buf, int off) {
        mDay = buf[off];
        mMonth = buf[off + 1];
        mYear = buf[off + 2];
        mHour = buf[off + 3];
        mMin = buf[off + 4];
        mSec = buf[off + 5];
        return 6;
    }

    // 6 байт BCD: секунда, минута, час, день, месяц, год (как RTC Питерфлоу)
    public int fromBuffer_bcd(byte[] buf, int off) {
        mSec = CodeConverter.bcdByteToBinByte(buf[off]);
        mMin = CodeConverter.bcdByteToBinByte(buf[off + 1]);
        mHour = CodeConverter.bcdByteToBinByte(buf[off + 2]);
        mDay = CodeConverter.bcdByteToBinByte(buf[off + 3]);
        mMonth = CodeConverter.bcdByteToBinByte(buf[off + 4]);
        mYear = CodeConverter.bcdByteToBinByte(buf[off + 5]);
        return 6;
    }

    public void clear() {
        mDay = mMonth = mYear = mHour = mMin = mSec = 0;
    }

    public void copyFrom(Chrono src) {
        mDay = src.mDay;
        mMonth = src.mMonth;
        mYear = src.mYear;
        mHour = src.mHour;
        mMin = src.mMin;
        mSec = src.mSec;
    }

    public static String formatLongDate(Chrono c) {
        return String.format(Locale.getDefault(), "%02d.%02d.%02d %02d:%02d:%02d",
                c.mDay, c.mMonth, c.mYear, c.mHour, c.mMin, c.mSec);
    }
}
