/*
 * Central logging and toast facade for the app, kept as a lazily created singleton: create stores
 * the first Context and sets per-area trace switches from isDebug, and get hands that instance to
 * callers elsewhere. Each trace method logs only when its switch is on, while traceException
 * always logs at error level and, in debug mode, also shows a toast posted to the main thread.
 * Static helpers format byte buffers as hex and the current time as text. Since isDebug returns
 * false, the switches that trace methods test start off and the app name is the non-debug one.
 */
package ru.vellevik.mobile.ttm.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Locale;

public class Tracer {

    /**
     * Null until create is first called; get returns it as is, so anything calling get before
     * create receives null.
     */
    private static Tracer ourInstance;

    private Context mContext;

    private String mAppName;
    private boolean mEnableTraceCommon;
    private boolean mEnableTraceNotification;
    private boolean mEnableUsbEvents;
    private boolean mEnableTraceActivities;
    private boolean mEnableLogicProtocolFunctions;
    private boolean mEnableCommunicationChanelFunctions;
    private boolean mEnableModbusFunctions;
    private boolean mEnableLogFileFunctions;
    private boolean mEnableDataExchangeLog;
    private boolean mEnableDeviceManagerFunctions;
    private boolean mDisableNightTheme;

    /**
     * Both branches assign the same flags; only the debug branch turns tracing on, and the night
     * theme stays disabled either way.
     */
    private Tracer(Context context) {
        mContext = context;

        if (isDebug()) {
            mAppName = "TTM(D)";
            mEnableTraceActivities = true;
            mEnableTraceCommon = true;
            mEnableTraceNotification = true;
            mEnableUsbEvents = true;
            mEnableLogicProtocolFunctions = true;
            mEnableCommunicationChanelFunctions = true;
            mEnableModbusFunctions = true;
            mEnableDataExchangeLog = true;
            mEnableDeviceManagerFunctions = true;
            mDisableNightTheme = true;
        } else {
            mAppName = "TTM";
            mEnableTraceActivities = false;
            mEnableTraceCommon = false;
            mEnableTraceNotification = false;
            mEnableUsbEvents = false;
            mEnableLogicProtocolFunctions = false;
            mEnableCommunicationChanelFunctions = false;
            mEnableModbusFunctions = false;
            mEnableDataExchangeLog = false;
            mEnableDeviceManagerFunctions = false;
            mDisableNightTheme = true;
        }

    }

    /**
     * Only the first call builds the instance; later calls return it and ignore their context, so
     * the first context passed is the one used for toasts.
     */
    public static Tracer create(Context context) {
        if (ourInstance == null) {
            ourInstance = new Tracer(context);
        }
        return ourInstance;
    }

    public static Tracer get() {
        return ourInstance;
    }

    /**
     * Renders a counter-prefixed hex dump: title "RX", bytes 0x01 0xAB and counter 2 give "(0002)
     * RX: 01 AB " with a trailing space. counter must not exceed the buffer length or the indexing
     * throws.
     */
    public static String ViewBuffer(String title, byte[] buffer, int counter) {
        String s = String.format(Locale.getDefault(), "(%04d)", counter) + " " + title + ": ";

        int i;

        for (i = 0; i < counter; i++) {
            s = s + String.format(Locale.getDefault(), "%02X", buffer[i]) + " ";
        }

        return s;
    }

    /**
     * Same dump over buffer[startAt] through buffer[startAt + counter - 1]; the prefix shows the
     * count, not the offset.
     */
    public static String ViewBuffer(String title, byte[] buffer, int startAt, int counter) {
        String s = String.format(Locale.getDefault(), "(%04d)", counter) + " " + title + ": ";

        int i;

        for (i = 0; i < counter; i++) {
            s = s + String.format(Locale.getDefault(), "%02X", buffer[startAt + i]) + " ";
        }

        return s;
    }

    /**
     * Produces day.month.year hour:minute:second.millisecond in local time with zero padding; the
     * year has four digits, so the %02d pattern does not shorten it.
     */
    public static String formatCurrentDate() {
        Calendar currentDate = Calendar.getInstance();

        int day = currentDate.get(Calendar.DAY_OF_MONTH); // День месяца (1-31)
        int month = currentDate.get(Calendar.MONTH) + 1; // Месяц (0-11), нужно добавить 1, чтобы получить правильный месяц
        int year = currentDate.get(Calendar.YEAR); // Год
        int hour = currentDate.get(Calendar.HOUR_OF_DAY); // Час дня (0-23)
        int minute = currentDate.get(Calendar.MINUTE); // Минута (0-59)
        int second = currentDate.get(Calendar.SECOND); // Секунда (0-59)
        int millisecond = currentDate.get(Calendar.MILLISECOND); // Миллисекунда (0-999)

        return String.format(Locale.getDefault(), "%02d.%02d.%02d %02d:%02d:%02d.%03d", day, month, year, hour, minute, second, millisecond);
    }

    /**
     * Error-level logging happens whatever the trace switches say; the toast is tried only in
     * debug mode with a stored context, and a failure there is logged rather than thrown.
     */
    public void traceException(String tag, String msg, Exception E) {
        if (E != null) {
            Log.e(tag, msg, E);
        } else {
            Log.e(tag, msg);
        }

        if (isDebug()) {
            if (mContext != null) {
                try {
                    postToastMessage(tag, msg, E);
                } catch (Exception e) {
                    Log.e(tag, e.getMessage(), e);
                }
            }
        }
    }

    public void traceActivities(String tag, String msg) {
        if (mEnableTraceActivities) {
            Log.d(mAppName + ": " + tag, msg);
        }
    }

    public void traceCommon(String tag, String msg) {
        if (mEnableTraceCommon) {
            Log.d(mAppName + ": " + tag, msg);
        }
    }

    /**
     * Posting to the main looper lets callers on any thread show the toast; the exception's
     * message takes precedence over msg when an exception is given.
     */
    public void postToastMessage(final String tag, final String msg, final Exception E) {

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                String s;

                if (E != null) {
                    s = E.getMessage();
                } else {
                    s = msg;
                }

                Toast toast = Toast.makeText(mContext, s, Toast.LENGTH_SHORT);

                // Gravity is set only below Android R, since from R on, text toasts ignore
                // setGravity.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.R) {
                    toast.setGravity(Gravity.BOTTOM, 0, 0);
                }

                toast.show();
            }
        });
    }

    /**
     * Unlike postToastMessage, this builds and shows the toast on the calling thread; any
     * exception is passed to traceException with an empty tag.
     */
    public void Toast(String s) {
        try {
            Toast toast = Toast.makeText(mContext, s, Toast.LENGTH_SHORT);

            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.R) {
                toast.setGravity(Gravity.BOTTOM, 0, 0);
            }

            toast.show();
        } catch (Exception E) {
            traceException("", E.getMessage(), E);
        }
    }

    public void traceLogFileFunctions(String tag, String msg) {
        if (mEnableLogFileFunctions) {
            Log.i(tag, msg);
        }
    }

    public void traceCommunicationChanelFunctions(String tag, String msg) {
        if (mEnableCommunicationChanelFunctions) {
            Log.i(tag, msg);
        }
    }

    /**
     * Prefixes the method name to the hex dump of the first cnt bytes; cnt is bounded by the
     * buffer length as in ViewBuffer.
     */
    public void traceDataExchangeLog(String tag, String method, String title, byte[] buff, int cnt) {
        if (mEnableDataExchangeLog) {
            Log.i(tag, method + " " + ViewBuffer(title, buff, cnt));
        }
    }

    public void traceModbusFunctions(String tag, String msg) {
        if (mEnableModbusFunctions) {
            Log.i(tag, msg);
        }
    }

    public void traceDeviceManagerFunctions(String tag, String msg) {
        if (mEnableDeviceManagerFunctions) {
            Log.i(tag, msg);
        }
    }

    /**
     * Reports the activities switch only, not the other trace areas.
     */
    public boolean isEnableTrace() {
        return mEnableTraceActivities;
    }

    public String getAppName() {
        return mAppName;
    }

    public void traceUsbEvents(String tag, String msg) {
        if (mEnableUsbEvents) {
            Log.i(tag, msg);
        }
    }

    public void traceLogicProtocolFunctions(String tag, String msg) {
        if (mEnableLogicProtocolFunctions) {
            Log.i(tag, msg);
        }
    }

    public boolean isDisableNightTheme() {
        return mDisableNightTheme;
    }

    /**
     * Fixed to false, so every Tracer built here takes the release branch of the constructor.
     */
    public static boolean isDebug() {
        return false;
    }


}
