/*
 * Process-wide holder of UI state: the current screen, the main activity and its notification
 * handler, a permission intent and the per-device state objects. The first get(Context) builds the
 * instance. That in turn creates the Piterflow, TV7 and Adi singletons with the same context and
 * fills the static menu titles. get() without arguments only returns what exists, so it yields
 * null until get(Context) has run.
 */
package ru.vellevik.mobile.ttm.gloabals;

import android.app.PendingIntent;
import android.content.Context;

import ru.vellevik.mobile.ttm.R;
import ru.vellevik.mobile.ttm.helper.Tracer;
import ru.vellevik.mobile.ttm.ui.INotifier;
import ru.vellevik.mobile.ttm.ui.MainActivity;
import ru.vellevik.mobile.ttm.ui.MainActivity_NotificationHandler;

//----------------------------------------------------------------------------------------------------------------------
public class Activities {
    /**
     * Indexed by Screens.ordinal(). The constructor fills CommSearch, Piterflow, TV7 and Adi,
     * while VerificationInfo and Size stay null.
     */
    public static final String[]    SrceenNames = new String[Screens.values().length];
    private String                  TAG = Tracer.get().getAppName()+"/"+getClass().getSimpleName();
    private static Activities       ourInstance = null;
    private Context                 mAppContext;
    // Специфичные данные различных устройств
    private Activities_Piterflow    mPiterflow;
    private Activities_TV7          mTv7;
    private Activities_Adi          mAdi;

    private Screens                 mCurrentScreen;
    private MainActivity            mMainActivity;          // Ссылка на главное окно
    private MainActivity_NotificationHandler         mNotifierActivity;

    public enum     Screens {
         CommSearch
        ,Piterflow
        ,TV7
        ,Adi
        ,VerificationInfo
        ,Size
    }

    public Screens getCurrentScreen() {
        return mCurrentScreen;
    }

    public void setCurrentScreen(Screens screen) {
        mCurrentScreen = screen;
    }

    /**
     * Also points the notification handler at the new activity, so notifications go to the current
     * window. The handler exists from construction, so this can be called any time after
     * get(Context).
     */
    public void setMainActivity(MainActivity mainActivity) {
        mMainActivity       =   mainActivity;
        mNotifierActivity.setActivity(mMainActivity);
    }

    public MainActivity getMainActivity() {
        return mMainActivity;
    }

    /**
     * Exposes the handler only through the INotifier interface.
     */
    public INotifier getINotifier() {
        return mNotifierActivity;
    }

    public Activities_Piterflow getPiterflow() {
        return mPiterflow;
    }

    public Activities_TV7 getTV7() {
        return mTv7;
    }

    public Activities_Adi getAdi() {
        return mAdi;
    }

    public Context getAppContext() {
        return mAppContext;
    }

    //--------------------------------------------------------------------------------------------------------------
    private PendingIntent           mPermissionIntent;
    public PendingIntent getPermissionIntent() {
        return mPermissionIntent;
    }

    public void setPermissionIntent(PendingIntent permissionIntent) {
        mPermissionIntent = permissionIntent;
    }

    //--------------------------------------------------------------------------------------------------------------

    public static Activities get() {
        return ourInstance;
    }

    /**
     * Creates the instance on the first call only; later calls ignore the context and return the
     * existing one.
     */
    public static Activities get(Context context) {
        if(ourInstance == null ) {
            ourInstance = new Activities(context);
        }
        return ourInstance;
    }
    //--------------------------------------------------------------------------------------------------------------
    private Activities(Context context) {
        Tracer.get().traceActivities(TAG, "Constructor: context "+((context==null)?" == null":" != null"));
        mAppContext     = context;

        // Every run starts on the connection search screen.
        mCurrentScreen  = Screens.CommSearch;

        mNotifierActivity = new MainActivity_NotificationHandler();

        // These are singletons too, so Activities_TV7.get() and the others return the very objects
        // stored here.
        mPiterflow = Activities_Piterflow.get(context);
        mTv7  = Activities_TV7 .get(context);
        mAdi  = Activities_Adi .get(context);

        String debug;
        // In debug builds every title below gets the suffix (D); otherwise nothing is appended.
        if(Tracer.isDebug() == true) {
            debug = "(D)";
        }
        else {
            debug = "";
        }

        // A null context makes getResources throw. The exception is traced and the remaining
        // titles are left unset instead of stopping construction.
        try {
            SrceenNames[Screens.CommSearch.ordinal()  ] = context.getResources().getString(R.string.context_menu_commsearch)   + debug;
            SrceenNames[Screens.Piterflow.ordinal()   ] = context.getResources().getString(R.string.context_menu_piterflow)    + debug;
            SrceenNames[Screens.TV7.ordinal()         ] = context.getResources().getString(R.string.context_menu_tv7)          + debug;
            SrceenNames[Screens.Adi.ordinal()         ] = context.getResources().getString(R.string.context_menu_adi)          + debug;
        }
        catch (Exception e) {
            Tracer.get().traceException(TAG, "Exception", e);
        }
    }
}
