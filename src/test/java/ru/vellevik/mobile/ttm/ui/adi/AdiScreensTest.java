package ru.vellevik.mobile.ttm.ui.adi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;

import androidx.viewpager2.widget.ViewPager2;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import ru.vellevik.mobile.ttm.R;
import ru.vellevik.mobile.ttm.TestFolder;
import ru.vellevik.mobile.ttm.TtmRun;
import ru.vellevik.mobile.ttm.gloabals.DeviceManager;
import ru.vellevik.mobile.ttm.ui.MainActivity;
import ru.vellevik.modbus.Transport;
import standin.meter.MeterStandIn;

/** Экран АДИ (вкладки «Прибор», «Текущие», «Настройки», «Архив») от запуска приложения против имитатора АДИ. */
@RunWith(RobolectricTestRunner.class)
public class AdiScreensTest {
    @Rule
    public TemporaryFolder mTmp = new TemporaryFolder();
    private final MeterStandIn mMeter = new MeterStandIn("adi", "tcp");
    private int mPort;
    private MainActivity mActivity;

    @Before
    public void setUp() {
        mPort = mMeter.start(0);
        mActivity = TtmRun.start();
    }

    @After
    public void tearDown() {
        // Tests that never connected skip this; the others open the connection screen first so the
        // disconnect helper acts from it.
        if (DeviceManager.get().getMainStatus() != DeviceManager.MainStatus.Idle) {
            menu(R.string.menu_connection);
            TtmRun.disconnect(mActivity);
        }
        mMeter.stop();
    }

    private void menu(int title) {
        TtmRun.menu(mActivity, title);
    }

    /** Подключение (если нужно), экран АДИ из меню, вкладка tab; возвращает видимое содержимое экрана. */
    private View adiTab(boolean connect, int tab) {
        if (connect) {
            menu(R.string.menu_connection);   // приложение открывает последний экран
            // The connection must reach DeviceFound before the screen is opened; otherwise the
            // tabs show their no-connection state, as tabsShowNoConnection checks.
            assertEquals(DeviceManager.MainStatus.DeviceFound, TtmRun.connectIp(mActivity, mPort, Transport.Proto.MODBUS_TCP));
        }
        menu(R.string.menu_adi);
        View content = mActivity.findViewById(R.id.nav_host_fragment_content_main);
        ((ViewPager2) content.findViewById(R.id.view_pager)).setCurrentItem(tab);
        // Lets the pager settle on the new page before the content root is returned.
        TtmRun.idle();
        return content;
    }

    /** Ждёт (до 30 с), пока на экране не появятся все строки. */
    private static void shows(View v, String... parts) {
        // On timeout the assertion message is the whole visible text, so the failure shows what
        // was on screen instead.
        if (!TtmRun.waitFor(() -> has(v, parts), 30000)) {
            throw new AssertionError(TtmRun.texts(v));
        }
    }

    /**
     * Single non-polling check: every part must occur as a substring of the current text, and with
     * no parts it returns true.
     */
    private static boolean has(View v, String... parts) {
        String t = TtmRun.texts(v);
        for (String p : parts) {
            if (!t.contains(p)) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void identificationTabShowsMeter() {
        View v = adiTab(true, 0);
        // Trailing newlines make each value match up to a line end in the collected text, not just
        // the start of a longer value.
        shows(v, "Идентификация\n", "АДИ-1-1\n", "654321\n", "1.3\n", "2.5\n", "1A2B\n", "3C4D\n", "5E6F\n");
    }

    @Test
    public void currentTabShowsReadingAndRefreshes() {
        View v = adiTab(true, 1);
        // The padded labels must match character for character, including the spaces between label
        // and value.
        shows(v, "Общие сведения\n", "Разреш.корр.час.: 0мин.5сек.", "Ур.доступа:       Доступ",
                "Питерфлоу\n", "12.5\n", "1234.5\n", "Дата и время\n15.03.24 14:25:30\n", "1235.0\n", "10.25\n",
                "60:0\n", "DI1 Вкл     DI2 Выкл\n", "12.0\nмА\n");
        mMeter.setRegister(320, 0x2545);   // секунды 45 (BCD)
        mMeter.setFloat(341, 0.75f);       // P1
        mMeter.setRegister(348, 0x0110);   // ошибки: P1 ниже min (бит 4), нет связи с Питерфлоу (бит 8)
        // Polling waits for the screen's periodic refresh to pick up the register changes above;
        // the clock line now ends in 45 seconds instead of 30.
        shows(v, "15.03.24 14:25:45\n", "P1\n0.75\nМПа\n<\n", "Питерфлоу\nЗаводской номер\nНет связи\n");
    }

    @Test
    public void settingsTabSwitchesInputs() {
        // The value is changed before the tab opens, so the first read of the second current input
        // already returns it.
        mMeter.setFloat(81, 2.5f);         // Pmax второго токового входа
        View v = adiTab(true, 2);
        shows(v, "Сетевой адрес:    001", "Питерфлоу:        Да", "Режим:            счет имп.",
                "Вес имп.(л/имп.): 10.0", "Pmax (МПа):       1.6", "Тип выхода:       ток", "Gmax (м³/ч):      100.0");
        // Selecting V2 and I2 switches the shown settings to those inputs. V1 then switches only
        // the discrete input back, while Pmax still shows I2's 2.5.
        TtmRun.click(v, "V2");
        TtmRun.click(v, "I2");
        shows(v, "Режим:            дискр.вход", "Вес имп.(л/имп.): 0.0", "Pmax (МПа):       2.5");
        TtmRun.click(v, "V1");
        shows(v, "Режим:            счет имп.", "Pmax (МПа):       2.5");
    }

    @Test
    public void archiveTabReadsFilesIntoPickedFolder() throws Exception {
        TestFolder.register(mTmp.getRoot());
        View v = adiTab(true, 3);
        // Папка не выбрана: запрос папки, ничего не читается
        TtmRun.click(v, mActivity.getString(R.string.piterflow_archive_readarchive));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog != null && dialog.isShowing() && TtmRun.texts(dialog.getWindow().getDecorView())
                .contains(mActivity.getString(R.string.files_access_request_title)));
        TestFolder.pick(mActivity);
        // A waitFor whose condition never holds is a fixed 1.5 s pause, giving any background read
        // time to start before the test checks that nothing was written.
        TtmRun.waitFor(() -> false, 1500);
        assertTrue(TestFolder.files().isEmpty());
        assertFalse(has(v, "Чтение архива"));

        ((CheckBox) v.findViewById(R.id.checkBoxReadHour)).setChecked(false);
        TtmRun.click(v, mActivity.getString(R.string.piterflow_archive_readarchive));
        shows(v, "Чтение данных успешно завершено\n", "Чтение суточного архива (файл №3)\n",
                "Чтение каталога файла №5\n - Файл отсутствует\n");
        assertFalse(has(v, "Чтение часового архива"));

        List<File> files = TestFolder.files();
        assertEquals(files.toString(), 2, files.size());
        byte[] data = Files.readAllBytes(pick(files, ".tvb").toPath());
        String log = new String(Files.readAllBytes(pick(files, ".txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(pick(files, ".tvb").getName().startsWith("Adi_654321_"));
        assertTrue(contains(data, "START ADI DATA FILE".getBytes()) && contains(data, "END ADI DATA FILE".getBytes()));
        int[][] saved = {{1, 1}, {1, 3}, {3, 1}, {3, 3}, {4, 2}};
        for (int[] r : saved) {
            assertTrue(r[0] + "/" + r[1], contains(data, mMeter.record(r[0], r[1])));
        }
        assertFalse("bad CRC record saved", contains(data, mMeter.record(3, 2)));
        assertFalse("hour record saved", contains(data, mMeter.record(2, 1)));
        // split with limit -1 keeps trailing empty pieces, so the piece count minus one equals the
        // number of occurrences; exactly one bad CRC entry is expected.
        assertEquals(1, log.split("bad CRC", -1).length - 1);
        assertTrue(log.contains("Пропуск чтения файла часового архива"));
    }

    @Test
    public void archiveWithoutAnswerKeepsOnlyLog() throws Exception {
        TestFolder.register(mTmp.getRoot());
        View v = adiTab(true, 3);
        String read = mActivity.getString(R.string.piterflow_archive_readarchive);
        TtmRun.click(v, read);
        TestFolder.pick(mActivity);
        mMeter.stop();                     // прибор не отвечает
        TtmRun.click(v, read);
        shows(v, "Чтение информации о приборе:\nЗавершено не успешно\n");
        // Файл данных удалён, журнал обмена остаётся
        List<File> files = TestFolder.files();
        // The single remaining file must be the .txt log; pick throws with the file list if it is
        // not.
        assertEquals(files.toString(), 1, files.size());
        String log = new String(Files.readAllBytes(pick(files, ".txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("Чтение информации о приборе:"));
    }

    @Test
    public void tabsShowNoConnection() {
        View v = adiTab(false, 0);
        shows(v, "Идентификация (нет связи)\n", "---\n");
        // Row i is checked on pager page i + 1; page 0 was checked just above.
        String[][] tabs = {{"Общие сведения (нет связи)", "Питерфлоу (нет связи)", "Текущие значения (нет связи)"},
                {"Общие настройки (нет связи)", "Дискретные входы (нет связи)", "Токовые входы (нет связи)", "Выходы (нет связи)"},
                {"Архив (нет связи)"}};
        for (int i = 0; i < tabs.length; i++) {
            ((ViewPager2) v.findViewById(R.id.view_pager)).setCurrentItem(i + 1);
            TtmRun.idle();
            shows(v, tabs[i]);
        }
        // Without a connection both the archive read button and the input switch button are
        // disabled.
        assertFalse(v.findViewById(R.id.button_read_archive).isEnabled());
        assertFalse(v.findViewById(R.id.buttonV1).isEnabled());
    }

    /**
     * Returns the first file whose name ends with the suffix; if none does, it throws with the
     * suffix and the full list.
     */
    private static File pick(List<File> files, String ext) {
        for (File f : files) {
            if (f.getName().endsWith(ext)) {
                return f;
            }
        }
        throw new AssertionError(ext + " " + files);
    }

    /**
     * Plain byte search: tries every start offset where part still fits and moves on at the first
     * mismatch. An empty part matches at offset 0; a part longer than data never enters the loop
     * and yields false.
     */
    private static boolean contains(byte[] data, byte[] part) {
        outer:
        for (int i = 0; i + part.length <= data.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }
}
