package ru.vellevik.service;

public class CheckSum {

    // CRC16 Modbus (начальное 0xFFFF, полином 0xA001); в кадр младшим байтом вперёд.
    // По кадру вместе с его CRC даёт 0.
    public static int CRC16(byte[] buf, int off, int len) {
        int crc = 0xFFFF;
        for (int i = off; i < off + len; i++) {
            crc ^= buf[i] & 0xFF;
            for (int b = 0; b < 8; b++)
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
        }
        return crc;
    }

    // LRC Modbus ASCII: дополнение до двух суммы байтов
    public static byte LRC(byte[] buf, int off, int len) {
        int sum = 0;
        for (int i = off; i < off + len; i++)
            sum += buf[i];
        return (byte) -sum;
    }

    // Проверка записи архива: последние 4 байта - CRC-32 (IEEE, как zlib)
    // остальных байтов, little-endian. Возвращает 1, если CRC верна, иначе 0.
    public static int CRC32(byte[] buf, int off, int len) {
        if (len < 4 || off < 0 || off + len > buf.length)
            return 0;
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(buf, off, len - 4);
        int end = off + len;
        int stored = (buf[end - 4] & 0xFF) | (buf[end - 3] & 0xFF) << 8
                | (buf[end - 2] & 0xFF) << 16 | (buf[end - 1] & 0xFF) << 24;
        return (int) crc.getValue() == stored ? 1 : 0;
    }
}
