/*
 * Keeps a single shared Notifier that holds an app Context and a replaceable INotifier for talking
 * to the UI; get(Context) must run before get(), which otherwise returns null.
 */
package ru.vellevik.mobile.ttm.gloabals;

import android.content.Context;

import ru.vellevik.mobile.ttm.helper.Tracer;
import ru.vellevik.mobile.ttm.ui.INotifier;

public class Notifier {
    private String TAG = Tracer.get().getAppName() +"/"+ getClass().getSimpleName();

    private static Notifier ourInstance;

    private Context mAppContext;

    //////////////////////////////////////////////////////
    // Для взаимоействия с UI.
    // Для "внешнего мира".
    private INotifier mINotifier = null;


    public static Notifier get() {
        return ourInstance;
    }

    /**
     * Only the first call's context is stored; later calls return the same instance and ignore
     * their argument.
     */
    public static Notifier get(Context context) {
        if (ourInstance == null) {
            ourInstance = new Notifier(context);
        }
        return ourInstance;
    }

    private Notifier(Context context) {
        mAppContext = context;
    }


    /**
     * Replaces any earlier listener; passing null clears it.
     */
    public void setINotifier(INotifier myNotifier) {
        mINotifier = myNotifier;
    }

    public INotifier getINotifier() {
        return mINotifier;
    }
}
