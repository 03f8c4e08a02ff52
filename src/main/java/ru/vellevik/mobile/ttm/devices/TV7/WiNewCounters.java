/*
 * Decodes two consecutive 2-byte values at baseIndex into mTVempty and mTVrev through
 * Service.byteArrayToShort, and returns 4, the number of bytes used.
 */
package ru.vellevik.mobile.ttm.devices.TV7;

import ru.vellevik.service.Service;

public class WiNewCounters {

  public int mTVempty;
  public int mTVrev;

  public int fromBuffer(byte[] arrBuf, int baseIndex) {
    int index = baseIndex;
    mTVempty = Service.byteArrayToShort(arrBuf,  index);
    index += 2;
    mTVrev = Service.byteArrayToShort(arrBuf,  index);
    index += 2;
    return (index - baseIndex);
  }

}
