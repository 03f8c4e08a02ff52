package ru.vellevik.mobile.ttm.ui.verificationinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;


import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.vellevik.mobile.ttm.R;
import ru.vellevik.mobile.ttm.TtmRun;
import ru.vellevik.mobile.ttm.gloabals.DeviceManager;
import ru.vellevik.mobile.ttm.gloabals.Preferences;
import ru.vellevik.mobile.ttm.ui.MainActivity;
import ru.vellevik.modbus.Transport;
import standin.arshin.ArshinStandIn;
import standin.meter.MeterStandIn;

/** Сведения о поверке (ФГИС «Аршин»): экран поиска и кнопка/диалог страницы идентификации ТВ7, через MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class VerificationInfoTest {
    private static ArshinStandIn sArshin;
    private static MeterStandIn sMeter;
    private static int sMeterPort;
    private MainActivity mActivity;

    @BeforeClass
    public static void startStandIns() {
        sArshin = new ArshinStandIn(null);
        sArshin.start(0);
        sMeter = new MeterStandIn("tv7", "tcp");
        sMeterPort = sMeter.start(0);
    }

    @AfterClass
    public static void stopStandIns() {
        sMeter.stop();
        sArshin.stop();
    }

    @Before
    public void startApp() {
        mActivity = TtmRun.start();
        Preferences.get().setArshinBaseUrl(sArshin.baseUrl());
    }

    // Экран из бокового меню; возвращает область экранов
    private View open(int menuTitle, String tag) {
        TtmRun.menu(mActivity, menuTitle);
        // Fails unless a fragment with this tag is present after the menu tap; the message lists
        // the tag and every visible drawer text to show which screen opened instead.
        assertTrue(tag + "\n" + TtmRun.texts(mActivity.findViewById(R.id.drawer_layout)), mActivity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return mActivity.findViewById(R.id.nav_host_fragment_content_main);
    }

    // Заводской номер, «Запросить», ждёт конца поиска; возвращает видимые тексты экрана
    private String search(View screen, String serial) {
        ((Spinner) screen.findViewById(R.id.spinnerDevType)).setSelection(0);     // ТВ7
        ((EditText) screen.findViewById(R.id.editSerial)).setText(serial);
        screen.findViewById(R.id.buttonSearch).performClick();
        // The search counts as finished once the button is enabled again; if it is still disabled
        // at the 10000 limit, the assertion fails.
        assertTrue(TtmRun.waitFor(() -> screen.findViewById(R.id.buttonSearch).isEnabled(), 10000));
        return TtmRun.texts(screen);
    }

    /**
     * Checks each neighbouring pair by first occurrence, so parts A, B, C check A before B and B
     * before C; a missing part fails because indexOf gives -1, and with fewer than two parts
     * nothing is checked.
     */
    private static void inOrder(String text, String... parts) {
        for (int i = 1; i < parts.length; i++)
            assertTrue(parts[i - 1] + " before " + parts[i] + ":\n" + text, text.indexOf(parts[i - 1]) >= 0
                    && text.indexOf(parts[i - 1]) < text.indexOf(parts[i]));
    }

    @Test
    public void searchShowsRecordsNewestFirstTryingEachRegisterNumber() {
        View screen = open(R.string.menu_verification_info, "VerificationInfo");
        String text = search(screen, "25000123");
        inOrder(text, "Найдено записей: 3", "Запись #1", "02.04.2025", "Запись #2", "06.04.2021", "Запись #3", "12.04.2017");

        // The counter is taken before the second search, so the assertion below counts only that
        // search's requests: exactly two must be sent.
        int before = sArshin.requests();
        text = search(screen, "11-003456");          // только под вторым номером ТВ7 (46601-11)
        assertEquals(2, sArshin.requests() - before);
        inOrder(text, "Найдено записей: 2", "46601-11 - Тепловычислители ТВ7", "11003456", "18.05.2016", "22.05.2012");
    }

    @Test
    public void searchMessagesForEmptySerialNotFoundAndHttpError() {
        View screen = open(R.string.menu_verification_info, "VerificationInfo");
        int before = sArshin.requests();
        // An empty serial must end in a toast only; the unchanged counter below shows that no
        // request was sent.
        search(screen, "");
        assertEquals(mActivity.getString(R.string.verification_info_enter_serial), ShadowToast.getTextOfLatestToast());
        assertEquals(before, sArshin.requests());

        String text = search(screen, "00000001");
        assertTrue(text, text.contains(mActivity.getString(R.string.verification_info_not_found)));
        // On not-found, the results container must stay hidden.
        assertFalse(TtmRun.shown(screen.findViewById(R.id.resultsContainer)));

        text = search(screen, "99999500");
        assertTrue(text, text.contains(mActivity.getString(R.string.verification_info_error)
                + mActivity.getString(R.string.verification_info_errors_server_error_try_later)));
    }

    @Test
    public void replyAfterLeavingSearchScreenIsDropped() {
        View screen = open(R.string.menu_verification_info, "VerificationInfo");
        int before = sArshin.requests();
        ((EditText) screen.findViewById(R.id.editSerial)).setText("25000123");
        screen.findViewById(R.id.buttonSearch).performClick();
        open(R.string.menu_connection, "CommSearch");      // ушли с экрана до ответа
        assertTrue(TtmRun.waitFor(() -> sArshin.requests() > before, 10000));
        TtmRun.waitFor(() -> false, 500);                    // ответ приходит в главный поток
        open(R.string.menu_verification_info, "VerificationInfo");
    }

    // Подключение стенда ТВ7 с этим заводским номером, экран ТВ7; возвращает кнопку «Данные Аршин» страницы идентификации
    private View connectTv7(int serial) {
        // The serial is split into 16-bit halves written before connecting: 12345678 is 0xBC614E,
        // so register 5 gets 0x614E (24910) and register 6 gets 0xBC (188).
        sMeter.setRegister(5, serial & 0xFFFF);
        sMeter.setRegister(6, serial >>> 16);
        open(R.string.menu_connection, "CommSearch");
        assertEquals(DeviceManager.MainStatus.DeviceFound,
                TtmRun.connectIp(mActivity, sMeterPort, Transport.Proto.MODBUS_TCP));
        View screen = open(R.string.menu_tv7, "TV7");
        // The button is looked up again on each poll, since it may be absent or hidden until the
        // screen has read the meter.
        assertTrue(TtmRun.waitFor(() -> screen.findViewById(R.id.button_show_arshin_data) != null
                && TtmRun.shown(screen.findViewById(R.id.button_show_arshin_data)), 10000));
        return screen.findViewById(R.id.button_show_arshin_data);
    }

    private String dialogTexts(View button) {
        button.performClick();
        // Lets queued main-thread work run so the dialog is shown before it is fetched; the second
        // idle processes the dismissal before any next click.
        TtmRun.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String text = TtmRun.texts(dialog.getWindow().getDecorView());
        dialog.dismiss();
        TtmRun.idle();
        return text;
    }

    @After
    public void disconnect() {
        // Disconnects only when the manager reports a status other than Idle, opening the
        // connection screen first.
        if (DeviceManager.get().getMainStatus() != DeviceManager.MainStatus.Idle) {
            open(R.string.menu_connection, "CommSearch");
            TtmRun.disconnect(mActivity);
        }
    }

    @Test
    public void connectedTv7ShowsArshinButtonAndDialogWithItsRecords() {
        View button = connectTv7(12345678);
        String text = dialogTexts(button);
        inOrder(text, mActivity.getString(R.string.menu_verification_info), "Найдено записей: 2",
                "12-345678", "10.03.2024", "12345678", "14.03.2020");
    }

    @Test
    public void arshinDialogShowsNotFoundAndErrorMessages() {
        View button = connectTv7(1);
        String text = dialogTexts(button);
        assertTrue(text, text.contains(mActivity.getString(R.string.verification_info_not_found)));
        // Drops the first connection so that connectTv7 can connect again with a new serial.
        disconnect();

        button = connectTv7(99999500);
        text = dialogTexts(button);
        assertTrue(text, text.contains(mActivity.getString(R.string.verification_info_error)
                + mActivity.getString(R.string.verification_info_errors_server_error_try_later)));
    }
}
