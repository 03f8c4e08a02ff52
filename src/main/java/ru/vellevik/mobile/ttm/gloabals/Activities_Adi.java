/*
 * Process-wide store of the Adi screens' state: current page, a log of text lines, the current
 * operation text, an archive-reading flag and two tunes input values. Being static, it outlives
 * any single activity. The first get(Context) creates it, and Activities calls that while being
 * built. get() returns null until then.
 */
package ru.vellevik.mobile.ttm.gloabals;

import android.content.Context;

import java.util.ArrayList;

import ru.vellevik.mobile.ttm.helper.Tracer;

//----------------------------------------------------------------------------------------------------------------------

public class Activities_Adi {
    private String                  TAG = Tracer.get().getAppName()+"/"+getClass().getSimpleName();
    private static Activities_Adi   ourInstance = null;
    private Context                 mAppContext;

    private int                     mAdiPage;
    /**
     * Handed out by reference from getLogArray, so any change a caller makes is seen by every
     * other holder of the list.
     */
    private ArrayList<String>       mLogArray;
    private String                  mOperation;
    private boolean                 mIsReadingArchive;

    /**
     * Not set in the constructor, so both start at the Java default of 0.
     */
    private int                     mTunesDInput;
    private int                     mTunesIInput;

    //--------------------------------------------------------------------------------------------------------------
    public int getAdiPage() {
        return mAdiPage;
    }

    public void setAdiPage(final int adiPage) {
        mAdiPage = adiPage;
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
    public int getTunesDInput() {
        return mTunesDInput;
    }

    public void setTunesDInput(final int tunesDInput) {
        mTunesDInput = tunesDInput;
    }

    public int getTunesIInput() {
        return mTunesIInput;
    }

    public void setTunesIInput(final int tunesIInput) {
        mTunesIInput = tunesIInput;
    }
    //--------------------------------------------------------------------------------------------------------------

    public static Activities_Adi get() {
        return ourInstance;
    }

    /**
     * Creates the instance on the first call only; the context passed on later calls is ignored.
     */
    public static Activities_Adi get(Context context) {
        if(ourInstance == null ) {
            ourInstance = new Activities_Adi(context);
        }
        return ourInstance;
    }
    //--------------------------------------------------------------------------------------------------------------
    private Activities_Adi(Context context) {
        // Logs only whether a context was passed, not the context itself.
        Tracer.get().traceActivities(TAG, "Constructor: context "+((context==null)?" == null":" != null"));
        mAppContext         = context;
        //--------
        mAdiPage            = 0;
        mLogArray           = new ArrayList<String>();
        mOperation          = "";
        mIsReadingArchive   = false;
    }
}
//----------------------------------------------------------------------------------------------------------------------
