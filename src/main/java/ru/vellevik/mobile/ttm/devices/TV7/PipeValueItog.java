/*
 * Reads two 8-byte doubles, mV then mM, and returns 16, the bytes consumed, which CurrentItogo
 * adds once per active pipe.
 */
package ru.vellevik.mobile.ttm.devices.TV7;

import ru.vellevik.service.Service;

public class PipeValueItog
{
    public double mV;
    public double mM;

    public int fromBuffer(byte[] buffer, int offset)
    {
        int currOffset = offset;

        mV = Service.byteArrayToDouble(buffer, currOffset);
        currOffset += 8;

        mM = Service.byteArrayToDouble(buffer, currOffset);
        currOffset += 8;

        return currOffset - offset;
    }
}
