/*
 * Adapts a USB serial driver object, handed in at construction, to the common channel calls.
 * Device, manager and line settings pass straight through to the driver, and its IOExceptions are
 * traced rather than thrown. quit sets both this class's flag and the driver's, so a wait inside
 * the driver's read ends early and later writes and reads stop. open and close wrap the driver's
 * own open and close. Reads and writes add timestamped logging, and a read puts the byte count
 * into the Result.
 */
package ru.vellevik.communications;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.io.IOException;
import java.io.OutputStream;

import ru.vellevik.communications.drivers.Comm_Serial_Port_UsbSerialDriver;
import ru.vellevik.mobile.ttm.helper.Tracer;
import ru.vellevik.service.Result;

public class Comm_USBSerialPort extends Comm_Basic {
    private boolean mQuit;      // prevent conmunication if quiting

    private Comm_Serial_Port_UsbSerialDriver _serial;

    /**
     * Passed as the timeout of each driver write and read, so it bounds how long one driver read
     * keeps polling for data.
     */
    private int mTimeout = 3000;                         // taj out wait answere from server in ms
    public Comm_USBSerialPort(Comm_Serial_Port_UsbSerialDriver serialDriver) {
        _serial = serialDriver;
    }

    @Override
    public void setUsbDevice(UsbDevice usbDevice)
    {
        try {
            _serial.setUsbDevice(usbDevice);
        } catch (Exception e) {Tracer.get().traceException(TAG, "setUsbDevice", e);}

    }

    @Override
    public void setUsbManager(UsbManager usbManager) {

        try {
            _serial.setUsbManager(usbManager);
        } catch (Exception e) {Tracer.get().traceException(TAG, "setUsbManager", e);}
    }

    /**
     * Returns the rate the driver reports as applied, or 0 when the driver throws.
     */
    public int setBaudRate(int baudrate) { int baudRateUse = 0;

        try {
            baudRateUse  = _serial.setBaudRate(baudrate);
        } catch (IOException e) {Tracer.get().traceException(TAG, "setBaudRate", e);}

        return baudRateUse;
    }
    /// устанавливаем параметры канала связи
    @Override
    public void setParameters(int baudRate, int dataBits, int stopBits, int parity, String address, int port)  {
        // Address and port are ignored here, and with no driver set nothing happens.
        try {
            if (_serial != null) {
                _serial.setParameters(baudRate, dataBits, stopBits, parity);
            }
        } catch (IOException e) {Tracer.get().traceException(TAG, "setParameters", e);}
    }

    /// вызывается когда надо прервать обмен
    @Override
    public void quit() {
        try {
            mQuit = true;
           // Setting the driver's flag too lets a read already polling inside the driver return 0
           // without waiting out its timeout.
           _serial.setquit();
        } catch (Exception e)  {Tracer.get().traceException(TAG, "quit", e);}
    }

    /// максимальное значение таймаута
    public int getTimeout() {return mTimeout;}
    public void setTimeout(int timeout) {mTimeout = timeout;}

    /// открыть канал связи
    @Override
    public boolean open(OutputStream logStream)  {
        Tracer tracer = Tracer.get();

        tracer.traceCommunicationChanelFunctions(TAG, "open");

        try {
            // Only this class's flag is cleared here. The driver's own flag is reset by its open,
            // as the chip driver in this document does.
            mQuit = false;
            _serial.open();
            tracer.traceCommunicationChanelFunctions(TAG,"open - successfully");
            return true;
        } catch (Exception e) {
            tracer.traceException(TAG, "open", e);
            return false;
        }
    }

    /// закрыть канал связи
    @Override
    public boolean close(OutputStream logStream) {
        Tracer tracer = Tracer.get();
        try {
            _serial.close();
            tracer.traceCommunicationChanelFunctions(TAG,"close - successfully");
            return true;
        } catch (Exception e) {
            tracer.traceException(TAG, "close", e);
            return false;
        }
    }

    /// записать данные в канал
    @Override
    public boolean write(OutputStream stream, OutputStream logStream, byte[] data, int length)  {
        Tracer tracer = Tracer.get();

        try {
            if (mQuit) {
                tracer.traceCommunicationChanelFunctions(TAG, "write - quit");
                return false;
            }

            // Copying exactly length bytes sends only that part of data. A length beyond
            // data.length throws and is caught below as a false result.
            byte[] out = new byte[length];
            System.arraycopy(data, 0, out, 0, length);

            // The base driver's write throws an IOException on a short count instead of returning
            // it, so that case also ends in the catch and returns false.
            if (_serial.write(out, mTimeout) == length) {
                if (logStream != null)  logStream.write((Tracer.formatCurrentDate() + Tracer.ViewBuffer(": OUT >>> : ",out, length)+"\r\n").getBytes());
                tracer.traceDataExchangeLog(TAG, "write", "OUT >>>", out, length);
                return true;
            }
            else {
                tracer.traceCommunicationChanelFunctions(TAG,"write error");
                if (logStream != null)  logStream.write("Write failed\r\n".getBytes());
                tracer.traceCommunicationChanelFunctions(TAG,"write - failed");
                return false;
            }
        } catch (Exception e) {
            tracer.traceException(TAG, "write", e);
        }
        return false;
    }

    @Override
    public boolean read(OutputStream stream, OutputStream logStream, byte[] buffer, Result result) {
        Tracer tracer = Tracer.get();
        try {
            if (mQuit) {
                tracer.traceCommunicationChanelFunctions(TAG, "read - quit");
                return false;
            }

            // Reset only after the quit check, so a quit returns false with mRes left as it was.
            result.mRes = 0;
            int  len = _serial.read(buffer, mTimeout);
            // The driver returns 0 both on its own timeout and when its quit flag is set, so both
            // cases are logged here as a read timeout.
            if (len > 0) {
                if (logStream != null)  logStream.write((Tracer.formatCurrentDate() + Tracer.ViewBuffer(": IN  >>> : ",buffer, len)+"\r\n").getBytes());
                tracer.traceDataExchangeLog(TAG, "read", "IN  >>>", buffer, len);
                result.mRes = len;
            } else {
                if (logStream != null)  logStream.write("Read timeout\r\n".getBytes());
                tracer.traceCommunicationChanelFunctions(TAG,"read - timeout");
                return false;
            }

            return true;
        } catch (Exception e) {
            if (logStream != null)  try { logStream.write((e.getMessage()+"\r\n").getBytes()); } catch (Exception ee)  { tracer.traceException(TAG, "read", e); }
            tracer.traceException(TAG, "read", e);
            return false;
        }
    }


}
