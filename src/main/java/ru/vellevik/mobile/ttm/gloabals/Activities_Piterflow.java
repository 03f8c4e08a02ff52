/*
 * Process-wide store of the Piterflow screens' state: current page, a log of text lines, the
 * current operation text and an archive-reading flag. get(Context) creates the single instance on
 * its first call and ignores the context afterwards. get() returns that instance, or null before
 * any get(Context). Being static, the state outlives any one activity.
 */
package ru.vellevik.mobile.ttm.gloabals;

import android.content.Context;

import java.util.ArrayList;

import ru.vellevik.mobile.ttm.helper.Tracer;

//----------------------------------------------------------------------------------------------------------------------

/**
 * Поля, Состояния и переменные (активити и мониторы), специфичные для устройств piterflow.
 *
 */
public class Activities_Piterflow {
    private String                  TAG = Tracer.get().getAppName()+"/"+getClass().getSimpleName();
    private static Activities_Piterflow   ourInstance = null;
    private Context                 mAppContext;

    private int                     mPiterflowPage;
    /**
     * Returned by reference from getLogArray, so all holders see one list and its changes.
     */
    private ArrayList<String>       mLogArray;
    private String                  mOperation;
    private boolean                 mIsReadingArchive;

    //--------------------------------------------------------------------------------------------------------------
    public int getPiterflowPage() {
        return mPiterflowPage;
    }

    /**
     * No range check: any int is stored as the page.
     */
    public void setPiterflowPage(final int piterflowPage) {
        mPiterflowPage = piterflowPage;
    }
    //--------------------------------------------------------------------------------------------------------------
    public ArrayList<String> getLogArray() {
        return mLogArray;
    }
    //--------------------------------------------------------------------------------------------------------------
    public String getOperation() {
        return mOperation;
    }

    public void setOperation(final String operation) {
        mOperation = operation;
    }
    //--------------------------------------------------------------------------------------------------------------
    public boolean isReadingArchive() {
        return mIsReadingArchive;
    }

    /**
     * The flag is only stored here; nothing in this class acts on it.
     */
    public void setReadingArchive(final boolean readingArchive) {
        mIsReadingArchive = readingArchive;
    }
    //--------------------------------------------------------------------------------------------------------------

    public static Activities_Piterflow get() {
        return ourInstance;
    }

    /**
     * Activities passes its own context here when it is constructed.
     */
    public static Activities_Piterflow get(Context context) {
        if(ourInstance == null ) {
            ourInstance = new Activities_Piterflow(context);
        }
        return ourInstance;
    }
    //--------------------------------------------------------------------------------------------------------------
    private Activities_Piterflow(Context context) {
        Tracer.get().traceActivities(TAG, "Constructor: context "+((context==null)?" == null":" != null"));
        mAppContext         = context;
        //--------
        mPiterflowPage      = 0;
        mLogArray           = new ArrayList<String>();
        mOperation          = "";
        mIsReadingArchive   = false;
    }
}
//----------------------------------------------------------------------------------------------------------------------
