/*
 * Unpacks one BCD byte: high nibble is tens, low nibble is units.
 */
package ru.vellevik.service;

public class CodeConverter {

    // 0x59 (BCD) -> 59
    public static byte bcdByteToBinByte(byte bcd) {
        return (byte) (((bcd >> 4) & 0x0F) * 10 + (bcd & 0x0F));
    }
}
