/*
 * Decodes an 8-byte info block read separately at its own address: a checksum, the active database
 * byte, a reserve byte, a calibration checksum and a second checksum.
 */
package ru.vellevik.mobile.ttm.devices.TV7;

import ru.vellevik.service.Service;

public class Settings_Info {
    public static final int READ_ADDR = 2669;
    public static final int READ_SIZE = 8;

    //+0
    public int mCrcLess0500; // CRC от начального значения это значение должно быть 0 - для 191-го и мл.
    public int mActiveBd;
    public int mRes1;
    public int mCrcCalibr;
    public int mCrcMore0500; //+6 - CRC для версии 0.5.00
    //+8

    public int fromBuffer(byte[] buffer, int offset) {
        int lshift = offset;

        mCrcLess0500 = Service.byteArrayToInt(buffer, lshift, 2);
        lshift += 2;

        // Single bytes are masked with 0xFF so values stay in 0..255 instead of going negative.
        mActiveBd = (buffer[lshift++]) & 0xFF;
        mRes1 = (buffer[lshift++]) & 0xFF;

        mCrcCalibr = Service.byteArrayToInt(buffer, lshift, 2);
        lshift += 2;

        mCrcMore0500 = Service.byteArrayToInt(buffer, lshift, 2);
        lshift += 2;

        // Always returns 8: three 2-byte values plus two single bytes.
        return lshift - offset;
    }
}
