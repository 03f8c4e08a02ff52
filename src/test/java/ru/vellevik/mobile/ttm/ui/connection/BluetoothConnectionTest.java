package ru.vellevik.mobile.ttm.ui.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Arrays;
import java.util.LinkedHashSet;

import ru.vellevik.mobile.ttm.R;
import ru.vellevik.mobile.ttm.TtmRun;
import ru.vellevik.mobile.ttm.gloabals.ContextProvider;
import ru.vellevik.mobile.ttm.gloabals.DeviceManager;
import ru.vellevik.mobile.ttm.ui.MainActivity;
import standin.meter.MeterStandIn;

/** Bluetooth SPP: диалог устройств и связь с прибором; телефон - тени Robolectric, прибор - стенд-ин. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BluetoothConnectionTest.PhoneBtAdapter.class, BluetoothConnectionTest.MeterBtSocket.class})
public class BluetoothConnectionTest {
    static MeterStandIn sMeter;

    /** Поиск телефона находит сопряжённые устройства (они рядом). */
    @Implements(BluetoothAdapter.class)
    public static class PhoneBtAdapter extends ShadowBluetoothAdapter {
        @Implementation
        protected boolean startDiscovery() {
            // Every bonded device is broadcast as found before the default discovery runs, so the
            // dialog's receiver sees bonded devices as nearby; unbonded devices are never
            // reported.
            for (BluetoothDevice d : getBondedDevices()) {
                RuntimeEnvironment.getApplication().sendBroadcast(
                        new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, d));
            }
            return super.startDiscovery();
        }
    }

    /** Сокет SPP: после connect() его потоки соединены со стенд-ином прибора. */
    @Implements(BluetoothSocket.class)
    public static class MeterBtSocket extends ShadowBluetoothSocket {
        @Implementation
        protected void connect() throws IOException {
            // Robolectric's own connect handling runs first, and only then is the output stream
            // replaced.
            super.connect();
            // записанное уходит сразу, как из сокета телефона (канал Java будит читателя только при flush)
            PipedInputStream toMeter = new PipedInputStream(4096);
            setOutputStream(new PipedOutputStream(toMeter) {
                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    super.write(b, off, len);
                    flush();
                }
            });
            Thread t = new Thread(() -> sMeter.serve(toMeter, getInputStreamFeeder()), "bt meter");
            t.setDaemon(true);
            t.start();
        }

        @Implementation
        protected void close() throws IOException {
            super.close();
            getOutputStream().close();
        }
    }

    private MainActivity mActivity;
    private BluetoothDevice mMeterDevice;
    private BluetoothAdapter mAdapter;

    @Before
    public void setUp() {
        sMeter = new MeterStandIn("tv7", "rtu");
        mActivity = TtmRun.start();
        shadowOf(mActivity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(mAdapter).setEnabled(true);
        // The meter is bonded first, so it sits at list position 0, which the connecting test
        // chooses.
        mMeterDevice = ShadowBluetoothDevice.newInstance("00:11:22:33:44:01");
        shadowOf(mMeterDevice).setName("TV7-SPP");
        BluetoothDevice other = ShadowBluetoothDevice.newInstance("00:11:22:33:44:02");
        shadowOf(other).setName("Гарнитура");
        // LinkedHashSet keeps insertion order, so the bonded devices are returned in the order
        // given here.
        shadowOf(mAdapter).setBondedDevices(new LinkedHashSet<>(Arrays.asList(mMeterDevice, other)));
    }

    @After
    public void tearDown() {
        // A missing disconnect layout means the connection screen is not shown, so it is opened
        // before disconnecting.
        if (mActivity.findViewById(R.id.layoutDisconnect) == null) {
            showScreen(R.string.menu_connection);
        }
        if (DeviceManager.get().getMainStatus() != DeviceManager.MainStatus.Idle) {
            TtmRun.disconnect(mActivity);
        }
    }

    private View showScreen(int menuTitle) {
        TtmRun.menu(mActivity, menuTitle);
        return mActivity.findViewById(R.id.nav_host_fragment_content_main);
    }

    private static void assertShows(View root, String text) {
        // Polls for up to 3 s; on timeout the assertion message is the whole current text.
        assertTrue(TtmRun.texts(root), TtmRun.waitFor(() -> TtmRun.texts(root).contains(text), 3000));
    }

    // All three must appear in the dialog's request when none are granted.
    private static final String[] PERMISSIONS = {Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION};

    // Bluetooth на экране связи и «Подключить»: открывается диалог устройств
    private View openDevicesDialog() {
        // Choosing classic Bluetooth before connecting makes the connect button open the device
        // dialog rather than an IP connection.
        mActivity.findViewById(R.id.radioButtonBTClassic).performClick();
        mActivity.findViewById(R.id.layoutConnect).performClick();
        TtmRun.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    private static void choose(View dialog, int position) {
        ListView list = dialog.findViewById(R.id.listBTBondedDevs);
        // performItemClick needs a row view, so one is built from the adapter; the position also
        // serves as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        TtmRun.idle();
    }

    @Test
    public void devicesDialogAsksPermissionsListsBondedDevicesAndKeepsTheChosenOne() {
        View dialog = openDevicesDialog();
        // без разрешений: запрос через MainActivity, ответ - в обработчик самого диалога
        ShadowActivity.PermissionsRequest request = shadowOf(mActivity).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).containsAll(Arrays.asList(PERMISSIONS)));
        assertFalse(TtmRun.texts(dialog).contains("TV7-SPP"));
        // Granting in the shadow application first makes permission checks pass once the result
        // arrives; the all-zero array is PERMISSION_GRANTED for every entry.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        mActivity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        assertShows(dialog, "TV7-SPP\n00:11:22:33:44:01");
        assertShows(dialog, "Гарнитура\n00:11:22:33:44:02");

        // «Обновить»: поиск заново находит и новое сопряжённое устройство, без повторов
        BluetoothDevice added = ShadowBluetoothDevice.newInstance("00:11:22:33:44:03");
        shadowOf(added).setName("ТВ7 второй");
        // The new set drops the headset and adds a third device. After refresh exactly two rows
        // must remain, showing the old list was cleared and nothing was listed twice.
        shadowOf(mAdapter).setBondedDevices(new LinkedHashSet<>(Arrays.asList(mMeterDevice, added)));
        TtmRun.click(dialog, "Обновить");
        assertShows(dialog, "ТВ7 второй");
        assertEquals(2, ((ListView) dialog.findViewById(R.id.listBTBondedDevs)).getAdapter().getCount());
        // Discovery is still running after refresh; only Cancel stops it.
        assertTrue(mAdapter.isDiscovering());
        // «Отмена»: диалог закрыт, поиск остановлен, устройство не выбрано
        TtmRun.click(dialog, "Отмена");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(mAdapter.isDiscovering());
        assertNull(ContextProvider.get().getBluetoothDevice());

        // выбор устройства: оно в ContextProvider, диалог закрыт
        dialog = openDevicesDialog();
        // Position 1 is now the device added above, with the address ending in 03.
        choose(dialog, 1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertSame(ContextProvider.get().getBTDevicesArray().get(1), ContextProvider.get().getBluetoothDevice());
        assertEquals("00:11:22:33:44:03", ContextProvider.get().getBluetoothDevice().getAddress());
        // и связь с ним начата (закроет tearDown)
        assertTrue(TtmRun.waitFor(() -> DeviceManager.get().getMainStatus() != DeviceManager.MainStatus.Idle, 5000));
    }

    @Test
    public void absentBluetoothIsReportedAndSwitchedOffBluetoothIsAskedToTurnOn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // телефон без Bluetooth
        shadowOf(mActivity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, false);
        View dialog = openDevicesDialog();
        assertEquals("Bluetooth не поддерживается", ShadowToast.getTextOfLatestToast());
        TtmRun.click(dialog, "Отмена");

        // Bluetooth выключен: просьба включить; отказ
        shadowOf(mActivity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        shadowOf(mAdapter).setEnabled(false);
        dialog = openDevicesDialog();
        // With the adapter disabled, opening the dialog starts an enable request for a result;
        // receiveResult delivers the refusal back to the activity.
        Intent enable = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        shadowOf(mActivity).receiveResult(enable, Activity.RESULT_CANCELED, null);
        assertEquals("Не удалось включить Bluetooth", ShadowToast.getTextOfLatestToast());
        assertFalse(TtmRun.texts(dialog).contains("TV7-SPP"));
        // «Обновить» и согласие: Bluetooth включён, поиск заново
        TtmRun.click(dialog, "Обновить");
        enable = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        shadowOf(mAdapter).setEnabled(true);
        shadowOf(mActivity).receiveResult(enable, Activity.RESULT_OK, null);
        assertShows(dialog, "TV7-SPP");
        assertEquals("Bluetooth включён", ShadowToast.getTextOfLatestToast());
        TtmRun.click(dialog, "Отмена");
    }

    @Test
    public void connectsOverBluetoothAndShowsTheMetersCurrentValues() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        choose(openDevicesDialog(), 0);
        assertTrue(TtmRun.waitFor(() -> DeviceManager.get().getMainStatus() == DeviceManager.MainStatus.DeviceFound, 20000));
        // The status line and the device line on the connection screen are separated by \r\n.
        assertShows(mActivity.findViewById(R.id.nav_host_fragment_content_main), "Устройство найдено\r\nТВ7 №12345678");

        View content = showScreen(R.string.menu_tv7);
        TtmRun.click(content, "Текущие");
        assertShows(content, "70.5");
    }
}
