/*
 * Process-wide store of the TV7 screens' state. It holds the current page, the currently selected
 * Wi and pipe, three tunes values (Db, Wi, pipe), a log of text lines, the operation text and an
 * archive-reading flag. The single instance is made by the first get(Context), which Activities
 * calls during its own construction; get() returns null before that. All values are plain fields
 * with no checks, so the setters store whatever they receive.
 */
package ru.vellevik.mobile.ttm.gloabals;

import android.content.Context;

import java.util.ArrayList;

import ru.vellevik.mobile.ttm.helper.Tracer;

//----------------------------------------------------------------------------------------------------------------------

/**
 * Поля, Состояния и переменные (активити и мониторы), специфичные для устройств TV7.
 *
 */
public class Activities_TV7 {
    private String                  TAG = Tracer.get().getAppName()+"/"+getClass().getSimpleName();
    private static Activities_TV7   ourInstance = null;
    private Context                 mAppContext;
    /**
     * All six int fields below are zeroed in the constructor, so a fresh instance starts with
     * value 0 in each.
     */
    private int                     mTv7Page;
    private int                     mCurrentWi;
    private int                     mCurrentPipe;
    private int                     mTunesDb;
    private int                     mTunesWi;
    private int                     mTunesPipe;

    /**
     * Shared by reference through getLogArray; changes made through any holder appear in all of
     * them.
     */
    private ArrayList<String>       mLogArray;
    private String                  mOperation;    // Текущаяя операция логики терминала
    private boolean                 mIsReadingArchive;


    //--------------------------------------------------------------------------------------------------------------
    public int getTV7Page() {
        return mTv7Page;
    }

    public void setTV7Page(final int tv7Page) {
        mTv7Page = tv7Page;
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

    public void setReadingArchive(final boolean readingArchive) {
        mIsReadingArchive = readingArchive;
    }
    //--------------------------------------------------------------------------------------------------------------
    public int getCurrentWi() {
        return mCurrentWi;
    }
    /**
     * Stored as given, with no range check against the available choices.
     */
    public void setCurrentWi(final int wi) {
        mCurrentWi = wi;
    }
    //--
    public int getCurrentPipe() {
        return mCurrentPipe;
    }
    public void setCurrentPipe(final int pipe) {
        mCurrentPipe = pipe;
    }

    //--------------------------------------------------------------------------------------------------------------
    public int getTunesDb() {
        return mTunesDb;
    }
    /**
     * The tunes values are kept apart from the current Wi and pipe, so changing one pair leaves
     * the other untouched.
     */
    public void setTunesDb(final int tunesDb) {
        mTunesDb = tunesDb;
    }

    public int getTunesWi() {
        return mTunesWi;
    }
    public void setTunesWi(final int tunesWi) {
        mTunesWi = tunesWi;
    }
    //--
    public int getTunesPipe() {
        return mTunesPipe;
    }
    public void setTunesPipe(final int tunesPipe) {
        mTunesPipe = tunesPipe;
    }

    //--------------------------------------------------------------------------------------------------------------
    public static Activities_TV7 get() {
        return ourInstance;
    }

    /**
     * Builds the instance once; a context passed on a later call is ignored.
     */
    public static Activities_TV7 get(Context context) {
        if (ourInstance == null) {
            ourInstance = new Activities_TV7(context);
        }
        return ourInstance;
    }

    //--------------------------------------------------------------------------------------------------------------
    private Activities_TV7(Context context) {
        // Only the null or non-null state of the context is logged.
        Tracer.get().traceActivities(TAG, "Constructor: context " + ((context == null) ? " == null" : " != null"));
        mAppContext = context;
        //--------
        mTv7Page            = 0;
        // A fresh log list and an empty operation string, so callers can add to the log and read
        // the operation without null checks.
        mLogArray           = new ArrayList<String>();
        mOperation          = "";
        mIsReadingArchive   = false;

        mCurrentWi          = 0;
        mCurrentPipe        = 0;
        mTunesDb            = 0;
        mTunesWi            = 0;
        mTunesPipe          = 0;
    }
}
//----------------------------------------------------------------------------------------------------------------------
