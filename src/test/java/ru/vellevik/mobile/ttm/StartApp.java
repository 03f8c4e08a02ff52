package ru.vellevik.mobile.ttm;

import android.widget.EditText;

import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.vellevik.mobile.ttm.gloabals.Activities;
import ru.vellevik.mobile.ttm.gloabals.Preferences;
import ru.vellevik.modbus.Transport;
import ru.vellevik.mobile.ttm.ui.MainActivity;

/**
 * Запуск приложения (README): MainActivity под Robolectric, печать заголовка и видимых текстов экрана.
 * -Dttm.connect=127.0.0.1:port:PROTO, -Dttm.screen=TV7, -Dttm.tab=1 (вкладка экрана), -Dttm.arshin=URL, -Dttm.serial=N (поиск на экране поверки).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void run() {
        MainActivity activity = TtmRun.start();
        // Реестр «Аршин» - на этой машине (stand-in из README), не настоящий
        Preferences.get().setArshinBaseUrl(System.getProperty("ttm.arshin", "http://127.0.0.1:8088/fundmetrology/eapi/vri"));
        String connect = System.getProperty("ttm.connect");
        if (connect != null) {
            String[] p = connect.split(":");
            System.out.println("status: " + TtmRun.connectIp(activity, Integer.parseInt(p[1]), Transport.Proto.valueOf(p[2])));
        }
        String screen = System.getProperty("ttm.screen");
        if (screen != null) {
            TtmRun.menu(activity, menuTitle(Activities.Screens.valueOf(screen)));
            TtmRun.waitFor(() -> false, 3000);
        }
        String tab = System.getProperty("ttm.tab");
        if (tab != null) {
            ((ViewPager2) activity.findViewById(R.id.view_pager)).setCurrentItem(Integer.parseInt(tab));
            TtmRun.waitFor(() -> false, 3000);
        }
        String serial = System.getProperty("ttm.serial");
        if (serial != null) {
            ((EditText) activity.findViewById(R.id.editSerial)).setText(serial);
            activity.findViewById(R.id.buttonSearch).performClick();
            TtmRun.waitFor(() -> !TtmRun.shown(activity.findViewById(R.id.progressBar)), 20000);
        }
        System.out.println("title: " + activity.getActionBar().getTitle());
        System.out.println(TtmRun.texts(activity.findViewById(R.id.nav_host_fragment_content_main)));
    }

    static int menuTitle(Activities.Screens screen) {
        switch (screen) {
            case Piterflow: return R.string.menu_piterflow;
            case TV7: return R.string.menu_tv7;
            case Adi: return R.string.menu_adi;
            case VerificationInfo: return R.string.menu_verification_info;
            default: return R.string.menu_connection;
        }
    }
}
