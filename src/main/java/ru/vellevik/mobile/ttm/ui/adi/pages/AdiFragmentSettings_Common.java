/*
 * Renders the Common settings panel of an ADI device as a title line and one monospaced text block
 * of aligned "name: value" rows. Updates arrive through its own updateView, which reads the
 * DeviceManager singleton, or directly from the parent AdiFragmentSettings calling
 * updateCurrentValues_Connection or updateCurrentValues_NoConnection. When connected, rows are
 * built from the device's Settings.mCommon through formatPair and getMarkedLine. When
 * disconnected, the title gets a no-connection suffix and the block shows the hyphens string. Both
 * update methods do nothing until onCreateView has found the views and set mIsInitialized.
 */
package ru.vellevik.mobile.ttm.ui.adi.pages;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Locale;

import ru.vellevik.mobile.ttm.R;
import ru.vellevik.mobile.ttm.devices.Adi.AdiDevice;
import ru.vellevik.mobile.ttm.devices.Adi.Settings;
import ru.vellevik.mobile.ttm.devices.BasicDevice;
import ru.vellevik.mobile.ttm.gloabals.DeviceManager;
import ru.vellevik.mobile.ttm.helper.Tracer;

public class AdiFragmentSettings_Common extends Fragment {

    /**
     * Indexed by mPiterflow: 0 shows "Нет" (no), 1 shows "Да" (yes), and any other value shows
     * "unknown" through getMarkedLine.
     */
    private static final String[] mStrYesNoInpData = {
            "Нет",
            "Да",
    };
    /**
     * These constants equal the indices into mStrBaudRates: mBaudRate 0 shows "9600", 1 shows
     * "19200".
     */
    public static final int COM_9600 = 0;
    public static final int COM_19200 = 1;

    // Варианты скорости
    private static final String[] mStrBaudRates ={
            "9600",
            "19200",
    };

    // Переменные
    @SuppressWarnings("FieldCanBeLocal")
    private String TAG;

    /**
     * Holds the panel title; its text and colour change between the connected and no-connection
     * states.
     */
    private TextView mTxtView_PanelName;

    // Поле левой границы основного текста
    private int mCommonLeftWidth = 18;
    private TextView mTxtView_Item1_Value;

    // Признак, того, что данный fragment инициализирован
    private boolean mIsInitialized;

    public static AdiFragmentSettings_Common newInstance() {
        AdiFragmentSettings_Common fragment = new AdiFragmentSettings_Common();
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle parSavedInstanceState) {
        super.onCreate(parSavedInstanceState);

        getArguments();
    }

    @Override
    public View onCreateView ( LayoutInflater parInflater, ViewGroup parContainer, Bundle parSavedInstanceState){
        Tracer.get().traceActivities(TAG, "onCreateView: savedInstanceState " + (parSavedInstanceState == null ? "== null" : "!= null"));

        View v = parInflater.inflate(R.layout.fragment_adi_settings_common, parContainer, false);

        mTxtView_PanelName = v.findViewById(R.id.textViewPanelName);

        mTxtView_Item1_Value = v.findViewById(R.id.textView_Item1_Value);
        // Monospace makes every character the same width, so the spaces added by formatPair line
        // the values up in one column.
        mTxtView_Item1_Value.setTypeface(Typeface.MONOSPACE);

        // Установить признак, инициализации
        mIsInitialized = true;

        // Обновить UI
        updateView();

        return v;
    }


    // **************************************************************************************************************
    // **************************************************************************************************************
    public void updateView() {
        if (mIsInitialized) {
            try {
                // Получить указатель на текущее устройство
                DeviceManager deviceManager = DeviceManager.get();
                // Same rule as the parent: no device unless the main status is DeviceFound.
                BasicDevice device = deviceManager.getMainStatus() != DeviceManager.MainStatus.DeviceFound ? null : deviceManager.getCurrentDevice();
                if (device != null && device instanceof AdiDevice)
                    updateCurrentValues_Connection((AdiDevice)device);
                else
                    updateCurrentValues_NoConnection();
            } catch (Exception e) {
                Tracer.get().traceException(TAG, "Exception", e);
            }
        }
    }

    /**
     * The device must not be null; nothing happens before onCreateView has set mIsInitialized.
     */
    public void updateCurrentValues_Connection(AdiDevice device) {
        if (mIsInitialized) {
            Context currentContext = getContext();

            int errorColor = currentContext.getColor(R.color.color_error);
            int noErrorColor = currentContext.getColor(R.color.color_noerror);

            // Получить версии ПО
            device.getVersionInfo();

            // Получить значение параметров прибора
            Settings settings = device.getSettings();

            // -----------------------------------------------------------------------------------------------
            // Заголовок панели
            try {
                // Title and values sit in separate try blocks, so a failure in one still lets the
                // other update.
                String panelName = getResources().getString(R.string.adi_page_tunes_common);
                int panelColor = currentContext.getColor(R.color.color_magnificentblue);
                mTxtView_PanelName.setText(panelName);
                mTxtView_PanelName.setTextColor(panelColor);
            } catch (Exception e) {
                Tracer.get().traceException(TAG, "Exception", e);
            }

            try {
                String strValue = "";
                // Zero-padded with the default locale: mNetAddr 5 gives "005", and a report hour
                // of 7 gives "07".
                strValue += formatPair("Сетевой адрес", String.format(Locale.getDefault(), "%03d", settings.mCommon.mNetAddr), mCommonLeftWidth);
                strValue += formatPair("Отчетный час", String.format(Locale.getDefault(), "%02d", settings.mCommon.mReportHour), mCommonLeftWidth);
                strValue += formatPair("Отчетные сутки", String.format(Locale.getDefault(), "%02d", settings.mCommon.mReportDay), mCommonLeftWidth);
                // Enumerated values go through getMarkedLine, so an index outside the array shows
                // "unknown" instead of throwing.
                strValue += formatPair("Питерфлоу", getMarkedLine(mStrYesNoInpData, settings.mCommon.mPiterflow), mCommonLeftWidth);
                strValue += formatPair("Скорость(бод)", getMarkedLine(mStrBaudRates, settings.mCommon.mBaudRate), mCommonLeftWidth);
                // The whole block is replaced in one setText; the rows are separated by the CRLF
                // that formatPair adds.
                mTxtView_Item1_Value.setText(strValue);
            } catch (Exception e) {
                Tracer.get().traceException(TAG, "Exception", e);
            }
        }
    }


    // **************************************************************************************************************
    public void updateCurrentValues_NoConnection() {
        // Shows a placeholder state; the text view is null-checked, but the title view is used
        // directly.
        if (mIsInitialized) {
            Context currentContext = getContext();

            String noConnectionLittera = getResources().getString(R.string.no_connection);
            String emptyValue = getResources().getString(R.string.hyphens);
            String panelName = getResources().getString(R.string.adi_page_tunes_common);
            String sNotSupport = getResources().getString(R.string.empty);
            int noConnectionColor = currentContext.getColor(R.color.noconnection);

            // Заголовок панели
            panelName = panelName + " " + "(" + noConnectionLittera + ")";
            // The title becomes the panel name followed by the no-connection text in parentheses,
            // drawn in the no-connection colour.
            mTxtView_PanelName.setText(panelName);
            mTxtView_PanelName.setTextColor(noConnectionColor);
            if (mTxtView_Item1_Value != null) {
                mTxtView_Item1_Value.setText(emptyValue);
            }
        }
    }

    /**
     * Builds " • name:" plus padding plus value plus CRLF; the padding is matchWidth minus the
     * length of name and colon. For "Скорость(бод)", 13 characters plus colon is 14, so with width
     * 18 four spaces follow. A label of 18 or more characters gets no padding, and its value
     * follows the colon directly.
     */
    public String formatPair(String name, String value, int matchWidth) {
        String line_1 = "";

        line_1 += " ";
        // 0x2022 is the Unicode bullet; together with the spaces around it, it forms a
        // three-character prefix that the alignment width ignores.
        line_1 += (char) 0x2022; line_1 += " ";
        line_1 += name;
        line_1 += ":";
        // Ширина выравнивания считается без маркера в начале строки
        int dopLen = matchWidth - (name + ":").length();
        for (int i = 0; i < dopLen; i++) line_1 += " ";
        line_1 += value;
        line_1 += "\r\n";

        return line_1;
    }

    /**
     * Returns the array entry for an index in range and "unknown" for a negative or too large one.
     */
    public String getMarkedLine(String[] mStr, int index) {
        if (index < 0 || index >= mStr.length)
            return "unknown";
        else
            return mStr[index];
    }

}
