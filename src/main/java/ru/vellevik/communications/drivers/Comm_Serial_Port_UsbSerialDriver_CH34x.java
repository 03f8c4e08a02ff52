/*
 * Drives a CH340/CH341 USB-to-UART adapter on top of the shared USB serial driver base. open()
 * opens the device, takes the bulk endpoints of interface 0 and claims it, then reads the chip
 * version. It then sends the serial init request, sets 9600 8N1 through setParameters and sets the
 * modem lines, all as vendor control transfers built by controlOut. The version read in open
 * decides a prescaler flag in setBaudRate, so the line settings are meant to follow a successful
 * open; setParameters does nothing while no connection is open. Any failure inside open runs
 * close(), which releases the interface and drops the connection so a later open starts from
 * scratch.
 */
package ru.vellevik.communications.drivers;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.io.IOException;
import java.util.Locale;

import ru.vellevik.mobile.ttm.helper.Tracer;
import ru.vellevik.communications.Comm_Basic;

// Адаптеры USB-UART на микросхемах CH340/CH341 (WCH)
public class Comm_Serial_Port_UsbSerialDriver_CH34x extends Comm_Serial_Port_UsbSerialDriver {

    /**
     * Standard USB bmRequestType: 0x40 is vendor type to the device with the data direction OUT;
     * 0xC0 is the same with the direction IN.
     */
    private static final int REQTYPE_HOST_TO_DEVICE = 0x40; // vendor, device, OUT
    private static final int REQTYPE_DEVICE_TO_HOST = 0xC0; // vendor, device, IN

    private static final int CH34X_REQ_READ_VERSION = 0x5F;
    private static final int CH34X_REQ_SERIAL_INIT = 0xA1;
    private static final int CH34X_REQ_WRITE_REG = 0x9A;
    private static final int CH34X_REQ_MODEM_CTRL = 0xA4;

    // пары регистров: старший байт value - второй регистр, младший - первый
    private static final int CH34X_REGS_BAUD = 0x1312;  // 0x12 предделитель, 0x13 делитель
    /**
     * Written like the baud pair: the line-control byte in the low byte of index goes to register
     * 0x18, and the high byte of index, left 0 by setParameters, goes to register 0x25.
     */
    private static final int CH34X_REGS_LCR = 0x2518;

    /**
     * Bits of the line-control byte that setParameters ORs together; the word length sits in the
     * two lowest bits.
     */
    private static final int LCR_ENABLE_RX = 0x80;
    private static final int LCR_ENABLE_TX = 0x40;
    private static final int LCR_PAR_EVEN = 0x10;
    private static final int LCR_ENABLE_PAR = 0x08;
    private static final int LCR_STOP_BITS_2 = 0x04;

    // линии модема (в запросе инвертированы)
    private static final int MODEM_DTR = 0x20;
    private static final int MODEM_RTS = 0x40;

    /**
     * Reference clock that setBaudRate shifts right to get each candidate base frequency.
     */
    private static final int CH34X_CLOCK = 48000000;
    private static final int DEFAULT_BAUD_RATE = 9600;

    /**
     * Kept after open so that close can release the claimed interface.
     */
    private UsbInterface mUsbInterface;
    /**
     * First byte of the version reply read in open; setBaudRate sets prescaler bit 7 only when it
     * is above 0x27.
     */
    private int mVersion;
    private final String TAG = Tracer.get().getAppName() + "/" + getClass().getSimpleName();

    /**
     * Vendor OUT request with no data stage; a negative transfer result becomes an IOException
     * carrying the request code in hex and the result.
     */
    private void controlOut(int request, int value, int index) throws IOException {
        int res = mUsbConnection.controlTransfer(REQTYPE_HOST_TO_DEVICE, request, value, index,
                null, 0, USB_WRITE_TIMEOUT_MILLIS);
        if (res < 0)
            throw new IOException(String.format(Locale.getDefault(), "control 0x%02X failed (%d)", request, res));
    }

    @Override
    public void open() throws IOException {
        Tracer tracer = Tracer.get();
        boolean opened = false;
        try {
            mQuit = false;
            tracer.traceCommunicationChanelFunctions(TAG, "open - attempt");
            if (mUsbDevice == null || mUsbManager == null)
                throw new IOException("open - no usb device or manager");

            mUsbConnection = mUsbManager.openDevice(mUsbDevice);
            if (mUsbConnection == null)
                throw new IOException("open - openDevice failed");

            // Only interface 0 is searched; bulk IN becomes the read endpoint and bulk OUT the
            // write endpoint.
            mUsbInterface = mUsbDevice.getInterface(0);
            // CH34x кроме bulk-точек имеет точку прерываний: берём только bulk
            for (int i = 0; i < mUsbInterface.getEndpointCount(); i++) {
                UsbEndpoint ep = mUsbInterface.getEndpoint(i);
                if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    if (ep.getDirection() == UsbConstants.USB_DIR_IN)
                        mReadEndpoint = ep;
                    else
                        mWriteEndpoint = ep;
                }
            }
            if (mReadEndpoint == null || mWriteEndpoint == null)
                throw new IOException("open - bulk endpoints not found");
            // With force set to true, Android detaches a kernel driver from the interface if one
            // holds it.
            if (!mUsbConnection.claimInterface(mUsbInterface, true))
                throw new IOException("open - claimInterface failed");

            // The reply must give both bytes; fewer than 2 bytes, or an error, fails the open.
            byte[] version = new byte[2];
            if (mUsbConnection.controlTransfer(REQTYPE_DEVICE_TO_HOST, CH34X_REQ_READ_VERSION, 0, 0,
                    version, 2, USB_WRITE_TIMEOUT_MILLIS) < 2)
                throw new IOException("open - read version failed");
            mVersion = version[0] & 0xFF;
            tracer.traceCommunicationChanelFunctions(TAG, String.format(Locale.getDefault(), "open - chip version 0x%02X", mVersion));

            // Init comes first, with zero value and index, before the baud and line registers are
            // written.
            controlOut(CH34X_REQ_SERIAL_INIT, 0, 0);
            setParameters(DEFAULT_BAUD_RATE, Comm_Basic.DATABITS_8, Comm_Basic.STOPBITS_1, Comm_Basic.PARITY_NONE);
            // ~(0x20 | 0x40) & 0xFF = 0x9F clears both bits, which under the inverted encoding
            // turns DTR and RTS on.
            controlOut(CH34X_REQ_MODEM_CTRL, ~(MODEM_DTR | MODEM_RTS) & 0xFF, 0);

            opened = true;
            tracer.traceDeviceManagerFunctions(TAG, "opened successfully");
        } finally {
            // An exception anywhere above leaves opened false, so close() undoes whatever was
            // acquired; the exception still reaches the caller.
            if (!opened)
                close();
        }
    }

    @Override
    public void close() throws IOException {
        // Does nothing when no connection exists, so open's failure path can call it at any stage.
        if (mUsbConnection != null) {
            if (mUsbInterface != null) {
                try {
                    mUsbConnection.releaseInterface(mUsbInterface);
                    mUsbInterface = null;
                } catch (Exception e) {
                    Tracer.get().traceException(TAG, "close", e);
                }
            }
            mUsbConnection.close();
            mUsbConnection = null;
        }
    }

    // Скорость = 48 МГц / 2^(12 - 3*ps - fact) / div. Берётся самая высокая опорная частота
    // (точнее делитель), при которой div <= 255; fact = 1 только при ps = 3, нечётном div >= 9.
    @Override
    public int setBaudRate(int baudRate) throws IOException {
        if (baudRate > 0) {
            // Tries ps 3 with fact 1 (the highest base) first and keeps the first base whose
            // divisor fits. For 9600: base 12,000,000 gives div 1250 and base 6,000,000 gives div
            // 625, both too big; ps 2 gives base 750,000 and div 78. That is index 0xB202 (without
            // bit 7), and the method returns 9615.
            for (int ps = 3; ps >= 0; ps--) {
                for (int fact = (ps == 3) ? 1 : 0; fact >= 0; fact--) {
                    int base = CH34X_CLOCK >> (12 - 3 * ps - fact);
                    int div = (base + baudRate / 2) / baudRate;
                    // div < 2 means the rate is too high for this base; with fact 1 the divisor
                    // must be at least 9.
                    if (div > 255 || div < 2 || (fact == 1 && div < 9))
                        continue;
                    // Example 115200: base 12,000,000 gives div 104, which is even, so the chip
                    // gets div 52 at base 6,000,000 with prescaler 3, and 115384 is returned.
                    if (fact == 1 && div % 2 == 0) { // та же скорость на меньшей опорной частоте
                        div /= 2;
                        fact = 0;
                        base /= 2;
                    }
                    // бит 7: не копить приём до полного пакета (версии старше 0x27)
                    int prescaler = ps | fact << 2 | (mVersion > 0x27 ? 0x80 : 0);
                    // High byte of index is 256 minus the divisor and low byte is the prescaler,
                    // matching the 0x12/0x13 register pair.
                    controlOut(CH34X_REQ_WRITE_REG, CH34X_REGS_BAUD, (256 - div) << 8 | prescaler);
                    // Returns the rate actually set, which integer division can put slightly off
                    // the requested one.
                    return base / div;
                }
            }
        }
        // Reached for rates of 0 or below and for rates out of reach; at the lowest base (48 MHz
        // >> 12 = 11718) 45 baud needs div 260, so rates below 46 fail.
        throw new IOException("Unsupported baud rate " + baudRate);
    }

    @Override
    public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
        // Returns quietly without a connection; open calls this only after openDevice has
        // succeeded.
        if (mUsbConnection == null)
            return;
        setBaudRate(baudRate);
        // dataBits 0..3 - 5..8 бит, как и в регистре
        int lcr = LCR_ENABLE_RX | LCR_ENABLE_TX | (dataBits & 0x03);
        // Any other parity value, PARITY_NONE included, leaves parity disabled.
        if (parity == Comm_Basic.PARITY_ODD)
            lcr |= LCR_ENABLE_PAR;
        else if (parity == Comm_Basic.PARITY_EVEN)
            lcr |= LCR_ENABLE_PAR | LCR_PAR_EVEN;
        // Any stop-bit value other than STOPBITS_2 gives one stop bit.
        if (stopBits == Comm_Basic.STOPBITS_2)
            lcr |= LCR_STOP_BITS_2;
        controlOut(CH34X_REQ_WRITE_REG, CH34X_REGS_LCR, lcr);
    }
}
