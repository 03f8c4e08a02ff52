// Data of a stand-in for a real TV7 / Piterflow / ADI heat meter, for runs and tests only: the input-register
// image (structs as little-endian bytes, as the app parses them), Piterflow/ADI archive files, TV7 archive windows.
package standin.meter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

final class Meter {
    private static final int[] VALUE_WIN = {7048, 7304, 2740, 2868};
    private static final int[] ASYNC_WIN = {8236, 8396, 8556, 3028, 3156, 3284};

    final boolean mTv7;
    final byte[] mImg;           // register i = little-endian word at mImg[2i..2i+1]
    final ByteBuffer mBuf;
    byte[][][] mFiles;           // Piterflow/ADI: [file-1][record], record 0 = header
    private int mGap = -1;       // TV7: hour-archive date answered with 0x85

    private Meter(int regs, boolean tv7) {
        mTv7 = tv7;
        mImg = new byte[2 * regs];
        mBuf = ByteBuffer.wrap(mImg).order(ByteOrder.LITTLE_ENDIAN);
    }

    static Meter create(String name) {
        switch (name) {
            case "tv7": return tv7();
            case "piterflow": return piterflow();
            case "adi": return adi();
            default: throw new IllegalArgumentException("meter: tv7 | piterflow | adi");
        }
    }

    int regs() { return mImg.length / 2; }
    int reg(int r) { return mBuf.getShort(2 * r) & 0xFFFF; }
    void setReg(int r, int v) { mBuf.putShort(2 * r, (short) v); }

    byte[] record(int file, int rec) {
        if (mFiles == null || file < 1 || file > mFiles.length || rec < 0 || rec >= mFiles[file - 1].length)
            return null;
        return mFiles[file - 1][rec];
    }

    // Builders take byte offsets (= 2 * register).
    private Meter u8(int off, int... v) { for (int i = 0; i < v.length; i++) mImg[off + i] = (byte) v[i]; return this; }
    private Meter u16(int off, int v) { mBuf.putShort(off, (short) v); return this; }
    private Meter u32(int off, int v) { mBuf.putInt(off, v); return this; }
    private Meter f32(int off, float v) { mBuf.putFloat(off, v); return this; }
    private Meter f64(int off, double v) { mBuf.putDouble(off, v); return this; }
    private Meter str(int off, String s) { return u8(off, s.getBytes(StandardCharsets.US_ASCII)); }
    private Meter u8(int off, byte[] b) { System.arraycopy(b, 0, mImg, off, b.length); return this; }
    // ArchValueInfo: maxRecCnt, indexToWrite, sizeOfRecord, bits (bit0 = ring)
    private Meter info(int off, int max, int idx, int size, int bits) {
        return u16(off, max).u16(off + 2, idx).u16(off + 4, size).u16(off + 6, bits);
    }

    private static Meter tv7() {
        Meter m = new Meter(8706, true);
        // VersionInfo @0: type, sw, hw, CRC PO, model (2 = "ТВ7-03М"), res, serial u32, password[6], swInt @20, hwInt
        m.u16(0, 0x1702).u16(2, 0x0501).u16(4, 0x0500).u16(6, 0xA1B2).u8(8, 2).u32(10, 12345678)
                .u16(20, 0x0501).u16(22, 0x0500);
        // Settings_NoProtect @2153: net number, unit bit, organisation code[10], contract[10]
        m.u8(4306, 1, 0).str(4308, "ORG0000001").str(4318, "DOG0000001");
        // Settings_Info @2669: CRC <0500, active DB, res, CRC calibration, CRC >=0500; InfoNoProtect @2673: CRC
        m.u16(5338, 0x1111).u16(5342, 0xC3D4).u16(5344, 0xE5F6).u16(5346, 0x2222);
        // ArchValueInfoModbus @2676: start[hour, day, month, itog], end[same], reset; Chrono = d, m, y, h, min, sec
        int[][] dates = {{15, 3, 24, 10}, {13, 3, 24, 9}, {1, 1, 24, 9}, {14, 3, 24, 9},
                {15, 3, 24, 13}, {15, 3, 24, 9}, {1, 3, 24, 9}, {15, 3, 24, 9}, {1, 1, 24, 0}};
        for (int i = 0; i < dates.length; i++)
            m.u8(5352 + 6 * i, dates[i]);
        m.mGap = key(new byte[]{15, 3, 24, 12}, 0);
        // ArchValueInfoEx @2708: reset Chrono, then hour, day, month, itog infos
        m.u8(5416, 1, 1, 24, 0).info(5422, 1488, 4, 286, 1).info(5430, 365, 3, 286, 1)
                .info(5438, 36, 3, 286, 1).info(5446, 365, 2, 320, 1);
        // ArchAsyncInfoEx @2996: change-DB (not a ring), admin (ring), statistic (empty)
        m.info(5992, 20, 3, 20, 0).info(6000, 40, 5, 20, 1).info(6008, 0, 0, 20, 0);
        // Settings_System: report hour 9, report day 1 @5000 (and @105 for hw < 0x0500)
        m.u8(10000, 9, 1).u8(210, 9, 1);
        // Current @7816: Chrono, T[7] @+6, P @+34, Gv @+62, Gm @+90, W @+118, tx[3] @+222, dT[3] @+246,
        // active DB @+274 (0 = "БД1"), hardware errors @+276
        int c = 15632;
        m.u8(c, 15, 3, 24, 14, 25, 30).f32(c + 6, 70.5f).f32(c + 10, 45.25f).f32(c + 34, 0.6f)
                .f32(c + 62, 1.5f).f32(c + 90, 1.48f).f32(c + 118, 0.125f).f32(c + 222, 5.5f).f32(c + 246, 25.25f);
        // CurrentItogo @7560: Chrono
        m.u8(15120, 15, 3, 24, 14, 25, 30);
        // Naladka @8072: I[7], R[8] @+28, F[8] @+60, ..., supply voltage @+160
        m.f32(16172, 100.5f).f32(16204, 12.5f).f32(16304, 3.6f);
        return m;
    }

    private static Meter piterflow() {
        Meter m = new Meter(1002, false);
        // VersionInfo @0: type, sw ("1.07"), hw, endianness, CRC, swInt, status (bit0: archive), A, B, ..., text @40
        m.u16(0, 0x1701).u16(2, 0x0107).u16(4, 0x0200).u16(6, 0x55AA).u16(8, 0x3C5A).u16(10, 1).u16(12, 1)
                .f32(14, 0.12345f).f32(18, -2.5f).str(40, "R7 1.07");
        // IrRo @100: discharge, error code, +15 V, -15 V (double), work time, ADC code, error time
        m.f32(200, 12.5f).f64(208, 15.02).f64(216, -14.98).u32(224, 360000).f32(228, 1234f).u32(232, 120);
        // Authorization @200: access level; HrRwButton @300: calibration Q1
        m.u16(400, 1).f32(600, 1.0015f);
        // HrRwPass @400: comparator F1 @+40, F2 @+60, net address @+80
        m.f32(840, 1.5f).f32(860, 2.5f).u16(880, 1);
        // HrRwKey @500: output types F1 (0x60 = "0"), F2 (0xE0 = "1"), pulse weight F1 @+40, DN @+80,
        // class @+100, max flow @+120, serial @+140 (= reg 570), RTC BCD s, m, h, d, mo, y @+180 (= reg 590)
        m.u16(1000, 0x60).u16(1020, 0xE0).f32(1040, 2.5f).u16(1080, 50).u16(1100, 'B').u16(1120, 60)
                .u32(1140, 123456).u8(1180, 0x30, 0x25, 0x14, 0x15, 0x03, 0x24);
        // IBobbin @1000
        m.f32(2000, 0.25f);
        // files 1-5 events, 6 minute, 7 hour, 8 daily; header: header length, type, count, record length, kind
        m.mFiles = new byte[8][][];
        for (int f = 1; f <= 8; f++) {
            int n = f <= 6 ? 2 : 3, len = f <= 5 ? 16 : 32;
            m.mFiles[f - 1] = file(f, n, len, f == 8, 10, 1, n, len, f <= 5 ? 0 : f - 5);
        }
        return m;
    }

    private static Meter adi() {
        Meter m = new Meter(577, false);
        // VersionInfo @0: type, hw ("1.3"), sw ("2.5"), CRC PO, CRC PO+, CRC settings, CRC calibration,
        // model (bit0 current output, bit1 archive: "АДИ-1-1"), serial u32, software variant @20, service, IOUT
        m.u16(0, 0x1705).u16(2, 0x0103).u16(4, 0x0205).u16(6, 0x1A2B).u16(8, 0x1A2C).u16(10, 0x3C4D)
                .u16(12, 0x5E6F).u16(14, 3).u32(16, 654321).u16(20, 0x0201).u16(24, 2);
        // Settings @64 (30 regs): net address, report hour, report day, Piterflow, baud; DI[2] {type, level,
        // weight, antibounce} @+10; Pmax[2] @+30; Gmin, Gmax @+38; DOut {mode, min, max, flags} @+46
        int s = 128;
        m.u16(s, 1).u16(s + 2, 9).u16(s + 4, 1).u16(s + 6, 1).u16(s + 8, 2).u16(s + 10, 1).f32(s + 14, 10f)
                .u16(s + 18, 20).u16(s + 20, 2).f32(s + 30, 1.6f).f32(s + 34, 1.6f).f32(s + 42, 100f)
                .u16(s + 46, 1).f32(s + 48, 0.5f).f32(s + 52, 50f);
        // Kalibr @256: ADC in min[2], max[2], I in min[2], max[2], ...
        m.f32(512, 800f).f32(520, 4000f).f32(528, 4f).f32(536, 20f);
        // Current @320: BCD s, m, h, d, mo, y; discharge, V+ lin, V- lin (double), V[2] (double), P[2], DI, DO,
        // I out, errors @+56, time correction, work time, no power, PC serial
        int c = 640;
        m.u8(c, 0x30, 0x25, 0x14, 0x15, 0x03, 0x24).f32(c + 6, 12.5f).f64(c + 10, 1234.5).f64(c + 18, 0.5)
                .f64(c + 26, 1235.0).f64(c + 34, 10.25).f32(c + 42, 0.6f).f32(c + 46, 0.4f).u8(c + 50, 1, 0)
                .f32(c + 52, 12f).u32(c + 60, 5).u32(c + 64, 3600).u32(c + 68, 60).u32(c + 72, 654321);
        // Authorization @576: access level
        m.u16(1152, 1);
        // files 1 events, 2 hour, 3 daily, 4 month; header: length, type, max count, record length,
        // file type, next index, total counter
        m.mFiles = new byte[4][][];
        for (int f = 1; f <= 4; f++) {
            int len = f == 1 ? 24 : 32;
            m.mFiles[f - 1] = file(f, 3, len, f == 3, 14, 1, 3, len, f - 1, 0, 3);
        }
        return m;
    }

    // Header (record 0) from words, then n records: file, record no., a pattern, CRC-32 (IEEE) LE in the
    // last 4 bytes, as CheckSum.CRC32 checks it; record 2 of a bad file gets a wrong CRC.
    private static byte[][] file(int f, int n, int len, boolean bad, int... hdr) {
        byte[][] r = new byte[n + 1][];
        r[0] = new byte[2 * hdr.length];
        for (int i = 0; i < hdr.length; i++)
            ByteBuffer.wrap(r[0]).order(ByteOrder.LITTLE_ENDIAN).putShort(2 * i, (short) hdr[i]);
        for (int k = 1; k <= n; k++) {
            byte[] b = r[k] = new byte[len];
            for (int i = 4; i < len - 4; i++)
                b[i] = (byte) (16 * f + k + i);
            b[0] = (byte) f;
            b[2] = (byte) k;
            CRC32 crc = new CRC32();
            crc.update(b, 0, len - 4);
            int v = (int) crc.getValue() ^ (bad && k == 2 ? 0x5A5A : 0);
            ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN).putInt(len - 4, v);
        }
        return r;
    }

    // TV7: fills the archive window read at reg from the selector the app wrote at regs 99..104
    // (bytes 198..209). Returns 0, or the read error 0x84 (date outside the archive) / 0x85 (no record).
    int archive(int reg, int n) {
        byte[] s = mImg;
        int o = 2 * reg, type = s[204];
        for (int w : VALUE_WIN) {
            if (reg != w)
                continue;
            if (type < 0 || type > 3)
                return 0x84;
            int key = key(s, 198), st = 5352 + 6 * type;
            if (key < key(s, st) || key > key(s, st + 24))
                return 0x84;
            if (type == 0 && key == mGap)
                return 0x85;
            for (int i = 0; i < 2 * n; i++)
                s[o + i] = (byte) (i < 4 ? s[198 + i] : i < 6 ? 0 : type + s[198] + i);
            return 0;
        }
        for (int i = 0; i < ASYNC_WIN.length; i++) {
            if (reg != ASYNC_WIN[i])
                continue;
            if (type < 0 || type > 2)
                return 0x84;
            int size = i < 3 ? 20 : 16, max = mBuf.getShort(5992 + 8 * type), idx = mBuf.getShort(206) & 0xFFFF;
            for (int k = 0; k + size <= 2 * n; k += size, idx = idx + 1 < max ? idx + 1 : 0) {
                mBuf.putShort(o + k, (short) idx);
                for (int j = 2; j < size; j++)
                    s[o + k + j] = (byte) (j == 2 ? type : idx + j);
            }
            return 0;
        }
        return 0;
    }

    // day, month, year, hour at b[o..o+3] -> an ordered key
    private static int key(byte[] b, int o) {
        return ((b[o + 2] * 13 + b[o + 1]) * 32 + b[o]) * 24 + b[o + 3];
    }
}
