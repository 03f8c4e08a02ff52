/*
 * Holds the four header values of a TV7 file and writes them as four consecutive 4-byte fields:
 * type, length, count, extra info. Each value is turned into bytes by Service.intToByteArray in
 * one reused 4-byte buffer.
 */
package ru.vellevik.mobile.ttm.devices.TV7;

import java.io.OutputStream;

import ru.vellevik.mobile.ttm.helper.Tracer;
import ru.vellevik.service.Service;

/**
 *Описание структуры файла .TV7
 */
public class TV7File {
    private String TAG;
    private byte[] mBuffer;

    public int mType;
    public int mLength;
    public int mCnt;
    public int mExtInfo;

    public TV7File() {
        // The log tag combines the app name with this class name.
        TAG = Tracer.get().getAppName() + "/" + getClass().getSimpleName();
        // The buffer is allocated once and refilled for every field.
        mBuffer = new byte[4];
    }

    /**
     * Returns true after all four fields are written. On any exception it logs and returns false,
     * and the fields written before the failure stay in the stream.
     */
    public boolean writeInfo(OutputStream outStream) {
        try {

            Service.intToByteArray(mType, mBuffer);
            outStream.write(mBuffer, 0, mBuffer.length);

            Service.intToByteArray(mLength, mBuffer);
            outStream.write(mBuffer, 0, mBuffer.length);

            Service.intToByteArray(mCnt, mBuffer);
            outStream.write(mBuffer, 0, mBuffer.length);

            Service.intToByteArray(mExtInfo, mBuffer);
            outStream.write(mBuffer, 0, mBuffer.length);

            return true;
        } catch (Exception ex) {
            Tracer.get().traceException(TAG, "writeInfo", ex);
        }
        return false;
    }
}
