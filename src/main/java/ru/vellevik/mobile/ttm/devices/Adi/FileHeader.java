/*
 * Decodes a data-file header made of seven 2-byte fields at fixed offsets 0 through 12, so the
 * header spans 14 bytes. Unlike the other parsers here, fromBuffer returns nothing, and callers
 * must advance their own offset by 14. clear resets every field to zero.
 */
package ru.vellevik.mobile.ttm.devices.Adi;

import ru.vellevik.service.Service;

public class FileHeader { //Заголовок файла данных
	public int mStructLength;
    public int mRecType;
    public int mMaxRecordsCnt;
    public int mRecLength;
    public int mFileType;
    public int mNextIndex;
    public int mTotalCounter;

    public void fromBuffer(byte []buff, int offset)
        {
        mStructLength = Service.byteArrayToInt(buff, offset, 2);
        mRecType = Service.byteArrayToInt(buff, offset + 2, 2);
        mMaxRecordsCnt = Service.byteArrayToInt(buff, offset + 4, 2);
        mRecLength = Service.byteArrayToInt(buff, offset + 6, 2);
        mFileType = Service.byteArrayToInt(buff, offset + 8, 2);
        mNextIndex = Service.byteArrayToInt(buff, offset + 10, 2);
        mTotalCounter = Service.byteArrayToInt(buff, offset + 12, 2);
        }

    public void clear()
        {
        mStructLength = 0;
        mRecType = 0;
        mMaxRecordsCnt = 0;
        mRecLength = 0;
        mFileType = 0;
        mNextIndex = 0;
        mTotalCounter = 0;
        }

}
