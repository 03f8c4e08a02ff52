/*
 * Decodes the common settings as five 2-byte integers, in order: network address, report hour,
 * report day, the mPiterflow value and baud rate. fromBuffer returns 10, matching Size().
 */
package ru.vellevik.mobile.ttm.devices.Adi;

import ru.vellevik.service.Service;

public class Settings_Common {
    public int mNetAddr;
    public int mReportHour;
    public int mReportDay;
    public int mPiterflow;
    public int mBaudRate;

    public int fromBuffer(byte[] buff, int offset) {
        int pos = offset;

        mNetAddr = Service.byteArrayToInt(buff, pos, 2); pos += 2;
        mReportHour = Service.byteArrayToInt(buff, pos, 2); pos += 2;
        mReportDay = Service.byteArrayToInt(buff, pos, 2); pos += 2;
        mPiterflow = Service.byteArrayToInt(buff, pos, 2); pos += 2;
        mBaudRate = Service.byteArrayToInt(buff, pos, 2); pos += 2;

        return pos - offset;
        }

    public int Size() {return 10;}
}
