/*
 * Fragment that shows and controls archive reading for a Piterflow device: a panel title, a log
 * area, an operation line, an hour-archive checkbox and a start/stop button. A button click either
 * starts reading, after a storage-permission check, through start() then readArchive(), or asks
 * the current device to quit. Device-side code reaches the fragment through the
 * IReadArchiveMessenger methods once it is registered with DeviceManager; each call made off the
 * main thread is posted to mHandler as a message code, otherwise it runs at once. Log lines, the
 * current operation and the reading flag live in the shared Piterflow object from Activities, so
 * the views can be rebuilt from it after layout changes or connection changes.
 */
package ru.vellevik.mobile.ttm.ui.piterflow.pages;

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

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.ArrayList;

import ru.vellevik.mobile.ttm.R;
import ru.vellevik.mobile.ttm.devices.BasicDevice;
import ru.vellevik.mobile.ttm.devices.Piterflow.PiterflowDevice;
import ru.vellevik.mobile.ttm.gloabals.Activities;
import ru.vellevik.mobile.ttm.gloabals.ContextProvider;
import ru.vellevik.mobile.ttm.gloabals.DeviceManager;
import ru.vellevik.mobile.ttm.gloabals.Preferences;
import ru.vellevik.mobile.ttm.helper.Tracer;
import ru.vellevik.mobile.ttm.ui.IMainActivity;
import ru.vellevik.mobile.ttm.ui.IReadArchiveMessenger;
import ru.vellevik.mobile.ttm.ui.MainActivity;

public class PiterflowFragmentArchive extends Fragment
        implements IReadArchiveMessenger{
    /**
     * Message codes dispatched by mHandler; each messenger method that can be called from another
     * thread posts exactly one of them.
     */
    private static final int MESSAGE_APPEND_LOG = 1;
    private static final int MESSAGE_APPEND_OPERATION = 2;
    private static final int MESSAGE_NOTIFY = 3;
    private static final int MESSAGE_SLEEP_MODE = 4;
    private static final int MESSAGE_START = 5;
    private static final int MESSAGE_STOP = 6;
    private static final int MESSAGE_SET_LOG = 7;

    /**
     * When true, updateLog shows only the tail of the log that fits in the view; when false, the
     * whole list is shown.
     */
    private boolean mEnableCutLog = false;
    private TextView mTxtView_PanelName;
    private TextView mTextViewLog;
    private TextView mTextViewOperation;
    private CheckBox mCheckBoxReadHour;
    private Button mButtonReadArchive;
    /**
     * Last nonzero log view size seen by the layout listener; reset to 0 in onCreateView so the
     * first real layout after inflation triggers a refresh.
     */
    private int mTextViewLog_Width;
    private int mTextViewLog_Height;
    /**
     * Guards updateView so connection callbacks do nothing before onCreateView has found the
     * views.
     */
    private boolean mIsInitialized;
    private MutableLiveData<ContextProvider.ConnectionStatus> mChangeSignal;

    private String TAG;

    public PiterflowFragmentArchive() {
        super();
    }

    public static PiterflowFragmentArchive newInstance() {
        return new PiterflowFragmentArchive();
    }

    // инициализация данных
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // Tag for every Tracer call in this class, combining the app name and the class name.
        TAG = Tracer.get().getAppName() + "/" + this.getClass().getSimpleName();

        Tracer.get().traceActivities(TAG, "onCreateView: savedInstanceState " +
                (savedInstanceState == null ? "== null" : "!= null"));

        View ret = inflater.inflate(R.layout.fragment_piterflow_archive, container, false);

        final Preferences pref = Preferences.get();

        mTextViewLog_Width = 0;
        mTextViewLog_Height = 0;
        mTxtView_PanelName = ret.findViewById(R.id.textViewPanelName);
        mTextViewLog = ret.findViewById(R.id.textViewLog);
        mTextViewOperation = ret.findViewById(R.id.textViewOperation);
        mCheckBoxReadHour = ret.findViewById(R.id.checkBoxReadHour);
        mButtonReadArchive = ret.findViewById(R.id.button_read_archive);

        // Restores the checkbox from the stored preference; any positive stored value counts as
        // checked.
        mCheckBoxReadHour.setChecked(pref.getPiterflowReadHourArchive() > 0);
        mButtonReadArchive.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The device is looked up only when the main status is DeviceFound; it is used
                // only by the stop branch below.
                BasicDevice device = null;
                DeviceManager m = DeviceManager.get();

                if (m.getMainStatus() == DeviceManager.MainStatus.DeviceFound) {
                    device = m.getCurrentDevice();
                }

                // The shared reading flag decides whether this click starts a read or stops the
                // running one.
                if (!Activities.get().getPiterflow().isReadingArchive()) {
                    try {
                        // If the app context is not an IMainActivity, the cast throws, the
                        // exception is traced and the click has no effect.
                        IMainActivity mainActivity = (IMainActivity) Activities.get().getAppContext();
                        // Without storage permission, the request is made and the click ends here,
                        // so the user must tap again once permission is granted.
                        if (!mainActivity.checkForExternalStoragePermission()) {
                            mainActivity.requestForExternalStoragePermission(MainActivity.REQUEST_STORAGE_FOLDER);
                            return;
                        }
                    } catch (Exception e) {
                        Tracer.get().traceException(TAG, "openFiles", e);
                        return;
                    }

                    // start() runs first so the reading flag is set and the log is reset before
                    // the device begins reporting progress.
                    start();
                    readArchive();
                } else {
                    // This branch only tells the device to quit; the reading flag is cleared
                    // later, when stop() reaches stopInt.
                    if (device != null && device instanceof PiterflowDevice) {
                        ((PiterflowDevice) device).setQuit(true);
                    }
                }
            }
        });

        // Registers this fragment as the receiver of the device's log, operation and start/stop
        // callbacks.
        DeviceManager.get().setPiterflow_IReadArchiveMessenger(this);

        // Runs on every layout pass but redraws only when the log view has a nonzero size that
        // differs from the last one, because the number of visible log lines depends on the
        // height. Example: a first pass at 0x0 is skipped, 600x400 triggers update(), a repeat
        // 600x400 is skipped.
        ret.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    if (mTextViewLog != null) {
                        int newWidth = mTextViewLog.getWidth();
                        int newHeight = mTextViewLog.getHeight();
                        if (((newWidth != 0) && (newWidth != mTextViewLog_Width)) || ((newHeight != 0) && (newHeight != mTextViewLog_Height))) {
                            mTextViewLog_Width = newWidth;
                            mTextViewLog_Height = newHeight;
                            update();
                        }
                    }
                } catch (Exception e) { }
            }
        });

        try {
            // The observer is tied to the view lifecycle, so it stops with the view; the
            // null-context check skips updates once the fragment is detached.
            mChangeSignal = ContextProvider.get().getConnectionStatus();
            if (mChangeSignal != null) {
                mChangeSignal.observe(getViewLifecycleOwner(), new Observer<ContextProvider.ConnectionStatus>() {
                    @Override
                    public void onChanged(ContextProvider.ConnectionStatus status) {
                        Context context = getContext();
                        if (context != null) {
                            updateView();
                        }
                    }
                });
            }
        } catch (Exception e) {
            Tracer.get().traceException(TAG, "Exception", e);
        }
        mIsInitialized = true;

        return ret;
    }

    /**
     * Refreshes the controls and re-displays the stored operation and log; any exception is
     * dropped silently.
     */
    private void update() {
        try {
            updateView();
            updateTextViews();
        } catch (Exception e) {
        }
    }

    /**
     * Picks the connected look only when the current device is a PiterflowDevice; the button text
     * then follows the reading flag. When disconnected, the button and checkbox are disabled and
     * the button keeps its previous text.
     */
    public void updateView() {
        if(mIsInitialized) {
            try {
                Context context = getContext();
                DeviceManager m = DeviceManager.get();
                DeviceManager.MainStatus status = m.getMainStatus();
                String titlePame = getResources().getString(R.string.piterflow_page_archive);
                String noconnection = getResources().getString(R.string.no_connection);
                String readArchive = getResources().getString(R.string.piterflow_archive_readarchive);
                String stop = getResources().getString(R.string.piterflow_archive_stop);
                int colorNoConnection = context.getColor(R.color.noconnection);
                int colorActive = context.getColor(R.color.color_magnificentblue);
                BasicDevice device = null;

                if (status == DeviceManager.MainStatus.DeviceFound)
                    device = m.getCurrentDevice();

                if ((device != null) && (device instanceof PiterflowDevice)) {
                    mTxtView_PanelName.setText(titlePame);
                    mTxtView_PanelName.setTextColor(colorActive);
                    if (Activities.get().getPiterflow().isReadingArchive()) {
                        mButtonReadArchive.setText(stop);
                    } else {
                        mButtonReadArchive.setText(readArchive);
                    }
                    mButtonReadArchive.setEnabled(true);
                    mCheckBoxReadHour.setEnabled(true);

                } else {
                    mTxtView_PanelName.setText(titlePame + " (" + noconnection + ")");
                    mTxtView_PanelName.setTextColor(colorNoConnection);
                    mButtonReadArchive.setEnabled(false);
                    mCheckBoxReadHour.setEnabled(false);
                }
            } catch (Exception e) {
                Tracer.get().traceException(TAG, "Exception", e);
            }
        }
    }

    /**
     * Starts the device read only when the main status is DeviceFound and the current device is a
     * PiterflowDevice; otherwise nothing is sent to the device.
     */
    private void readArchive() {
        PiterflowDevice piterflow = null;
        BasicDevice device = null;

        try {
            DeviceManager m = DeviceManager.get();

            if (m.getMainStatus() == DeviceManager.MainStatus.DeviceFound) {
                device = m.getCurrentDevice();
            }

            if ((device != null) && (device instanceof PiterflowDevice)) {
                piterflow = (PiterflowDevice) device;
                readArchiveInt(piterflow);
            }
        } catch (Exception e) {
            Tracer.get().traceException(TAG, "Exception", e);
        }
    }

    /**
     * The minute archive is always off, the daily and events archives are always on, and the hour
     * archive follows the checkbox. The choices are stored as 1/0 and saved before the read
     * starts, so the next onCreateView restores the checkbox.
     */
    private void readArchiveInt(PiterflowDevice piterflow) {
        final Preferences pref = Preferences.get();

        boolean readMinArchive = false;
        boolean readHourArchive = mCheckBoxReadHour.isChecked();
        boolean readDailyArchive = true;
        boolean readEventsArchive = true;

        pref.setPiterflowReadMinArchive(readMinArchive ? 1 : 0);
        pref.setPiterflowReadHourArchive(readHourArchive ? 1 : 0);
        pref.setPiterflowReadDailyArchive(readDailyArchive ? 1 : 0);
        pref.setPiterflowReadEventsArchive(readEventsArchive ? 1 : 0);
        pref.store();

        piterflow.startReadOutArchive(readMinArchive, readHourArchive, readDailyArchive, readEventsArchive);
    }

    /**
     * Like the other messenger methods, this wraps the text in a message for mHandler when called
     * off the main thread and otherwise runs the action directly.
     */
    @Override
    public void setlog(String text) {
        try {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                Message m = Message.obtain(mHandler, MESSAGE_SET_LOG);
                m.obj = text;
                mHandler.sendMessage(m);
            } else {
                setLog(text);
            }
        } catch (Exception e) {
            Tracer.get().traceException(TAG, "Exception", e);
        }
    }

    @Override
    public void appendlog(String text) {
        try {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                Message m = Message.obtain(mHandler, MESSAGE_APPEND_LOG);
                m.obj = text;
                mHandler.sendMessage(m);
            } else {
                appendLogEx(text);
            }
        } catch (Exception e) {
            Tracer.get().traceException(TAG, "Exception", e);
        }
    }

    @Override
    public void notify(String text) {
        try {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                Message m = Message.obtain(mHandler, MESSAGE_NOTIFY);
                m.obj = text;
                mHandler.sendMessage(m);
            } else {
                appendNotify(text);
            }
        } catch (Exception e) {
            Tracer.get().traceException(TAG, "Exception", e);
        }
    }

    @Override
    public void operation(String text) {
        try {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                Message m = Message.obtain(mHandler, MESSAGE_APPEND_OPERATION);
                m.obj = text;
                mHandler.sendMessage(m);
            } else {
                appendOperation(text);
            }
        } catch (Exception e) {
            Tracer.get().traceException(TAG, "Exception", e);
        }
    }

    /**
     * The flag travels boxed as a Boolean in msg.obj and is unboxed by the handler.
     */
    @Override
    public void enableSleep(boolean enable) {
        try {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                Message m = Message.obtain(mHandler, MESSAGE_SLEEP_MODE);
                m.obj = enable;
                mHandler.sendMessage(m);
            } else {
                enableSleepInt(enable);
            }
        } catch (Exception e) {
            Tracer.get().traceException(TAG, "Exception", e);
        }
    }

    /**
     * Ignored while a read is already running, so a repeated start does not wipe the log; the
     * check is made on the calling thread before anything is posted.
     */
    @Override
    public void start() {
        try {
            if (!Activities.get().getPiterflow().isReadingArchive()) {
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    Message m = Message.obtain(mHandler, MESSAGE_START);
                    mHandler.sendMessage(m);
                } else {
                    startInt();
                }
            }
        } catch (Exception e) {
            Tracer.get().traceException(TAG, "Exception", e);
        }
    }

    /**
     * Unlike start(), this is unconditional and always clears the reading flag.
     */
    @Override
    public void stop() {
        try {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                Message m = Message.obtain(mHandler, MESSAGE_STOP);
                mHandler.sendMessage(m);
            } else {
                stopInt();
            }
        } catch (Exception e) {
            Tracer.get().traceException(TAG, "Exception", e);
        }
    }

    /**
     * Re-displays the stored operation and log; operation() also writes the same text back into
     * the store.
     */
    public void updateTextViews() {
        operation(Activities.get().getPiterflow().getOperation());
        updateLog(Activities.get().getPiterflow().getLogArray());
    }

    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that
     * constructs the fragment; msg.obj is cast according to the code, and unknown codes are
     * ignored.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {

                    case (MESSAGE_APPEND_LOG): {
                        appendLogEx((String) msg.obj);
                        break;
                    }
                    case (MESSAGE_SET_LOG): {
                        setLog((String) msg.obj);
                        break;
                    }
                    case (MESSAGE_APPEND_OPERATION): {
                        appendOperation((String) msg.obj);
                        break;
                    }
                    case (MESSAGE_NOTIFY): {
                        appendNotify((String) msg.obj);
                        break;
                    }
                    case (MESSAGE_SLEEP_MODE): {
                        enableSleepInt((Boolean) msg.obj);
                        break;
                    }
                    case (MESSAGE_START): {
                        startInt();
                        break;
                    }
                    case (MESSAGE_STOP): {
                        stopInt();
                        break;
                    }
                }
            } catch (Exception e) {
                Tracer.get().traceException(TAG, "handleMessage", e);
            }
        }
    };

    /**
     * Notifications are shown as a toast through Tracer rather than written to the log.
     */
    private void appendNotify(String text) {
        try {
            Tracer.get().Toast(text);
        } catch (Exception e) {
            Tracer.get().traceException(TAG, "Exception", e);
        }
    }

    /**
     * The view and the shared store are updated together, so updateTextViews can restore the text
     * after the view is recreated.
     */
    private void appendOperation(String text) {
        try {
            mTextViewOperation.setText(text);
            Activities.get().getPiterflow().setOperation(text);
        } catch (Exception e) {
            Tracer.get().traceException(TAG, "Exception", e);
        }
    }

    /**
     * Clears the shared list first, so afterwards it holds only the lines of the new text.
     */
    private void setLog(String text) {
        ArrayList<String> list = Activities.get().getPiterflow().getLogArray();
        list.clear();
        appendLogEx(text);
    }

    /**
     * Splits the text on "\n" and appends each piece to the shared list, then redraws.
     */
    private void appendLogEx(String text) {
        ArrayList<String> list = Activities.get().getPiterflow().getLogArray();

        // Starting at -1 lets the increment give 0 on the first pass; after each line lineStart
        // points at the newline, and the increment skips it. Example: "a\nb" adds "a", then the
        // search from index 2 fails, and "b" is added below.
        int lineStart = -1;
        do {
            lineStart++;
            int lineEnd = text.indexOf("\n", lineStart);
            if (lineEnd < 0) {
                break;
            }

            String string = text.substring(lineStart, lineEnd);
            list.add(string);

            lineStart = lineEnd;
        } while (true);

        // remainder after the last line break
        list.add(text.substring(lineStart));

        updateLog(list);
    }

    /**
     * The number of lines that fit is the usable height divided by the line height, minus one, and
     * is never below 0. Example: height 400, padding 8 and 8, line height 32 gives 384/32 = 12, so
     * 11 lines. A zero line height makes the division throw, and the exception is traced.
     */
    private void updateLog(ArrayList<String> list) {
        try {
            //Find Height of TextView
            Rect drawingRect = new Rect();
            mTextViewLog.getDrawingRect(drawingRect);

            int paddingTop = mTextViewLog.getPaddingTop();
            int textViewheight = drawingRect.height();
            int heightWithoutPadding = textViewheight-paddingTop-mTextViewLog.getPaddingBottom();
            int lineHeight = mTextViewLog.getLineHeight();
            int maxLines = (heightWithoutPadding / lineHeight) - 1;
            if (maxLines < 0)
                maxLines = 0;

            int len = list.size();
            int pos = 0;
            // Only with trimming enabled and more lines than fit does the display start at len -
            // maxLines, keeping the newest lines.
            if ((len > maxLines) && (mEnableCutLog)) {
                pos = len - maxLines;
            }

            String str = new String("");
            for (int i=pos; i<len; i++) {
                String str1 = list.get(i);
                // A separator is added only once str is non-empty, so leading empty entries
                // vanish. Example: ["", "a"] shows "a", while ["a", "", "b"] shows "a", a blank
                // line, then "b".
                if (!str.equals(""))
                    str += "\n";
                str += str1;
            }
            mTextViewLog.setText(str);
        } catch (Exception e) {
            Tracer.get().traceException(TAG, "Exception", e);
        }
    }

    /**
     * Sets the flag before updateView so the button shows the stop text, resets the log and
     * operation line, and keeps the screen on while reading.
     */
    private void startInt() {
        try {
            Activities.get().getPiterflow().setReadingArchive(true);
            setLog("Чтение архива");
            operation("Чтение архива");
            updateView();
            enableSleep(false);
        } catch (Exception e) {
            Tracer.get().traceException(TAG, "Exception", e);
        }
    }

    /**
     * Clears the flag, which switches the button back to the read text, and lets the screen sleep
     * again.
     */
    private void stopInt() {
        try {
            Activities.get().getPiterflow().setReadingArchive(false);
            updateView();
            enableSleep(true);
        } catch (Exception e) {
            Tracer.get().traceException(TAG, "Exception", e);
        }
    }

    /**
     * true clears FLAG_KEEP_SCREEN_ON and false adds it; if the fragment has no activity, the
     * resulting exception is traced.
     */
    private void enableSleepInt(boolean enable) {
        try {
            if (enable) {
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        } catch (Exception e) {
            Tracer.get().traceException(TAG, "Exception", e);
        }
    }
}
