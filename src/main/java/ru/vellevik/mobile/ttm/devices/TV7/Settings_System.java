/*
 * Decodes the system part of the configuration: report hour and day bytes, the nested
 * database-switch record, then a 32-bit word of packed flags.
 */
package ru.vellevik.mobile.ttm.devices.TV7;

import ru.vellevik.service.Service;

public class Settings_System {
    /**
     * Системные настройки: час и день отчета, смена активной БД,<br/>
     * тип прибора, тип датчиков температуры, питание, перевод часов, инверсия дисплея
     */
    //+0
    public int mReportHour;
    public int mReportDay;
    //+2
    public Settings_ChangeActiveBdAccess mChangeActiveBdAccess;

    public int mUnitTypeLess0200;
    public int mtSensorsType;
    public int mOnlyBattery;
    public int mClockTransfer;
    public int mDispInversion;
    public int mRes2;

    public Settings_System() {
        mChangeActiveBdAccess = new Settings_ChangeActiveBdAccess();
    }

    public int fromBuffer(byte[] buffer, int offset) {
        int lshift = offset;

        // Both values are read unsigned, as 0..255.
        mReportHour = (buffer[lshift++]) & 0xFF;
        mReportDay = (buffer[lshift++]) & 0xFF;


        // The nested record is read in place, and its returned size moves the cursor past it.
        lshift += mChangeActiveBdAccess.fromBuffer(buffer, lshift);

        // Bit 0 is the unit type, bits 1–4 the sensor type, bit 5 battery-only, bit 6 clock
        // transfer, and bit 7 display inversion. For example, 131 (10000011) gives 1, 1, 0, 0, 1.
        int bytes = Service.byteArrayToInt(buffer, lshift, 4);
        lshift += 4;

        mUnitTypeLess0200 = (bytes >> 0) & 0x1;
        mtSensorsType = (bytes >> 1) & 0xF;
        mOnlyBattery = (bytes >> 5) & 0x1;
        mClockTransfer = (bytes >> 6) & 0x1;
        mDispInversion = (bytes >> 7) & 0x1;
        // The mask keeps the top 24 bits non-negative even when the sign bit is set.
        mRes2 = (bytes >> 8) & 0xFFFFFF;

        return lshift - offset;
    }
}
