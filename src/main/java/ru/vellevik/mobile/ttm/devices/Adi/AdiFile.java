/*
 * Writes a 16-byte data-file header to an output stream. writeInfo turns mType, mLength, mCnt and
 * mExtInfo, in that order, into 4 bytes each through the shared mBuffer. It returns false, after
 * tracing the exception, if any conversion or write throws.
 */
package ru.vellevik.mobile.ttm.devices.Adi;

import java.io.OutputStream;

import ru.vellevik.mobile.ttm.helper.Tracer;
import ru.vellevik.service.Service;

public class AdiFile { //Заголовок файла данных
    /**
     * One 4-byte scratch buffer is reused for every field, so writeInfo must write each field
     * before converting the next.
     */
    private byte[] mBuffer = new byte[4];
    public int mType;
    public int mLength;
    public int mCnt;
    public int mExtInfo;
    private final String TAG = Tracer.get().getAppName() + '/' + getClass().getSimpleName();

    public boolean writeInfo(OutputStream outputStream) {
        try {
            Service.intToByteArray(mType, mBuffer);
            outputStream.write(mBuffer, 0, mBuffer.length);
            Service.intToByteArray(mLength, mBuffer);
            outputStream.write(mBuffer, 0, mBuffer.length);
            Service.intToByteArray(mCnt, mBuffer);
            outputStream.write(mBuffer, 0, mBuffer.length);
            Service.intToByteArray(mExtInfo, mBuffer);
            outputStream.write(mBuffer, 0, mBuffer.length);
            return true;
        }
        catch (Exception e) {
            Tracer.get().traceException(TAG, "writeInfo", e);
        }
        return false;
    }
}
