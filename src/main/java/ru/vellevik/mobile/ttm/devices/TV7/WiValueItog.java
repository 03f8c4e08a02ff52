/*
 * Decodes a fixed record from a byte array: four 8-byte doubles followed by seven 2-byte integers,
 * in the order the fields are declared.
 */
package ru.vellevik.mobile.ttm.devices.TV7;

import ru.vellevik.service.Service;

public class WiValueItog {

  public double mdM;
  public double mQwi;
  public double mQ12;
  public double mQg;
  public int mNormWorkTime;
  public int mNonCalcTime;
  public int mTVmin;
  public int mTVmax;
  public int mTdt;
  public int mTNoPwr;
  public int mTterr;


  /**
   * From baseIndex, the doubles sit at offsets 0, 8, 16 and 24, then the integers at 32 through 44
   * in steps of 2. Returns 4*8 + 7*2 = 46 so the caller can move on to the next record.
   */
  public int fromBuffer(byte[] arrBuf, int baseIndex) {
    int index = baseIndex;
    mdM =  Service.byteArrayToDouble(arrBuf,  index);
    index += 8;
    mQwi =  Service.byteArrayToDouble(arrBuf,  index);
    index += 8;
    mQ12 =  Service.byteArrayToDouble(arrBuf,  index);
    index += 8;
    mQg =  Service.byteArrayToDouble(arrBuf,  index);
    index += 8;
    mNormWorkTime = Service.byteArrayToInt(arrBuf,  index, 2);
    index += 2;
    mNonCalcTime = Service.byteArrayToInt(arrBuf,  index, 2);
    index += 2;
    mTVmin = Service.byteArrayToInt(arrBuf,  index, 2);
    index += 2;
    mTVmax = Service.byteArrayToInt(arrBuf,  index, 2);
    index += 2;
    mTdt = Service.byteArrayToInt(arrBuf,  index, 2);
    index += 2;
    mTNoPwr = Service.byteArrayToInt(arrBuf,  index, 2);
    index += 2;
    mTterr = Service.byteArrayToInt(arrBuf,  index, 2);
    index += 2;
    return (index - baseIndex);
  }
}
