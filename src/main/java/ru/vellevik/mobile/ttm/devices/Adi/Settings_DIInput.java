/*
 * Describes one discrete input: a 2-byte type, a 2-byte level, a 4-byte float weight and a 2-byte
 * mTantibounce value. That makes 10 bytes, and fromBuffer returns the same count as Size(). The
 * display strings are indexed by the type and level constants.
 */
package ru.vellevik.mobile.ttm.devices.Adi;

import ru.vellevik.service.Service;

public class Settings_DIInput {
    public int mType;
    public int mLevel;
    public float mWeight;
    public int mTantibounce;
    public final static int DIINPUTCNT = 2;

    //Количество типов
    public final static int size_ditype = 3;

    //Нет дискретного входа
    public final static int notused_ditype = 0;

    //Датчик расхода
    public final static int impulse_count_ditype = 1;

    //Дискретный вход
    public final static int discrete_inp_ditype = 2;

    /**
     * Indexed by the ditype constants 0..2; its length equals size_ditype. An mType read from the
     * buffer is not range-checked, so callers must check it before indexing.
     */
    public static String[] StrDIType = { "не исп.", "счет имп.", "дискр.вход" };

    //Количество типов уровня
    public final static int size_leveltype = 2;

    //Нормально закрытая
    public final static int nz_leveltype = 0;

    //Нормально разомкнутая
    public final static int nr_leveltype = 1;

    /**
     * Indexed by nz_leveltype (0) and nr_leveltype (1); its length equals size_leveltype.
     */
    public static String[] StrLevelType = { "НЗ", "НР" };

    public int fromBuffer(byte[] buff, int offset) {
        int pos = offset;

        mType = Service.byteArrayToInt(buff, pos, 2); pos += 2;
        mLevel = Service.byteArrayToInt(buff, pos, 2); pos += 2;
        mWeight = Service.byteArrayToFloat(buff, pos); pos += 4;
        mTantibounce = Service.byteArrayToInt(buff, pos, 2); pos += 2;

        return pos - offset;
    }

    public int Size() {return 2 + 2 + 4 + 2;}
}
