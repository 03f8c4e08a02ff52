/*
 * Decodes one discrete output, whose layout depends on the version. Every version has a 2-byte
 * mode and a float mUstavkaMin. From version 0x201 on, a float mUstavkaMax and 4-byte flags
 * follow. fromBuffer and Size(version) share the same 0x201 threshold, so the returned count
 * always equals Size(version).
 */
package ru.vellevik.mobile.ttm.devices.Adi;

import ru.vellevik.service.Service;

public class Settings_DOutput {
    public int mMode;
    public float mUstavkaMin;
    public float mUstavkaMax;
    public long mFlags;
    public final static int DOUTPUTCNT = 1;

    private void clear() {
        mMode = 0;
        mUstavkaMin = 0;
        mUstavkaMax = 0;
        mFlags = 0;
    }

    public int fromBuffer(byte[] buff, int offset, int version) {
        int pos = offset;

        // Clearing first keeps mUstavkaMax and mFlags at 0 for versions below 0x201, instead of
        // leaving values from an earlier, newer read.
        clear();
        mMode = Service.byteArrayToInt(buff, pos, 2); pos += 2;
        mUstavkaMin = Service.byteArrayToFloat(buff, pos); pos += 4;

        if (version >= 0x201) {
            mUstavkaMax = Service.byteArrayToFloat(buff, pos); pos += 4;

            mFlags = Service.byteArrayToInt(buff, pos, 4); pos += 4;
        }

        return pos - offset;
    }

    /**
     * Example: version 0x200 gives 6 bytes, while 0x201 or higher gives 14.
     */
    public int Size(int version) {
        if (version < 0x201)
            return 2 + 4;
        else
            return 2 + 4  + 4 + 4;
    }
}
