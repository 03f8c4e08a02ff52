/*
 * Shared Android utilities: action names for in-app broadcasts, screen measurements in pixels,
 * dp/px conversion, and helpers that send those actions through LocalBroadcastManager, so only
 * receivers registered in this app's process get them.
 */
package ru.vellevik.mobile.ttm.helper;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class Helper {

    /**
     * Each action constant's value equals its own name, so senders and LocalBroadcastManager
     * receivers must use the same constant for an intent to match.
     */
    public static final String ACTION_BLUETOOTH_ON = "ACTION_BLUETOOTH_ON";
    public static final String ACTION_BLUETOOTH_OFF = "ACTION_BLUETOOTH_OFF";
    public static final String ACTION_ACCESS_COARSE_LOCATION_PERMISSION_GRANTED =
            "ACTION_ACCESS_COARSE_LOCATION_PERMISSION_GRANTED";

    public static final String ACTION_REQUEST_ARCH_RANGE = "ACTION_REQUEST_ARCH_RANGE";

    public static final String ACTION_SHOW_MODBUS_ERROR_MESSAGE =
            "ACTION_SHOW_MODBUS_ERROR_MESSAGE";
    public static final String ACTION_SHOW_MODBUS_ERROR_MESSAGE_PARAM1 =
            "ACTION_SHOW_MODBUS_ERROR_MESSAGE_PARAM1";
    public static final String ACTION_SHOW_MODBUS_ERROR_MESSAGE_PARAM2 =
            "ACTION_SHOW_MODBUS_ERROR_MESSAGE_PARAM2";

    public static final String ACTION_READER_IS_BUSY =
            "ACTION_READER_IS_BUSY";
    public static final String ACTION_READER_ISNOT_BUSY =
            "ACTION_READER_ISNOT_BUSY";


    /**
     * Resolves the theme's actionBarSize attribute and converts its complex dimension to pixels
     * with the current display metrics; returns 0 when the theme does not define the attribute.
     */
    public static int getActionBarHeight(Context cntx) {
        int actionBarHeight = 0;
        TypedValue tv = new TypedValue();
        if (cntx.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, cntx.getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }

    /**
     * Looks up the platform dimension by name; getIdentifier yields 0 when no such resource
     * exists, and the method then returns 0 instead of failing.
     */
    public static int getStatusBarHeight(Context cntx) {
        int result = 0;
        int resourceId = cntx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = cntx.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Multiplies by display density and truncates toward zero: at density 2.75, 10 dp gives 27.5
     * and returns 27.
     */
    public static int dp2Px(float dp, Context cntx) {
        float scale = cntx.getResources().getDisplayMetrics().density;
        return (int) (dp * scale);
    }

    /**
     * Inverse of dp2Px but without truncation: 27 px at density 2.75 gives about 9.82 dp, so a
     * round trip need not return the original dp.
     */
    public static float px2Dp(int px, Context cntx) {
        float scale = cntx.getResources().getDisplayMetrics().density;
        return px / scale;
    }

    /**
     * Sends a bare action with no extras; the other overloads differ only in the extras they
     * attach under caller-chosen keys.
     */
    public static void broadcastUpdate(final String action, Context context) {
        final Intent intent = new Intent(action);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void broadcastUpdate(final String action, Context context, String param, int value) {
        final Intent intent = new Intent(action);
        intent.putExtra(param, value);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void broadcastUpdate(final String action, Context context, String param, String value) {
        final Intent intent = new Intent(action);
        intent.putExtra(param, value);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void broadcastUpdate(final String action, Context context, String param1, String value,
                                String param2, int value2) {
        final Intent intent = new Intent(action);
        intent.putExtra(param1, value);
        intent.putExtra(param2, value2);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

}
