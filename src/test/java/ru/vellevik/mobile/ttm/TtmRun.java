package ru.vellevik.mobile.ttm;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import java.util.function.BooleanSupplier;

import ru.vellevik.mobile.ttm.gloabals.DeviceManager;
import ru.vellevik.mobile.ttm.gloabals.Preferences;
import ru.vellevik.mobile.ttm.ui.MainActivity;
import ru.vellevik.modbus.Transport;

/** Запуск приложения под Robolectric и работа с тем, что видно на экране (для тестов и StartApp). */
public final class TtmRun {
    /**
     * Static helpers only; no instances.
     */
    private TtmRun() {
    }

    public static MainActivity start() {
        // Кадры только при ходе часов: анимации экрана связи перезапускают себя и иначе не дают idle() закончиться
        ShadowChoreographer.setPaused(true);
        // setup() takes the activity through create, start, resume and makes it visible, so views
        // are attached and can be clicked.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work posted during startup, such as the first fragment transaction, before the
        // caller looks at the screen.
        idle();
        return activity;
    }

    /** Экран из бокового меню по названию пункта; возвращает контейнер экранов. */
    public static View menu(MainActivity activity, int title) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The drawer is opened first because find() skips any view that is not VISIBLE up to the
        // root.
        drawer.openDrawer(Gravity.START);
        click(drawer, activity.getString(title));
        return activity.findViewById(R.id.nav_host_fragment_content_main);
    }

    /**
     * Moves the main looper's virtual clock forward 50 ms and runs everything that falls due. With
     * the choreographer paused, this is also the only way frames are drawn.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Ждёт условия, прокручивая главный поток (рабочий поток DeviceManager шлёт в него сообщения). */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        // The deadline uses the wall clock because the DeviceManager worker runs in real time.
        // Each idle() advances virtual time by 50 ms on its own schedule.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            idle();
            // Checked after idle() so results posted by the worker are applied first. Even with
            // millis at 0 or below, the condition is checked once.
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait with false, the same result as a timeout.
                return false;
            }
        }
    }

    /**
     * True only if the view and every ancestor View are VISIBLE. The walk stops at the first
     * parent that is not a View. Size and alpha are not checked.
     */
    public static boolean shown(View view) {
        for (View v = view; v != null; v = (v.getParent() instanceof View) ? (View) v.getParent() : null) {
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    /** Видимые тексты под root, по строке на вид. */
    public static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // INVISIBLE and GONE subtrees are skipped entirely.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts add no line. Buttons are TextViews, so their labels are included.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Видимый вид с этим текстом. */
    public static View find(View root, String text) {
        // The whole text must match exactly, not a substring. The first match in depth-first child
        // order wins.
        if (!shown(root)) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Нажимает вид с этим текстом (или ближайшего нажимаемого родителя). */
    public static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            // Lists every visible text, so a failure shows what was on screen.
            throw new AssertionError("no view with text: " + text + "\n" + texts(root));
        }
        // Climbs from a label to its clickable row. If no ancestor is clickable, the topmost View
        // is clicked.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Applies the click's results, such as navigation or the drawer closing, before returning.
        idle();
    }

    /** Настройки IP-сети (как их сохраняет диалог настроек) и «Подключить» на экране связи; ждёт конца попытки. */
    public static DeviceManager.MainStatus connectIp(MainActivity activity, int port, Transport.Proto proto) {
        Preferences prefs = Preferences.get();
        prefs.setUseCustomConnectionParams(true);
        prefs.setConnectionType(Preferences.tConnectionType.IPNET);
        prefs.setIPAddr("127.0.0.1");
        prefs.setIPPort(port);
        prefs.setProtocol(proto);
        // Must be stored before the click so the connection attempt reads these values.
        prefs.store();
        activity.findViewById(R.id.layoutConnect).performClick();
        // The result of the wait is ignored. On timeout the current status is returned, so the
        // caller's assertion shows the state that was reached.
        waitFor(() -> {
            DeviceManager.MainStatus s = DeviceManager.get().getMainStatus();
            return s == DeviceManager.MainStatus.DeviceFound || s == DeviceManager.MainStatus.OpenPortFailed
                    || s == DeviceManager.MainStatus.IdentificationFailed;
        }, 20000);
        return DeviceManager.get().getMainStatus();
    }

    /** «Отключить» на экране связи; ждёт состояния Idle. */
    public static void disconnect(MainActivity activity) {
        activity.findViewById(R.id.layoutDisconnect).performClick();
        waitFor(() -> DeviceManager.get().getMainStatus() == DeviceManager.MainStatus.Idle, 10000);
    }
}
