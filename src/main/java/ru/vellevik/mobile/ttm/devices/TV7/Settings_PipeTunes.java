package ru.vellevik.mobile.ttm.devices.TV7;

import ru.vellevik.service.Service;

public class Settings_PipeTunes {
    // Типы импульсов
// Механический расходомер
    public static final int mech_imp_type = 0;
    // Электромагнитный преобразователь расхода
    public static final int elec_imp_type = 1;
    // Телеметрический преобразователь расхода
    public static final int telemetry_imp_type = 2;

    //+0
    public int mVNsCtr;
    public int mCtrlPwrFlowmeter;
    public int mPSens;

    public float m_TThreatyVal;
    // Договорное давление
    public float m_PThreatyVal;
    // Начальное давление
    public float m_Pp;
    // Максимальное рабочее давление
    public float m_Pmax;
    // Коэффициент К – (импульс в тонну) Или cимпульсы/м³
    public float m_K;
    // V min
    public float m_Vmin;
    // V max
    public float m_Vmax;
    // Garant
    public float m_Vdog;

    public int mImpulseType;

    public int mTelemetryMode;
    public int mResBits;
    public int mEmptyPipeEn;
    public int mEmptyPipeDD;
    public int mRes1; //Резерв
    public int mReverseDD;
    public int mRes2; //Резерв

    private VersionInfo mVersion;

    public Settings_PipeTunes(VersionInfo version) {
        mVersion = version;
    }

    /**
     * The record is 34 bytes before 0.5.00 and 36 from 0.5.00 on. It holds a flag word and eight
     * floats, plus a second flag word on newer firmware.
     */
    public int fromBuffer(byte[] buffer, int offset) {
        int lshift = offset;
        boolean bLess0500 = VersionInfo.isLess0500(mVersion);

        int bytes = Service.byteArrayToInt(buffer, lshift, 2);
        lshift += 2;

        //+0
        mVNsCtr = (bytes >> 0) & 0x7;
        mCtrlPwrFlowmeter = (bytes >> 3) & 0x3;
        // The flag layout changes by version. Before 0.5.00, pressure sensor is bit 5 and impulse
        // type is bits 6-7. From 0.5.00, impulse type is bits 6-8, pressure sensor moves to bits
        // 9-10, telemetry mode takes bits 11-12 and bits 13-15 are reserved.
        if (bLess0500)
            mPSens = (bytes >> 5) & 0x1;

        if (bLess0500) {
            mImpulseType = (bytes >> 6) & 0x3;
            mResBits = (bytes >> 8) & 0xFF;
        } else {
            mImpulseType = (bytes >> 6) & 0x7;

            mPSens = (bytes >> 9) & 0x3;

            mTelemetryMode = (bytes >> 11) & 0x3;
            mResBits = (bytes >> 13) & 0x7;
        }

        // Eight floats, 4 bytes each (32 bytes), must be read in this fixed order.
        m_TThreatyVal = Service.byteArrayToFloat(buffer, lshift);
        lshift += 4;

        m_PThreatyVal = Service.byteArrayToFloat(buffer, lshift);
        lshift += 4;

        m_Pp = Service.byteArrayToFloat(buffer, lshift);
        lshift += 4;

        m_Pmax = Service.byteArrayToFloat(buffer, lshift);
        lshift += 4;

        m_K = Service.byteArrayToFloat(buffer, lshift);
        lshift += 4;

        m_Vmin = Service.byteArrayToFloat(buffer, lshift);
        lshift += 4;

        m_Vmax = Service.byteArrayToFloat(buffer, lshift);
        lshift += 4;

        m_Vdog = Service.byteArrayToFloat(buffer, lshift);
        lshift += 4;

        // для версий от 0.5.00 структура дополнена еще двумя байтами
        if (!bLess0500) {
            // On older firmware this word is absent. Its fields and mTelemetryMode keep their
            // previous values, which are 0 on a new object.
            bytes = Service.byteArrayToInt(buffer, lshift, 2);

            mEmptyPipeEn = (bytes >> 0) & 0x1;
            // Дополнительная защита от пустой трубы, не требующая добавления EEPROM
            mEmptyPipeDD = (bytes >> 1) & 0x7;
            // Резерв
            mRes1 = (bytes >> 4) & 0x1;
            // Дополнительная защита от работы расходомера на обратном потоке, не требующая добавления EEPROM (работает для БД1)
            mReverseDD = (bytes >> 5) & 0x7;
            // Резерв
            mRes2 = (bytes >> 8) & 0xFF;
            lshift += 2;
        }

        return lshift - offset;
    }
}
