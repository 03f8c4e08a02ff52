/*
 * Drives a USB-to-serial chip through vendor control transfers. open connects to the device set
 * earlier, claims interface 0, takes its bulk endpoints and configures the UART; close disables
 * the UART and releases everything. setParameters turns the common data bit, parity and stop bit
 * codes into one line-control value, and sets the baud rate separately through a 4-byte control
 * request. Every request goes over the open connection, so setBaudRate and setParameters need one;
 * setParameters does nothing without it.
 */
package ru.vellevik.communications.drivers;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.io.IOException;
import java.util.Locale;

import ru.vellevik.mobile.ttm.helper.Tracer;
import ru.vellevik.communications.Comm_Basic;

public class Comm_Serial_Port_UsbSerialDriver_CP2102 extends Comm_Serial_Port_UsbSerialDriver {
    /**
     * Request type sent with every control transfer in this class.
     */
    private static final int REQTYPE_HOST_TO_DEVICE = 0x41;

    private static final int SILABSER_IFC_ENABLE_REQUEST_CODE = 0x00;
    private static final int SILABSER_SET_BAUDRATE = 0x1E;
    private static final int SILABSER_SET_BAUDDIV_REQUEST_CODE = 0x01;
    private static final int SILABSER_SET_LINE_CTL_REQUEST_CODE = 0x03;
    private static final int SILABSER_SET_MHS_REQUEST_CODE = 0x07;

    private static final int UART_ENABLE = 0x0001;
    private static final int UART_DISABLE = 0x0000;

    private static final int BAUD_RATE_GEN_FREQ = 0x384000;

    private static final int MCR_ALL = 0x0003;

    private static final int DEFAULT_BAUD_RATE = 19200;

    private static final int CONTROL_WRITE_DTR = 0x0100;
    private static final int CONTROL_WRITE_RTS = 0x0200;

    private UsbInterface mUsbInterface;
    private final String TAG = Tracer.get().getAppName() + "/" + getClass().getSimpleName();
    /*
     * Configure the siliconlabser chip
     */
    private int setConfigSingle(int request, int value) {
        // Sends a control request with no data stage, so the value argument carries the whole
        // setting.
        return mUsbConnection.controlTransfer(
                REQTYPE_HOST_TO_DEVICE,
                request,
                value,
                0,
                null,
                0,
                USB_WRITE_TIMEOUT_MILLIS);
    }
    /**
     * Throws IOException when the device or manager is unset, when the device cannot be opened, or
     * when interface 0 lacks a bulk endpoint in either direction. The finally block then calls
     * close, so a failed open keeps no connection.
     */
    public void open() throws IOException {
        Tracer tracer = Tracer.get();
        boolean opened = false;
        try {
            // Clears a quit left over from an earlier session, so reads work again after
            // reopening.
            mQuit = false;
            tracer.traceCommunicationChanelFunctions(TAG,"open - attempt");

            if (mUsbDevice == null) {
                tracer.traceCommunicationChanelFunctions(TAG,"open - mUsbDevice == null");
                throw new IOException("open - mUsbDevice == null");
            }

            if (mUsbManager == null) {
                tracer.traceCommunicationChanelFunctions(TAG,"open - mUsbManager == null");
                throw new IOException("open - mUsbManager == null");
            }

            tracer.traceDeviceManagerFunctions(TAG,"open - usb device connection attempt");
            mUsbConnection = mUsbManager.openDevice(mUsbDevice);
            if (mUsbConnection == null) {
                tracer.traceDeviceManagerFunctions(TAG,"fail");
                throw new IOException("open - openDevice failed");
            }
            tracer.traceDeviceManagerFunctions(TAG,"success");

            tracer.traceDeviceManagerFunctions(TAG,"open - get usb interface count");
            int ifaceCount = mUsbDevice.getInterfaceCount();
            tracer.traceCommunicationChanelFunctions(
                    TAG,
                    String.format(Locale.getDefault(), "open - interface count=%d", ifaceCount));

            tracer.traceDeviceManagerFunctions(TAG,"open - get usb interface");
            // Only interface 0 is used, whatever the count traced above.
            mUsbInterface = mUsbDevice.getInterface(0);
            tracer.traceDeviceManagerFunctions(TAG,"open mUsbInterface " + ((mUsbInterface == null)? " == null": " != null"));

            tracer.traceDeviceManagerFunctions(TAG,"open - get usb endpoint count");
            // search for the bulk endpoints
            int endpCount = mUsbInterface.getEndpointCount();
            tracer.traceCommunicationChanelFunctions(TAG,String.format(Locale.getDefault(), "open - endpoint Count=%d", endpCount));
            // When several bulk endpoints share a direction, the last one listed is kept.
            for (int ii = 0; ii < endpCount; ++ii) {
                tracer.traceDeviceManagerFunctions(TAG,String.format(Locale.getDefault(), "open - get usb endpoint #%d", ii));
                UsbEndpoint currentEndpoint = mUsbInterface.getEndpoint(ii);
                if(currentEndpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    switch (currentEndpoint.getDirection()) {
                        case UsbConstants.USB_DIR_OUT:
                            mWriteEndpoint = currentEndpoint;
                            break;
                        case UsbConstants.USB_DIR_IN:
                            mReadEndpoint = currentEndpoint;
                            break;
                    }
                }
                if (currentEndpoint == null) tracer.traceDeviceManagerFunctions(TAG,"fail"); else tracer.traceDeviceManagerFunctions(TAG,"success");
            }

            if (mReadEndpoint == null) {
                tracer.traceCommunicationChanelFunctions(TAG,"open - readEndpoint == null");
            }
            if (mWriteEndpoint == null) {
                tracer.traceCommunicationChanelFunctions(TAG,"open - writeEndpoint == null");
            }
            if (mUsbConnection == null) {
                tracer.traceCommunicationChanelFunctions(TAG,"open - connection == null");
            }

            if (mReadEndpoint != null && mWriteEndpoint != null && mUsbConnection != null) {
                tracer.traceDeviceManagerFunctions(TAG, "open - claim usb interface");
                // Passing true forces the claim, detaching any kernel driver bound to the
                // interface.
                mUsbConnection.claimInterface(mUsbInterface, true);

                tracer.traceDeviceManagerFunctions(TAG, "open mUsbInterface " + ((mUsbInterface == null) ? " == null" : " != null"));

                tracer.traceDeviceManagerFunctions(TAG, "set params");

                // The UART is enabled before the modem lines and line settings are sent.
                // setParameters then applies the default 19200 baud with 8 data bits, 1 stop bit
                // and no parity.
                setConfigSingle(SILABSER_IFC_ENABLE_REQUEST_CODE,UART_ENABLE);
                setConfigSingle(SILABSER_SET_MHS_REQUEST_CODE, MCR_ALL | CONTROL_WRITE_DTR | CONTROL_WRITE_RTS);
                setConfigSingle(SILABSER_SET_BAUDDIV_REQUEST_CODE, 0xc0);
                setParameters(DEFAULT_BAUD_RATE, Comm_Basic.DATABITS_8, Comm_Basic.STOPBITS_1, Comm_Basic.PARITY_NONE);

                opened = true;
                tracer.traceDeviceManagerFunctions(TAG,"opened successfully");
            } else {
                throw new IOException("open - bulk endpoints not found");
            }
        } finally {
            // Runs after any throw above, closing whatever part of the connection was already
            // made.
            if (!opened) {
                close();
            }
        }
    }

    public void close() throws IOException {
        Tracer tracer = Tracer.get();
        // With no connection there is nothing to disable or release, so close may be called before
        // open or more than once.
        if (mUsbConnection != null)
        {
            setConfigSingle(SILABSER_IFC_ENABLE_REQUEST_CODE,UART_DISABLE);
            if (mUsbInterface != null) {
                try {
                    // A failed release is only traced, and the connection is still closed below.
                    mUsbConnection.releaseInterface(mUsbInterface);
                    mUsbInterface = null;
                } catch (Exception e) { tracer.traceException(TAG, "close", e);}
            }
            mUsbConnection.close();
            mUsbConnection = null;
        }
    }

    /**
     * Sends the rate as a 4-byte little-endian value. For example, 19200 is 0x4B00, giving the
     * bytes 0x00, 0x4B, 0x00, 0x00. The requested rate is returned unchanged, whatever the control
     * transfer gives back.
     */
    public int setBaudRate(int baudRate) throws IOException {
        byte[] data = new byte[4];

        data[0] = (byte) (baudRate & 0xff);
        data[1] = (byte) (baudRate >> 8 & 0xff);
        data[2] = (byte) (baudRate >> 16 & 0xff);
        data[3] = (byte) (baudRate >> 24 & 0xff);

        mUsbConnection.controlTransfer(
                REQTYPE_HOST_TO_DEVICE,
                SILABSER_SET_BAUDRATE,
                0,
                0,
                data,
                4,
                USB_WRITE_TIMEOUT_MILLIS);

        return baudRate;
    }

    public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
        if (mUsbConnection != null)
        {
            // The baud rate goes in its own request, sent before the line-control word.
            setBaudRate(baudRate);

            // For example, 8 data bits, even parity and 2 stop bits combine to 0x0800 | 0x0020 | 2
            // = 0x0822, while the defaults used by open give 0x0800.
            int configDataBits = 0;
            // Any code other than DATABITS_5, DATABITS_6 or DATABITS_7 falls to the default of
            // 0x0800.
            switch (dataBits) {
                case Comm_Basic.DATABITS_5:
                    configDataBits |= 0x0500;
                    break;
                case Comm_Basic.DATABITS_6:
                    configDataBits |= 0x0600;
                    break;
                case Comm_Basic.DATABITS_7:
                    configDataBits |= 0x0700;
                    break;
                default:
                    configDataBits |= 0x0800;
                    break;
            }

            int configParity = 0;
            // Parity codes other than odd and even, including none, leave the parity part at 0.
            switch (parity) {
                case Comm_Basic.PARITY_NONE:
                    break;
                case Comm_Basic.PARITY_ODD:
                    configParity = 0x0010;
                    break;
                case Comm_Basic.PARITY_EVEN:
                    configParity = 0x0020;
                    break;
            }
            int configStopBits = 0;
            // Only STOPBITS_2 changes the value; every other stop bit code gives 0.
            switch (stopBits) {
                case Comm_Basic.STOPBITS_2:
                    configStopBits = 2;
                    break;
                default:
                    configStopBits = 0;
                    break;
            }
            // SET_LINE_CTL несёт слово, чётность и стоп-биты вместе: одним запросом
            setConfigSingle(SILABSER_SET_LINE_CTL_REQUEST_CODE, configDataBits | configParity | configStopBits);

        }
    }
}
