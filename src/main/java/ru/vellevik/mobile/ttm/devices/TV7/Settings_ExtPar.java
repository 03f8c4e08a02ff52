package ru.vellevik.mobile.ttm.devices.TV7;

import ru.vellevik.service.Service;

public class Settings_ExtPar {
    /**
     * Структура, описывающая параметры дополнительных каналов импульсного входа
     *
     */
    // Типы настроек
// Канал импульсного входа не используется
    public static final int No_Ext = 0x0000;
    // Канал используется только для мониторинга ВЭП, но расчет регсурсоуправления не проводится
    public static final int No_Pwr_Ctrl_Ext = 0x0001;
    // Канал используется как обычный импульсный вход
    public static final int ImpInput_Ext = 0x0002;
    // Этот вход используется как аварийная сигнализация
    public static final int Alarm_Ext = 0x0003;

    /**
     * This equals the number of use-type codes above (0-3), so it can bound them. It is not a type
     * itself.
     */
    public static final int Size_Ext = 0x0004;

    //+0
    public int mUseType;
    public int mKontType;
    public int mUnitType;
    public int mResBits;
    //+2
    public float mK;
    //+6
    public float mVmin;
    //+10
    public float mVmax;
    //+14

    public int fromBuffer(byte[] buffer, int offset) {
        int lshift = offset;

        // A 2-byte flag word is followed by three 4-byte floats: 2 + 12 = 14 bytes. The flag word
        // holds bits 0-2 use type, bit 3 kont type, bits 4-7 unit, bits 8-15 reserved.
        int bytes = Service.byteArrayToInt(buffer, lshift, 2);

        // 3(0 1 2) бита
        mUseType = (bytes >> 0) & 0x7;
        // 1(3) бит
        mKontType = (bytes >> 3) & 0x1;
        // 4(4 5 6 7) бит
        mUnitType = (bytes >> 4) & 0xF;
        // 8(8..15) бит. Резерв
        mResBits = (bytes >> 8) & 0xFF;
        lshift += 2;

        mK = Service.byteArrayToFloat(buffer, lshift);
        lshift += 4;

        mVmin = Service.byteArrayToFloat(buffer, lshift);
        lshift += 4;

        mVmax = Service.byteArrayToFloat(buffer, lshift);
        lshift += 4;

        return lshift - offset;
    }
}
