/*
 * Frames an address+PDU byte array for Modbus RTU, ASCII or TCP and turns replies back into that
 * layout. write builds the frame in a reusable transmit buffer: ASCII hex with an LRC, an MBAP
 * header for TCP, or an appended CRC16 for RTU and RTU_PC. It then passes the frame to the
 * Comm_Basic channel. read gathers chunks from the channel into the receive buffer and runs
 * unframe after each one. It stops on a complete valid frame, a bad frame, silence after data or
 * the deadline. The TCP transaction id is raised in write and checked in read, so a TCP reply is
 * only accepted for the last frame this instance wrote.
 */
package ru.vellevik.modbus;

import java.io.OutputStream;

import ru.vellevik.communications.Comm_Basic;
import ru.vellevik.mobile.ttm.helper.Tracer;
import ru.vellevik.service.CheckSum;
import ru.vellevik.service.MBAPHeader;
import ru.vellevik.service.Result;

// Кадрирование ADU (адрес + PDU) для Modbus RTU, ASCII, TCP и RTU_PC (Питерфлоу РС, кадр как RTU)
public class Transport {

    /**
     * RTU_PC is framed and checked exactly like RTU.
     */
    public enum Proto { MODBUS_RTU, MODBUS_ASCII, MODBUS_RTU_PC, MODBUS_TCP }

    private final String TAG = Tracer.get().getAppName() + "/" + getClass().getSimpleName();

    // пауза после начала ответа, считающаяся концом кадра, мс
    private static final int FRAME_GAP = 200;
    private static final int BUF_SIZE = 4096;

    /**
     * ASCII framing takes 2*aLen + 5 bytes, so in that mode at most 2045 ADU bytes fit in this
     * buffer.
     */
    private final byte[] mTxBuffer = new byte[BUF_SIZE];
    private final byte[] mRxBuffer = new byte[BUF_SIZE];
    // драйверы USB копируют приём без проверки размера: буфер не меньше 4096
    private final byte[] mChunk = new byte[BUF_SIZE];
    private final MBAPHeader mHeader = new MBAPHeader();
    /**
     * Last transaction id sent; it starts at 0, so the first TCP frame carries 1.
     */
    private int mTransactionId = 0;

    // Оформить кадр из adu[0..len) и передать его
    public boolean write(OutputStream aConnOutStream, OutputStream aTraceOutStream,
                         byte[] aAdu, int aLen, Comm_Basic aComm, Proto aProto, int aTimeout) {
        int n;
        switch (aProto) {
            case MODBUS_ASCII: {
                // Example: ADU {0x01, 0x03} has LRC -(1 + 3) = 0xFC and goes out as ":0103FC"
                // followed by CR LF; the extra loop pass (i == aLen) emits the LRC.
                mTxBuffer[0] = ':';
                n = 1;
                for (int i = 0; i <= aLen; i++) {
                    int b = (i < aLen ? aAdu[i] : CheckSum.LRC(aAdu, 0, aLen)) & 0xFF;
                    // Character.forDigit gives lowercase letters, so they are raised to uppercase
                    // hex.
                    mTxBuffer[n++] = (byte) Character.toUpperCase(Character.forDigit(b >> 4, 16));
                    mTxBuffer[n++] = (byte) Character.toUpperCase(Character.forDigit(b & 0x0F, 16));
                }
                mTxBuffer[n++] = '\r';
                mTxBuffer[n++] = '\n';
                break;
            }
            case MODBUS_TCP:
                // Wraps from 0xFFFF back to 0.
                mTransactionId = (mTransactionId + 1) & 0xFFFF;
                mHeader.mTransactionId = mTransactionId;
                mHeader.mProtocolId = 0;
                mHeader.mLength = aLen;
                mHeader.toBuffer(mTxBuffer, 0);
                System.arraycopy(aAdu, 0, mTxBuffer, MBAPHeader.Size, aLen);
                n = MBAPHeader.Size + aLen;
                break;
            default: { // MODBUS_RTU, MODBUS_RTU_PC
                System.arraycopy(aAdu, 0, mTxBuffer, 0, aLen);
                // The CRC goes out low byte first.
                int crc = CheckSum.CRC16(aAdu, 0, aLen);
                mTxBuffer[aLen] = (byte) crc;
                mTxBuffer[aLen + 1] = (byte) (crc >> 8);
                n = aLen + 2;
                break;
            }
        }
        return aComm.write(aConnOutStream, aTraceOutStream, mTxBuffer, n);
    }

    // Принять кадр за aTimeout мс и положить в adu адрес + PDU;
    // res.mRes - их длина. false: таймаут, ошибка CRC/LRC или заголовка
    public boolean read(OutputStream aConnOutStream, OutputStream aTraceOutStream,
                        byte[] aAdu, Result aRes, Comm_Basic aComm, Proto aProto, int aTimeout) {
        Tracer tracer = Tracer.get();
        // The channel's own timeout is changed for each chunk and put back in the finally block on
        // every exit path.
        int oldTimeout = aComm.getTimeout();
        long deadline = System.currentTimeMillis() + aTimeout;
        Result chunk = new Result();
        int n = 0;
        aRes.mRes = 0;
        try {
            while (true) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0)
                    break;
                // Before the first byte, a read may wait for the whole remaining time; once data
                // has arrived it waits at most FRAME_GAP. For example, with 1500 ms left it waits
                // 200 ms.
                aComm.setTimeout((int) (n > 0 ? Math.min(left, FRAME_GAP) : left));
                if (aComm.read(aConnOutStream, aTraceOutStream, mChunk, chunk) && chunk.mRes > 0) {
                    // A reply that would exceed 4096 bytes in total is rejected before copying.
                    if (n + chunk.mRes > BUF_SIZE) {
                        tracer.traceModbusFunctions(TAG, "read - buffer overflow");
                        return false;
                    }
                    System.arraycopy(mChunk, 0, mRxBuffer, n, chunk.mRes);
                    n += chunk.mRes;
                    // The whole buffer gathered so far is checked after each chunk; 0 means keep
                    // reading.
                    int len = unframe(aProto, n, aAdu);
                    if (len > 0) {
                        aRes.mRes = len;
                        return true;
                    }
                    if (len < 0)
                        return false;
                } else if (n > 0) {
                    // After data has started, an empty read ends the frame, and the
                    // incomplete-frame trace follows.
                    break; // тишина после начала ответа: кадр окончен
                } else {
                    // While nothing has arrived, the short sleep stops the loop spinning if the
                    // channel returns at once.
                    Thread.sleep(10);
                }
            }
            tracer.traceModbusFunctions(TAG, n > 0 ? "read - incomplete frame or bad CRC" : "read - timeout");
        } catch (Exception e) {
            // Any exception, such as an interrupted sleep, ends in false.
            tracer.traceException(TAG, "read", e);
        } finally {
            aComm.setTimeout(oldTimeout);
        }
        return false;
    }

    // Длина ADU, если кадр mRxBuffer[0..n) полон и верен; 0 - кадр ещё не полон; -1 - кадр ошибочен
    private int unframe(Proto aProto, int n, byte[] aAdu) {
        Tracer tracer = Tracer.get();
        switch (aProto) {
            case MODBUS_ASCII: {
                // The frame counts as complete only once its last byte is LF; any bytes before ':'
                // are skipped.
                if (mRxBuffer[n - 1] != '\n')
                    return 0;
                int start = 0;
                while (start < n && mRxBuffer[start] != ':')
                    start++;
                // Example ":0103FC" plus CR LF: n = 9 and start = 0, so digits = 6, that is 3
                // bytes (2 ADU bytes plus the LRC). Without ':' start = n, so digits becomes
                // negative and the frame is rejected.
                int digits = n - 2 - (start + 1); // без ':' и CR LF
                if (digits < 6 || digits % 2 != 0 || digits / 2 - 1 > aAdu.length) {
                    tracer.traceModbusFunctions(TAG, "read - bad ASCII frame");
                    return -1;
                }
                int sum = 0;
                for (int i = 0; i < digits / 2; i++) {
                    int hi = Character.digit(mRxBuffer[start + 1 + 2 * i], 16);
                    int lo = Character.digit(mRxBuffer[start + 2 + 2 * i], 16);
                    if (hi < 0 || lo < 0) {
                        tracer.traceModbusFunctions(TAG, "read - bad ASCII frame");
                        return -1;
                    }
                    int b = hi << 4 | lo;
                    // The sum includes the LRC, so a valid frame sums to 0 mod 256, e.g. 0x01 +
                    // 0x03 + 0xFC = 0x100.
                    sum += b;
                    // The last byte is the LRC and is not copied into the ADU.
                    if (i < digits / 2 - 1)
                        aAdu[i] = (byte) b;
                }
                if ((sum & 0xFF) != 0) {
                    tracer.traceModbusFunctions(TAG, "read - bad LRC");
                    return -1;
                }
                return digits / 2 - 1;
            }
            case MODBUS_TCP: {
                // Waits for the whole header and then for mLength bytes after it before anything
                // is checked.
                if (n < MBAPHeader.Size)
                    return 0;
                mHeader.fromBuffer(mRxBuffer, 0);
                if (n < MBAPHeader.Size + mHeader.mLength)
                    return 0;
                // The id must equal the one last written. The length must be at least 2 (address
                // and function code) and fit aAdu.
                if (mHeader.mTransactionId != mTransactionId || mHeader.mProtocolId != 0
                        || mHeader.mLength < 2 || mHeader.mLength > aAdu.length) {
                    tracer.traceModbusFunctions(TAG, "read - bad MBAP header");
                    return -1;
                }
                System.arraycopy(mRxBuffer, MBAPHeader.Size, aAdu, 0, mHeader.mLength);
                return mHeader.mLength;
            }
            default: // MODBUS_RTU, MODBUS_RTU_PC: длину ответа 0x48 из заголовка не узнать, конец кадра - по CRC
                // Without a length field, the frame counts as complete once the CRC over all
                // bytes, its own CRC included, is 0. Short, oversized or corrupted data is never
                // -1, only 0, so such a frame ends by silence or by the deadline.
                if (n < 4 || n - 2 > aAdu.length || CheckSum.CRC16(mRxBuffer, 0, n) != 0)
                    return 0;
                // The two CRC bytes are dropped.
                System.arraycopy(mRxBuffer, 0, aAdu, 0, n - 2);
                return n - 2;
        }
    }
}
