/*
 * Decodes the parameters for switching the active database: two ChronoArch dates, then a 16-bit
 * word of packed flags.
 */
package ru.vellevik.mobile.ttm.devices.TV7;

import ru.vellevik.service.Service;

@SuppressWarnings("unused")
public class Settings_ChangeActiveBdAccess {
    /**
     * Параметры смены активной БД
     */

    // Типы смены активной БД
// Переход по команде со стороны ARM
    public static final int arm_change_bd = 0;
    // Переход по автоматическому расписанию 1 раз в сутки
    public static final int auto_date_change_bd = 1;
    // При изменении размера трубопровода
    public static final int size_change_bd = 2;

    //+0
    public ChronoArch[] mDate = new ChronoArch[2];
    //+16
    public int mUseBd2;
    public int mChangeType;
    public int mAccessKeyboard;
    public int mAccessModbus;
    public int mResBits;
    //+18

    public Settings_ChangeActiveBdAccess() {
        // Every slot must hold an object before fromBuffer, which calls into each element.
        for (int i = 0; i < mDate.length; i++)
            mDate[i] = new ChronoArch();
    }

    public int fromBuffer(byte[] buffer, int offset) {
        int lshift = offset;

        for (int i = 0; i < mDate.length; i++) {
            lshift += mDate[i].fromBuffer(buffer, lshift);
        }

        // Bit 0 is the use-second-database flag, bits 1–2 the change type, 3–5 keyboard access,
        // 6–8 Modbus access, and 9–14 reserve. For example, word 37 (100101) gives 1, 2, 4.
        int bytes = Service.byteArrayToInt(buffer, lshift, 2);
        mUseBd2 = (bytes >> 0) & 0x1;
        mChangeType = (bytes >> 1) & 0x3;
        mAccessKeyboard = (bytes >> 3) & 0x7;
        mAccessModbus = (bytes >> 6) & 0x7;
        mResBits = (bytes >> 9) & 0x3F;
        lshift += 2;

        return lshift - offset;
    }
}
