/*
 * Drives a PL2303 USB-serial adapter through Android's USB host API. open() opens the device
 * connection, takes interface 0, picks its bulk IN and OUT endpoints, claims the interface, sends
 * a fixed sequence of vendor and class control transfers, and then applies default line settings
 * through setParameters. The 7-byte defaultSetLine array is the state shared by all setters:
 * setBaudRate, setDataBits, setStopBits and setParity each patch their own bytes and resend the
 * whole array only when one of those bytes changes. Every unfinished open() ends in close(), so
 * the connection and interface are released before the method leaves.
 */
package ru.vellevik.communications.drivers;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.io.IOException;
import java.util.Locale;

import ru.vellevik.mobile.ttm.helper.Tracer;
import ru.vellevik.communications.Comm_Basic;

public class Comm_Serial_Port_UsbSerialDriver_PL2303 extends Comm_Serial_Port_UsbSerialDriver
{
    /**
     * Request codes and request-type bytes are passed unchanged to controlTransfer; the
     * ...HOST_TO_DEVICE2 type is used only with the control-line and line-coding requests.
     */
    private static final int PL2303_VENDOR_WRITE_REQUEST        = 0x01;
    private static final int PL2303_SET_CONTROL_REQUEST         = 0x22;
    private static final int PL2303_SET_LINE_CODING             = 0x20;
    private static final int PL2303_REQTYPE_HOST_TO_DEVICE      = 0x40;
    private static final int PL2303_REQTYPE_HOST_TO_DEVICE2     = 0x21;
    private static final int PL2303_REQTYPE_DEVICE_TO_HOST      = 0xc0;
    /**
     * Applied at the end of open(); traced through setBaudRate, 9600 gives the bytes 0x80, 0x25,
     * 0x00, 0x00, which equal the initial defaultSetLine, so no extra transfer is sent for it.
     */
    private static final int DEFAULT_BAUD_RATE                  = 9600;

    /**
     * The initial 5 holds only until the first setBaudRate call, which recomputes it from the
     * rate.
     */
    private int mIdleTimeout = 5;// переведём в число на байт при установке скорости
    /**
     * Set by open() and cleared by close() only after a successful release, so close() releases
     * the interface at most once.
     */
    private UsbInterface mUsbInterface = null;

    /**
     * Payload for PL2303_SET_LINE_CODING: bytes 0-3 hold the baud rate least significant byte
     * first, byte 4 the stop bits, byte 5 the parity and byte 6 the data-bit count. Each setter
     * updates the array before sending it and compares against it on the next call, which is how
     * unchanged values are skipped.
     */
    private final byte[] defaultSetLine = new byte[]{
        (byte) 0x80,
        (byte) 0x25,
        (byte) 0x00,
        (byte) 0x00,
        (byte) 0x00,//stopBits:0=1, 1=1.5, 2=2
        (byte) 0x00,//parity:0=none, 1=Odd, 2=Even
        (byte) 0x08
    };

    /**
     * Built from the runtime class name, so a subclass logs under its own name.
     */
    private final String TAG = Tracer.get().getAppName() + "/" + getClass().getSimpleName();

    /**
     * Открытие подключения к Usb-устройству
     *
     * @throws IOException - В случае ошибки ввода-вывода при работе с Usb-устройством
     */
    @Override
    public void open() throws IOException
    {
        Tracer tracer = Tracer.get();

        // isOpened becomes true only after every step has succeeded; isThrown tells the finally
        // block that an exception is already leaving, so it adds its own IOException only on the
        // silent failure paths.
        boolean isOpened = false;
        boolean isThrown = false;
        try
        {
            // Cleared before any check, so even a failed attempt leaves it false.
            mQuit = false;

            tracer.traceCommunicationChanelFunctions(TAG, "open - attempt");

            // A missing device or manager returns without throwing here, but the finally block
            // still calls close() and throws "open - initialization failed".
            if (mUsbDevice == null)
            {
                tracer.traceCommunicationChanelFunctions(TAG, "open - " + "mUsbDevice == null");
                return;
            }

            if (mUsbManager == null)
            {
                tracer.traceCommunicationChanelFunctions(TAG, "open - " + "mUsbManager == null");
                return;
            }

            tracer.traceDeviceManagerFunctions(TAG, "open - usb device connection attempt");
            mUsbConnection = mUsbManager.openDevice(mUsbDevice);

            if (mUsbConnection == null)
            {
                tracer.traceDeviceManagerFunctions(TAG, "fail");
                // This exception passes through the catch, which marks it as thrown, so the
                // finally block closes without replacing it.
                throw new IOException("open - openDevice failed");
            }

            tracer.traceDeviceManagerFunctions(TAG, "success");

            tracer.traceDeviceManagerFunctions(TAG, "open - get usb interface count");
            tracer.traceCommunicationChanelFunctions(TAG, String.format(Locale.getDefault(), "open - interface count=%d", mUsbDevice.getInterfaceCount()));

            tracer.traceDeviceManagerFunctions(TAG, "open - get usb interface");
            // Only interface 0 is used; any further interfaces of the device are ignored.
            mUsbInterface = mUsbDevice.getInterface(0);
            tracer.traceDeviceManagerFunctions(TAG, "open mUsbInterface " + (this.mUsbInterface == null ? " == null" : " != null"));

            tracer.traceDeviceManagerFunctions(TAG, "open - get usb endpoint count");
            int endpointCount = mUsbInterface.getEndpointCount();
            tracer.traceCommunicationChanelFunctions(TAG, String.format(Locale.getDefault(), "open - endpoint Count=%d", endpointCount));

            // Keeps the last bulk IN and the last bulk OUT endpoint found; endpoints of other
            // transfer types are skipped.
            for (int i = 0; i < endpointCount; i++)
            {
                tracer.traceDeviceManagerFunctions(TAG, String.format(Locale.getDefault(), "open - get usb endpoint #%d", i));

                UsbEndpoint endpoint = mUsbInterface.getEndpoint(i);

                if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK)
                {
                    switch (endpoint.getDirection())
                    {
                        case UsbConstants.USB_DIR_IN:
                            mReadEndpoint = endpoint;
                            break;

                        case UsbConstants.USB_DIR_OUT:
                            mWriteEndpoint = endpoint;
                            break;
                    }
                }

                tracer.traceDeviceManagerFunctions(TAG, (endpoint == null ? "fail" : "success"));
            }

            if (mReadEndpoint == null)
            {
                tracer.traceCommunicationChanelFunctions(TAG, "open - readEndpoint == null");
            }

            if (mWriteEndpoint == null)
            {
                tracer.traceCommunicationChanelFunctions(TAG, "open - writeEndpoint == null");
            }

            if (mUsbConnection == null)
            {
                tracer.traceCommunicationChanelFunctions(TAG, "open - connection == null");
            }

            // Initialization runs only when both bulk endpoints were found; otherwise isOpened
            // stays false and the finally block closes and throws.
            if (mReadEndpoint != null && mWriteEndpoint != null && mUsbConnection != null)
            {
                tracer.traceDeviceManagerFunctions(TAG, "open - claim usb interface");

                mUsbConnection.claimInterface(mUsbInterface, true);
                tracer.traceDeviceManagerFunctions(TAG, "open mUsbInterface " + (this.mUsbInterface != null ? " != null" : " == null"));

                tracer.traceDeviceManagerFunctions(TAG, "set params");

                // One-byte buffer reused by every device-to-host request in the sequence; only the
                // transfer result is checked, never the byte read back.
                byte[] buffer = new byte[1];

                /*
                 * Start Driver Initialization
                 */

                // Request #1
                int result = setControlCommand(PL2303_REQTYPE_DEVICE_TO_HOST, PL2303_VENDOR_WRITE_REQUEST, 0x8484, 0, buffer);

                // Each request stops the sequence at the first negative result; the return leaves
                // isOpened false, so the finally block closes the connection and throws "open -
                // initialization failed".
                if (result < 0)
                {
                    return;
                }

                // Request #2
                result = setControlCommand(PL2303_REQTYPE_HOST_TO_DEVICE, PL2303_VENDOR_WRITE_REQUEST, 0x0404, 0, null);

                if (result < 0)
                {
                    return;
                }

                // Request #3
                result = setControlCommand(PL2303_REQTYPE_DEVICE_TO_HOST, PL2303_VENDOR_WRITE_REQUEST, 0x8484, 0, buffer);

                if (result < 0)
                {
                    return;
                }

                // Request #4
                result = setControlCommand(PL2303_REQTYPE_DEVICE_TO_HOST, PL2303_VENDOR_WRITE_REQUEST, 0x8383, 0, buffer);

                if (result < 0)
                {
                    return;
                }

                // Request #5
                result = setControlCommand(PL2303_REQTYPE_DEVICE_TO_HOST, PL2303_VENDOR_WRITE_REQUEST, 0x8484, 0, buffer);

                if (result < 0)
                {
                    return;
                }

                // Request #6
                result = setControlCommand(PL2303_REQTYPE_HOST_TO_DEVICE, PL2303_VENDOR_WRITE_REQUEST, 0x0404, 1, null);

                if (result < 0)
                {
                    return;
                }

                // Request #7
                result = setControlCommand(PL2303_REQTYPE_DEVICE_TO_HOST, PL2303_VENDOR_WRITE_REQUEST, 0x8484, 0, buffer);

                if (result < 0)
                {
                    return;
                }

                // Request #8
                result = setControlCommand(PL2303_REQTYPE_DEVICE_TO_HOST, PL2303_VENDOR_WRITE_REQUEST, 0x8383, 0, buffer);

                if (result < 0)
                {
                    return;
                }

                // Request #9
                result = setControlCommand(PL2303_REQTYPE_HOST_TO_DEVICE, PL2303_VENDOR_WRITE_REQUEST, 0, 1, null);

                if (result < 0)
                {
                    return;
                }

                // Request #10
                result = setControlCommand(PL2303_REQTYPE_HOST_TO_DEVICE, PL2303_VENDOR_WRITE_REQUEST, 1, 0, null);

                if (result < 0)
                {
                    return;
                }

                // Request #11
                result = setControlCommand(PL2303_REQTYPE_HOST_TO_DEVICE, PL2303_VENDOR_WRITE_REQUEST, 2, 0x44, null);

                if (result < 0)
                {
                    return;
                }

                // Request #12
                result = setControlCommand(PL2303_REQTYPE_HOST_TO_DEVICE2, PL2303_SET_CONTROL_REQUEST, 3, 0, null);

                if (result < 0)
                {
                    return;
                }

                // Request #13
                result = setControlCommand(PL2303_REQTYPE_HOST_TO_DEVICE2, PL2303_SET_LINE_CODING, 0, 0, defaultSetLine);

                // Request #13 sends the current defaultSetLine, so the adapter already holds the
                // values that the setters compare against next.
                if (result < 0)
                {
                    return;
                }

                // Request #14
                result = setControlCommand(PL2303_REQTYPE_HOST_TO_DEVICE, PL2303_VENDOR_WRITE_REQUEST, 0x0505, 0x1311, null);

                if (result < 0)
                {
                    return;
                }

                // Each setter sends a transfer only for a field that differs from defaultSetLine.
                // Their transfer results are not checked, so open() still succeeds if one of these
                // transfers fails.
                setParameters(DEFAULT_BAUD_RATE, Comm_Basic.DATABITS_8, Comm_Basic.STOPBITS_1, Comm_Basic.PARITY_NONE);
                isOpened = true;
                tracer.traceDeviceManagerFunctions(TAG, "opened successfully");
            }
        }
        catch (IOException | RuntimeException e)
        {
            // The original exception is rethrown unchanged once the finally block has closed the
            // connection.
            isThrown = true;
            throw e;
        }
        finally
        {
            if (!isOpened)
            {
                // Runs for every unfinished open, including the early returns, so a half-opened
                // connection is released.
                close();

                if (!isThrown)
                {
                    throw new IOException("open - initialization failed");
                }
            }
        }
    }

    /**
     * Закрытие подключения к Usb-устройству
     *
     * @throws IOException - В случае неудачных результатов закрытия подключения к Usb-устройству
     */
    @Override
    public void close() throws IOException
    {
        Tracer tracer = Tracer.get();

        // Does nothing without a connection, so a second call or a call after a failed open has no
        // effect.
        if (mUsbConnection != null)
        {
            if (mUsbInterface != null)
            {
                // A failed release is only logged; mUsbInterface then stays set, but the
                // connection is still closed and cleared.
                try
                {
                    mUsbConnection.releaseInterface(mUsbInterface);
                    mUsbInterface = null;
                }
                catch (Exception e)
                {
                    tracer.traceException(TAG, "close", e);
                }
            }

            mUsbConnection.close();
            mUsbConnection = null;
        }
    }

    /**
     * Настройка скорости приёма-передачи данных Usb-устройству, используя заданный параметр
     *
     * @param baudRate Заданная скорость приёма-передачи данных
     * @return Установленная скорость приёма-передачи данных
     * @throws IOException - В случае ошибок при приёма-передачи данных
     */
    @Override
    public int setBaudRate(int baudRate) throws IOException
    {
        // Splits the rate into four bytes, least significant first, to match bytes 0-3 of
        // defaultSetLine; for example 115200 (0x1C200) gives 0x00, 0xC2, 0x01, 0x00.
        byte[] data = new byte[]
        {
            (byte) (baudRate & 0xFF),
            (byte) (baudRate >> 8 & 0xFF),
            (byte) (baudRate >> 16 & 0xFF),
            (byte) (baudRate >> 24 & 0xFF)
        };

        // The array is updated before it is sent, so later setters resend the new rate too; the
        // transfer result is ignored, and the requested rate is returned as is.
        if (data[0] != defaultSetLine[0]
            || data[1] != defaultSetLine[1]
            || data[2] != defaultSetLine[2]
            || data[3] != defaultSetLine[3])
        {
            defaultSetLine[0] = data[0];
            defaultSetLine[1] = data[1];
            defaultSetLine[2] = data[2];
            defaultSetLine[3] = data[3];
            setControlCommand(PL2303_REQTYPE_HOST_TO_DEVICE2, PL2303_SET_LINE_CODING, 0x00, 0x00, defaultSetLine);
        }

        // Таймаут, как время  в 3.5 байта при заданной скорости (в миллисекундах)
        float timePer3_5Symbols = 3.5f;
        // Recomputed even when the rate is unchanged and rounded by adding 0.5 before truncation:
        // 9600 gives 9600/10000*3.5 + 0.5 = 3.86, stored as 3; 115200 gives 40.82, stored as 40.
        mIdleTimeout = (int) ((baudRate / 10000f) * timePer3_5Symbols + 0.5f);

        return baudRate;
    }

    /**
     * Настройка параметров приёма-пердачи данных Usb-устройству, используя заданные параметры
     *
     * @param baudRate - Заданная скорость приёма-передачи данных
     * @param dataBits - Заданное количество битов данных (0: count = 5, 1: count = 6, 2: count = 7, 3: count = 8)
     * @param stopBits - Заданное количество стоп-битов (0: count = 1, 1: count = 2)
     * @param parity - Заданный тип четности (0: count = none, 1: count = odd, 2: count = even)
     * @throws IOException - В случае ошибок при приёма-передачи данных
    */
    @Override
    public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException
    {
        // Without a connection, all four settings are dropped and defaultSetLine stays unchanged.
        // With one, each changed field costs a separate full line-coding transfer, so changing all
        // four sends up to four transfers in the order baud rate, data bits, stop bits, parity.
        if (this.mUsbConnection != null)
        {
            setBaudRate(baudRate);
            setDataBits(dataBits);
            setStopBits(stopBits);
            setParity(parity);
        }
    }

    /**
     * The transfer length is the whole array, or 0 for null data, and the timeout is
     * USB_WRITE_TIMEOUT_MILLIS. It returns controlTransfer's byte count, or a negative value on
     * failure, and needs mUsbConnection to be non-null.
     */
    private int setControlCommand(int requestType, int request, int value, int index, byte[] data)
    {
        Tracer tracer = Tracer.get();

        int dataLength = 0;
        if (data != null)
        {
            dataLength = data.length;
        }

        int result = mUsbConnection.controlTransfer(requestType, request, value, index, data, dataLength, USB_WRITE_TIMEOUT_MILLIS);

        tracer.traceUsbEvents(TAG, "Control Transfer Response: " + String.valueOf(result));

        return result;
    }

    /**
     * Codes 0-3 map to 5-8 data bits in byte 6, and any other code changes nothing; for example,
     * code 2 stores 7 and sends one transfer unless byte 6 already holds 7.
     */
    private void setDataBits(int param) //0: count = 5, 1: count = 6, 2: count = 7, 3: count = 8
    {
        switch (param)
        {
            case 0:
                if (defaultSetLine[6] != 5)
                {
                    defaultSetLine[6] = 5;
                    setControlCommand(PL2303_REQTYPE_HOST_TO_DEVICE2, PL2303_SET_LINE_CODING, 0x00, 0x00, defaultSetLine);
                }
                break;

            case 1:
                if (defaultSetLine[6] != 6)
                {
                    defaultSetLine[6] = 6;
                    setControlCommand(PL2303_REQTYPE_HOST_TO_DEVICE2, PL2303_SET_LINE_CODING, 0x00, 0x00, defaultSetLine);
                }
                break;

            case 2:
                if (defaultSetLine[6] != 7)
                {
                    defaultSetLine[6] = 7;
                    setControlCommand(PL2303_REQTYPE_HOST_TO_DEVICE2, PL2303_SET_LINE_CODING, 0x00, 0x00, defaultSetLine);
                }
                break;

            case 3:
                if (defaultSetLine[6] != 8)
                {
                    defaultSetLine[6] = 8;
                    setControlCommand(PL2303_REQTYPE_HOST_TO_DEVICE2, PL2303_SET_LINE_CODING, 0x00, 0x00, defaultSetLine);
                }
                break;
        }
    }

    /**
     * Code 0 stores 0 and code 1 stores 2 in byte 4, so the 1.5-stop-bit value is never selected
     * here; other codes are ignored.
     */
    private void setStopBits(int param) //0: count = 1, 1: count = 2
    {
        switch (param)
        {
            case 0:
                if (defaultSetLine[4] != 0)
                {
                    defaultSetLine[4] = 0;
                    setControlCommand(PL2303_REQTYPE_HOST_TO_DEVICE2, PL2303_SET_LINE_CODING, 0x00, 0x00, defaultSetLine);
                }
                break;

            case 1:
                if (defaultSetLine[4] != 2)
                {
                    defaultSetLine[4] = 2;
                    setControlCommand(PL2303_REQTYPE_HOST_TO_DEVICE2, PL2303_SET_LINE_CODING, 0x00, 0x00, defaultSetLine);
                }
                break;
        }
    }

    /**
     * Codes 0-2 are written into byte 5 unchanged; other codes are ignored, and nothing is sent
     * when the byte already holds the value.
     */
    private void setParity(int param) //0: count = none, 1: count = odd, 2: count = even
    {
        switch (param)
        {
            case 0:
                if (defaultSetLine[5] != 0)
                {
                    defaultSetLine[5] = 0;
                    setControlCommand(PL2303_REQTYPE_HOST_TO_DEVICE2, PL2303_SET_LINE_CODING, 0x00, 0x00, defaultSetLine);
                }
                break;

            case 1:
                if (defaultSetLine[5] != 1)
                {
                    defaultSetLine[5] = 1;
                    setControlCommand(PL2303_REQTYPE_HOST_TO_DEVICE2, PL2303_SET_LINE_CODING, 0x00, 0x00, defaultSetLine);
                }
                break;

            case 2:
                if (defaultSetLine[5] != 2)
                {
                    defaultSetLine[5] = 2;
                    setControlCommand(PL2303_REQTYPE_HOST_TO_DEVICE2, PL2303_SET_LINE_CODING, 0x00, 0x00, defaultSetLine);
                }
                break;
        }
    }
}
