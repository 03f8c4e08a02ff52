/*
 * Decodes one 10-byte regulator record: a 16-bit word of packed fields, then the minimum and
 * maximum floats.
 */
package ru.vellevik.mobile.ttm.devices.TV7;

import ru.vellevik.service.Service;

/**
 * Настройки регулятора из системного конфига
 */
public class Settings_AbstractCtrl {
    //+0
    public int mSourceType;
    public int mSourceNo;
    public int mSourceVal;
    public int mRes;
    //+2
    public float mMinVal;
    //+6
    public float mMaxVal;
    //+10

    public int fromBuffer(byte[] buffer, int offset) {
        int lshift = offset;

        // Bits 0–2 give the source type, 3–5 the number, 6–8 the value, and 9–15 are reserve. For
        // example, word 73 (binary 1001001) gives 1, 1 and 1.
        int bytes = Service.byteArrayToInt(buffer, lshift, 2);
        mSourceType = (bytes >> 0) & 0x7;
        mSourceNo = (bytes >> 3) & 0x7;
        mSourceVal = (bytes >> 6) & 0x7;
        mRes = (bytes >> 9) & 0x7F;
        lshift += 2;
        mMinVal = Service.byteArrayToFloat(buffer, lshift);
        lshift += 4;
        mMaxVal = Service.byteArrayToFloat(buffer, lshift);
        lshift += 4;

        // Always returns 10.
        return lshift - offset;
    }
}
