package ru.vellevik.mobile.ttm.ui.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;

import ru.vellevik.mobile.ttm.R;
import ru.vellevik.mobile.ttm.TtmRun;
import ru.vellevik.mobile.ttm.gloabals.DeviceManager;
import ru.vellevik.mobile.ttm.gloabals.DeviceManager.MainStatus;
import ru.vellevik.mobile.ttm.gloabals.Preferences;
import ru.vellevik.mobile.ttm.ui.MainActivity;
import ru.vellevik.modbus.Transport;
import standin.meter.MeterStandIn;

/** Экран связи по IP-сети: диалог настроек, подключение к стенд-ину прибора, отключение, ошибки. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {
    private MainActivity mActivity;
    private MeterStandIn mMeter;

    @After
    public void tearDown() {
        // mActivity stays null if a test fails before starting the activity.
        if (mActivity != null && DeviceManager.get().getMainStatus() != MainStatus.Idle) {
            TtmRun.disconnect(mActivity);
        }
        if (mMeter != null) {
            mMeter.stop();
        }
    }

    private int meter(String type, String proto) {
        if (mMeter != null) {
            mMeter.stop();
        }
        mMeter = new MeterStandIn(type, proto);
        return mMeter.start(0);
    }

    private String screen() {
        // Only the connection fragment's text is collected, so menu and dialog texts cannot match.
        return TtmRun.texts(mActivity.findViewById(R.id.fragment_connection));
    }

    private View openSettings() {
        mActivity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_item_connection_settings));
        TtmRun.idle();
        DialogFragment dlg = (DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag("settings");
        assertTrue(dlg.getDialog().isShowing());
        return dlg.getDialog().getWindow().getDecorView();
    }

    private static String field(View dlg, int id) {
        return ((TextView) dlg.findViewById(id)).getText().toString();
    }

    private void fillAndSave(View dlg, String ip, String port, String proto) {
        ((TextView) dlg.findViewById(R.id.editIPNetUrl)).setText(ip);
        ((TextView) dlg.findViewById(R.id.editIPNetPort)).setText(port);
        Spinner spinner = dlg.findViewById(R.id.spinnerProtocol);
        // Selects the item whose label equals proto; with no match the selection stays unchanged,
        // and with several matches the last one wins.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(proto)) {
                spinner.setSelection(i);
            }
        }
        TtmRun.click(dlg, mActivity.getString(R.string.connection_settings_ok));
    }

    // Настройки из диалога сохраняются и после перезапуска приложения снова в диалоге
    @Test
    public void settingsDialogKeepsIpParametersAfterRestart() {
        mActivity = TtmRun.start();
        View dlg = openSettings();
        Switch custom = dlg.findViewById(R.id.switchUserSettings);
        // The switch is first forced off whatever earlier saved preferences left, so the next
        // click turns it on and the port field's enabling is checked both ways.
        if (custom.isChecked()) {
            custom.performClick();
        }
        assertFalse(dlg.findViewById(R.id.editIPNetPort).isEnabled());
        custom.performClick();
        assertTrue(dlg.findViewById(R.id.editIPNetPort).isEnabled());
        // Clicks the control showing 240, which the restart check later expects in the network
        // address field.
        TtmRun.click(dlg, "240");
        fillAndSave(dlg, "127.0.0.1", "15021", "Modbus TCP");
        // A null fragment means OK accepted the values and dismissed the dialog.
        assertNull(mActivity.getSupportFragmentManager().findFragmentByTag("settings"));

        // Перезапуск: значения в памяти потеряны, MainActivity.onCreate читает сохранённое
        Preferences p = Preferences.get();
        // Each field gets a value differing from the saved one, so any field that the restart does
        // not reload fails the check below.
        p.setUseCustomConnectionParams(false);
        p.setNetAddr(0);
        p.setIPAddr("10.0.0.1");
        p.setIPPort(1);
        p.setProtocol(Transport.Proto.MODBUS_RTU);
        mActivity = TtmRun.start();
        assertTrue(((RadioButton) mActivity.findViewById(R.id.radioButtonIPNet)).isChecked());
        dlg = openSettings();
        assertTrue(((Switch) dlg.findViewById(R.id.switchUserSettings)).isChecked());
        assertEquals("240 127.0.0.1 15021 Modbus TCP", field(dlg, R.id.editNetAddr) + " " + field(dlg, R.id.editIPNetUrl)
                + " " + field(dlg, R.id.editIPNetPort) + " " + ((Spinner) dlg.findViewById(R.id.spinnerProtocol)).getSelectedItem());
        // After restart the in-memory protocol is TCP again, and the connection type is IP
        // network, matching the checked radio button.
        assertEquals(Transport.Proto.MODBUS_TCP, p.getProtocol());
        assertEquals(Preferences.tConnectionType.IPNET, p.getConnectionType());
    }

    // Порт пустой, не число или вне 0..65535: диалог не закрывается, порт не сохраняется
    @Test
    public void settingsDialogRejectsBadPort() {
        mActivity = TtmRun.start();
        int port = Preferences.get().getIPPort();
        View dlg = openSettings();
        // Empty, non-numeric and out-of-range ports are tried in turn on the same open dialog.
        for (String bad : new String[]{"", "abc", "70000"}) {
            fillAndSave(dlg, "127.0.0.1", bad, "Modbus RTU");
            assertTrue(bad, mActivity.getSupportFragmentManager().findFragmentByTag("settings") != null);
            assertTrue(bad, dlg.isShown());
        }
        // Only the latest toast is checked, which comes from the last value, 70000.
        assertEquals(mActivity.getString(R.string.incorrect_ip_port), ShadowToast.getTextOfLatestToast());
        // restore reloads the stored preferences, so an unchanged port shows that none of the bad
        // values was saved.
        Preferences.get().restore();
        assertEquals(port, Preferences.get().getIPPort());
    }

    // Удаление показанного адреса из истории: остальные остаются, в поле - следующий
    @Test
    public void deletePromptRemovesOnlyShownAddress() {
        mActivity = TtmRun.start();
        Preferences.get().setIpAddrArray(new ArrayList<>(Arrays.asList("10.0.0.2", "10.0.0.3")));
        Preferences.get().setIPAddr("10.0.0.2");
        View dlg = openSettings();
        dlg.findViewById(R.id.layoutIpAddrDeletePrompt).performClick();
        assertEquals("10.0.0.3", field(dlg, R.id.editIPNetUrl));
        assertEquals(Arrays.asList("10.0.0.3"), Preferences.get().getIpAddrArray());
    }

    // «Подключить» - порт открыт, тип прибора опознан, getConnect прошёл, экран показывает прибор
    @Test
    public void connectFindsEachMeterOverTcpAndRtu() {
        mActivity = TtmRun.start();
        String[][] meters = {{"tv7", "ТВ7 №12345678"}, {"piterflow", "Питерфлоу №123456"}, {"adi", "АДИ №654321"}};
        for (String[] m : meters) {
            for (Transport.Proto proto : new Transport.Proto[]{Transport.Proto.MODBUS_TCP, Transport.Proto.MODBUS_RTU}) {
                int port = meter(m[0], proto == Transport.Proto.MODBUS_TCP ? "tcp" : "rtu");
                assertEquals(m[0] + " " + proto, MainStatus.DeviceFound, TtmRun.connectIp(mActivity, port, proto));
                // The waitFor result is ignored; the next assertion reports the screen text if the
                // status line never arrived.
                TtmRun.waitFor(() -> screen().contains("Устройство найдено"), 2000);
                assertTrue(screen(), screen().contains("Устройство найдено\r\n" + m[1]));
                assertTrue(TtmRun.shown(mActivity.findViewById(R.id.layoutDisconnect)));
                assertFalse(TtmRun.shown(mActivity.findViewById(R.id.layoutConnect)));
                // точка связи появляется по окончании текущего круга анимации «нет связи»
                assertTrue(TtmRun.waitFor(() -> TtmRun.shown(mActivity.findViewById(R.id.imageConnectionData)), 3000));
                assertFalse(TtmRun.shown(mActivity.findViewById(R.id.rectNoConnection)));
                // Disconnects each time so the next iteration starts from Idle.
                TtmRun.disconnect(mActivity);
            }
        }
    }

    // «Отключить» - ожидание подключения, сокет закрыт: стенд-ин (по соединению за раз) принимает новое
    @Test
    public void disconnectClosesSocketAndReturnsToIdle() {
        mActivity = TtmRun.start();
        int port = meter("piterflow", "tcp");
        assertEquals(MainStatus.DeviceFound, TtmRun.connectIp(mActivity, port, Transport.Proto.MODBUS_TCP));
        TtmRun.disconnect(mActivity);
        assertEquals(MainStatus.Idle, DeviceManager.get().getMainStatus());
        assertTrue(screen(), screen().contains("Ожидание подключения"));
        assertTrue(TtmRun.shown(mActivity.findViewById(R.id.layoutConnect)));
        assertFalse(TtmRun.shown(mActivity.findViewById(R.id.layoutDisconnect)));
        // Snapshot of the request count; after a 2 s pause it must be unchanged, showing that
        // polling stopped with the disconnect.
        int requests = mMeter.requests();
        TtmRun.waitFor(() -> false, 2000);
        assertEquals(requests, mMeter.requests());
        assertEquals(MainStatus.DeviceFound, TtmRun.connectIp(mActivity, port, Transport.Proto.MODBUS_TCP));
    }

    // Никто не слушает порт - OpenPortFailed; неизвестный тип прибора (0x1703) - IdentificationFailed
    @Test
    public void connectFailuresShownOnScreen() throws Exception {
        mActivity = TtmRun.start();
        int free;
        // Binding and closing a server socket on port 0 yields a port that was free a moment ago
        // and now has no listener for the connect attempt.
        try (ServerSocket s = new ServerSocket(0)) {
            free = s.getLocalPort();
        }
        assertEquals(MainStatus.OpenPortFailed, TtmRun.connectIp(mActivity, free, Transport.Proto.MODBUS_TCP));
        TtmRun.idle();
        assertTrue(screen(), screen().contains("Не удалось открыть порт"));
        // The mobile-data hint is shown for a port open failure, but must be hidden for the
        // identification failure below.
        assertTrue(TtmRun.shown(mActivity.findViewById(R.id.textTurnOffMobileData)));
        // Returns to Idle before the second attempt.
        TtmRun.disconnect(mActivity);

        int port = meter("tv7", "rtu");
        mMeter.setRegister(0, 0x1703);
        assertEquals(MainStatus.IdentificationFailed, TtmRun.connectIp(mActivity, port, Transport.Proto.MODBUS_RTU));
        TtmRun.idle();
        assertTrue(screen(), screen().contains("Не удалось идентифицировать устройство"));
        assertFalse(TtmRun.shown(mActivity.findViewById(R.id.textTurnOffMobileData)));
    }
}
