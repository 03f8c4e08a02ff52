package ru.vellevik.mobile.ttm.ui.piterflow;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;

import androidx.viewpager2.widget.ViewPager2;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.vellevik.mobile.ttm.R;
import ru.vellevik.mobile.ttm.TestFolder;
import ru.vellevik.mobile.ttm.TtmRun;
import ru.vellevik.mobile.ttm.gloabals.Activities;
import ru.vellevik.mobile.ttm.gloabals.DeviceManager;
import ru.vellevik.mobile.ttm.ui.MainActivity;
import ru.vellevik.modbus.Transport;
import standin.meter.MeterStandIn;

@RunWith(RobolectricTestRunner.class)
public class PiterflowScreensTest {
    /**
     * Fresh directory per test, deleted afterwards; archive files are written into it.
     */
    @Rule
    public TemporaryFolder mTmp = new TemporaryFolder();
    private MainActivity mActivity;
    private MeterStandIn mMeter;

    @After
    public void tearDown() {
        // Null in tests that opened the screen without a connection.
        if (mMeter != null) {
            screen(R.string.menu_connection);
            TtmRun.disconnect(mActivity);
            mMeter.stop();
        }
    }

    // Запуск приложения, (подключение к стенду Питерфлоу по Modbus TCP), экран Питерфлоу из меню
    private void open(boolean connect) {
        mActivity = TtmRun.start();
        if (connect) {
            screen(R.string.menu_connection);
            // The result of start(0) is the address given to connectIp; the connect must end in
            // DeviceFound or the test fails here.
            mMeter = new MeterStandIn("piterflow", "tcp");
            assertEquals(DeviceManager.MainStatus.DeviceFound,
                    TtmRun.connectIp(mActivity, mMeter.start(0), Transport.Proto.MODBUS_TCP));
        }
        screen(R.string.menu_piterflow);
    }

    // Экран из бокового меню (приложение открывается на последнем показанном экране)
    private void screen(int menuTitle) {
        TtmRun.menu(mActivity, menuTitle);
    }

    // Вкладка (страница ViewPager2) экрана Питерфлоу
    private View tab(int i) {
        ViewPager2 pager = mActivity.findViewById(R.id.view_pager);
        // After idle, the child at the same index is taken as the page and must be visible.
        pager.setCurrentItem(i);
        TtmRun.idle();
        View page = pager.getChildAt(i);
        assertTrue(TtmRun.shown(page));
        return page;
    }

    private static boolean has(View page, String... lines) {
        String t = TtmRun.texts(page);
        for (String line : lines) {
            // A match must end at a line break, so "2.5" does not match inside "2.5000"; with no
            // lines given the result is true.
            if (!t.contains(line + "\n")) {
                return false;
            }
        }
        return true;
    }

    private void assertShows(View page, String... lines) {
        // Waits up to 10 s because values arrive from the meter asynchronously; the failure
        // message is the page's full text.
        boolean shown = TtmRun.waitFor(() -> has(page, lines), 10000);
        assertTrue(TtmRun.texts(page), shown);
    }

    @Test
    public void identificationTabShowsMeterIdentification() {
        open(true);
        assertShows(tab(0), "Идентификация", "Питерфлоу РС 50-60-B", "123456", "2.5000", "0.12345", "-2.50000",
                "1.07", "3C5A");
    }

    @Test
    public void currentTabShowsValuesAndRefreshes() {
        open(true);
        View page = tab(1);
        assertShows(page, "Текущие значения", "12.500000", "15.020000", "-14.980000", "15.03.24 14:25:30", "6000",
                "2", "Нет");
        mMeter.setFloat(100, 20.75f);
        assertShows(page, "20.750000");
    }

    @Test
    public void settingsTabShowsMeterSettings() {
        open(true);
        assertShows(tab(2), "Настройки", "2.5000", "0, 1", "1.500000", "2.500000", "001");
    }

    @Test
    public void withoutConnectionEachTabShowsNoConnection() {
        open(false);
        String[] titles = {"Идентификация", "Текущие значения", "Настройки", "Архив"};
        for (int i = 0; i < titles.length; i++) {
            View page = tab(i);
            // Without a connection each title carries the no_connection suffix in parentheses.
            assertShows(page, titles[i] + " (" + mActivity.getString(R.string.no_connection) + ")");
            // The first three tabs show the hyphens placeholder, while the archive tab instead
            // disables its read button.
            if (i < 3) {
                assertTrue(TtmRun.texts(page), has(page, mActivity.getString(R.string.hyphens)));
            } else {
                assertFalse(page.findViewById(R.id.button_read_archive).isEnabled());
            }
        }
    }

    // Вкладка архива с подключённым прибором; «Читать архив» до выбора папки
    private View archiveTab() {
        open(true);
        View page = tab(3);
        // The folder is registered but not yet picked, so the click only asks for a folder.
        TestFolder.register(mTmp.getRoot());
        TtmRun.click(page, "Читать архив");
        // Condition is never true, so this is a plain 500 ms pause for the request to settle.
        TtmRun.waitFor(() -> false, 500);
        return page;
    }

    @Test
    public void archiveReadFailingMidwayEndsUnsuccessfullyWithoutDataFile() {
        View page = archiveTab();
        TestFolder.pick(mActivity);
        mMeter.failReadsAt(300);    // настройки (часть 1) при чтении архива
        TtmRun.click(page, "Читать архив");
        assertShows(page, "Чтение настроек (часть 1)", "Завершено не успешно", "Читать архив");
        // Only the log (.txt) may be written after the failure; no data file.
        assertEquals(TestFolder.files().toString(), 1, TestFolder.files().size());
        assertTrue(TestFolder.files().get(0).getName().endsWith(".txt"));
    }

    @Test
    public void archiveTabAsksForFolderThenReadsFilesIntoIt() throws Exception {
        View page = archiveTab();
        // папка не выбрана: только запрос папки, чтения нет
        assertFalse(Activities.get().getPiterflow().isReadingArchive());
        assertFalse(TtmRun.texts(page), has(page, "Чтение архива"));
        TestFolder.pick(mActivity);
        // Picking the folder writes nothing by itself.
        assertTrue(TestFolder.files().isEmpty());

        ((CheckBox) page.findViewById(R.id.checkBoxReadHour)).setChecked(true);
        TtmRun.click(page, "Читать архив");
        assertShows(page, "Чтение данных успешно завершено");
        assertShows(page, "Чтение каталога часового архива (файл №7)", " - Чтение файла завершено",
                "Чтение архива завершено", "Читать архив");
        assertFalse(has(page, "Чтение каталога минутного архива (файл №6)"));

        File data = null, log = null;
        for (File f : TestFolder.files()) {
            if (f.getName().matches("Piterflow_123456_.*\\.tvb")) data = f;
            if (f.getName().matches("Piterflow_123456_.*\\.txt")) log = f;
        }
        assertEquals(TestFolder.files().toString(), 2, TestFolder.files().size());
        assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("bad CRC"));
        // файл данных: блоки {тип, длина, кол-во, доп. инфо} + данные; тип 6 - заголовок файла, 7 - запись
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(data.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        List<String> read = new ArrayList<>();
        int file = 0, last = 0;
        while (b.remaining() >= 16) {
            int type = b.getInt(), len = b.getInt(), cnt = b.getInt(), ext = b.getInt();
            byte[] body = new byte[len];
            b.get(body);
            last = type;
            // A file header (type 6) sets the file number that the following records (type 7)
            // belong to.
            if (type == 6) file = ext;
            if (type == 6 || type == 7) {
                assertArrayEquals(file + "/" + ext, mMeter.record(file, type == 6 ? 0 : ext), body);
                read.add(type == 6 ? "F" + file : file + "." + ext);
            }
        }
        // The data file ends with a block of type 0xFFFF.
        assertEquals(0xFFFF, last);
        // Files 1 to 5 with two records each, no file 6, file 7 with three records, and file 8
        // with records 1 and 3 only.
        assertEquals(Arrays.asList("F1", "1.1", "1.2", "F2", "2.1", "2.2", "F3", "3.1", "3.2", "F4", "4.1", "4.2",
                "F5", "5.1", "5.2", "F7", "7.1", "7.2", "7.3", "F8", "8.1", "8.3"), read);
    }
}
