/*
 * Builds the archive-reading page for a TV7 device. The user picks whether to read the hour
 * archive and how far back to read, and the choices are saved to Preferences before the read
 * starts or stops on the current device. The fragment registers itself with DeviceManager as the
 * IReadArchiveMessenger. Its public messenger methods run directly on the main thread, or else
 * post a message code to mHandler, which calls the matching private method. The reading flag,
 * operation text and log lines are kept in Activities.get().getTV7() and the views are redrawn
 * from there. Controls are enabled only while a TV7Device is found, and the view is refreshed on
 * connection changes and on layout size changes.
 */
package ru.vellevik.mobile.ttm.ui.tv7.pages;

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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.List;

import ru.vellevik.common.EnumIntAdapterItem;
import ru.vellevik.mobile.ttm.R;
import ru.vellevik.mobile.ttm.devices.BasicDevice;
import ru.vellevik.mobile.ttm.devices.TV7.TV7Device;
import ru.vellevik.mobile.ttm.gloabals.Activities;
import ru.vellevik.mobile.ttm.gloabals.ContextProvider;
import ru.vellevik.mobile.ttm.gloabals.DeviceManager;
import ru.vellevik.mobile.ttm.gloabals.Preferences;
import ru.vellevik.mobile.ttm.helper.Tracer;
import ru.vellevik.mobile.ttm.ui.IMainActivity;
import ru.vellevik.mobile.ttm.ui.IReadArchiveMessenger;
import ru.vellevik.mobile.ttm.ui.MainActivity;

/**
 * Acts both as the page and as the messenger. The public messenger methods only route calls; the
 * private *Int, append* and setLog methods do the view work and are reached only on the main
 * thread or through mHandler.
 */
public class TV7FragmentArchive extends Fragment implements IReadArchiveMessenger 
{
    /**
     * Built in onCreateView from the tracer's app name and the simple class name, so it is null
     * for anything traced before the view is created.
     */
    private String            TAG;

    private TextView          mTxtView_PanelName;   // Отображает наименование окна
    private Button            mButtonReadArchive;
    private CheckBox          mCheckBoxReadHour;
    private Spinner           mSpinnerArchLimit; // Выпадающий список ограничения глубины чтения архива
    private TextView          mTextViewLog;
    private TextView          mTextViewOperation;
    /**
     * Last size of mTextViewLog taken by the layout listener. Both fields are reset to 0 in
     * onCreateView, so the first real measurement of a new view always triggers a redraw.
     */
    private int               mTextViewLog_Width;
    private int               mTextViewLog_Height;
    /**
     * Becomes true only at the end of onCreateView. updateView does nothing before then, because
     * the view fields it touches are still unassigned.
     */
    private boolean           mIsInitialized;
    /**
     * When true, updateLog drops the oldest lines that do not fit the visible height of the log
     * view. When false, the whole list is shown.
     */
    private boolean           mEnableCutLog = false;

    /**
     * Spinner items, each pairing a label with a Preferences.tReadArchLimit ordinal. The list is
     * cleared and refilled in every onCreateView, so recreating the view does not duplicate
     * entries.
     */
    List<EnumIntAdapterItem> mListArchLimit = new ArrayList<>();

    // Объект, обрабатывающий изменение состояния получения данных
    private MutableLiveData<ContextProvider.ConnectionStatus> mChangeSignal;

    //==============================================================================================
    // Коды сообщений для mHandler
    //==============================================================================================
    private final static int MESSAGE_APPEND_LOG       = 1;
    /**
     * These codes, together with MESSAGE_APPEND_LOG above, each select one branch in
     * mHandler.handleMessage. Text codes carry a String in Message.obj, MESSAGE_SLEEP_MODE carries
     * a Boolean, and MESSAGE_START and MESSAGE_STOP carry nothing.
     */
    private final static int MESSAGE_APPEND_OPERATION = 2;
    private final static int MESSAGE_NOTIFY           = 3;
    private final static int MESSAGE_SLEEP_MODE       = 4;
    private final static int MESSAGE_START            = 5;
    private final static int MESSAGE_STOP             = 6;
    private final static int MESSAGE_SET_LOG          = 7;
    //==============================================================================================

    static public TV7FragmentArchive newInstance() {  return new TV7FragmentArchive(); }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getContext();
        TAG = Tracer.get().getAppName() + "/" + this.getClass().getSimpleName();
        Tracer.get().traceActivities(TAG, "onCreateView: savedInstanceState " +
            (savedInstanceState == null ? "== null" : "!= null"));
        View v = inflater.inflate(R.layout.fragment_tv7_archive, container, false);
        Preferences preferences = Preferences.get();
        // Reused below as the search position of the stored limit in mListArchLimit.
        int index = 0;
        // Инициализация начальных значений
        mTextViewLog_Width = 0;
        mTextViewLog_Height = 0;
        // Найти ссылки на компоненты на форме
        mTxtView_PanelName = v.findViewById(R.id.textViewPanelName);
        mTextViewLog = v.findViewById(R.id.textViewLog);
        mTextViewOperation = v.findViewById(R.id.textViewOperation);
        mCheckBoxReadHour = v.findViewById(R.id.checkBoxReadHour);
        mButtonReadArchive = v.findViewById(R.id.button_read_archive);
        // Any stored hour value above zero counts as checked; readArchiveInt stores 1 or 0.
        mCheckBoxReadHour.setChecked(preferences.getTV7ReadHourArchive() > 0);
        mSpinnerArchLimit = v.findViewById(R.id.spinnerLimit);
        //------------------------------------------------------------------------------------------
        // Инициализация списка ограничений глубины чтения архива
        mListArchLimit.clear();
        // The order of the adds fixes the spinner positions: AllData 0, LastDay 1, LastWeek 2,
        // LastMonth 3. The stored value is found by matching mValue rather than by position, so
        // reordering the adds keeps the selection correct.
        mListArchLimit.add(
            new EnumIntAdapterItem(getResources().getString(R.string.archive_limit_alldata), Preferences.tReadArchLimit.AllData.ordinal()));
        mListArchLimit.add(
            new EnumIntAdapterItem(getResources().getString(R.string.archive_limit_lastday), Preferences.tReadArchLimit.LastDay.ordinal()));
                mListArchLimit.add(
            new EnumIntAdapterItem(getResources().getString(R.string.archive_limit_lastweek), Preferences.tReadArchLimit.LastWeek.ordinal()));
        mListArchLimit.add(
            new EnumIntAdapterItem(getResources().getString(R.string.archive_limit_lastmonth), Preferences.tReadArchLimit.LastMonth.ordinal()));
        // Создаем адаптер для списка ограничений
        ArrayAdapter<EnumIntAdapterItem> adapterArchLimit = new ArrayAdapter<>(context, R.layout.spinner_item, mListArchLimit);
        // Инициализация выпадающего списка ограничений
        mSpinnerArchLimit.setAdapter(adapterArchLimit);
        // Получаем текущие значения
        int valueArchLimit = preferences.getTV7ReadArchLimit().ordinal();
        // Ищем позицию в списке для текущих значений
        for (index = 0; index < mListArchLimit.size(); index++) {
            EnumIntAdapterItem item = mListArchLimit.get(index);
            if (item.mValue == valueArchLimit) { break; }
        }
        // Если не нашли то ставим первое значение
        if (index >= mListArchLimit.size()) { index = 0; }
        // Установить текущую позицию
        mSpinnerArchLimit.setSelection(index);
        // Selection changes are not saved here. The spinner value is read and stored only when a
        // read is started in readArchiveInt.
        mSpinnerArchLimit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //------------------------------------------------------------------------------------------
        // Установка обработчика для кнопки "Запуск чтения архива"
        mButtonReadArchive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One button both starts and stops; which branch runs depends on the shared
                // reading flag, which also decides the button label in updateView.
                DeviceManager deviceManager = DeviceManager.get();
                BasicDevice basicDevice = null;
                // The device is taken only when the status is DeviceFound. Otherwise basicDevice
                // stays null and the stop branch does nothing.
                if (deviceManager.getMainStatus() == DeviceManager.MainStatus.DeviceFound) {
                    basicDevice = deviceManager.getCurrentDevice();
                }
                if (!Activities.get().getTV7().isReadingArchive()) {
                    try {
                        Activities activities = Activities.get();
                        // Проверить разрешение чтения файлов
                        IMainActivity mainActivity = (IMainActivity) (activities.getAppContext());
                        if (!mainActivity.checkForExternalStoragePermission()) {
                            // Without storage permission the read does not start. The request is
                            // issued and the user has to press the button again after granting it.
                            mainActivity.requestForExternalStoragePermission(MainActivity.REQUEST_STORAGE_FOLDER);
                            return;
                        }
                    }
                    catch (Exception e) {
                        Tracer.get().traceException(TAG, "openFiles", e);
                        return;
                    }
                    // The click runs on the main thread, so start() runs startInt synchronously.
                    // It sets the reading flag, resets the log, switches the button label and
                    // keeps the screen on before readArchive hands the work to the device.
                    start();
                    readArchive();
                }
                else {
                    // Stopping only asks the device to quit. The reading flag is not cleared here;
                    // that happens in stopInt, reached through stop().
                    if (basicDevice != null && basicDevice instanceof TV7Device) {
                        ((TV7Device) basicDevice).setQuit(true);
                    }
                }
            }
        });
        //------------------------------------------------------------------------------------------
        // Чтобы данные о текущей операции и записям в Log могли формироваться из устройства, задаем
        // интерфейс, внутри которого данные на форму заносятся с помощью Handler.
        DeviceManager deviceManager = DeviceManager.get();
        // This fragment is stored as the messenger, so calls made through that interface arrive at
        // the public methods below, from whatever thread makes them.
        deviceManager.setTV7_IReadArchiveMessenger(this);
        //------------------------------------------------------------------------------------------
        // Вывод текста log'а зависит от его размеров и размеров окна, их нужно определять так
        v.getViewTreeObserver().addOnGlobalLayoutListener(
            // Обработчик события, который вызывается после того, как верстка
            // фрагмента построена, и фрагмент готов к работе.
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        // Определяем ширину и высоту TextViewLog
                        if (mTextViewLog != null) {
                            int w = mTextViewLog.getWidth();
                            int h = mTextViewLog.getHeight();
                            // The listener returns only when both width and height are zero or
                            // unchanged. Example: a first pass at 0x0 returns. A pass at 720x400
                            // stores that size and calls update. A later pass at 720x400 returns
                            // again.
                            if (w == 0 || w == mTextViewLog_Width) {
                                if (h == 0 || h == mTextViewLog_Height) {
                                    return;
                                }
                            }
                            mTextViewLog_Width = w;
                            mTextViewLog_Height = h;
                            // The log is refitted to the new height, because updateLog computes
                            // the number of visible lines from the current size of the view.
                            update();
                        }
                    }
                    catch (Exception e) {
                    }
                }
            }
        );
        //------------------------------------------------------------------------------------------
        // Создаем наблюдателя, который следит за подключением к USB устройствам
        try {
            // The observer is tied to the view lifecycle, so it stops with the view and is
            // registered anew on each onCreateView.
            mChangeSignal = ContextProvider.get().getConnectionStatus();
            if (mChangeSignal != null) {
                mChangeSignal.observe(getViewLifecycleOwner(), new Observer<ContextProvider.ConnectionStatus>() {
                    @Override
                    public void onChanged(ContextProvider.ConnectionStatus status) {
                        // Изменение в подключении к USB устройству
                        Context context = getContext();
                        // A null context means the fragment is detached; updateView needs the
                        // context for its colors.
                        if (context != null) {
                            updateView();
                        }
                    }
                });
            }
        }
        catch (Exception e) {
            Tracer.get().traceException(TAG, "Exception", e);
        }

        //------------------------------------------------------------------------------------------
        mIsInitialized = true;
        return v;
    }

    //==============================================================================================
    //  Инициализация внешнего вида формы и элементов управления на форме в зависимости от текущих
    //  данных.
    //==============================================================================================
    private void update() {
        // Called from the layout listener; any exception from the redraw is dropped here.
        try {
            updateView();
            updateTextViews();
        }
        catch (Exception e) {
        }
    }

    //==============================================================================================
    //  Основное условие доступности работы пользователя с устройством - это присутствие
    //  подключенного к USB устройства.
    //==============================================================================================
    public void updateView() {
        if (mIsInitialized) {
            try {
                Context context = getContext();

                DeviceManager deviceManager = DeviceManager.get();
                DeviceManager.MainStatus mainStatus = deviceManager.getMainStatus();
                String textPanelName =
                    this.getResources().getString(R.string.tv7_page_archive);
                String textNoConnection =
                    this.getResources().getString(R.string.no_connection);
                String textReadArchive =
                    this.getResources().getString(R.string.archive_readarchive);
                String textStopArchive =
                    this.getResources().getString(R.string.archive_stop);
                int noConnectionColor =
                    context.getColor(R.color.noconnection);
                int magnificentBlueColor =
                    context.getColor(R.color.color_magnificentblue);

                BasicDevice basicDevice = null;
                if (mainStatus == DeviceManager.MainStatus.DeviceFound) {
                    basicDevice = deviceManager.getCurrentDevice();
                }
                // Only a found TV7Device enables the button, checkbox and spinner. No device, or a
                // device of another type, disables them and adds the no-connection text to the
                // title in the no-connection color.
                if (basicDevice != null && basicDevice instanceof TV7Device) {
                    // Получаем указатель на текущее устройство
                    mTxtView_PanelName.setText("" + textPanelName);
                    mTxtView_PanelName.setTextColor(magnificentBlueColor);
                    // The label follows the shared flag: the stop text while reading, the read
                    // text otherwise. For that reason startInt and stopInt call updateView after
                    // changing the flag.
                    if (Activities.get().getTV7().isReadingArchive()) {
                        mButtonReadArchive.setText(textStopArchive);
                    }
                    else {
                        mButtonReadArchive.setText(textReadArchive);
                    }
                    mButtonReadArchive.setEnabled(true);
                    mCheckBoxReadHour.setEnabled(true);
                    mSpinnerArchLimit.setEnabled(true);
                }
                else {
                    mTxtView_PanelName.setText(textPanelName + " (" + textNoConnection + ")");
                    mTxtView_PanelName.setTextColor(noConnectionColor);
                    mButtonReadArchive.setEnabled(false);
                    mCheckBoxReadHour.setEnabled(false);
                    mSpinnerArchLimit.setEnabled(false);
                }
            }
            catch (Exception e) {
                Tracer.get().traceException(TAG, "Exception", e);
            }
        }
    }

    //==============================================================================================
    //  Пользователь нажал кнопку - Запуск или прекращение чтения архива
    //==============================================================================================
    private void readArchive()
    {
        // The device is looked up again here, not passed from onClick. If it is missing or not a
        // TV7Device, no read is started.
        try {
            DeviceManager deviceManager = DeviceManager.get();
            BasicDevice basicDevice = null;
            if (deviceManager.getMainStatus() == DeviceManager.MainStatus.DeviceFound) {
                basicDevice = deviceManager.getCurrentDevice();
            }
            if (basicDevice != null && basicDevice instanceof TV7Device) {
                readArchiveInt((TV7Device) basicDevice);
            }
        } catch (Exception e) {
            Tracer.get().traceException(TAG, "Exception", e);
        }
    }

    //==============================================================================================
    //  Запуск чтения архива
    //==============================================================================================
    private void readArchiveInt(TV7Device tv7Device)
    {
        Preferences preferences = Preferences.get();
        // Получаем значения
        boolean read_hour  = mCheckBoxReadHour.isChecked();
        // getSelectedItem can return null when nothing is selected. Then item.mValue throws inside
        // the try and the limit falls back to AllData, the same as for an ordinal that fromOrdinal
        // does not map.
        EnumIntAdapterItem item = (EnumIntAdapterItem)mSpinnerArchLimit.getSelectedItem();
        Preferences.tReadArchLimit value;
        try {
            value = Preferences.tReadArchLimit.fromOrdinal(item.mValue);
            if (value == null) {
                value = Preferences.tReadArchLimit.AllData;
            }
        }
        catch (Exception e) {
            value = Preferences.tReadArchLimit.AllData;
        }
        // The daily, monthly, itog and async flags are fixed to true; only the hour flag and the
        // limit come from the form.
        boolean read_daily = true;
        boolean read_month = true;
        boolean read_itog  = true;
        boolean read_async = true;
        // Сохраняем в сроойствах значения
        preferences.setTV7ReadHourArchive(read_hour ? 1 : 0);
        preferences.setTV7ReadDailyArchive(read_daily ? 1 : 0);
        preferences.setTV7ReadMonthArchive(read_month ? 1 : 0);
        preferences.setTV7ReadItogArchive(read_itog ? 1 : 0);
        preferences.setTV7ReadAsyncArchive(read_async ? 1 : 0);
        preferences.setTV7ReadArchLimit(value);
        // Записать в файл
        preferences.store();
        tv7Device.startReadOutArchive(read_hour, read_daily, read_month, read_itog, read_async, value);
    }

    //==============================================================================================
    // Method setlog - вывод сообщений log'а
    //==============================================================================================
    public void setlog(final String text)  {
        try {
            // Same pattern in each public messenger method: on the main looper it acts directly,
            // otherwise it wraps the argument in a Message for mHandler, so the views are touched
            // only on the thread that runs mHandler's looper.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                Message message = Message.obtain(mHandler, MESSAGE_SET_LOG); // Создаем сообщение
                message.obj = text;
                mHandler.sendMessage(message);
            }
            else {
                // setLog clears the shared log list before appending, so the text replaces the
                // whole log rather than extending it.
                setLog(text);
            }
        }
        catch (Exception e) {
            Tracer.get().traceException(TAG, "Exception", e);
        }
    }

    //==============================================================================================
    // Method appendlog - вывод сообщений log'а
    //==============================================================================================
    public void appendlog(final String text)  {
        try {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                Message message = Message.obtain(mHandler, MESSAGE_APPEND_LOG); // Создаем сообщение
                message.obj = text;
                mHandler.sendMessage(message);
            }
            else {
                // appendLogEx splits the text on newlines, so one call can add several log
                // entries.
                appendLogEx(text);
            }
        }
        catch (Exception e) {
            Tracer.get().traceException(TAG, "Exception", e);
        }
    }

    //==============================================================================================
    // Method notify - вывод всплывающих сообщений для пользователя
    //==============================================================================================
    public void notify(final String text)
    {
        try {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                Message message = Message.obtain(mHandler, MESSAGE_NOTIFY); // Создаем сообщение
                message.obj = text;
                mHandler.sendMessage(message);
            }
            else {
                // Shows the text as a popup through Tracer; nothing is added to the log.
                appendNotify(text);
            }
        }
        catch (Exception e) {
            Tracer.get().traceException(TAG, "Exception", e);
        }
    }

    //==============================================================================================
    // Method operation - вывод текущей операции
    //==============================================================================================
    public void operation(final String text)  {
        try {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                Message message = Message.obtain(mHandler, MESSAGE_APPEND_OPERATION); // Создаем сообщение
                message.obj = text;
                mHandler.sendMessage(message);
            }
            else {
                appendOperation(text);
            }
        }
        catch (Exception e) {
            Tracer.get().traceException(TAG, "Exception", e);
        }
    }

    //==============================================================================================
    // Method enableSleep - разрешить/запретить переход в спящий режим
    //==============================================================================================
    public void enableSleep(final boolean enable)  {
        try {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                Message message = Message.obtain(mHandler, MESSAGE_SLEEP_MODE); // Создаем сообщение
                // The boolean is boxed into a Boolean for Message.obj; handleMessage unboxes it
                // with a (boolean) cast.
                message.obj = enable;
                mHandler.sendMessage(message);
            }
            else {
                enableSleepInt(enable);
            }
        }
        catch (Exception e) {
            Tracer.get().traceException(TAG, "Exception", e);
        }
    }

    //==============================================================================================
    // Method start - старт чтения
    //==============================================================================================
    public void start()  {
        try {
            // Nothing happens while the flag is already set, so a repeated start does not reset
            // the log. The flag is checked on the calling thread, before any message is posted.
            if (!Activities.get().getTV7().isReadingArchive()) {
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    Message message = Message.obtain(mHandler, MESSAGE_START); // Создаем сообщение
                    mHandler.sendMessage(message);
                } else {
                    startInt();
                }
            }
        }
        catch (Exception e) {
            Tracer.get().traceException(TAG, "Exception", e);
        }
    }

    //==============================================================================================
    // Method stop - остановка чтения
    //==============================================================================================
    public void stop()
    {
        try {
            // Unlike start(), there is no flag check, so stopInt always runs and restores the
            // button label and sleep mode.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                Message message = Message.obtain(mHandler, MESSAGE_STOP); // Создаем сообщение
                mHandler.sendMessage(message);
            }
            else {
                stopInt();
            }
        }
        catch (Exception e) {
            Tracer.get().traceException(TAG, "Exception", e);
        }
    }

    //==============================================================================================
    //  Заполнение TextView данными из Activities
    //==============================================================================================
    public void updateTextViews() {
        // Redraws from the shared state. operation() rewrites the operation view and stores the
        // same text back, and updateLog renders the stored list for the current size of the log
        // view.
        operation(Activities.get().getTV7().getOperation());
        ArrayList<String> list = Activities.get().getTV7().getLogArray();
        updateLog(list);
    }

    //==============================================================================================
    //  Выводим в класс-контейнер всплывающее сообщение
    //==============================================================================================
    private void appendNotify(String text) {
        try {
            Tracer.get().Toast(text);
        }
        catch (Exception e) {
            Tracer.get().traceException(TAG, "Exception", e);
        }
    }

    //==============================================================================================
    //  Выводим в класс-контейнер текущую операцию
    //==============================================================================================
    private void appendOperation(String text) {
        try {
            mTextViewOperation.setText(text);
            // The text is also stored in the shared state, so updateTextViews can restore it after
            // the view is redrawn.
            Activities.get().getTV7().setOperation(text);
        }
        catch (Exception e) {
            Tracer.get().traceException(TAG, "Exception", e);
        }
    }

    //==============================================================================================
    //  Устанавливаем текущий log в класс-контейнер
    //  Стираем текущий log, и заносим в него переданный
    //==============================================================================================
    private void setLog(String text) {
        // Clears the shared list itself, not a copy, so every reader of getLogArray sees an empty
        // log until the append.
        Activities.get().getTV7().getLogArray().clear();
        appendLogEx(text);
    }

    //==============================================================================================
    //  Выводим в класс-контейнер текст log'а
    //==============================================================================================
    private void appendLogEx(String text) {
        ArrayList<String> list = Activities.get().getTV7().getLogArray();
        // pos1 starts at -1 because each loop step moves past the previous newline. Example
        // "a\nb": pos1 0 finds the newline at 1 and adds "a". pos1 then becomes 2, no newline is
        // found, and "b" is added after the loop. A null text throws, which is caught by the
        // caller's try.
        int pos1 = -1;
        while (true) {
            pos1++;
            int pos2 = text.indexOf("\n", pos1);
            if (pos2 < 0) {
                break;
            }
            String s = text.substring(pos1, pos2);
            list.add(s);
            pos1 = pos2;
        }
        // The remainder after the last newline is always added, so a text ending in "\n" adds an
        // empty entry and a text without newlines adds one entry.
        list.add(text.substring(pos1));
        updateLog(list);
    }

    private void updateLog(ArrayList<String> list) {
        try {
            // Вывод в TextView состояние log'а
            Rect rect = new Rect();
            mTextViewLog.getDrawingRect(rect);
            int paddingTop = mTextViewLog.getPaddingTop();
            int paddingBottom = mTextViewLog.getPaddingBottom();
            // Usable height inside the padding. Example: a drawing rect 500 high with padding 10
            // and 10 gives 480; a line height of 40 then gives 480/40 - 1 = 11 lines.
            int textHeight = rect.height() - paddingTop - paddingBottom;
            int lineHeight= mTextViewLog.getLineHeight();
            // One line is held back from the fit. A line height of 0 throws ArithmeticException,
            // caught and traced below, and the text is left unchanged.
            int maxLines = textHeight / lineHeight - 1;
            if (maxLines < 0) {
                maxLines = 0;
            }
            int pos1 = 0;
            // Example with cutting on: 15 entries and 11 lines gives pos1 = 4, so entries 4 to 14,
            // the newest, are shown.
            if (list.size() > maxLines && mEnableCutLog) {
                // Если логировать с отсечкой более ранних записей (если места нет, то убирать
                // из начала списка
                pos1 = list.size() - maxLines;
            }
            String text = "";
            for (int i = pos1; i < list.size(); i++) {
                // The separator is added only once text is non-empty, so empty entries at the
                // start of the range produce no blank lines.
                if (!text.equals("")) {
                    text = text + "\n";
                }
                String s = list.get(i);
                text = text + s;
            }
            mTextViewLog.setText(text);
        }
        catch (Exception e) {
            Tracer.get().traceException(TAG, "Exception", e);
        }
    }

    //==============================================================================================
    //  Запуск чтения архива
    //==============================================================================================
    private void startInt()  {
        try {
            // The flag is set before updateView so the button shows the stop label. Both setLog
            // and operation run directly, because startInt runs on the main thread.
            Activities.get().getTV7().setReadingArchive(true);
            setLog("Чтение архива");
            operation("Чтение архива");
            updateView();
            // Keeps the screen on while reading; stopInt releases it.
            enableSleep(false);
        }
        catch (Exception e) {
            Tracer.get().traceException(TAG, "Exception", e);
        }
    }

    //==============================================================================================
    //  Прекращение чтения архива
    //==============================================================================================
    private void stopInt()
    {
        try {
            // The flag is cleared first so updateView restores the read label and the next click
            // starts a new read.
            Activities.get().getTV7().setReadingArchive(false);
            updateView();
            enableSleep(true);
        }
        catch (Exception e) {
            Tracer.get().traceException(TAG, "Exception", e);
        }
    }

    //==============================================================================================
    //  Разрешение выключения экрана ли запрет этого
    //==============================================================================================
    private void enableSleepInt(boolean enable)
    {
        try {
            if (enable) {
                // getActivity() is null when the fragment is detached. The NullPointerException is
                // then caught and traced, and the window flag is left unchanged.
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
        catch (Exception e) {
            Tracer.get().traceException(TAG, "Exception", e);
        }
    }

    //==============================================================================================
    //  Обработчик событий ходовой программы, в них ссылаемся на методы класса
    //==============================================================================================
    private final Handler mHandler = new Handler() {
        // The handler comes from the no-argument Handler constructor, so it uses the looper of the
        // thread that creates the fragment. Posted calls run on that thread in the order they were
        // sent.
        @Override
        public void handleMessage(Message msg) {
            try {
                // Unknown codes are ignored. An obj of the wrong type throws ClassCastException,
                // which is caught and traced below, so one bad message does not stop later ones.
                switch (msg.what) {
                    case MESSAGE_APPEND_LOG:        // Добавить текст в log
                        appendLogEx((String)msg.obj); break;
                    case MESSAGE_APPEND_OPERATION:  // Выводим в класс-контейнер текущую операцию
                        appendOperation((String)msg.obj); break;
                    case MESSAGE_NOTIFY:            // Выводим в класс-контейнер всплывающее сообщение
                        appendNotify((String)msg.obj); break;
                    case MESSAGE_SLEEP_MODE:        // Разрешить/запретить переход в спящий режим
                        enableSleepInt((boolean)msg.obj); break;
                    case MESSAGE_START:             // Старт чтения архива
                        startInt(); break;
                    case MESSAGE_STOP:              // Остановка чтения архива
                        stopInt(); break;
                    case MESSAGE_SET_LOG:           // Заменить текущий текст в log
                        setLog((String)msg.obj); break;
                }
            }
            catch (Exception e) {
                Tracer.get().traceException(TAG, "handleMessage", e);
            }
        }

    };

}
