package ru.vellevik.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * Проверка наличия сетевого подключения
 */
public class InternetConnection {

    private static final String TAG = "InternetConnection";

    /**
     * Проверка наличия активного подключенного сетевого соединения (без обращения к сети)
     * @param context контекст
     * @return true - есть активное подключение
     */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        if (context == null)
            return false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
            return info != null && info.isConnected();
        } catch (Exception e) {
            Log.e(TAG, "isNetworkAvailable", e);
            return false;
        }
    }
}
