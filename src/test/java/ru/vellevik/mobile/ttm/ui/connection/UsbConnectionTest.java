package ru.vellevik.mobile.ttm.ui.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.shadows.ShadowUsbManager;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.vellevik.mobile.ttm.R;
import ru.vellevik.mobile.ttm.TtmRun;
import ru.vellevik.mobile.ttm.gloabals.DeviceManager;
import ru.vellevik.mobile.ttm.ui.MainActivity;
import standin.meter.MeterStandIn;

/** USB: адаптеры CP2102, PL2303, CH34x и HID-порт ТВ7; телефон - тени Robolectric, прибор - стенд-ин. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {UsbConnectionTest.PhoneUsbManager.class, UsbConnectionTest.AdapterConnection.class})
public class UsbConnectionTest {
    // Meter the shadow connection talks to; the lambda started in claimInterface reads it when
    // that thread runs, so each test assigns it before attaching a device.
    static MeterStandIn sMeter;
    // управляющие запросы к адаптеру: "тип запрос value index данные", и "release" при освобождении
    static final List<String> sControl = Collections.synchronizedList(new ArrayList<>());

    /** Как на телефоне: без разрешения openDevice даёт null. */
    @Implements(UsbManager.class)
    public static class PhoneUsbManager extends ShadowUsbManager {
        @Implementation
        protected UsbDeviceConnection openDevice(UsbDevice device) {
            // Only a device registered with permission gets a connection; otherwise null, which is
            // what drives the OpenPortFailed status in the serial test.
            return hasPermission(device) ? super.openDevice(device) : null;
        }
    }

    /** Соединение с адаптером: bulk-передачи идут стенд-ину (HID - отчётами '?', n+1, n, данные по 64 байта). */
    @Implements(UsbDeviceConnection.class)
    public static class AdapterConnection extends ShadowUsbDeviceConnection {
        /**
         * Write end of the pipe whose read end the meter thread consumes: bytes the app sends.
         */
        private PipedOutputStream mToMeter;
        /**
         * Read end of the pipe the meter thread writes its replies into.
         */
        private PipedInputStream mFromMeter;
        /**
         * Set when the last HID report carried a full 61-byte payload, so the next read must
         * return a report even if no bytes are waiting.
         */
        private boolean mFullReport;

        @Implementation
        protected boolean claimInterface(UsbInterface intf, boolean force) {
            // Each claim builds two fresh 4096-byte pipe pairs and a new meter thread; any earlier
            // pipes of this connection are simply replaced.
            try {
                PipedInputStream in = new PipedInputStream(4096);
                PipedOutputStream out = new PipedOutputStream();
                mToMeter = new PipedOutputStream(in);
                mFromMeter = new PipedInputStream(out, 4096);
                // Daemon so a meter thread still blocked on its pipe does not keep the test JVM
                // alive.
                Thread t = new Thread(() -> sMeter.serve(in, out), "usb meter");
                t.setDaemon(true);
                t.start();
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        @Implementation
        protected boolean releaseInterface(UsbInterface intf) {
            // Logged so the test can check that releasing the interface is the last thing the
            // driver does after detach.
            sControl.add("release");
            try {
                // Closing the write end lets the meter's input reach end of stream once drained.
                mToMeter.close();
            } catch (IOException e) {
                // уже закрыт
            }
            return true;
        }

        @Implementation
        protected int controlTransfer(int type, int request, int value, int index, byte[] buffer, int length, int timeout) {
            // Data bytes become two-digit hex each; with length 0 the buffer is never touched, so
            // a null buffer is fine.
            StringBuilder data = new StringBuilder();
            for (int i = 0; i < length; i++) {
                data.append(String.format("%02X", buffer[i]));
            }
            // Example: type 0x41, request 0x1E, value 0, index 0 and data 00 4B 00 00 give "41 1E
            // 0000 0000 004B0000"; trim drops the trailing space when there is no data, giving
            // entries like "41 03 0800 0000". The full length is reported as transferred.
            sControl.add(String.format("%02X %02X %04X %04X %s", type, request, value, index, data).trim());
            return length;
        }

        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            // Same as the offset overload with offset 0.
            return bulkTransfer(endpoint, buffer, 0, length, timeout);
        }

        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
            // An interrupt endpoint marks the HID port; bulk endpoints are treated as plain
            // serial.
            boolean hid = endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_INT;
            try {
                if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                    // Serial writes forward the whole length; a HID OUT report carries its payload
                    // length in byte offset+2 and the payload from offset+3, so only those bytes
                    // reach the meter. The full length is returned either way.
                    mToMeter.write(buffer, offset + (hid ? 3 : 0), hid ? buffer[offset + 2] : length);
                    mToMeter.flush();
                    return length;
                }
                // Polls every 5 ms until bytes arrive, the timeout passes, or a HID continuation
                // is owed; a timeout of 0 skips the wait entirely.
                long end = System.currentTimeMillis() + timeout;
                while (mFromMeter.available() == 0 && !(hid && mFullReport) && System.currentTimeMillis() < end) {
                    Thread.sleep(5);
                }
                int n = mFromMeter.available();
                if (!hid) {
                    // Serial read gives up to the requested length, or -1 when nothing arrived in
                    // time.
                    return n > 0 ? mFromMeter.read(buffer, offset, Math.min(n, length)) : -1;
                }
                // Nothing waiting and no continuation owed: the HID read times out like the serial
                // one.
                if (n == 0 && !mFullReport) {
                    return -1;
                }
                // полный отчёт (61 байт) значит «продолжение следует»: конец сообщения - отчёт короче
                n = Math.min(n, 61);
                // Example: 70 bytes waiting gives a report '?', 62, 61 plus 61 bytes (64 returned)
                // and sets the flag; the next call sends the other 9 (12 returned) and clears it.
                // With exactly 61 bytes, the next call returns the empty report '?', 1, 0, which
                // ends the message.
                mFullReport = n == 61;
                buffer[offset] = '?';
                buffer[offset + 1] = (byte) (n + 1);
                buffer[offset + 2] = (byte) n;
                // The caller's buffer must hold 64 bytes from offset for a full report.
                return 3 + (n > 0 ? mFromMeter.read(buffer, offset + 3, n) : 0);
            } catch (IOException | InterruptedException e) {
                // Pipe errors and interruption both look like a failed transfer.
                return -1;
            }
        }
    }

    private MainActivity mActivity;
    private ShadowUsbManager mUsb;

    @Before
    public void setUp() {
        // The control log is static, so it is emptied for each test.
        sControl.clear();
        mActivity = TtmRun.start();
        // The activity's UsbManager resolves to the PhoneUsbManager shadow configured on the
        // class.
        mUsb = shadowOf((UsbManager) mActivity.getSystemService(Context.USB_SERVICE));
    }

    // Устройство с интерфейсом 0 и точками: пары (адрес, тип)
    private static UsbDevice device(String name, int vid, int pid, String maker, String product, int... endpoints) {
        // Interface 0 with vendor-specific class 0xFF; the endpoints come from the varargs.
        UsbInterface intf = new UsbInterface(0, 0, null, 0xFF, 0, 0);
        // Endpoints arrive as (address, type) pairs; an odd trailing value is dropped by the
        // integer division.
        UsbEndpoint[] eps = new UsbEndpoint[endpoints.length / 2];
        for (int i = 0; i < eps.length; i++) {
            // Address bit 0x80 marks IN (0x81, 0x82, 0x83) and clear means OUT; type 2 is bulk, 3
            // interrupt; max packet 64.
            eps[i] = new UsbEndpoint(endpoints[2 * i], endpoints[2 * i + 1], 64, 1);
        }
        intf.setEndpoints(eps);
        UsbConfiguration config = new UsbConfiguration(1, null, 0x80, 50);
        config.setInterfaces(new UsbInterface[]{intf});
        // Single configuration with that one interface; maker and product strings are what the app
        // sees for the device.
        return new UsbDevice.Builder(name, vid, pid, 0, 0, 0, maker, product, "1.0",
                new UsbConfiguration[]{config}, "1", false, false, false, false, false).build(new IUsbSerialReader.Default());
    }

    // Подключение к телефону: система отдаёт активности USB_DEVICE_ATTACHED (пауза, новый интент, возобновление)
    private void attach(UsbDevice device, boolean permission) {
        // Registers or re-registers the device, with or without permission.
        mUsb.addOrUpdateUsbDevice(device, permission);
        Instrumentation phone = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
        // Pause, new intent, resume is the order in which the system hands
        // ACTION_USB_DEVICE_ATTACHED to a running activity; idle then runs the work this posts.
        phone.callActivityOnPause(mActivity);
        phone.callActivityOnNewIntent(mActivity,
                new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        phone.callActivityOnResume(mActivity);
        TtmRun.idle();
    }

    // Отключение адаптера закрывает связь: экран связи ждёт подключения
    private void detach(UsbDevice device) {
        // Removed from the manager first, so the app no longer finds it when the broadcast
        // arrives.
        mUsb.removeUsbDevice(device);
        mActivity.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        waitForStatus(DeviceManager.MainStatus.Idle, "Ожидание подключения");
    }

    private void waitForStatus(DeviceManager.MainStatus status, String text) {
        // Polls for the status for up to 30 s; on failure the message shows the status actually
        // reached.
        boolean reached = TtmRun.waitFor(() -> DeviceManager.get().getMainStatus() == status, 30000);
        assertTrue("status " + DeviceManager.get().getMainStatus(), reached);
        View content = mActivity.findViewById(R.id.nav_host_fragment_content_main);
        // The status alone is not enough: the matching text must also appear on the main content
        // within 3 s.
        assertTrue(TtmRun.texts(content), TtmRun.waitFor(() -> TtmRun.texts(content).contains(text), 3000));
    }

    @Test
    public void serialAdaptersOpenWithPermissionSetTheLineAndReachTheMeter() {
        // адаптер, прибор за ним, признак его на экране, параметры линии от драйвера
        Object[][] kinds = {
                {device("/dev/bus/usb/001/002", 0x10C4, 0xEA60, "Silicon Labs", "CP2102", 0x81, 2, 0x01, 2),
                        "tv7", "rtu", "ТВ7 №12345678", new String[]{"41 1E 0000 0000 004B0000", "41 03 0800 0000"}},
                {device("/dev/bus/usb/001/003", 0x067B, 0x2303, "Prolific", "USB-Serial", 0x81, 3, 0x02, 2, 0x83, 2),
                        "piterflow", "ascii", "Питерфлоу №123456", new String[]{"21 20 0000 0000 80250000000008"}},
                {device("/dev/bus/usb/001/004", 0x1A86, 0x7523, "QinHeng", "USB Serial", 0x82, 2, 0x02, 2, 0x81, 3),
                        "adi", "ascii", "АДИ №654321", new String[]{"40 A1 0000 0000", "40 9A 1312 B202", "40 9A 2518 00C3"}},
        };
        for (Object[] kind : kinds) {
            UsbDevice device = (UsbDevice) kind[0];
            sMeter = new MeterStandIn((String) kind[1], (String) kind[2]);
            // Cleared so the expected lines can only come from this adapter's driver.
            sControl.clear();
            // без разрешения порт не открывается
            attach(device, false);
            waitForStatus(DeviceManager.MainStatus.OpenPortFailed, "Не удалось открыть порт");
            // разрешение дано: «Отключить», затем «Подключить»
            mUsb.addOrUpdateUsbDevice(device, true);
            TtmRun.disconnect(mActivity);
            mActivity.findViewById(R.id.layoutConnect).performClick();
            waitForStatus(DeviceManager.MainStatus.DeviceFound, "Устройство найдено\r\n" + kind[3]);
            for (String line : (String[]) kind[4]) {
                // Each expected line must appear somewhere in the log; order and extra requests
                // are not checked.
                assertTrue(line + " in " + sControl, sControl.contains(line));
            }
            // CP2102: слово, чётность и стоп-биты одним запросом, не запросом с пустым словом
            assertFalse(sControl.toString(), sControl.contains("41 03 0000 0000"));
            detach(device);
            // No control transfer may follow the release.
            assertEquals("release", sControl.get(sControl.size() - 1));
        }
    }

    @Test
    public void tv7HidPortConnects() {
        sMeter = new MeterStandIn("tv7", "rtu");
        // Both endpoints are interrupt type, so every transfer goes through the HID report branch
        // of the shadow.
        UsbDevice tv7 = device("/dev/bus/usb/001/005", 0x2047, 0x0301, "Texas Instruments", "MSP430-based HID Device",
                0x81, 3, 0x01, 3);
        // Permission is granted from the start, so the first attach should already reach
        // DeviceFound.
        attach(tv7, true);
        waitForStatus(DeviceManager.MainStatus.DeviceFound, "Устройство найдено\r\nТВ7 №12345678");
        detach(tv7);
    }
}
