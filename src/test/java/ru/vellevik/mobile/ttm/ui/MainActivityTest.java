/*
 * Robolectric tests that start the main activity through the shared test helper and check its
 * navigation. The first test verifies the startup connection screen, then walks the drawer through
 * each screen, checking the fragment by tag, the action bar title and a view that screen shows. It
 * finally fails if any log entry carries a throwable. The second test selects the about item of
 * the options menu and checks the shown dialog and the fragment registered under its tag.
 */
package ru.vellevik.mobile.ttm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import ru.vellevik.mobile.ttm.R;
import ru.vellevik.mobile.ttm.TtmRun;
import ru.vellevik.mobile.ttm.gloabals.Activities;
import ru.vellevik.mobile.ttm.ui.adi.AdiFragment;
import ru.vellevik.mobile.ttm.ui.connection.ConnectionFragment;
import ru.vellevik.mobile.ttm.ui.piterflow.PiterflowFragment;
import ru.vellevik.mobile.ttm.ui.tv7.TV7Fragment;
import ru.vellevik.mobile.ttm.ui.verificationinfo.VerificationInfo;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsConnectionScreenAndDrawerOpensEachScreen() {
        MainActivity activity = TtmRun.start();
        View content = activity.findViewById(R.id.nav_host_fragment_content_main);
        assertEquals(activity.getString(R.string.context_menu_commsearch), activity.getActionBar().getTitle());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("CommSearch") instanceof ConnectionFragment);
        assertTrue(TtmRun.shown(activity.findViewById(R.id.layoutConnect)));

        // Each row holds the drawer item title, the expected fragment class, the fragment tag, the
        // expected action bar title and a view id that must be visible in the content area. The
        // verification row expects its menu title itself as the action bar title. The connection
        // row is last, so the loop ends back on the startup screen and also checks returning to
        // it.
        Object[][] screens = {
                {R.string.menu_piterflow, PiterflowFragment.class, "Piterflow", R.string.context_menu_piterflow, R.id.tab_layout},
                {R.string.menu_tv7, TV7Fragment.class, "TV7", R.string.context_menu_tv7, R.id.tab_layout},
                {R.string.menu_adi, AdiFragment.class, "Adi", R.string.context_menu_adi, R.id.tab_layout},
                {R.string.menu_verification_info, VerificationInfo.class, "VerificationInfo", R.string.menu_verification_info, R.id.buttonSearch},
                {R.string.menu_connection, ConnectionFragment.class, "CommSearch", R.string.context_menu_commsearch, R.id.layoutConnect},
        };
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        for (Object[] s : screens) {
            // The drawer is opened on every pass, before the helper looks up the item by its
            // visible title.
            drawer.openDrawer(Gravity.START);
            TtmRun.click(drawer, activity.getString((Integer) s[0]));
            assertTrue(((Class<?>) s[1]).isInstance(activity.getSupportFragmentManager().findFragmentByTag((String) s[2])));
            assertEquals(activity.getString((Integer) s[3]), activity.getActionBar().getTitle());
            // The lookup is scoped to the content host, so a view with the same id elsewhere in
            // the activity cannot satisfy it.
            assertTrue(TtmRun.shown(content.findViewById((Integer) s[4])));
        }
        // Исключения приложение ловит и пишет в лог (Tracer.traceException)
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // The message carries tag, text and throwable, so a failure names the logged exception
            // instead of just reporting false.
            assertTrue(item.tag + ": " + item.msg + " " + item.throwable, item.throwable == null);
        }
    }

    @Test
    public void optionsMenuOpensAboutDialog() {
        MainActivity activity = TtmRun.start();
        activity.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.menu_item_about));
        // Runs queued main-looper work so the dialog fragment is actually shown before the latest
        // dialog is read.
        TtmRun.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertTrue(TtmRun.texts(dialog.getWindow().getDecorView()).contains("5.0.4"));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("about") instanceof DialogFragment);
    }
}
