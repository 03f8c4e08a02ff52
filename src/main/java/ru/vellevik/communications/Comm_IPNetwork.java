/*
 * Carries bytes over a TCP socket to the host and port given in setParameters, using the same
 * open, write, read, close and quit calls as the other channels. open must run first, because it
 * creates the socket that write and read use; close shuts the socket down and drops it. The mQuit
 * flag is cleared by open and set by quit. While it is set, write and read return false without
 * touching the socket. Each transfer can also be copied as a timestamped line to an optional log
 * stream and to the Tracer.
 */
package ru.vellevik.communications;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

import ru.vellevik.mobile.ttm.helper.Tracer;
import ru.vellevik.service.Result;

public class Comm_IPNetwork extends Comm_Basic {

    private boolean mQuit;      // prevent conmunication if quiting

    String mIPAddr;
    int mIPPort;
    /**
     * Both are created anew on each open. mSocket is null before open, so a write or read before
     * then throws inside its try and returns false.
     */
    private SocketAddress mSocketAddress;
    private Socket mSocket;

    private int mTimeout = 3000;                         // taj out wait answere from server in ms

    /// устанавливаем параметры канала связи
    @Override
    public void setParameters(int baudRate, int dataBits, int stopBits, int parity, String address, int port) {
        // Only the address and port matter for this channel; the serial line arguments are
        // accepted for the common interface and dropped.
        mIPAddr = address;
        mIPPort = port;
    }

    /// вызывается когда надо прервать обмен
    @Override
    public void quit() {
        mQuit = true;
    }

    /// максимальное значение таймаута
    public int getTimeout() {return mTimeout;}
    public void setTimeout(int timeout) {mTimeout = timeout;}

    /// открыть канал связи
    @Override
    public boolean open(OutputStream logStream) {
        Tracer tracer = Tracer.get();

        tracer.traceCommunicationChanelFunctions(TAG, "open");

        try {
            mQuit = false;

            mSocket = new Socket();
            mSocketAddress = new InetSocketAddress(mIPAddr, mIPPort);
            // Any connect failure, such as an unresolved host or a refused connection, is caught
            // below and makes open return false.
            mSocket.connect(mSocketAddress,30000);      // Таймаут подключения = 30 секунд
            // With this setting, a blocking read in read() gives up after about a second by
            // throwing, and read turns that into a false result.
            mSocket.setSoTimeout(1000);                 // Таймаут ожидания (ака повторения запроса) = 1 секунда
            tracer.traceCommunicationChanelFunctions(TAG, "open - successfully");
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
            if (mSocket != null) {
                try {
                    // Half-closing is only tried on a connected socket. Any error here is traced
                    // and swallowed, so close still returns true, and mSocket stays set if close
                    // itself threw.
                    if (mSocket.isConnected()) {
                        mSocket.shutdownInput();
                        mSocket.shutdownOutput();
                    }

                    mSocket.close();
                    mSocket = null;
                }
                catch (Exception e)  {
                    tracer.traceException(TAG, "closing", e);
                }
            }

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
            // Copying the first length bytes means only that many go out, even when data is
            // larger. A length beyond data.length makes arraycopy throw, and the outer catch
            // reports that as false.
            byte[] out = new byte[length];
            System.arraycopy(data, 0, out, 0, length);
            try {
                if (mQuit) {
                    tracer.traceCommunicationChanelFunctions(TAG, "write - quit");
                    return false;
                }
                mSocket.getOutputStream().write(out);           // Отправляем output поток по сокету
                if (logStream != null)  logStream.write((Tracer.formatCurrentDate() + Tracer.ViewBuffer(": OUT >>> : ",out, length)+"\r\n").getBytes());
                tracer.traceDataExchangeLog(TAG, "write", "OUT >>>", out, length);
                return true;                                                // да - всё успешно отправилось (выходим)
            } catch (Exception e) {
                if (logStream != null)  logStream.write("Write failed\r\n".getBytes());
                tracer.traceCommunicationChanelFunctions(TAG,"write - failed");
                return false;
            }
        } catch (Exception e) {
            tracer.traceException(TAG, "write", e);
        }
        return false;
    }

    public boolean read(OutputStream stream, OutputStream logStream, byte[] buffer, Result result) {
        Tracer tracer = Tracer.get();

        try {
            // Cleared first, so every false return leaves mRes at 0.
            result.mRes = 0;

            if (mQuit) {
                tracer.traceCommunicationChanelFunctions(TAG, "read - quit");
                return false;
            }

            InputStream inputStream = mSocket.getInputStream();

            int len = inputStream.read(buffer);         // Читаю сколько смог (или ничего)
            // A result of 0, or -1 when the peer closed the stream, is logged as a timeout. An
            // expired socket timeout throws instead and lands in the catch.
            if (len > 0) {
                if (logStream != null)  logStream.write((Tracer.formatCurrentDate() + Tracer.ViewBuffer(": IN  >>> : ",buffer, len)+"\r\n").getBytes());
                tracer.traceDataExchangeLog(TAG, "read", "IN  >>>", buffer, len);
                result.mRes = len;
            } else {
                if (logStream != null)  logStream.write("Read timeout\r\n".getBytes());
                tracer.traceCommunicationChanelFunctions(TAG,"read - timeout");
                return false;
            }
        } catch (Exception e) {
            // The exception message goes to the log stream when one is given; if that write also
            // fails, only the original exception is traced.
            if (logStream != null)  try { logStream.write((e.getMessage()+"\r\n").getBytes()); } catch (Exception ee)  { tracer.traceException(TAG, "read", e); }
            tracer.traceException(TAG, "read", e);
            return false;
        }

        return true;
    }


/// empty methods

    public void setUsbDevice(UsbDevice usbDevice)
    {
    }

    public void setUsbManager(UsbManager usbManager) {
    }

    /**
     * A socket has no baud rate, so 0 is reported.
     */
    public int setBaudRate(int baudRate) {
        return 0;
    }

}
