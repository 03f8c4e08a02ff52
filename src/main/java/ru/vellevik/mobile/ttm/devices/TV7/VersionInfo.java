/*
 * Decodes a fixed 38-byte version record read from a device into public fields, and adds constants
 * and static checks on the decoded values. The constructor zeroes every field through Clear.
 * fromBuffer then fills the fields from a byte array and returns the number of bytes it used,
 * which is READ_SIZE. The static checks isKazakhstan, isUkrain and isLess0500 only read fields
 * that fromBuffer fills, so their answers mean something only after a parse.
 */
package ru.vellevik.mobile.ttm.devices.TV7;

import ru.vellevik.service.Service;

public class VersionInfo {

    public static final int MODEL1_DEF = 0;
    public static final int MODEL2_DEF = 1;
    public static final int MODEL3_DEF = 2;
    public static final int MODEL4_DEF = 3;
    public static final int MODEL41_DEF = 4;
    public static final int MODEL5_DEF = 5;

    public static final int SOFTWARE_VERSION_INT_0204 = 0x0204;
    public static final int SOFTWARE_VERSION_INT_0205 = 0x0205;
    public static final int SOFTWARE_VERSION_INT_0203 = 0x0203;
    public static final int SOFTWARE_VERSION_INT_0206 = 0x0206;
    public static final int SOFTWARE_VERSION_INT_0207 = 0x0207;
    public static final int SOFTWARE_VERSION_INT_0208 = 0x0208;
    public static final int SOFTWARE_VERSION_INT_0209 = 0x0209;
    public static final int SOFTWARE_VERSION_INT_020A = 0x020A;
    public static final int SOFTWARE_VERSION_INT_020B = 0x020B;
    public static final int SOFTWARE_VERSION_INT_020C = 0x020C;
    public static final int SOFTWARE_VERSION_INT_0303 = 0x0303;
    public static final int SOFTWARE_VERSION_INT_0304 = 0x0304;
    public static final int SOFTWARE_VERSION_INT_0400 = 0x0400;
    public static final int SOFTWARE_VERSION_INT_0401 = 0x0401;
    public static final int SOFTWARE_VERSION_INT_0402 = 0x0402;
    public static final int SOFTWARE_VERSION_INT_0405 = 0x0405;
    public static final int SOFTWARE_VERSION_INT_0406 = 0x0406;
    public static final int SOFTWARE_VERSION_INT_0407 = 0x0407;
    public static final int SOFTWARE_VERSION_INT_0408 = 0x0408;
    public static final int SOFTWARE_VERSION_INT_0500 = 0x0500;
    public static final int SOFTWARE_VERSION_INT_0501 = 0x0501;

    public static final int SOFTWARE_VERSION_0200 = 0x0200;
    public static final int SOFTWARE_VERSION_NEW1 = 0x200;

    public static final int HARDWARE_VERSION_INT_0102 = 0x0102;
    public static final int HARDWARE_VERSION_INT_0200 = 0x0200;
    public static final int HARDWARE_VERSION_INT_0300 = 0x0300;
    public static final int HARDWARE_VERSION_INT_0500 = 0x0500;

    public static final int mTV7Type = 0x1702;
    /**
     * Single-bit flags tested against mFeature. The two bits are independent, so an mFeature of 3
     * makes both isKazakhstan and isUkrain return true.
     */
    public static final int KAZAHSTAN_SOFTFEATURE = 0x01;

    public static final int UKRAINA_SOFTFEATURE = 0x02;

    public static final int READ_ADDR = 0;
    /**
     * Equals the bytes fromBuffer uses: 2+2+2+2 for the first four words, 1+1 for mModel and
     * mRes1, 4 for the serial number, 6 for mPasswordChangeBd, 2+2+2 for the second version pair
     * and the feature word, and 12 for m_ExtInfo, which totals 38.
     */
    public static final int READ_SIZE = 38;

    public VersionInfo () {
        Clear();
    }

    public int mDeviceType;
    public int mSoftwareVersion;
    public int mHardwareVersion;
    public int mCrcPo;
    public int mModel;
    public int mRes1;
    public int mSerialNumVar;
    /**
     * The lengths of this array and m_ExtInfo set how many bytes fromBuffer copies, so resizing
     * either one changes the record layout, and READ_SIZE has to change with it.
     */
    public byte[] mPasswordChangeBd = new byte [6];

    public int mSoftwareVersionInt;
    public int mHardwareVersionInt;
    public int mFeature;

    public byte[] m_ExtInfo = new byte [12];

    /**
     * Reads fields in a fixed order from baseIndex and moves index on by each field's width. The
     * 2-byte words sit at offsets 0, 2, 4 and 6, single bytes at 8 and 9, the 4-byte serial at 10,
     * the six copied bytes at 14, further 2-byte words at 20, 22 and 24, and the 12 extension
     * bytes at 26. The buffer needs at least 38 bytes from baseIndex; otherwise the final
     * arraycopy throws, and fields assigned before it keep their new values.
     */
    public int fromBuffer(byte[] arrBuf, int baseIndex) {
        int index = baseIndex;
        mDeviceType = Service.byteArrayToInt(arrBuf, index, 2);
        index += 2;
        mSoftwareVersion = Service.byteArrayToInt(arrBuf, index, 2);
        index += 2;
        mHardwareVersion = Service.byteArrayToInt(arrBuf, index, 2);
        index += 2;
        mCrcPo = Service.byteArrayToInt(arrBuf, index, 2);
        index += 2;
        // Masking with 0xFF turns the signed Java byte into a value from 0 to 255, so a stored
        // 0xC8 reads as 200 rather than -56.
        mModel = (arrBuf[index] & 0xFF);
        index += 1;
        mRes1 = (arrBuf[index] & 0xFF);
        index += 1;
        mSerialNumVar = Service.byteArrayToInt(arrBuf, index, 4);
        index += 4;

        System.arraycopy(arrBuf,                    // source array
                index,                            // start position of source array
                mPasswordChangeBd,                     // target array
                0,                           // start position of target array
                mPasswordChangeBd.length);        // the number of array elements to be copied
        index += mPasswordChangeBd.length;

        mSoftwareVersionInt = Service.byteArrayToInt(arrBuf,  index, 2);
        index += 2;
        mHardwareVersionInt = Service.byteArrayToInt(arrBuf,  index, 2);
        index += 2;
        mFeature = Service.byteArrayToInt(arrBuf,  index, 2);
        index += 2;
        System.arraycopy(arrBuf,             // source array
                index,                     // start position of source array
                m_ExtInfo,           // target array
                0,                    // start position of target array
                m_ExtInfo.length);        // the number of array elements to be copied
        index += m_ExtInfo.length;
        return (index - baseIndex);
    }

    public static boolean isKazakhstan(VersionInfo aInfo) {
        return ((aInfo.mFeature & KAZAHSTAN_SOFTFEATURE) != 0);
    }

    public static boolean isUkrain(VersionInfo aInfo) {
        return ((aInfo.mFeature & UKRAINA_SOFTFEATURE) != 0);
    }

    /**
     * Compares the first hardware word (mHardwareVersion, not mHardwareVersionInt) with 0x0500: a
     * value of 0x0300 gives true, and 0x0500 or higher gives false.
     */
    public static boolean isLess0500(VersionInfo aInfo) {
        if (aInfo.mHardwareVersion < HARDWARE_VERSION_INT_0500) {
            return true;
        }
        return false;
    }

    /**
     * Zeroes every field. Both arrays are cleared in place, so any other references to them also
     * see the zeros.
     */
    public void Clear() {
        mDeviceType = 0;
        mSoftwareVersion = 0;
        mHardwareVersion = 0;
        mCrcPo = 0;
        mModel = 0;
        mRes1 = 0;
        mSerialNumVar = 0;
        for (int i = 0; i < mPasswordChangeBd.length; ++i) {
            mPasswordChangeBd[i] = 0;
        }
        mSoftwareVersionInt = 0;
        mHardwareVersionInt = 0;
        mFeature = 0;

        for (int i = 0; i < m_ExtInfo.length; ++i) {
            m_ExtInfo[i] = 0;
        }
    }
}
