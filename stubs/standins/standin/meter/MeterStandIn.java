// Stand-in for a real TV7 / Piterflow / ADI heat meter, for runs and tests only: a small Modbus slave on
// 127.0.0.1 (or on one pair of byte streams) that answers the requests the TTM app sends: 0x04 (and 0x03),
// TV7's 0x48 read/write with the query number echoed, 0x14 file records; framed as Modbus TCP, RTU or ASCII.
// Usage: java standin.meter.MeterStandIn tv7|piterflow|adi tcp|rtu|ascii port
package standin.meter;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class MeterStandIn {
    private static final int TCP = 0, RTU = 1, ASCII = 2;

    private final Meter mMeter;
    private final int mProto;
    private final String mName;
    private volatile ServerSocket mServer;
    private volatile Socket mClient;
    private Thread mThread;
    private int mRequests;
    private int mFailAt = -1;

    public MeterStandIn(String meter, String proto) {
        mMeter = Meter.create(meter);
        mName = meter;
        mProto = Arrays.asList("tcp", "rtu", "ascii").indexOf(proto);
        if (mProto < 0)
            throw new IllegalArgumentException("proto: tcp | rtu | ascii");
    }

    // Binds 127.0.0.1:port (0 = ephemeral) and serves connections one after another on a daemon thread.
    public int start(int port) {
        try {
            mServer = new ServerSocket(port, 4, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        mThread = new Thread(() -> {
            while (!mServer.isClosed()) {
                try (Socket s = mServer.accept()) {
                    mClient = s;
                    s.setTcpNoDelay(true);
                    serve(s.getInputStream(), s.getOutputStream());
                } catch (IOException e) {
                    // closed by stop() or by the peer
                }
            }
        }, "stand-in " + mName);
        mThread.setDaemon(true);
        mThread.start();
        return mServer.getLocalPort();
    }

    public void stop() {
        close(mServer);
        close(mClient);
        if (mThread != null) {
            try {
                mThread.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    // Serves one stream pair (Bluetooth/USB runs) on the calling thread; returns at EOF or on an I/O error.
    public void serve(InputStream in, OutputStream out) {
        InputStream b = new BufferedInputStream(in);
        int[] tid = new int[1];
        try {
            for (byte[] a; (a = readFrame(b, tid)) != null; ) {
                byte[] r = handle(a);
                if (r != null)
                    writeFrame(out, r, tid[0]);
            }
        } catch (IOException e) {
            // peer gone
        }
    }

    // Register values as the app sees them on the wire (little-endian struct words); reg 0 = device type.
    public synchronized void setRegister(int reg, int value) { mMeter.setReg(reg, value); }
    public synchronized int getRegister(int reg) { return mMeter.reg(reg); }
    public synchronized void setFloat(int reg, float v) { mMeter.mBuf.putFloat(2 * reg, v); }
    public synchronized int requests() { return mRequests; }
    // Reads (0x03/0x04) that start at reg answer exception 0x04, as a meter failing mid-job; -1 = none
    public synchronized void failReadsAt(int reg) { mFailAt = reg; }

    // Piterflow/ADI archive record (0 = header) as the app receives it, or null
    public synchronized byte[] record(int file, int rec) {
        byte[] r = mMeter.record(file, rec);
        return r == null ? null : r.clone();
    }

    synchronized byte[] handle(byte[] a) {
        mRequests++;
        if (a.length < 2)
            return null;
        // The address byte a[0] is never checked and is echoed in every reply, so any unit
        // address, broadcast 0 included, gets an answer; a Modbus slave answers only its own
        // address and stays silent on broadcasts.
        int fc = a[1] & 0xFF, regs = mMeter.regs();
        ByteArrayOutputStream r = new ByteArrayOutputStream();
        r.write(a[0]);
        r.write(fc);
        if ((fc == 3 || fc == 4) && a.length >= 6) {
            int ad = w(a, 2), n = w(a, 4);
            if (ad == mFailAt)
                return exc(a, 4);
            if (n < 1 || n > 125)
                return exc(a, 3);
            if (ad + n > regs)
                return exc(a, 2);
            r.write(2 * n);
            regs(r, ad, n);
        } else if (fc == 0x48 && mMeter.mTv7 && a.length >= 14) {
            // read addr, count, write addr, count, byte count, query number, write data
            int ra = w(a, 2), rn = w(a, 4), wa = w(a, 6), wn = w(a, 8), re = 0, we = 0;
            if (wa + wn > regs || a.length < 14 + 2 * wn)
                we = 2;
            else
                for (int i = 0; i < wn; i++)
                    mMeter.setReg(wa + i, w(a, 14 + 2 * i));
            if (ra + rn > regs)
                re = 2;
            else if (we == 0)
                re = mMeter.archive(ra, rn);
            if (re != 0 || we != 0)
                return new byte[]{a[0], (byte) 0xC8, (byte) re, (byte) we, a[12], a[13]};
            r.write(rn >> 7);
            r.write(2 * rn);
            r.write(a[12]);
            r.write(a[13]);
            regs(r, ra, rn);
        } else if (fc == 0x14 && mMeter.mFiles != null && a.length >= 3 + (a[2] & 0xFF)) {
            // sub-requests of 7 bytes: reference type 6, file, record, length in registers
            ByteArrayOutputStream d = new ByteArrayOutputStream();
            for (int o = 3; o + 7 <= 3 + (a[2] & 0xFF); o += 7) {
                byte[] rec = mMeter.record(w(a, o + 1), w(a, o + 3));
                int n = w(a, o + 5);
                if (a[o] != 6 || rec == null || 2 * n > rec.length)
                    return exc(a, 2);
                d.write(2 * n + 1);
                d.write(6);
                for (int i = 0; i < n; i++) {
                    d.write(rec[2 * i + 1]);
                    d.write(rec[2 * i]);
                }
            }
            r.write(d.size());
            r.write(d.toByteArray(), 0, d.size());
        } else {
            return exc(a, 1);
        }
        return r.toByteArray();
    }

    private void regs(ByteArrayOutputStream r, int ad, int n) {
        for (int i = 0; i < n; i++) {
            int v = mMeter.reg(ad + i);
            r.write(v >> 8);
            r.write(v);
        }
    }

    private static byte[] exc(byte[] a, int code) {
        return new byte[]{a[0], (byte) (a[1] | 0x80), (byte) code};
    }

    private static int w(byte[] b, int o) {
        return (b[o] & 0xFF) << 8 | b[o + 1] & 0xFF;
    }

    // One request ADU (address + PDU, framing removed), or null at EOF. Bad CRC/LRC frames are dropped.
    private byte[] readFrame(InputStream in, int[] tid) throws IOException {
        byte[] b = new byte[1024];
        int n = mProto == ASCII ? -1 : 0;
        if (mProto == TCP) {
            if (!fill(in, b, 6))
                return null;
            int len = w(b, 4);
            tid[0] = w(b, 0);
            return len <= b.length && fill(in, b, len) ? Arrays.copyOf(b, len) : null;
        }
        for (int c; (c = in.read()) >= 0; ) {
            if (mProto == ASCII) {
                if (c == ':') {
                    n = 0;
                } else if (c == '\n' && n > 0) {
                    // A frame closed by a bare LF is accepted as well, where Modbus ASCII requires
                    // CR LF.
                    byte[] a = unhex(b, b[n - 1] == '\r' ? n - 1 : n);
                    if (a != null)
                        return a;
                    n = -1;
                } else if (n >= 0 && n < b.length) {
                    b[n++] = (byte) c;
                }
                continue;
            }
            b[n++] = (byte) c;
            // RTU frames are cut at the length their function code implies, not by the
            // 3.5-character silence Modbus RTU uses; for an unknown code the frame ends where the
            // CRC over at least four bytes first comes out right.
            int need = rtuLength(b, n);
            if (need > b.length || n == b.length) {
                n = 0;
            } else if (need > 0 && n >= need) {
                if (crc16(b, n) == 0)
                    return Arrays.copyOf(b, n - 2);
                in.skip(in.available());
                n = 0;
            }
        }
        return null;
    }

    // Expected RTU request length with CRC, 0 while not yet known
    private static int rtuLength(byte[] b, int n) {
        if (n < 2)
            return 0;
        switch (b[1]) {
            case 1: case 2: case 3: case 4: case 5: case 6: return 8;
            case 0x0F: case 0x10: return n < 7 ? 0 : 9 + (b[6] & 0xFF);
            case 0x14: return n < 3 ? 0 : 5 + (b[2] & 0xFF);
            case 0x48: return n < 12 ? 0 : 16 + w(b, 10);
            default: return n >= 4 && crc16(b, n) == 0 ? n : 0;
        }
    }

    private static byte[] unhex(byte[] h, int n) {
        if (n < 6 || n % 2 != 0)
            return null;
        byte[] a = new byte[n / 2];
        int sum = 0;
        for (int i = 0; i < a.length; i++) {
            int hi = Character.digit(h[2 * i], 16), lo = Character.digit(h[2 * i + 1], 16);
            if (hi < 0 || lo < 0)
                return null;
            a[i] = (byte) (hi << 4 | lo);
            sum += a[i];
        }
        return (sum & 0xFF) == 0 ? Arrays.copyOf(a, a.length - 1) : null;
    }

    // The whole frame goes out in one write.
    private void writeFrame(OutputStream out, byte[] a, int tid) throws IOException {
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        if (mProto == TCP) {
            f.write(new byte[]{(byte) (tid >> 8), (byte) tid, 0, 0, (byte) (a.length >> 8), (byte) a.length});
            f.write(a);
        } else if (mProto == RTU) {
            f.write(a);
            int c = crc16(a, a.length);
            f.write(c);
            f.write(c >> 8);
        } else {
            StringBuilder s = new StringBuilder(":");
            int sum = 0;
            for (byte x : a) {
                s.append(String.format("%02X", x & 0xFF));
                sum += x;
            }
            f.write(s.append(String.format("%02X\r\n", -sum & 0xFF)).toString().getBytes(StandardCharsets.US_ASCII));
        }
        out.write(f.toByteArray());
        out.flush();
    }

    private static int crc16(byte[] b, int n) {
        int crc = 0xFFFF;
        for (int i = 0; i < n; i++) {
            crc ^= b[i] & 0xFF;
            for (int k = 0; k < 8; k++)
                crc = (crc & 1) != 0 ? crc >>> 1 ^ 0xA001 : crc >>> 1;
        }
        return crc;
    }

    private static boolean fill(InputStream in, byte[] b, int len) throws IOException {
        for (int n = 0, k; n < len; n += k)
            if ((k = in.read(b, n, len - n)) < 0)
                return false;
        return true;
    }

    private static void close(Closeable c) {
        try {
            if (c != null)
                c.close();
        } catch (IOException e) {
            // already closed
        }
    }

    public static void main(String[] args) throws InterruptedException {
        if (args.length != 3) {
            System.err.println("usage: MeterStandIn tv7|piterflow|adi tcp|rtu|ascii port");
            System.exit(2);
        }
        MeterStandIn s = new MeterStandIn(args[0], args[1]);
        int port = s.start(Integer.parseInt(args[2]));
        System.out.println("stand-in " + args[0] + " " + args[1] + " on 127.0.0.1:" + port);
        s.mThread.join();
    }
}
