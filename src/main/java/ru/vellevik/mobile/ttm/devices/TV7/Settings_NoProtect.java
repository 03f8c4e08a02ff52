/*
 * Decodes the 22-byte unprotected block: a net number byte, a byte whose lowest bit is the unit
 * type, then two 10-byte fields. Each 10-byte field is kept both as raw bytes and as a UTF-8
 * string.
 */
package ru.vellevik.mobile.ttm.devices.TV7;

import java.nio.charset.StandardCharsets;

import ru.vellevik.mobile.ttm.helper.Tracer;

/**
 * Настройки счетчика, непосредственно определяющие его данные:
 * <br/>
 * сетевой номер, тип прибора, код организации, договор
 */
@SuppressWarnings("unused")
public class Settings_NoProtect {
    public static final int READ_ADDR = 2153;
    /**
     * The size is 1 + 1 + 10 + 10 = 22 bytes.
     */
    public static final int READ_SIZE = 22;

    //+0
    public int mNetNum;
    public int mRes1;
    public int mUnitTypeMore0200;
    public byte[] mOrganCode;
    public byte[] mDogovor;

    // Строковые представления кода организации и договора
    public String mStrOrganCode;
    public String mStrDogovor;

    public Settings_NoProtect() {
        mOrganCode = new byte[Settings.MAX_ORGAN_CODE];
        mDogovor = new byte[Settings.MAX_ORGAN_CODE];

        mStrOrganCode = "";
        mStrDogovor = "";
    }

    public int fromBuffer(byte[] buffer, int offset) {
        int lshift = offset;

        mNetNum = (buffer[lshift++]) & 0xFF;
        // The cursor is not advanced here, so the next line reads the same byte again and keeps
        // only its lowest bit.
        mRes1 = (buffer[lshift]) & 0xFF;
        // тип прибора - младший бит того же байта
        mUnitTypeMore0200 = (buffer[lshift++]) & 0x1;

        // Both fields take exactly MAX_ORGAN_CODE bytes, whatever their content.
        System.arraycopy(buffer, lshift, mOrganCode, 0, mOrganCode.length);
        lshift += mOrganCode.length;

        System.arraycopy(buffer, lshift, mDogovor, 0, mDogovor.length);
        lshift += mDogovor.length;

        // создание строки
        try {
            // Each string is built from all 10 bytes, so any zero padding stays in the string as
            // characters.
            mStrOrganCode = new String(mOrganCode, StandardCharsets.UTF_8);
            mStrDogovor = new String(mDogovor, StandardCharsets.UTF_8);
        } catch (Exception ex) {
            // On failure the strings keep their previous values, which start as "" from the
            // constructor.
            Tracer.get().traceException("Settings_NoProtect", "Exception", ex);
        }

        // Always returns 22.
        return lshift - offset;
    }
}
