/*
 * Decodes a 4-byte timestamp as day, month, year and hour, one unsigned byte each, and returns 4
 * so callers can advance past it.
 */
package ru.vellevik.mobile.ttm.devices.TV7;

public class ChronoArch
{
    public int mDay;
    public int mMonth;
    public int mYear;
    public int mHour;

    public int fromBuffer(byte[] buffer, int offset)
    {
        int currOffset = offset;

        mDay = buffer[currOffset] & 0x00FF;
        currOffset += 1;

        mMonth = buffer[currOffset] & 0x00FF;
        currOffset += 1;

        // The year field is a single unsigned byte, so it ranges over 0..255.
        mYear = buffer[currOffset] & 0x00FF;
        currOffset += 1;

        mHour = buffer[currOffset] & 0x00FF;
        currOffset += 1;

        return currOffset - offset;
    }
}
