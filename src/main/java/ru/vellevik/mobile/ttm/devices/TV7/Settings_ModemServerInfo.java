/*
 * Decodes one 6-byte port record: a 16-bit word of packed flags, then 4 alarm-list bytes copied
 * as-is.
 */
package ru.vellevik.mobile.ttm.devices.TV7;

import ru.vellevik.service.Service;

/**
 * Описывает коммуникационный порт
 */
@SuppressWarnings("unused")
public class Settings_ModemServerInfo {
    //+0
    public int mUartWorkType;
    public int mAlarmConnectDis;
    public int mResBits;

    //+2
    public byte[] mAlarmListCfg;
    //+6

    public Settings_ModemServerInfo() {
        // The length of this array sets how many bytes fromBuffer copies, so it also fixes the
        // record size.
        mAlarmListCfg = new byte[4];
    }

    public int fromBuffer(byte[] buffer, int offset) {
        int lshift = offset;

        // Bits 0–2 give the UART mode, bit 3 the power-disconnect flag, and bits 4–15 are reserve.
        int bytes = Service.byteArrayToInt(buffer, lshift, 2);

        // Тип работы UART
        mUartWorkType = (bytes >> 0) & 0x7;
        // Размыкать или нет розетку ModemPower при разрыве инициированном сервером
        mAlarmConnectDis = (bytes >> 3) & 1;
        // Резерв
        mResBits = (bytes >> 4) & 0xFFF;

        lshift += 2;

        // The bytes are copied raw and are not interpreted.
        System.arraycopy(buffer, lshift, mAlarmListCfg, 0, mAlarmListCfg.length);
        lshift += mAlarmListCfg.length;

        return lshift - offset;
    }
}
