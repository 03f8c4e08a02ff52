/*
 * Sends and receives raw bytes over a Bluetooth RFCOMM socket to the device that ContextProvider
 * supplies. open creates and connects the socket, and write pushes one buffer through its output
 * stream. read polls the input stream until bytes arrive, the timeout passes or quit is set, and
 * close releases the socket. mSocket is the state these share, so write and read need a successful
 * open first; the USB and line-setting calls do nothing here.
 */
package ru.vellevik.communications;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import ru.vellevik.mobile.ttm.gloabals.ContextProvider;
import ru.vellevik.mobile.ttm.helper.Tracer;
import ru.vellevik.service.Result;

public class Comm_BTSerialPort extends Comm_Basic {

    // Fields
    private boolean mQuit;
    private int mTimeout;
    private BluetoothSocket mSocket;
    /**
     * Service UUID that open uses to find the RFCOMM channel on the remote device.
     */
    private final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");

    // Constructor
    public Comm_BTSerialPort() {
        mTimeout = 3000;
    }

    // Methods
    @Override
    public void setUsbDevice(UsbDevice device) {}

    @Override
    public void setUsbManager (UsbManager manager) {}

    @Override
    public void setParameters(int baudRate, int dataBits, int stopBits, int parity, String address, int port) {}

    @Override
    public void quit() {
        // Only raises the flag: a running read leaves its loop within one 10 ms poll and returns
        // false, and later writes refuse to send until open clears the flag again.
        mQuit = true;
    }

    @Override
    public int getTimeout() {
        return mTimeout;
    }

    @Override
    public void setTimeout(int timeout){
        mTimeout = timeout;
    }

    @Override
    public boolean open(OutputStream logStream) {
        Tracer tracer = Tracer.get();
        tracer.traceCommunicationChanelFunctions(TAG, "open");
        BluetoothDevice bluetoothDevice = ContextProvider.get().getBluetoothDevice();
        try {
            mQuit = false;
            // Any failure here, including connect not reaching the device, lands in the catch and
            // makes open return false; connect blocks until it succeeds or fails.
            mSocket = bluetoothDevice.createInsecureRfcommSocketToServiceRecord(MY_UUID);
            mSocket.connect();
            tracer.traceCommunicationChanelFunctions(TAG, "open - successfully");
            return true;
        } catch (Exception ex) {
            tracer.traceException(TAG, "open", ex);
            return false;
        }
    }

    @Override
    public boolean close(OutputStream logStream) {
        Tracer tracer = Tracer.get();
        try {
            // A failed socket close is only traced, so close still returns true, and mSocket stays
            // set in that case.
            try {
                if (mSocket != null) {
                    mSocket.close();
                    mSocket = null;
                }
            } catch (Exception ex) {
                tracer.traceException(TAG, "closing", ex);
            }

            tracer.traceCommunicationChanelFunctions(TAG, "close - successfully");
            return true;
        } catch (Exception ex) {
            tracer.traceException(TAG, "close", ex);
            return false;
        }
    }

    @Override
    public int setBaudRate(int rate) {
        return 0;
    }

    @Override
    public boolean write(OutputStream logStream, OutputStream errorLogStream, byte[] buffer, int size) {
        Tracer tracer = Tracer.get();
        try {
            if (!mQuit) {
                // Copy data
                byte[] data = new byte[size];
                // Only the first size bytes are sent; a size larger than buffer makes arraycopy
                // throw, which the outer catch turns into false.
                System.arraycopy(buffer, 0, data, 0, size);

                // Send data
                try {
                    // Throws if the socket was never opened or the link dropped; the inner catch
                    // logs it and the method returns false.
                    mSocket.getOutputStream().write(data);

                    if (errorLogStream != null)
                        errorLogStream.write((Tracer.formatCurrentDate() + Tracer.ViewBuffer(": OUT >>> : ", data, size) + "\r\n").getBytes());

                    tracer.traceDataExchangeLog(TAG, "write", "OUT >>>", data, size);

                    return true;
                } catch (Exception ex) {
                    if (errorLogStream != null) errorLogStream.write("Write failed\r\n".getBytes());
                    tracer.traceCommunicationChanelFunctions(TAG, "write - failed");
                }
            } else
                tracer.traceCommunicationChanelFunctions(TAG, "write - quit");
        } catch (Exception ex) {
            tracer.traceException(TAG, "write", ex);
        }
        return false;
    }

    @Override
    public boolean read(OutputStream logStream, OutputStream errorLogStream, byte[] buffer, Result result) {
        Tracer tracer = Tracer.get();
        long timeBegin;
        long timeEnd;
        long timeOperation;
        long timeOut;
        try {
            timeBegin = System.currentTimeMillis();
            timeOut = mTimeout;
            // Cleared first so that a timeout, quit or exception leaves a byte count of 0.
            result.mRes = 0;
            InputStream is = mSocket.getInputStream();
            while (!mQuit) {
                // Check timeout
                timeEnd = System.currentTimeMillis();
                timeOperation = timeEnd - timeBegin;
                // The absolute value keeps the elapsed time non-negative if the wall clock steps
                // backwards, so the check can still end the wait.
                if (timeOperation < 0)
                    timeOperation *= -1;
                // With the default 3000 ms and the 10 ms sleep below, roughly 300 polls happen
                // before giving up.
                if (timeOperation >= timeOut) {
                    if (errorLogStream != null) errorLogStream.write(("Read timeout\r\n").getBytes());
                    tracer.traceCommunicationChanelFunctions(TAG, "read - timeout");
                    return false;
                }

                // Read data
                if (is.available() > 0) {
                    // Returns after the first chunk, which holds at most buffer.length bytes; a
                    // longer reply needs further read calls.
                    int res = is.read(buffer);
                    if (res > 0) {
                        if (errorLogStream != null)
                            errorLogStream.write((Tracer.formatCurrentDate() + Tracer.ViewBuffer(": IN  >>> : ", buffer, res) + "\r\n").getBytes());
                        tracer.traceDataExchangeLog(TAG, "read", "IN  >>>", buffer, res);
                        result.mRes = res;
                        return true;
                    }
                }

                Thread.sleep(10);
            }
            tracer.traceCommunicationChanelFunctions(TAG, "read - quit");
        } catch (Exception ex) {
            try {
                // The exception message goes to the error log as well as to the tracer; a failure
                // to write that log is itself only traced.
                if (errorLogStream != null) errorLogStream.write((ex.getMessage() + "\r\n").getBytes());
            } catch (Exception subEx) {
                tracer.traceException(TAG, "read", ex);
            }
            tracer.traceException(TAG, "read", ex);
        }
        return false;
    }
}
