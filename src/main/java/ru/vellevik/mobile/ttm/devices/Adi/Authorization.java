/*
 * Decodes access data from a device buffer. fromBuffer reads a 2-byte access level, a 16-byte
 * array and a 4-byte timestamp, 22 bytes in all. fromBufferAccess reads only the access level.
 * Each returns the bytes it consumed, which matches Size() or AccessSize() so callers can advance
 * their offset.
 */
package ru.vellevik.mobile.ttm.devices.Adi;

import ru.vellevik.service.Service;

public class Authorization {
    public int mAccessLevel;
    public byte[] mArray = new byte[16];
    public int mTimeStamp;

	//Номер таблицы или диапазона в READ_ADDR
	public static final int READ_ADDR = 0x240; //576
    public static final int _access = 0;
    public static final int _key = 1;
    public static final int _kalibr = 2;


    public int fromBuffer(byte[] buff, int offset) {
        int pos = offset;
        mAccessLevel = Service.byteArrayToInt(buff, pos, 2); pos += 2;
        // The array keeps its fixed 16-byte length; the buffer must hold at least 16 bytes past
        // pos or arraycopy throws.
        System.arraycopy(buff, pos, mArray, 0, mArray.length); pos += mArray.length;
        mTimeStamp = Service.byteArrayToInt(buff, pos, 4); pos += 4;

        return pos - offset;
    }

    public int fromBufferAccess(byte[] buff, int offset) {
        int pos = offset;
        mAccessLevel = Service.byteArrayToInt(buff, pos, 2); pos += 2;

        return pos - offset;
    }

    public int Size() {return 2 + mArray.length + 4;}
    public int AccessSize() {return 2;}

}
