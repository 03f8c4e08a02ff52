/*
 * Decodes one current output as two floats, mGmin then mGmax, and returns 8. IOUTPUTCNT sets how
 * many Settings creates and reads.
 */
package ru.vellevik.mobile.ttm.devices.Adi;

import ru.vellevik.service.Service;

public class Settings_IOutput {
    public float mGmin;
    public float mGmax;

    public int fromBuffer(byte[] buff, int offset) {
        int pos = offset;

        mGmin = Service.byteArrayToFloat(buff, pos); pos += 4;
        mGmax = Service.byteArrayToFloat(buff, pos); pos += 4;

        return pos - offset;
    }

    public int Size() {return 4 + 4;}

    public final static int IOUTPUTCNT = 1;
}
