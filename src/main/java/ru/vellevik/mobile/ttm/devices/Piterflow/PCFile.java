/*
 * Writes four int fields to a stream as a 16-byte record, converting each into one shared 4-byte
 * scratch buffer before writing it.
 */
package ru.vellevik.mobile.ttm.devices.Piterflow;

import java.io.OutputStream;

import ru.vellevik.mobile.ttm.helper.Tracer;
import ru.vellevik.service.Service;

public class PCFile {

    public int mType;
    public int mLength;
    public int mCnt;
    public int mExtInfo;

    /**
     * Tag for trace output: the application name plus this class's simple name.
     */
    private String TAG = Tracer.get().getAppName() + "/" +
            getClass().getSimpleName();

    /**
     * Reused for each of the four writes; each write completes before the next conversion
     * overwrites it.
     */
    private byte[] mBuffer = new byte[4];

    /**
     * Writes type, length, count and extra info in that order and returns true; any exception is
     * traced and yields false, possibly after some fields were already written.
     */
    public boolean writeInfo(OutputStream ios){

        boolean Result = true;

        try {

            Service.intToByteArray(mType, mBuffer);
            ios.write(mBuffer,0, mBuffer.length);

            Service.intToByteArray(mLength, mBuffer);
            ios.write(mBuffer,0, mBuffer.length);

            Service.intToByteArray(mCnt, mBuffer);
            ios.write(mBuffer,0, mBuffer.length);

            Service.intToByteArray(mExtInfo, mBuffer);
            ios.write(mBuffer,0, mBuffer.length);

        } catch (Exception ex) {

            Tracer.get().traceException(TAG, "writeInfo", ex);
            Result = false;
        }

        return Result;
    }
}
