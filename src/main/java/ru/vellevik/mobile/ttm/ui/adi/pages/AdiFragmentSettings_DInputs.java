/*
 * Shows the settings of one of two inputs from the device's Settings.mDIInputs, with buttons V1
 * and V2 choosing which one. The choice is not stored here. Each button writes index 0 or 1
 * through Activities.get().getAdi().setTunesDInput and calls updateView.
 * updateCurrentValues_Connection reads the choice back with getTunesDInput to highlight the
 * matching button and pick the array entry. When connected, the panel shows rows for mType,
 * mLevel, mWeight and mTantibounce formatted by formatPair; when disconnected, it shows a
 * no-connection title, hyphens and disabled buttons. Updates come from its own updateView or from
 * the parent AdiFragmentSettings, and both paths are ignored until onCreateView sets
 * mIsInitialized.
 */
package ru.vellevik.mobile.ttm.ui.adi.pages;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Locale;

import ru.vellevik.mobile.ttm.R;
import ru.vellevik.mobile.ttm.devices.Adi.AdiDevice;
import ru.vellevik.mobile.ttm.devices.Adi.Settings;
import ru.vellevik.mobile.ttm.devices.Adi.Settings_DIInput;
import ru.vellevik.mobile.ttm.devices.BasicDevice;
import ru.vellevik.mobile.ttm.gloabals.Activities;
import ru.vellevik.mobile.ttm.gloabals.DeviceManager;
import ru.vellevik.mobile.ttm.helper.Tracer;
import ru.vellevik.service.FloatFormatter;

public class AdiFragmentSettings_DInputs extends Fragment {
    // Переменные
    @SuppressWarnings("FieldCanBeLocal")
    private String TAG;

    /**
     * V1 stands for input index 0 and V2 for index 1; this order must match both the click
     * handlers and buttonList below.
     */
    private Button mButtonV1;
    private Button mButtonV2;

    private TextView mTxtView_PanelName;

    // Поле левой границы основного текста
    private int mCommonLeftWidth = 18;
    private TextView mTxtView_Item1_Value;

    // Признак, того, что данный fragment инициализирован
    private boolean mIsInitialized;

    public static AdiFragmentSettings_DInputs newInstance() {
        AdiFragmentSettings_DInputs fragment = new AdiFragmentSettings_DInputs();
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();
    }

    @Override
    public View onCreateView ( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        Tracer.get().traceActivities(TAG, "onCreateView: savedInstanceState " + (savedInstanceState == null ? "== null" : "!= null"));

        View v = inflater.inflate(R.layout.fragment_adi_settings_dinputs, container, false);

        mTxtView_PanelName = v.findViewById(R.id.textViewPanelName);

        mTxtView_Item1_Value = v.findViewById(R.id.textView_Item1_Value);
        // Monospace keeps the padded values aligned in one column.
        mTxtView_Item1_Value.setTypeface(Typeface.MONOSPACE);

        mButtonV1 = v.findViewById(R.id.buttonV1);
        mButtonV1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection goes into the shared Adi state first, so the repaint that follows
                // reads the new index; clicks are possible only while the buttons are enabled.
                Activities.get().getAdi().setTunesDInput(0);
                updateView();
            }
        });

        mButtonV2 = v.findViewById(R.id.buttonV2);
        mButtonV2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as V1 but selects index 1, the second entry of mDIInputs.
                Activities.get().getAdi().setTunesDInput(1);
                updateView();
            }
        });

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
                // A device is used only while the main status is DeviceFound, and only if it is an
                // AdiDevice.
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


    public void updateCurrentValues_Connection(AdiDevice device) {
        if (mIsInitialized) {
            Context currentContext = getContext();

            int errorColor = currentContext.getColor(R.color.color_error);
            int noErrorColor = currentContext.getColor(R.color.color_noerror);

            // Получить версии ПО
            device.getVersionInfo();

            // Получить значение параметров прибора
            Settings settings = device.getSettings();

            int textColorDigital = currentContext.getColor(R.color.color_black);
            int backColorDigitalOn = currentContext.getColor(R.color.color_magnificentblue);

            int backColorDigitalOff = currentContext.getColor(R.color.color_super_light_gray);
            int textColorDigitalOn = currentContext.getColor(R.color.color_white);

            // Read again on every repaint; it drives both the button highlight and which mDIInputs
            // entry is shown.
            int selectedLineIndex = Activities.get().getAdi().getTunesDInput();

            // Установить раскраску кнопок и доступность
            try {
                Button[] buttonList = new Button[2];
                buttonList[0] = mButtonV1;
                buttonList[1] = mButtonV2;

                for (int i = 0; i < buttonList.length; ++i) {
                    int textColor = textColorDigital;
                    int backColor = backColorDigitalOff;
                    // Only the button whose position equals the selected index gets the "on"
                    // colours; an index outside 0..1 leaves both buttons in the "off" colours.
                    if (i == selectedLineIndex) {
                        backColor = backColorDigitalOn;
                        textColor = textColorDigitalOn;
                    }
                    buttonList[i].setTextColor(textColor);
                    // MULTIPLY tints the existing background drawable with the chosen colour
                    // instead of replacing it.
                    buttonList[i].getBackground().setColorFilter(backColor, PorterDuff.Mode.MULTIPLY);
                    // Re-enabled here because the no-connection path disables both buttons.
                    buttonList[i].setEnabled(true);
                }
            } catch (Exception e) {
                Tracer.get().traceException(TAG, "Exception", e);
            }

            // Цвет заголовка
            try {
                String panelName = getResources().getString(R.string.adi_page_tunes_din);
                int panelColor = currentContext.getColor(R.color.color_magnificentblue);
                mTxtView_PanelName.setText(panelName);
                mTxtView_PanelName.setTextColor(panelColor);
            } catch (Exception e) {
                Tracer.get().traceException(TAG, "Exception", e);
            }

            // Values
            try {
                String strValue = "";

                // An index outside the array throws here; the catch below traces it, and the rows
                // keep their previous text.
                Settings_DIInput activeDi = settings.mDIInputs[selectedLineIndex];

                // Type and level are names looked up by index in the arrays of Settings_DIInput;
                // out-of-range values show "unknown".
                strValue += formatPair("Режим", getMarkedLine(Settings_DIInput.StrDIType, activeDi.mType), mCommonLeftWidth);
                strValue += formatPair("Уровень сигн.",getMarkedLine(Settings_DIInput.StrLevelType, activeDi.mLevel), mCommonLeftWidth);
                // The label "Вес имп.(л/имп.)" is 16 characters, 17 with the colon, so one space
                // of padding separates it from the formatted weight.
                strValue += formatPair("Вес имп.(л/имп.)", FloatFormatter.formatDouble(activeDi.mWeight, 5, 9, true), mCommonLeftWidth);
                // Printed with "%d" and no zero padding, unlike the fixed-width fields of the
                // Common panel.
                strValue += formatPair("Tантидр.(мс)", String.format(Locale.getDefault(), "%d", activeDi.mTantibounce), mCommonLeftWidth);

                mTxtView_Item1_Value.setText(strValue);
            } catch (Exception e) {
                Tracer.get().traceException(TAG, "Exception", e);
            }
        }
    }

    /**
     * Placeholder state: title suffix, hyphens in place of the values, and buttons disabled so the
     * selection cannot change without a device.
     */
    public void updateCurrentValues_NoConnection() {
        if (mIsInitialized) {
            Context currentContext = getContext();

            String noConnectionLittera = getResources().getString(R.string.no_connection);
            String emptyValue = getResources().getString(R.string.hyphens);
            String panelName = getResources().getString(R.string.adi_page_tunes_din);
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
            {
                // Null checks let this run even if a button was not found; a disabled Button does
                // not fire its click listener.
                Button[] buttonList = {mButtonV1, mButtonV2};
                for (int i = 0; i < 2; ++i)
                    if (buttonList[i] != null)
                        buttonList[i].setEnabled(false);
            }
        }
    }

    /**
     * Same layout as in the Common panel: a bullet prefix, then the label and colon padded to
     * matchWidth, then the value and CRLF; the padding is dropped when the label is already wider.
     */
    public String formatPair(String name, String value, int matchWidth) {
        String line_1 = "";

        line_1 += " ";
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
     * Maps an enumerated setting to its display name, or returns "unknown" when the index is
     * outside the array.
     */
    public String getMarkedLine(String[] mStr, int index) {
        if (index < 0 || index >= mStr.length)
            return "unknown";
        else
            return mStr[index];
    }

}
