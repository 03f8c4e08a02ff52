/*
 * Decodes a 6-byte block holding a checksum and two reserved 16-bit values, in that order.
 */
package ru.vellevik.mobile.ttm.devices.TV7;

import ru.vellevik.service.Service;

public class Settings_InfoNoProtect {
    public static final int READ_ADDR = 2673;
    public static final int READ_SIZE = 6;

    //+0
    public int mCrc;
    public int mRes1;
    public int mRes2;
    //+6

    public int fromBuffer(byte[] buffer, int offset) {
        int lshift = offset;

        mCrc = Service.byteArrayToInt(buffer, lshift, 2);
        lshift += 2;

        mRes1 = Service.byteArrayToInt(buffer, lshift, 2);
        lshift += 2;

        mRes2 = Service.byteArrayToInt(buffer, lshift, 2);
        lshift += 2;

        // Always returns 6, matching READ_SIZE.
        return lshift - offset;
    }
}
