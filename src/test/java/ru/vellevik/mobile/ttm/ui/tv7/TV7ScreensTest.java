package ru.vellevik.mobile.ttm.ui.tv7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Pattern;

import ru.vellevik.mobile.ttm.R;
import ru.vellevik.mobile.ttm.TestFolder;
import ru.vellevik.mobile.ttm.TtmRun;
import ru.vellevik.mobile.ttm.gloabals.Activities;
import ru.vellevik.mobile.ttm.gloabals.DeviceManager;
import ru.vellevik.mobile.ttm.gloabals.Preferences;
import ru.vellevik.mobile.ttm.ui.MainActivity;
import ru.vellevik.modbus.Transport;
import standin.meter.MeterStandIn;

/** Экран ТВ7 (четыре вкладки) от запуска приложения против стенда-прибора ТВ7 по IP-сети. */
@RunWith(RobolectricTestRunner.class)
public class TV7ScreensTest {
    /**
     * Archive tests take a fresh subfolder from this per-test directory.
     */
    @Rule
    public TemporaryFolder mTmp = new TemporaryFolder();

    private MainActivity mActivity;
    private MeterStandIn mMeter;
    /**
     * Main navigation content; all text checks and id lookups are scoped to it.
     */
    private View mContent;

    /** Приложение, связь со стендом (если meter != null), экран ТВ7 из меню. */
    private void open(MeterStandIn meter) {
        mActivity = TtmRun.start();
        Preferences.get().setArshinBaseUrl("http://127.0.0.1:9/vri");    // без внешней сети
        mContent = mActivity.findViewById(R.id.nav_host_fragment_content_main);
        if (meter != null) {
            mMeter = meter;
            screen(R.string.menu_connection);           // экран, открытый в прошлом тесте, помнится

            // Connects to whatever address start(0) returns and requires the DeviceFound status
            // before going on.
            assertEquals(DeviceManager.MainStatus.DeviceFound,
                    TtmRun.connectIp(mActivity, meter.start(0), Transport.Proto.MODBUS_TCP));
        }
        screen(R.string.menu_tv7);
    }

    private void screen(int menuTitle) {
        TtmRun.menu(mActivity, menuTitle);
    }

    private String tab(int position) {
        ((ViewPager2) mActivity.findViewById(R.id.view_pager)).setCurrentItem(position);
        // Several idle passes let UI work posted in chains, such as page creation followed by data
        // binding, finish before the text is collected.
        for (int i = 0; i < 10; i++) {
            TtmRun.idle();
        }
        return TtmRun.texts(mContent);
    }

    @After
    public void disconnect() {
        // Null when open(null) was used, so there is nothing to disconnect or stop.
        if (mMeter != null) {
            screen(R.string.menu_connection);
            TtmRun.disconnect(mActivity);
            mMeter.stop();
        }
    }

    private String ns(int id) {
        // Reads one TextView by id; used for the status markers next to values.
        return ((TextView) mContent.findViewById(id)).getText().toString();
    }

    private static void assertShows(String texts, String... expected) {
        for (String e : expected) {
            // Plain substring checks, each with the whole text in the failure message.
            assertTrue("no '" + e + "' in\n" + texts, texts.contains(e));
        }
    }

    @Test
    public void identificationShowsMeterImage() {
        open(new MeterStandIn("tv7", "tcp"));
        assertShows(tab(0), "Идентификация\n", "ТВ7-03М", "12-345678", "5.0\n", "5.1\n", "A1B2", "E5F6", "C3D4");
    }

    @Test
    public void currentShowsPanelsSwitchesInputsAndFollowsMeter() {
        MeterStandIn meter = new MeterStandIn("tv7", "tcp");
        meter.setFloat(7827, 33.5f);                       // Current: T[4] (ТВ2, Тр2)
        meter.setRegister(7917, 1 << 3);                   // НС трубы 1: P "<"
        meter.setRegister(7921, 1 << 6);                   // НС ТВ1: ta "<"
        meter.setRegister(7922, 1 << 3);                   // НС ТВ2: tx "<"
        open(meter);
        assertShows(tab(1), "15.03.24 14:25:30", "БД1", "25.25", "5.5", "70.5", "1.48", "0.125", "0.6",
                "Внешний вход", "R1 = 100.5 Ом", "F1 = 12.5 Гц");
        // With the default selection the ta marker of ТВ1 lands on Item4 and Item2 stays blank.
        assertEquals("<", ns(R.id.textView_Item4_Ns));
        assertEquals("", ns(R.id.textView_Item2_Ns));
        // The pipe 1 P marker is shown on PipeItem5.
        assertEquals("<", ns(R.id.textView_PipeItem5_Ns));
        TtmRun.click(mContent, "Тр2");
        assertShows(TtmRun.texts(mContent), "45.25");
        TtmRun.click(mContent, "ТВ2");
        // Switching to ТВ2 shows T[4] set above, and the markers swap: Item2 now carries tx "<"
        // and Item4 is blank.
        assertShows(TtmRun.texts(mContent), "33.5");
        assertEquals("", ns(R.id.textView_Item4_Ns));
        assertEquals("<", ns(R.id.textView_Item2_Ns));
        // The new value must appear within 12 s by the screen's own refresh.
        meter.setFloat(7827, 34.75f);
        assertTrue(TtmRun.waitFor(() -> TtmRun.texts(mContent).contains("34.75"), 12000));
    }

    @Test
    public void settingsShowCommonAndSelectedInput() {
        MeterStandIn meter = new MeterStandIn("tv7", "tcp");
        meter.setRegister(5143, 2);                        // Settings: БД1, ТВ2 - схема 2
        meter.setRegister(5150, 0x200);                    // ТВ2: контроль dM = 1 (бит 9), контроль t = 0
        open(meter);
        String texts = tab(2);
        assertShows(texts, "ORG0000001", "DOG0000001", "ПАРАМЕТРЫ ТВ1:", "ТВ1 не исп-ся", "ПАРАМЕТРЫ ТР1:");
        // The regex allows any run of spaces between label and value.
        assertTrue(Pattern.compile("Час отчета: +09").matcher(texts).find());
        TtmRun.click(mContent, "ТВ2");
        texts = TtmRun.texts(mContent);
        assertShows(texts, "ПАРАМЕТРЫ ТВ2:");
        // The value must be followed by a carriage return, so "2" cannot match the start of a
        // longer number.
        assertTrue(texts, Pattern.compile("СИ: +2\r").matcher(texts).find());
        assertTrue(texts, Pattern.compile("Контр.t: +С подст.\r").matcher(texts).find());
    }

    /** Чтение архива: настройки страницы, файлы в выбранной папке; без папки - только запрос папки. */
    private List<File> readArchive(boolean hour, int limitPosition) throws Exception {
        // The folder is registered but not picked, so the first click only asks for it.
        TestFolder.register(mTmp.newFolder());
        open(new MeterStandIn("tv7", "tcp"));
        tab(3);
        ((CheckBox) mActivity.findViewById(R.id.checkBoxReadHour)).setChecked(hour);
        ((Spinner) mActivity.findViewById(R.id.spinnerLimit)).setSelection(limitPosition);
        TtmRun.click(mContent, "Читать архив");
        // The folder request must be the latest alert dialog and still showing.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The condition is never true: a plain 500 ms pause, after which no reading may have
        // started and no file may exist.
        TtmRun.waitFor(() -> false, 500);
        assertFalse(Activities.get().getTV7().isReadingArchive());
        assertTrue(TestFolder.files().isEmpty());

        TestFolder.pick(mActivity);
        TtmRun.click(mContent, "Читать архив");
        // Up to 60 s for the reading to stop and the success text to appear; both are needed.
        assertTrue(TtmRun.waitFor(() -> !Activities.get().getTV7().isReadingArchive()
                && TtmRun.texts(mContent).contains("Чтение данных успешно завершено"), 60000));
        String texts = TtmRun.texts(mContent);
        assertShows(texts, "Чтение архива\n", "Чтение асинхронных архивов завершено", "Чтение итогового архива");
        // The hourly reading line appears exactly when the hour box was checked.
        assertEquals(hour, texts.contains("Чтение часового архива"));
        List<File> files = TestFolder.files();
        // Sorting by path puts the .tvb before the .txt when the two share a stem, as the checks
        // below expect.
        files.sort(null);
        assertEquals(2, files.size());
        assertTrue(files.get(0).getName().matches("TV7_12345678_.*\\.tvb"));
        assertTrue(files.get(1).getName().matches("TV7_12345678_.*\\.txt"));
        return files;
    }

    /** Блоки файла данных: тип, для архивных записей - дата записи (день.месяц час) или число записей. */
    private static String blocks(File data) throws Exception {
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(data.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        StringBuilder out = new StringBuilder();
        while (b.hasRemaining()) {
            // Header of four little-endian ints; pos marks where the body starts.
            int type = b.getInt(), len = b.getInt(), cnt = b.getInt(), ext = b.getInt(), pos = b.position();
            // Types 26 to 28 hold cnt records of len bytes each; every other type has a single
            // body of len bytes.
            boolean async = type == 26 || type == 27 || type == 28;
            out.append(type);
            if (type >= 22 && type <= 25) {
                out.append('@').append(b.get(pos)).append('.').append(b.get(pos + 1)).append(' ').append(b.get(pos + 3));
            } else if (async) {
                // Prints count and extra, for example "27x15@5" for 15 records with extra 5.
                out.append('x').append(cnt).append('@').append(ext);
            }
            out.append(' ');
            // Jumps past the body by position, so the reads above do not move the buffer.
            b.position(pos + (async ? len * cnt : len));
        }
        return out.toString().trim();
    }

    @Test
    public void archiveAsksForFolderThenWritesRecordsAndLog() throws Exception {
        List<File> files = readArchive(true, 0);
        // часовой: 10, 11, 13 ч (за 12 ч записи нет); суточный, месячный, итоговый; ИБД 3 записи, админ. кольцо 40 с индекса 5
        assertEquals("0 1 2 19 4 5 6 7 8 9 20 21 26x3@0 27x15@5 27x15@20 27x10@35 22@15.3 10 22@15.3 11 22@15.3 13 "
                + "23@13.3 9 23@14.3 9 23@15.3 9 24@1.1 9 24@1.2 9 24@1.3 9 25@14.3 9 25@15.3 9 65535", blocks(files.get(0)));
        String log = new String(Files.readAllBytes(files.get(1).toPath()), StandardCharsets.UTF_8);
        assertShows(log, "Чтение асинхронных архивов", "АРХИВ ИБД: 000 (3 зап.)", "АРХИВ АДМ.СОБ.: 035 (10 зап.)",
                "Чтение АЧ за 15.03.24 13", "Чтение регулярных архивов завершено");
    }

    @Test
    public void archiveWithoutHourAndLastDayLimit() throws Exception {
        // No hourly archive, and limit spinner position 1.
        List<File> files = readArchive(false, 1);
        // суточный и итоговый - только за последние сутки; месячный не ограничивается
        assertTrue(blocks(files.get(0)).endsWith("27x10@35 23@14.3 9 23@15.3 9 24@1.1 9 24@1.2 9 24@1.3 9 "
                + "25@14.3 9 25@15.3 9 65535"));
    }

    @Test
    public void noConnectionOnEveryTab() {
        open(null);
        String none = mActivity.getString(R.string.no_connection);
        // Without a connection the identification fields show dashes.
        assertShows(tab(0), "Идентификация (" + none + ")", "---");
        assertShows(tab(1), "Общие (" + none + ")", "Тепловые вводы (" + none + ")", "Внешний вход (" + none + ")",
                "Наладка (" + none + ")");
        assertShows(tab(2), "Общие настройки (" + none + ")", "Настройки тепловых вводов (" + none + ")");
        assertShows(tab(3), "Архив (" + none + ")");
        // The archive read button stays disabled without a meter.
        assertFalse(mActivity.findViewById(R.id.button_read_archive).isEnabled());
    }
}
