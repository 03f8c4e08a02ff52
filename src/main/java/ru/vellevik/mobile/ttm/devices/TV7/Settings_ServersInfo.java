/*
 * Decodes the 64-byte servers block: four regulator records, then four port records, read in
 * sequence with one cursor.
 */
package ru.vellevik.mobile.ttm.devices.TV7;

/**
 * Описывает набор коммуникационный портов
 */

@SuppressWarnings("unused")
public class Settings_ServersInfo {
    public static final int READ_ADDR = 3801;
    public static final int READ_SIZE = 64;

    //+0
    public Settings_AbstractCtrl[] mAbstractCtrl;
    //+40
    public Settings_ModemServerInfo[] mModemServerInfo;
    //+64

    public Settings_ServersInfo() {
        // Four regulator records of 10 bytes each fill the first 40 bytes.
        mAbstractCtrl = new Settings_AbstractCtrl[Settings.MAX_ABSTRACT_CTRL_CNT];
        for (int i = 0; i < mAbstractCtrl.length; i++)
            mAbstractCtrl[i] = new Settings_AbstractCtrl();

        // Four port records of 6 bytes each add 24 bytes, so 40 + 24 = 64, which matches
        // READ_SIZE.
        mModemServerInfo = new Settings_ModemServerInfo[4];
        for (int i = 0; i < mModemServerInfo.length; i++)
            mModemServerInfo[i] = new Settings_ModemServerInfo();
    }

    /**
     * Returns the bytes consumed, 64 with the current record sizes.
     */
    public int fromBuffer(byte[] buffer, int offset) {
        int lshift = offset;

        for (int i = 0; i < mAbstractCtrl.length; i++) {
            lshift += mAbstractCtrl[i].fromBuffer(buffer, lshift);
        }

        for (int i = 0; i < mModemServerInfo.length; i++) {
            lshift += mModemServerInfo[i].fromBuffer(buffer, lshift);
        }

        return lshift - offset;
    }
}
