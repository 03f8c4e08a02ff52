/*
 * Checks Modbus request framing and reply parsing over a Transport for RTU, RTU_PC, ASCII and TCP.
 * FakeComm replaces the channel: it records written bytes and returns a queued reply in 3-byte
 * chunks, so frames must be put together across several reads. Each test builds a fresh FakeComm
 * and Modbus. Helpers turn spaced hex strings into bytes and read one register with function 0x04
 * into the 2-byte mBuf. Assertions cover the exact request bytes, the unpacked data, the mResultG
 * and mResultR codes, and that the channel timeout returns to 3000.
 */
package ru.vellevik.modbus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.vellevik.communications.Comm_Basic;
import ru.vellevik.mobile.ttm.helper.Tracer;
import ru.vellevik.service.Result;

// Кадрирование Transport через Modbus: запрос версии (0x04, 1 регистр) и 0x48
@RunWith(RobolectricTestRunner.class)
public class ModbusTransportTest {

    // Канал-подделка: запоминает переданное, отдаёт ответ кусками по 3 байта
    static class FakeComm extends Comm_Basic {
        /**
         * Accumulates every write until assertVersionRead resets it, so each check compares a
         * whole request.
         */
        final ByteArrayOutputStream written = new ByteArrayOutputStream();
        final ArrayDeque<byte[]> chunks = new ArrayDeque<>();
        /**
         * Starts at 3000, so tests can check that Modbus puts the channel timeout back after using
         * its own aTimeout.
         */
        int timeout = 3000;

        void reply(byte[] frame) {
            // Splits a frame into 3-byte pieces, with the last one shorter: a 7-byte frame becomes
            // chunks of 3, 3 and 1.
            for (int i = 0; i < frame.length; i += 3)
                chunks.add(java.util.Arrays.copyOfRange(frame, i, Math.min(frame.length, i + 3)));
        }

        @Override public boolean write(OutputStream l, OutputStream e, byte[] b, int n) {
            written.write(b, 0, n);
            return true;
        }
        /**
         * Hands back one chunk per call, with its length in r.mRes. An empty queue returns false
         * with mRes 0, which is how a missing reply is simulated. The buffer b must hold at least
         * 3 bytes.
         */
        @Override public boolean read(OutputStream l, OutputStream e, byte[] b, Result r) {
            byte[] c = chunks.poll();
            r.mRes = c == null ? 0 : c.length;
            if (c != null) System.arraycopy(c, 0, b, 0, c.length);
            return c != null;
        }
        @Override public int getTimeout() { return timeout; }
        @Override public void setTimeout(int t) { timeout = t; }
        @Override public void setUsbDevice(UsbDevice d) {}
        @Override public void setUsbManager(UsbManager m) {}
        @Override public void setParameters(int a, int b, int c, int d, String f, int g) {}
        @Override public void quit() {}
        @Override public boolean open(OutputStream s) { return true; }
        @Override public boolean close(OutputStream s) { return true; }
        @Override public int setBaudRate(int rate) { return rate; }
    }

    private FakeComm mComm;
    private Modbus mModbus;
    /**
     * Two bytes, which is one 16-bit register.
     */
    private final byte[] mBuf = new byte[2];

    @Before
    public void setUp() {
        Tracer.create(null);
        mComm = new FakeComm();
        mModbus = new Modbus(new Transport());
    }

    private static byte[] hex(String s) {
        s = s.replace(" ", "");
        // Spaces are dropped and each pair of digits is parsed base 16; "0217" becomes {0x02,
        // 0x17}. An odd trailing digit is ignored by the integer division.
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++)
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    private boolean readVersion(Transport.Proto proto, int timeout) {
        return mModbus.read_0x03_0x04(null, null, 0, 0, 1, mBuf, Modbus.FUNCTION_04, mComm, proto, timeout, 1);
    }

    private void assertVersionRead(Transport.Proto proto, byte[] request, byte[] reply) {
        mComm.reply(reply);
        assertTrue(proto.name(), readVersion(proto, 1000));
        assertArrayEquals(proto.name(), request, mComm.written.toByteArray());
        // The reply carries the data bytes 17 02, which must arrive as 02 17.
        assertArrayEquals(proto.name(), hex("0217"), mBuf); // регистры переставлены в little-endian
        assertEquals(3000, mComm.timeout); // таймаут канала восстановлен
        // Cleared so the next protocol's request is compared on its own.
        mComm.written.reset();
    }

    @Test
    public void framesRequestAndUnframesReplyForEachProtocol() {
        assertVersionRead(Transport.Proto.MODBUS_RTU, hex("000400000001 301B"), hex("0004021702 0AC1"));
        // RTU_PC must produce the same bytes on the wire as RTU.
        assertVersionRead(Transport.Proto.MODBUS_RTU_PC, hex("000400000001 301B"), hex("0004021702 0AC1"));
        // ASCII frames are ':' followed by hex digits, an LRC and CR LF, with no binary CRC.
        assertVersionRead(Transport.Proto.MODBUS_ASCII, ":000400000001FB\r\n".getBytes(), ":0004021702E1\r\n".getBytes());
        // TCP adds the 6-byte MBAP header (transaction 0001, protocol 0000, length) and drops the
        // CRC. The length 0006 counts the unit byte and the 5 request bytes after it; the reply's
        // 0005 counts 00 04 02 17 02.
        assertVersionRead(Transport.Proto.MODBUS_TCP, hex("000100000006 000400000001"), hex("000100000005 0004021702"));
    }

    @Test
    public void rtuReplyWithoutLengthFieldEndsOnCrc() {
        // ответ 0x48 не содержит длины: конец кадра определяется по CRC
        mComm.reply(hex("0048000000001702 063E"));
        assertTrue(mModbus.readWrite_0x48(null, null, 0, 0, 1, mBuf, 0, 0, null,
                mComm, Transport.Proto.MODBUS_RTU, 1000, 1, 350));
        // The 0x48 request is compared byte for byte; the data 17 02 in the reply lands in mBuf
        // swapped, like function 0x04.
        assertArrayEquals(hex("0048000000010000 000000000000 4719"), mComm.written.toByteArray());
        assertArrayEquals(hex("0217"), mBuf);
    }

    @Test
    public void errorPaths() {
        // испорченная CRC
        mComm.reply(hex("0004021702 0AC2"));
        assertFalse(readVersion(Transport.Proto.MODBUS_RTU, 1000));
        assertEquals(1, mModbus.mResultG.mRes);
        // испорченная LRC
        mComm.reply(":0004021702E2\r\n".getBytes());
        assertFalse(readVersion(Transport.Proto.MODBUS_ASCII, 1000));
        assertEquals(1, mModbus.mResultG.mRes);
        // ответ-исключение: код ошибки в mResultR, транспорт исправен
        mComm.reply(hex("008402 9301"));
        assertFalse(readVersion(Transport.Proto.MODBUS_RTU, 1000));
        assertEquals(2, mModbus.mResultR.mRes);
        assertEquals(0, mModbus.mResultG.mRes);
        // нет ответа: ждём aTimeout мс
        long start = System.currentTimeMillis();
        // With no chunks queued, the read must take at least the 300 ms given and still restore
        // the channel timeout to 3000.
        assertFalse(readVersion(Transport.Proto.MODBUS_TCP, 300));
        assertTrue(System.currentTimeMillis() - start >= 300);
        assertEquals(1, mModbus.mResultG.mRes);
        assertEquals(3000, mComm.timeout);
    }

    @Test
    public void fileReadRejectsShortReplyAndKeepsExceptionCode() {
        byte[] rec = new byte[4];
        // запрошены 2 регистра, пришёл 1: запись не принимается и без очистки приёма
        mComm.reply(hex("000100000007 0014040306 1702"));
        // rec holds 4 bytes, meaning 2 registers, while the reply carries only 17 02.
        assertFalse(mModbus.read_0x14(null, null, 0, 1, 0, 2, rec, 0, mComm, Transport.Proto.MODBUS_TCP, 1000, 1, false));
        // исключение 0x84 (архивная ошибка) - код без знака
        mComm.reply(hex("000200000003 009484"));
        assertFalse(mModbus.read_0x14(null, null, 0, 1, 0, 2, rec, 0, mComm, Transport.Proto.MODBUS_TCP, 1000, 1, false));
        // Function 0x94 is 0x14 with the exception bit; code byte 0x84 read as a signed byte would
        // be -124, so 0x84 (132) proves it is read without sign.
        assertEquals(0x84, mModbus.mResultR.mRes);
    }
}
