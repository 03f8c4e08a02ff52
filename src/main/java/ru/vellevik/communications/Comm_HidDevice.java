/*
 * Exchanges framed data with a USB HID device through 64-byte bulk transfers. setUsbDevice and
 * setUsbManager must be called before open, which opens the device, takes interface 0, picks its
 * IN and OUT endpoints and claims the interface; read and write then use that connection and those
 * endpoints, and close releases them. Each frame starts with '?', byte 2 holds the payload length,
 * and up to 61 payload bytes follow from byte 3, so write splits a buffer into frames and read
 * joins frames until one carries fewer than 61 bytes. quit sets a flag that both loops check,
 * making them return false.
 */
package ru.vellevik.communications;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.io.OutputStream;
import java.util.Locale;

import ru.vellevik.mobile.ttm.helper.Tracer;
import ru.vellevik.service.Result;

public class Comm_HidDevice extends Comm_Basic {

    // Fields
    private boolean mQuit;
    private int mTimeout;
    /**
     * Frame size for both directions; the 3 header bytes leave 61 bytes of payload per frame.
     */
    private final int BUF_SIZE = 64;
    private byte[] mInnBuffer;
    /**
     * Reused for every frame, so bytes past the current payload keep values from earlier frames;
     * only the length in byte 2 says which bytes count.
     */
    private byte[] mOutBuffer;
    private UsbDevice mUsbDevice;
    private UsbManager mUsbManager;
    private UsbInterface mUsbInterface;
    private UsbEndpoint mUsbReadEndpoint;
    private UsbEndpoint mUsbWriteEndpoint;
    private UsbDeviceConnection mUsbConnection;

    // Constructor
    public Comm_HidDevice() {
        mTimeout = 3000;
        mInnBuffer = new byte[BUF_SIZE];
        mOutBuffer = new byte[BUF_SIZE];
        mUsbDevice = null;
        mUsbManager = null;
    }

    // Methods
    @Override
    public void setUsbDevice(UsbDevice usbDevice) {
        mUsbDevice = usbDevice;
    }

    @Override
    public void setUsbManager(UsbManager usbManager) {
        mUsbManager = usbManager;
    }

    @Override
    public boolean open(OutputStream errorLogStream) {
        Tracer tracer = Tracer.get();
        // Fixed true, so every successful open also sends the control request at the end.
        boolean clearEndpointHalt = true;
        try {
            mQuit = false;
            tracer.traceCommunicationChanelFunctions(TAG, "open - attempt");
            // Both checks run before any USB call, so calling open without setUsbDevice or
            // setUsbManager only traces and returns false.
            if (mUsbDevice == null) {
                tracer.traceCommunicationChanelFunctions(TAG, "open - mUsbDevice == null");
                return false;
            }

            if (mUsbManager == null) {
                tracer.traceCommunicationChanelFunctions(TAG, "open - mUsbManager == null");
                return false;
            }

            tracer.traceDeviceManagerFunctions(TAG, "open - usb device connection attempt");
            // openDevice returns null when the device could not be opened.
            mUsbConnection = mUsbManager.openDevice(mUsbDevice);
            if (mUsbConnection == null) {
                tracer.traceDeviceManagerFunctions(TAG, "fail");
                return false;
            } else {
                tracer.traceDeviceManagerFunctions(TAG, "success");
            }

            tracer.traceDeviceManagerFunctions(TAG, "open - get usb interface count");
            int cnt = mUsbDevice.getInterfaceCount();
            tracer.traceCommunicationChanelFunctions(TAG, String.format(Locale.getDefault(), "open - interface count=%d", cnt));

            tracer.traceDeviceManagerFunctions(TAG, "open - get usb interface");
            // Only interface 0 is used, whatever getInterfaceCount reports.
            mUsbInterface = mUsbDevice.getInterface(0);
            tracer.traceDeviceManagerFunctions(TAG, "open mUsbInterface " + ((mUsbInterface == null) ? " == null" : " != null"));

            tracer.traceDeviceManagerFunctions(TAG, "open - get usb endpoint count");
            int endpointCount = mUsbInterface.getEndpointCount();
            tracer.traceCommunicationChanelFunctions(TAG, String.format(Locale.getDefault(), "open - endpoint Count=%d", endpointCount));

            // When the interface has several endpoints in one direction, the last one found
            // replaces the earlier ones.
            for (int i = 0; i < endpointCount; i++) {
                tracer.traceDeviceManagerFunctions(TAG, String.format(Locale.getDefault(), "open - get usb endpoint #%d", i));
                UsbEndpoint tmpEndpoint = mUsbInterface.getEndpoint(i);
                switch (tmpEndpoint.getDirection()) {
                    case UsbConstants.USB_DIR_IN:       // Direction.IN
                        mUsbReadEndpoint = tmpEndpoint;
                        break;
                    case UsbConstants.USB_DIR_OUT:      // Direction.OUT
                        mUsbWriteEndpoint = tmpEndpoint;
                        break;
                }
                tracer.traceDeviceManagerFunctions(TAG, (tmpEndpoint == null) ? "fail" : "success");
            }

            if (mUsbReadEndpoint == null)
                tracer.traceCommunicationChanelFunctions(TAG, "open - readEndpoint == null");
            if (mUsbWriteEndpoint == null)
                tracer.traceCommunicationChanelFunctions(TAG, "open - writeEndpoint == null");
            if (mUsbConnection == null)
                tracer.traceCommunicationChanelFunctions(TAG, "open - connection == null");
            // Both endpoints must exist, because read and write each need one of them.
            if ((mUsbReadEndpoint == null) || (mUsbWriteEndpoint == null) || (mUsbConnection == null))
                return false;

            tracer.traceDeviceManagerFunctions(TAG, "open - claim usb interface");
            // Passing true lets the claim go ahead even if a kernel driver holds the interface, by
            // detaching that driver.
            mUsbConnection.claimInterface(mUsbInterface, true);
            tracer.traceDeviceManagerFunctions(TAG, "open mUsbInterface " + ((mUsbInterface == null) ? " == null" : " != null"));
            tracer.traceDeviceManagerFunctions(TAG, "opened successfully");

            // Standard CLEAR_FEATURE(ENDPOINT_HALT) request for endpoint 0x81
            if (clearEndpointHalt)
                mUsbConnection.controlTransfer(2, 1, 0, 129, null, 0, 100);
            return true;
        } catch (Exception ex) {
            tracer.traceException(TAG, "open", ex);
            return false;
        }
    }

    @Override
    public boolean close(OutputStream errorLogStream) {
        Tracer tracer = Tracer.get();
        tracer.traceCommunicationChanelFunctions(TAG, "close");
        try {
            // The interface is released before the connection closes; a release failure is only
            // traced, and closing continues.
            if ((mUsbConnection != null) && (mUsbInterface != null)) {
                try {
                    mUsbConnection.releaseInterface(mUsbInterface);
                    mUsbInterface = null;
                } catch (Exception ex) {
                    tracer.traceException(TAG, "close", ex);
                }
            }
            // The fields are nulled so that a second close skips both steps and still returns
            // true.
            if (mUsbConnection != null) {
                mUsbConnection.close();
                mUsbConnection = null;
            }

            return true;
        } catch (Exception ex) {
            tracer.traceException(TAG, "close", ex);
        }
        return false;
    }

    @Override
    public void quit() {
        // open resets the flag, so a channel that was quit can be reopened.
        mQuit = true;
    }

    @Override
    public int getTimeout() {
        return mTimeout;
    }

    @Override
    public void setTimeout(int timeout) {
        mTimeout = timeout;
    }

    @Override
    public int setBaudRate(int datarate) {
        return 0;
    }

    @Override
    public void setParameters(int baudRate, int dataBits, int stopBits, int parity, String address, int port) {
    }

    @Override
    public boolean read(OutputStream logStream, OutputStream errorLogStream, byte[] outbuff, Result result) {
        long timeBegin = System.currentTimeMillis();
        Tracer tracer = Tracer.get();
        try {
            // result.mRes serves both as the write position in outbuff and as the byte count
            // returned to the caller.
            result.mRes = 0;
            // Counts consecutive failed transfers; a timed-out transfer or a good one resets it to
            // 0.
            int errorCount = 0;
            while (true) {
                // Check quit
                if (mQuit) {
                    tracer.traceCommunicationChanelFunctions(TAG, "read - quit");
                    return false;
                }

                // Check timeout
                long timeEnd = System.currentTimeMillis();
                // The overall deadline spans all frames and is checked once per transfer; since
                // each transfer waits up to 100 ms, a 3000 ms timeout allows about 30 empty polls.
                if ((timeEnd - timeBegin) > mTimeout) {
                    tracer.traceCommunicationChanelFunctions(TAG, "read - quit by timeout");
                    return false;
                }

                // Read data
                tracer.traceCommunicationChanelFunctions(TAG, "read - attempt");
                // A result of 0 is handled as a poll with nothing read and a negative result as a
                // failure; the 26th failure in a row ends the read with false.
                int res = mUsbConnection.bulkTransfer(mUsbReadEndpoint, mInnBuffer, mInnBuffer.length, 100);
                if (res == 0) {
                    if (errorLogStream != null) errorLogStream.write(("Read timeout\r\n").getBytes());
                    tracer.traceCommunicationChanelFunctions(TAG, "read - timeout");
                    errorCount = 0;
                } else if (res <= 0) {
                    errorCount++;
                    if (errorLogStream != null) errorLogStream.write(("Read failed\r\n").getBytes());
                    tracer.traceCommunicationChanelFunctions(TAG, String.format(Locale.getDefault(), "read - failed (%d)", res));
                    if (errorCount > 25) return false;
                } else {
                    errorCount = 0;
                    if (errorLogStream != null)
                        errorLogStream.write((Tracer.formatCurrentDate() + Tracer.ViewBuffer(": IN  >>> : ", mInnBuffer, mInnBuffer.length) + "\r\n").getBytes());
                    tracer.traceDataExchangeLog(TAG, "read", "IN  >>>", mInnBuffer, mInnBuffer.length);
                }

                // Parse
                if (res >= 2) {
                    // Checked before the copy, so an oversized message returns false instead of
                    // writing past outbuff; for example, with a 100-byte outbuff, 61 bytes already
                    // stored and a new count of 61, 122 exceeds 100.
                    if ((result.mRes + mInnBuffer[2]) > outbuff.length) {
                        tracer.traceCommunicationChanelFunctions(TAG, "read - Input buffer overflow");
                        return false;
                    }
                    // Frames that do not start with '?' are dropped, and the loop reads again.
                    if (mInnBuffer[0] == '?') {
                        for (int i = 0; i < mInnBuffer[2]; i++)
                            outbuff[result.mRes + i] = mInnBuffer[i + 3];
                        result.mRes += mInnBuffer[2];
                        // A full 61-byte payload means more frames follow: counts 61 then 39 give
                        // result.mRes 100 and true after the second frame, while counts 61 then 0
                        // give 61.
                        if (mInnBuffer[2] < (BUF_SIZE - 3))
                            return true;
                    }
                }
            }
        } catch (Exception ex) {
            try {
                if (errorLogStream != null) errorLogStream.write((ex.getMessage() + "\r\n").getBytes());
            } catch (Exception subEx) {
                tracer.traceException(TAG, "read", ex);
            }
            tracer.traceException(TAG, "read", ex);
        }
        return false;
    }

    @Override
    public boolean write(OutputStream logStream, OutputStream errorLogStream, byte[] inBuff, int length) {
        Tracer tracer = Tracer.get();
        try {
            boolean done = false;
            // Bytes still to send; the current position in inBuff is length - leftCount.
            int leftCount = length;
            while (true) {
                // A negative length ends the loop at once, and the method returns true with
                // nothing sent.
                if (leftCount < 0) {
                    break;
                } else if (done) {
                    break;
                }
                else {
                // Check quit
                if (mQuit) {
                    tracer.traceCommunicationChanelFunctions(TAG, "write - quit");
                    return false;
                }

                // Try set header
                byte writeCount = 61 + 1 + 2;
                // A remainder under 61 bytes becomes the last frame, but exactly 61 does not: it
                // goes out as a full frame, and the next pass sends a frame with 0 payload, which
                // tells read the message has ended. For example, length 100 sends 61 then 39,
                // length 61 sends 61 then 0, and length 0 sends one empty frame.
                if (leftCount < (BUF_SIZE - 3)) {
                    writeCount = (byte) (leftCount + 1 + 2);
                    done = true;
                }

                mOutBuffer[0] = '?';
                // Byte 1 holds the payload length plus one, and byte 2 the payload length itself,
                // which read relies on.
                mOutBuffer[1] = (byte) (writeCount - 2);
                mOutBuffer[2] = (byte) (writeCount - 3);

                // Fill buffer
                for (int i = 0; i < (writeCount - 3); i++)
                    mOutBuffer[i + 3] = inBuff[length - leftCount + i];
                leftCount -= (writeCount - 3);

                // Try send
                int errorCount = 0;
                // Each frame gets up to 25 attempts, each waiting up to mTimeout ms; after the
                // 25th failure write returns false, and later frames are not sent.
                for (int i = 0; i < 25; i++) {
                    // Check attempt
                    if (i != 0) tracer.traceCommunicationChanelFunctions(TAG, "write - attemt #" + i);

                    // Transmit
                    if (mUsbConnection.bulkTransfer(mUsbWriteEndpoint, mOutBuffer, mOutBuffer.length, mTimeout) >= 0) {
                        // Sended
                        if (errorLogStream != null)
                            errorLogStream.write((Tracer.formatCurrentDate() + Tracer.ViewBuffer(": OUT >>> : ", mOutBuffer, mOutBuffer.length) + "\r\n").getBytes());
                        tracer.traceDataExchangeLog(TAG, "write", "OUT >>>", mOutBuffer, mOutBuffer.length);
                        break;
                    } else {
                        // Not sended
                        if (errorLogStream != null) errorLogStream.write(("Write failed\r\n").getBytes());
                        tracer.traceCommunicationChanelFunctions(TAG, "write - failed");
                        errorCount++;
                        if (errorCount == 25) return false;
                    }
                }

                // Wait
                if (!done && (leftCount > 0)) Thread.sleep(10);
                }
            }
        } catch (Exception ex) {
            tracer.traceException(TAG, "write", ex);
            return false;
        }
        // Reached once the last frame, the one with under 61 payload bytes, has been sent.
        return true;
    }
}
