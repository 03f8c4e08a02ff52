/*
 * Decodes one current input as a single 4-byte float, mPmax, and returns 4. IINPUTCNT sets how
 * many Settings creates and reads.
 */
package ru.vellevik.mobile.ttm.devices.Adi;

import ru.vellevik.service.Service;

public class Settings_IInput {
    public float mPmax;

    public int fromBuffer(byte[] buff, int offset) {
        int pos = offset;

        mPmax = Service.byteArrayToFloat(buff, pos); pos += 4;

        return pos - offset;
    }

    public int Size() {return 4;}

    public final static int IINPUTCNT = 2;
}
