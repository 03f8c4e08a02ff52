package ru.vellevik.mobile.ttm.devices.TV7;

import ru.vellevik.service.Service;

public class Settings_Wi {
    // Варианты управления учетом
    public static final int Ctrl_Type1_Ns_dM = 1;
    public static final int Ctrl_Type2_Ns_dM = 2;
    public static final int Ctrl_Type3_Ns_dM = 3;
    public static final int Ctrl_Type4_Ns_dM = 4;
    // Нет контроля
    public static final int NoCtrl_Ns_dM = 0;
    /**
     * Size_Ns_dM, Size_TUseNew and p_sens_size count the codes before them (5, 6 and 3). They are
     * not modes themselves.
     */
    public static final int Size_Ns_dM = 5;

    // Действия при обратном потоке
// Нет учета
    public static final int NoCtrl_Reverse = 0x0000;
    // Просто считать при обратном потоке, но с коррекцией горизонта
    public static final int NoPodstanovka_Reverse = 0x0001;
    // Подставить последнее маленькое значение при обратном потоке
    public static final int Podstanovka_Reverse = 0x0002;
// Остановить расчет при обратном потоке
    public static final int StopCalc_Reverse = 0x0003;

    // Как учитывается параметр Q в рассчетах
    public static final int No_Qvalue = 0x0001;
    // Просто считать
    public static final int YesNoSum_Qvalue = 0x0000;
    // Прибавить к значению Gv
    public static final int YesPlusSum_Qvalue = 0x0002;
    // Вычесть из значения Gv
    public static final int YesMinusSum_Qvalue = 0x0003;

    // Источник температуры
    public static final int No_T = 0;
    public static final int Treaty_T = 1;
    public static final int Use_T_T3_1 = 2;
    public static final int Use_T_T3_2 = 3;
    public static final int Use_T_Ext1 = 4;
    public static final int Use_T_Ext2 = 5;
    public static final int Size_TUseNew = 6;

    public static final int p_sens_no = 0;
    public static final int p_sens_yes_use = 1;
    public static final int p_sens_yes_dontuse = 2;
// Число типов датчиков давления
    public static final int p_sens_size = 3;

    //+0
    public int mScheme;

    // Использование Q (см. *_Qvalue)
    public int mQvalueUse;
    public int mRes1; // Резерв

    //+2
    public float mDisbProc;
    // Договорная температура
    public float mtxThreaty;
    // Договорное давление
    public float mPxThreaty;

    //+14
    public int mT3;
    public int mFT;
    public int mTNsCtr;
    public int mdMNsCtr;
    public int mQNsCtr;
    public int mdtNsCtr;
    // Минимальная разность температур
    public int mdtMinVal;
    public int mtx_Type;
    public int mta_Type;
    // Действие при обратном потоке (см. *_Reverse), для версий от 0.5.00
    public int mReverse;
    public int mResBits;
    //+18

    private VersionInfo mVersion;

    public Settings_Wi(VersionInfo version) {
        mVersion = version;
    }

    /**
     * The record is 18 bytes in both layouts: a scheme byte, a flag byte, three floats and a
     * 32-bit flag word. Only the top bits of that word change meaning between versions.
     */
    public int fromBuffer(byte[] buffer, int offset) {
        int lshift = offset;
        boolean bLess0500 = VersionInfo.isLess0500(mVersion);

        mScheme = (buffer[lshift++]) & 0xFF;
        byte b = buffer[lshift++];
        mQvalueUse = b & 0x3;
        // The byte is masked to unsigned before the shift so the 6 reserved bits don't pick up
        // sign extension.
        mRes1 = (b & 0xFF) >> 2;

        mDisbProc = Service.byteArrayToFloat(buffer, lshift);
        lshift += 4;

        mtxThreaty = Service.byteArrayToFloat(buffer, lshift);
        lshift += 4;

        mPxThreaty = Service.byteArrayToFloat(buffer, lshift);
        lshift += 4;

        // Bits 0-2 mT3, 3-6 mFT, 7-8 mTNsCtr, 9-11 mdMNsCtr, 12-14 mQNsCtr, 15-17 mdtNsCtr, 18-20
        // mdtMinVal, 21-24 mtx_Type.
        int bytes = Service.byteArrayToInt(buffer, lshift, 4);
        lshift += 4;

        mT3 = (bytes >> 0) & 0x7;
        mFT = (bytes >> 3) & 0xF;
        mTNsCtr = (bytes >> 7) & 0x3;
        mdMNsCtr = (bytes >> 9) & 0x7;
        mQNsCtr = (bytes >> 12) & 0x7;
        mdtNsCtr = (bytes >> 15) & 0x7;
        mdtMinVal = (bytes >> 18) & 0x7;
        mtx_Type = (bytes >> 21) & 0xF;
        // Before 0.5.00, mta_Type is bit 25 and bits 26-31 are reserved. From 0.5.00, mta_Type is
        // bits 25-28 and mReverse is bits 29-31. On newer firmware mResBits keeps its previous
        // value; on older firmware mReverse does.
        if (bLess0500) {
            mta_Type = (bytes >> 25) & 0x1;
            mResBits = (bytes >> 26) & 0x3F;
        } else {
            mta_Type = (bytes >> 25) & 0xF;
            mReverse = (bytes >> 29) & 0x7;
        }

        return lshift - offset;
    }
}
