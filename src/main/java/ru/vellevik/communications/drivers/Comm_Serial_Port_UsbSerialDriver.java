/*
 * Base for USB serial chip drivers. It holds the device, the manager, the open connection and the
 * bulk endpoints that a subclass finds in open, and it does bulk writes and polled bulk reads
 * through them. setUsbDevice and setUsbManager must be called before a subclass open can connect.
 * The mQuit flag, set by setquit, cuts a pending read short.
 */
package ru.vellevik.communications.drivers;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbManager;

import java.io.IOException;
import java.util.Locale;

import ru.vellevik.mobile.ttm.helper.Tracer;

abstract public class Comm_Serial_Port_UsbSerialDriver {

    protected UsbEndpoint mReadEndpoint;
    protected UsbEndpoint mWriteEndpoint;

    protected final Object mReadBufferLock = new Object();
    protected final Object mWriteBufferLock = new Object();

    protected byte[] mReadBuffer;
    protected byte[] mWriteBuffer;

    protected UsbDevice mUsbDevice = null;
    protected UsbManager mUsbManager = null;
    protected UsbDeviceConnection mUsbConnection = null;

    protected boolean mQuit;      // prevent conmunication if quiting

    /**
     * Size of the intermediate read buffer. One read never returns more than this many bytes, nor
     * more than the caller's array holds.
     */
    static public final int DEFAULT_READ_BUFFER_SIZE = 4 * 1024;
    static final public int DEFAULT_WRITE_BUFFER_SIZE = 4 * 1024;
    public static final int USB_WRITE_TIMEOUT_MILLIS = 5000;
    /**
     * Built from the runtime class, so traces carry the concrete driver's name.
     */
    private final String TAG = Tracer.get().getAppName() + "/" + getClass().getSimpleName();

    public Comm_Serial_Port_UsbSerialDriver() {
        mReadBuffer = new byte[DEFAULT_READ_BUFFER_SIZE];
        mWriteBuffer = new byte[DEFAULT_WRITE_BUFFER_SIZE];
    }

    public abstract void open() throws IOException;
    public abstract void close() throws IOException;
    public int write(byte[] src, int timeoutMillis) throws IOException {
        Tracer tracer = Tracer.get();
        int amtWritten;
        // Relies on the connection and write endpoint that a subclass sets in open.
        amtWritten = mUsbConnection.bulkTransfer(mWriteEndpoint, src, src.length, timeoutMillis);

        // A partial write and a negative error result both become an IOException, so a normal
        // return always equals src.length.
        if (amtWritten != src.length)
            throw new IOException("Error writing " + amtWritten + "/" + src.length);
        tracer.traceCommunicationChanelFunctions(TAG, String.format(Locale.getDefault(), "Wrote amt=%d", amtWritten));
        return amtWritten;
    }
    public abstract int setBaudRate(int baudRate) throws IOException;
    public abstract void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException;

    public void setUsbDevice(UsbDevice usbDevice)
    {
        mUsbDevice = usbDevice;
    }

    public void setUsbManager(UsbManager usbManager) {
        mUsbManager = usbManager;
    }

    /// вызывается когда надо прервать обмен
    public void setquit() {
        mQuit = true;
    }

    public int read(byte[] dest, int timeoutMillis) throws IOException {
        Tracer tracer = Tracer.get();
        long timenow = System.currentTimeMillis();
        synchronized (mReadBufferLock) {
            int numBytesRead;
            do {
                if (mQuit) {
                    tracer.traceCommunicationChanelFunctions(TAG, "read - quit");
                    return 0;
                }
                // Taking the absolute value keeps the check working if the wall clock steps
                // backwards between polls.
                long elapsed = System.currentTimeMillis() - timenow;
                if (elapsed < 0) {
                    elapsed = -elapsed;
                }
                // Checked before each transfer, so with timeoutMillis 3000 the loop stops at the
                // first check made after 3 seconds. A single bulkTransfer can itself wait up to
                // timeoutMillis, so the total wait can approach twice that.
                if (elapsed >= timeoutMillis) {
                    return 0;
                }
                // bulkTransfer gives -1 on timeout, so keep polling until data arrives or the time is up
                numBytesRead = mUsbConnection.bulkTransfer(mReadEndpoint, mReadBuffer, Math.min(dest.length, mReadBuffer.length),
                        timeoutMillis);
            } while (numBytesRead <= 0);

            // The copy happens while the lock is still held, so another read cannot overwrite the
            // shared buffer first.
            System.arraycopy(mReadBuffer, 0, dest, 0, numBytesRead);
            return numBytesRead;
        }
    }

    public final UsbDevice getUsbDevice() {
        return mUsbDevice;
    }

}
