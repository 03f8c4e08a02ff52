/*
 * Drives the archive-reading page for an Adi device: a button starts or cancels a read, a checkbox
 * chooses whether the hourly archive is included, and two text views show the running log and the
 * current operation. The fragment registers itself with DeviceManager as the
 * IReadArchiveMessenger, so device code reports progress through setlog, appendlog, operation,
 * notify, enableSleep, start and stop. Each of these does its work directly when called on the
 * main thread and otherwise posts a message to mHandler. The reading flag, log lines and operation
 * text live in Activities.get().getAdi() rather than in the fragment, so a recreated view rebuilds
 * its text from them on the next layout pass, and the connection-status observer refreshes the
 * button state.
 */
package ru.vellevik.mobile.ttm.ui.adi.pages;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.ArrayList;

import ru.vellevik.mobile.ttm.R;
import ru.vellevik.mobile.ttm.devices.Adi.AdiDevice;
import ru.vellevik.mobile.ttm.devices.BasicDevice;
import ru.vellevik.mobile.ttm.gloabals.Activities;
import ru.vellevik.mobile.ttm.gloabals.ContextProvider;
import ru.vellevik.mobile.ttm.gloabals.DeviceManager;
import ru.vellevik.mobile.ttm.gloabals.Preferences;
import ru.vellevik.mobile.ttm.helper.Tracer;
import ru.vellevik.mobile.ttm.ui.IMainActivity;
import ru.vellevik.mobile.ttm.ui.IReadArchiveMessenger;
import ru.vellevik.mobile.ttm.ui.MainActivity;

/**
 * Messenger callbacks may arrive on any thread, while the private Int and append helpers touch
 * views and so have to run on the main thread.
 */
public class AdiFragmentArchive extends Fragment implements IReadArchiveMessenger {
    private String TAG;
    /**
     * Set at the end of onCreateView; until then updateView returns early because the view fields
     * are still null.
     */
    private boolean mIsInitialized;
    private TextView mTxtView_PanelName;
    private MutableLiveData<ContextProvider.ConnectionStatus> mChangeSignal;

    private TextView mTextViewLog;
    /**
     * Last non-zero log view size seen by the layout listener; onCreateView resets it to 0 so the
     * first measured layout of a new view triggers a refresh.
     */
    private int mTextViewLog_Width;
    private int mTextViewLog_Height;
    /**
     * When true, updateLog shows only the tail of the log that fits the view; when false the whole
     * log array is rendered.
     */
    private boolean mEnableCutLog = false;
    private CheckBox mCheckBoxReadHour;
    private Button mButtonReadArchive;
    private TextView mTextViewOperation;

    public static AdiFragmentArchive newInstance() {
        AdiFragmentArchive fragment = new AdiFragmentArchive();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TAG = Tracer.get().getAppName() + "/" + getClass().getSimpleName();
        Tracer.get().traceActivities(TAG, "onCreateView: savedInstanceState " + (savedInstanceState == null ? "== null" : "!= null"));
        View rootView = inflater.inflate(R.layout.fragment_adi_archive, container, false);

        final Preferences settings = Preferences.get();
        mTextViewLog_Width = 0;
        mTextViewLog_Height = 0;
        mTxtView_PanelName = rootView.findViewById(R.id.textViewPanelName);
        mTextViewLog = rootView.findViewById(R.id.textViewLog);
        mTextViewOperation = rootView.findViewById(R.id.textViewOperation);
        mCheckBoxReadHour = rootView.findViewById(R.id.checkBoxReadHour);
        mButtonReadArchive = rootView.findViewById(R.id.button_read_archive);

        mCheckBoxReadHour.setChecked(settings.getAdiReadHourArchive() > 0);
        // A click toggles between starting and cancelling, keyed on the shared reading flag rather
        // than on the button text.
        mButtonReadArchive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceManager deviceManager = DeviceManager.get();
                BasicDevice basicDevice = deviceManager.getMainStatus() == DeviceManager.MainStatus.DeviceFound ? deviceManager.getCurrentDevice() : null;

                if (!Activities.get().getAdi().isReadingArchive()) {
                    try {
                        IMainActivity mainActivity = (IMainActivity) Activities.get().getAppContext();
                        // Without storage permission the request is issued and the click ends
                        // without starting a read.
                        if (!mainActivity.checkForExternalStoragePermission()) {
                            mainActivity.requestForExternalStoragePermission(MainActivity.REQUEST_STORAGE_FOLDER);
                            return;
                        }
                    } catch (Exception ex) {
                        Tracer.get().traceException(TAG,"openFiles", ex);
                        return;
                    }
                    // start() must come first: on the main thread it sets the reading flag, resets
                    // the log and keeps the screen on before readArchive hands the job to the
                    // device.
                    start();
                    readArchive();
                } else {
                    // Cancelling only sets the device's quit flag; nothing here clears the reading
                    // flag or the button label, which change only through stop().
                    if (basicDevice == null || !(basicDevice instanceof AdiDevice)) {
                        return;
                    }
                    AdiDevice device = (AdiDevice) basicDevice;
                    device.setQuit(true);
                }
            }
        });

        // Registers this fragment to receive the archive reader's progress callbacks; this runs on
        // each view creation, after the view fields are assigned.
        DeviceManager.get().setAdi_IReadArchiveMessenger(this);

        // The layout pass is the only path into update(), and so the only place that refills the
        // log and operation views from the shared state after the view is created.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    if (null == mTextViewLog) return;
                    int w = mTextViewLog.getWidth();
                    int h = mTextViewLog.getHeight();
                    // Skips the refresh when each dimension is either zero or unchanged; e.g. a
                    // first layout at 720x400 after the reset to 0x0 passes and stores 720x400,
                    // and a later pass at the same size returns here.
                    if ((w == 0 || w == mTextViewLog_Width) && (h == 0 || h == mTextViewLog_Height)) {
                        return;
                    }
                    mTextViewLog_Width = w;
                    mTextViewLog_Height = h;
                    update();
                } catch (Exception ex) {
                    // игнорируем
                }
            }

        });

        try {
            // The observer is tied to the view lifecycle, so it stops receiving status changes
            // once this view is destroyed, and the next onCreateView attaches a new one.
            mChangeSignal =  ContextProvider.get().getConnectionStatus();
            if (mChangeSignal != null) {
                mChangeSignal.observe(getViewLifecycleOwner(),new Observer<ContextProvider.ConnectionStatus>() {
                    @Override
                    public void onChanged(@Nullable ContextProvider.ConnectionStatus value) {
                        // Guards against a fragment already detached from its context, where
                        // resources and colors can't be read.
                        if (getContext() == null) return;
                        updateView();
                    }
                });
            }
        } catch (Exception ex) {
            Tracer.get().traceException(TAG, "Exception", ex);
        }

        mIsInitialized = true;
        return rootView;
    }

    /**
     * Full refresh after a size change: connection-dependent controls first, then log and
     * operation text from the shared state; any failure is swallowed.
     */
    private void update() {
        try {
            updateView();
            updateTextViews();
        } catch(Exception e) {
        }
    }

    /**
     * Reflects connection and reading state in the controls: without a current AdiDevice both
     * controls are disabled and the title gets a no-connection suffix; otherwise the button shows
     * stop while a read is flagged and read archive when none is.
     */
    public void updateView() {
        if (!mIsInitialized) return;
        try {
            Context context = getContext();

            DeviceManager deviceManager = DeviceManager.get();
            DeviceManager.MainStatus mainStatus =  deviceManager.getMainStatus();

            String strTitle = getResources().getString(R.string.adi_page_archive);
            String strNoConnection = getResources().getString(R.string.no_connection);
            String strReadArchive = getResources().getString(R.string.piterflow_archive_readarchive);
            String strStop = getResources().getString(R.string.piterflow_archive_stop);

            // If the fragment has no context this throws, and the catch below traces it and leaves
            // the controls as they were.
            int colorNoConnection = context.getColor(R.color.noconnection);
            int colorConnection = context.getColor(R.color.color_magnificentblue);

            BasicDevice basicDevice = mainStatus == DeviceManager.MainStatus.DeviceFound ? deviceManager.getCurrentDevice() : null;
            if (basicDevice == null || !(basicDevice instanceof AdiDevice)) {
                mTxtView_PanelName.setText(strTitle + " (" + strNoConnection + ")");
                mTxtView_PanelName.setTextColor(colorNoConnection);
                mButtonReadArchive.setEnabled(false);
                mCheckBoxReadHour.setEnabled(false);
                return;
            }
            mTxtView_PanelName.setText(strTitle);
            mTxtView_PanelName.setTextColor(colorConnection);
            if (Activities.get().getAdi().isReadingArchive()) {
                mButtonReadArchive.setText(strStop);
            } else {
                mButtonReadArchive.setText(strReadArchive);
            }

            mButtonReadArchive.setEnabled(true);
            mCheckBoxReadHour.setEnabled(true);
        } catch (Exception ex) {
            Tracer.get().traceException(TAG, "Exception", ex);
        }
    }

    /**
     * Resolves the current device again at click time; if no AdiDevice is found, nothing is
     * started.
     */
    private void readArchive() {
        try {
            DeviceManager deviceManager = DeviceManager.get();
            BasicDevice basicDevice = deviceManager.getMainStatus() == DeviceManager.MainStatus.DeviceFound ? deviceManager.getCurrentDevice() : null;

            if (basicDevice == null || !(basicDevice instanceof AdiDevice)) {
                return;
            }
            AdiDevice device = (AdiDevice) basicDevice;

            readArchiveInt(device);
        } catch (Exception ex) {
            Tracer.get().traceException(TAG, "Exception", ex);
        }
    }
    /**
     * Stores the chosen options before starting: the hourly flag follows the checkbox, while the
     * daily, monthly and async flags are always stored as 1.
     */
    private void readArchiveInt(@NonNull AdiDevice device) {
        // сохраняет настройки в преференсы
        final Preferences settings = Preferences.get();
        boolean flagReadHour = mCheckBoxReadHour.isChecked();
        settings.setAdiReadHourArchive(flagReadHour ? 1 : 0);
        settings.setAdiReadDailyArchive(1);
        settings.setAdiReadMonthArchive(1);
        settings.setAdiReadAsyncArchive(1);
        settings.store();

        // Passes the checkbox state followed by three true flags.
        device.startReadOutArchive(flagReadHour, true, true,true);
    }


    /**
     * Replaces the whole log with text; like the other messenger methods, off the main thread it
     * only posts a message carrying the text to mHandler.
     */
    @Override
    public void setlog(String text) {
        try {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                Message msg = Message.obtain(mHandler, MESSAGE_SET_LOG);
                msg.obj = text;
                mHandler.sendMessage(msg);
            } else {
                setLog(text);
            }
        } catch (Exception ex) {
            Tracer.get().traceException(TAG, "Exception", ex);
        }
    }

    @Override
    public void appendlog(String text) {
        try {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                Message msg = Message.obtain(mHandler, MESSAGE_APPEND_LOG);
                msg.obj = text;
                mHandler.sendMessage(msg);
            } else {
                appendLogEx(text);
            }
        } catch (Exception ex) {
            Tracer.get().traceException(TAG, "Exception", ex);
        }
    }

    @Override
    public void notify(String text) {
        try {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                Message msg = Message.obtain(mHandler, MESSAGE_NOTIFY);
                msg.obj = text;
                mHandler.sendMessage(msg);
            } else {
                appendNotify(text);
            }
        } catch (Exception ex) {
            Tracer.get().traceException(TAG, "Exception", ex);
        }
    }

    @Override
    public void operation(String text) {
        try {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                Message msg = Message.obtain(mHandler, MESSAGE_APPEND_OPERATION);
                msg.obj = text;
                mHandler.sendMessage(msg);
            } else {
                appendOperation(text);
            }
        } catch (Exception ex) {
            Tracer.get().traceException(TAG, "Exception", ex);
        }
    }

    /**
     * true lets the screen sleep again and false keeps it on; the value travels as a boxed Boolean
     * in msg.obj.
     */
    @Override
    public void enableSleep(boolean t) {
        try {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                Message msg = Message.obtain(mHandler, MESSAGE_SLEEP_MODE);
                msg.obj = t;
                mHandler.sendMessage(msg);
            } else {
                enableSleepInt(t);
            }
        } catch (Exception ex) {
            Tracer.get().traceException(TAG, "Exception", ex);
        }
    }

    /**
     * Returns at once while a read is already flagged; this check runs on the calling thread
     * before any message is posted.
     */
    @Override
    public void start() {
        try {
            if (Activities.get().getAdi().isReadingArchive()) {
                return;
            }
            if (Looper.myLooper() != Looper.getMainLooper()) {
                Message msg = Message.obtain(mHandler, MESSAGE_START);
                mHandler.sendMessage(msg);
            } else {
                startInt();
            }
        } catch (Exception ex) {
            Tracer.get().traceException(TAG, "Exception", ex);
        }
    }

    @Override
    public void stop() {
        try {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                Message msg = Message.obtain(mHandler, MESSAGE_STOP);
                mHandler.sendMessage(msg);
            } else {
                stopInt();
            }
        } catch (Exception ex) {
            Tracer.get().traceException(TAG, "Exception", ex);
        }
    }

    /**
     * Restores the operation and log views from the shared state; operation() also writes the same
     * text back into that state.
     */
    public void updateTextViews() {
        operation(Activities.get().getAdi().getOperation());
        ArrayList<String> sa = Activities.get().getAdi().getLogArray();
        updateLog(sa);
    }

    /**
     * Message codes for mHandler, one for each messenger method that has to touch views.
     */
    private static final int MESSAGE_APPEND_LOG = 1;
    private static final int MESSAGE_APPEND_OPERATION = 2;
    private static final int MESSAGE_NOTIFY = 3;
    private static final int MESSAGE_SLEEP_MODE = 4;
    private static final int MESSAGE_START = 5;
    private static final int MESSAGE_STOP = 6;
    private static final int MESSAGE_SET_LOG = 7;

    /**
     * Created with no Looper argument, so it is bound to the looper of the thread that constructs
     * the fragment; the messenger methods rely on that being the main thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case MESSAGE_APPEND_LOG: appendLogEx((String)msg.obj);
                        break;
                    case MESSAGE_APPEND_OPERATION: appendOperation((String)msg.obj);
                        break;
                    case MESSAGE_NOTIFY: appendNotify((String)msg.obj);
                        break;
                    // Unboxes the Boolean posted by enableSleep.
                    case MESSAGE_SLEEP_MODE: enableSleepInt((boolean)msg.obj);
                        break;
                    case MESSAGE_START: startInt();
                        break;
                    case MESSAGE_STOP: stopInt();
                        break;
                    case MESSAGE_SET_LOG: setLog((String)msg.obj);
                        break;
                }
            } catch (Exception ex) {
                Tracer.get().traceException(TAG,"handleMessage", ex);
            }
        }
    };

    /**
     * Shows the text as a toast through Tracer; nothing is added to the log.
     */
    private void appendNotify(@NonNull String text) {
        try {
            Tracer.get().Toast(text);
        } catch (Exception ex) {
            Tracer.get().traceException(TAG,"Exception", ex);
        }
    }
    /**
     * Also keeps the operation text in the shared state, so updateTextViews can restore it after
     * the view is recreated.
     */
    private void appendOperation(@NonNull String text) {
        try {
            mTextViewOperation.setText(text);
            Activities.get().getAdi().setOperation(text);
        } catch (Exception ex) {
            Tracer.get().traceException(TAG,"Exception", ex);
        }
    }
    /**
     * Clears the shared log before appending, so text becomes the entire log.
     */
    private void setLog(@NonNull String text) {
        ArrayList<String> logarray = Activities.get().getAdi().getLogArray();
        logarray.clear();
        appendLogEx(text);
    }
    /**
     * Splits text at each newline and appends every piece as its own entry. pos_start starts at -1
     * so the first search begins at 0; after a match it holds the newline index, and the next
     * increment skips past it. For "a\nb", "a" is added, the search from 2 fails and "b" is added
     * as the remainder; "a\n" yields "a" plus an empty entry, and empty text yields one empty
     * entry.
     */
    private void appendLogEx(@NonNull String text) {
        ArrayList<String> logarray = Activities.get().getAdi().getLogArray();
        int pos_start = -1;
        while(true) {
            pos_start++;
            int pos_esc = text.indexOf("\n", pos_start);
            if(pos_esc < 0) break;
            String line = text.substring(pos_start, pos_esc);
            logarray.add(line);
            pos_start = pos_esc;
        }
        // остаток после последнего перевода строки
        logarray.add(text.substring(pos_start));
        updateLog(logarray);
    }
    /**
     * Visible lines = (drawing height - top and bottom padding) / line height - 1, floored at 0;
     * e.g. 500 px high with 10 px paddings and 40 px lines gives 480/40 - 1 = 11, and with cutting
     * on, a 30-entry log is shown from entry 19. A zero line height throws ArithmeticException,
     * which is traced and leaves the view unchanged.
     */
    private void updateLog(@NonNull ArrayList<String> logarray) {
        try {
            Rect textView_rect = new Rect();
            mTextViewLog.getDrawingRect(textView_rect);
            int textView_pt = mTextViewLog.getPaddingTop();
            int textView_pb = mTextViewLog.getPaddingBottom();
            int textView_lh = mTextViewLog.getLineHeight();
            int sizeView = textView_rect.height() - textView_pt - textView_pb;
            int scrLines = (sizeView / textView_lh) - 1;
            if (scrLines < 0) scrLines = 0;

            int pos = 0;
            if (logarray.size() > scrLines && mEnableCutLog) {
                pos = logarray.size() - scrLines;
            }

            String text = "";
            for (int i = pos; i < logarray.size(); i++) {
                // A separator is added only once the accumulated text is non-empty, so leading
                // empty entries collapse and produce no blank lines.
                if (!text.equals("")) text += "\n";
                text += logarray.get(i);
            }
            mTextViewLog.setText(text);
        } catch (Exception ex) {
            Tracer.get().traceException(TAG,"Exception", ex);
        }
    }
    /**
     * Main-thread start: sets the shared reading flag, resets log and operation to the reading
     * message, switches the button to stop and keeps the screen on.
     */
    private void startInt() {
        try {
            Activities.get().getAdi().setReadingArchive(true);
            setLog("Чтение архива");
            operation("Чтение архива");
            updateView();
            enableSleep(false);
        } catch (Exception ex) {
            Tracer.get().traceException(TAG,"Exception", ex);
        }
    }

    /**
     * Clears the reading flag, restores the button label and lets the screen sleep; the log and
     * operation text are kept.
     */
    private void stopInt() {
        try {
            Activities.get().getAdi().setReadingArchive(false);
            updateView();
            enableSleep(true);
        } catch (Exception ex) {
            Tracer.get().traceException(TAG,"Exception", ex);
        }
    }
    /**
     * Throws when the fragment has no activity; the exception is traced and the window flag is
     * left unchanged.
     */
    private void enableSleepInt(boolean t) {
        try {
            if (t) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } catch (Exception ex) {
            Tracer.get().traceException(TAG,"Exception", ex);
        }
    }

}
