/*
 * Defines the transport contract that the Bluetooth and USB HID channels implement: a caller
 * configures the device, opens it, exchanges bytes with write and read, and closes it. quit sets a
 * flag that the implementations' read and write loops poll, so it can stop them. Each instance
 * tags its trace output with the application name plus the runtime subclass name, such as
 * Comm_HidDevice, because getClass() resolves to the subclass.
 */
package ru.vellevik.communications;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.io.OutputStream;

import ru.vellevik.mobile.ttm.helper.Tracer;
import ru.vellevik.service.Result;

public abstract class Comm_Basic {

    // Constants
    public static final int DATABITS_5 = 0;
    /**
     * Line settings are zero-based codes, not literal counts: DATABITS_8 is 3 and STOPBITS_2 is 1.
     */
    public static final int DATABITS_6 = 1;
    public static final int DATABITS_7 = 2;
    public static final int DATABITS_8 = 3;

    public static final int PARITY_NONE = 0;
    public static final int PARITY_ODD = 1;
    public static final int PARITY_EVEN = 2;

    public static final int STOPBITS_1 = 0;
    public static final int STOPBITS_2 = 1;

    // Methods
    public abstract void setUsbDevice(UsbDevice device);        //Обработчик связи USB (USB Host)
    public abstract void setUsbManager(UsbManager manager);         //Обработчик связи USB (USB Host)
    public abstract void setParameters(int baudRate, int dataBits, int stopBits, int parity, String address, int port);
    public abstract void quit();
    public abstract int getTimeout();
    public abstract void setTimeout(int timeout);
    public abstract boolean open(OutputStream logStream);
    public abstract boolean close(OutputStream logStream);
    public abstract int setBaudRate(int rate);
    public abstract boolean write(OutputStream logStream, OutputStream errorLogStream, byte[] buffer, int size);
    public abstract boolean read(OutputStream logStream, OutputStream errorLogStream, byte[] buffer, Result result);

    // Fields
    protected String TAG = Tracer.get().getAppName() + "/" + getClass().getSimpleName();
}
