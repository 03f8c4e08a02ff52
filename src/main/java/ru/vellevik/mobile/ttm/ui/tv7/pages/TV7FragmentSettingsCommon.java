/*
 * Shows a TV7 device's common settings as one read-only block of text inside an Android fragment.
 * onCreateView inflates the layout, binds the panel-name and value text views, sets the flag that
 * allows updates and calls updateView at once. updateView takes the current device from
 * DeviceManager. For a TV7Device it builds padded "name: value" lines from the device's
 * VersionInfo, Settings and Settings_NoProtect. In any other case it shows the panel name with a
 * no-connection suffix and hyphens in place of values. formatPair and getMarkedLine turn each raw
 * setting into one display line.
 */
package ru.vellevik.mobile.ttm.ui.tv7.pages;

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
import ru.vellevik.mobile.ttm.devices.BasicDevice;
import ru.vellevik.mobile.ttm.devices.TV7.Settings;
import ru.vellevik.mobile.ttm.devices.TV7.Settings_NoProtect;
import ru.vellevik.mobile.ttm.devices.TV7.TV7Device;
import ru.vellevik.mobile.ttm.devices.TV7.VersionInfo;
import ru.vellevik.mobile.ttm.gloabals.DeviceManager;
import ru.vellevik.mobile.ttm.helper.Tracer;
import ru.vellevik.service.FloatFormatter;

public class TV7FragmentSettingsCommon extends Fragment {

    /**
     * Each label array is indexed by a raw setting value through getMarkedLine. Index 0 of this
     * one is used when the device reports SI units and index 1 otherwise.
     */
    private static final String[] mStrUnitType =             new String[]{"СИ", "МКС"};
    private static final String[] mStrTermoSensTypeShort =  new String[]{"100П", "500П", "Pt100", "Pt500" };
    private static final String[] mStrYesNoInpData =        new String[]{"Нет", "Да"};

    /**
     * The order has to match the raw mUseType codes, because the switch below treats 2 as pulse
     * counting and 3 as signalling.
     */
    private static final String[] mStrTunesExtInp_Type = new String[]{
            "Нет",
            "Контр.сети",
            "Счет имп.",
            "Сигнал-ия",
    };
    private static final String[] mStrUnitTypeExtInpArch = new String[]{"м³", "кВт*ч"};
    private static final String[] mStrKontTypeExtInp = new String[]{"НР", "НЗ"};


    private static final String[] mStrTunesSysChangeBDType       = new String[]{"Вручную", "Авто,по дате"};
    /**
     * The keyboard access line and the Modbus (PC) access line share this array, so both raw
     * fields use the same code meanings.
     */
    private static final String[] mStrTunesSysChangeBDKeyType = new String[]{"Запрет", "С паролем", "С Доступом"};


    //----------------------------------------------
    private String TAG;

    // UI-Controls
    private TextView mTxtView_PanelName;
    private TextView mTxtView_Item1_Value;

    // Internal Data
    private boolean mIsInitialized;

    /**
     * Width of the name column, colon included, that formatPair pads every label to.
     */
    private int mCommonLeftWidth = 18;

    /**
     * The two parameters are not put into the bundle; the fragment always starts with an empty
     * arguments bundle.
     */
    public static TV7FragmentSettingsCommon newInstance(String param1, String param2) {
        TV7FragmentSettingsCommon fragment = new TV7FragmentSettingsCommon();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // TAG is set here, before the flag is raised, so every exception logged by the update
        // methods has a tag.
        TAG = Tracer.get().getAppName() + "/" + this.getClass().getSimpleName();
        Tracer.get().traceActivities( TAG, "onCreateView: savedInstanceState " + (savedInstanceState == null ? "== null" : "!= null") );

        View view = inflater.inflate(R.layout.fragment_tv7_settings_common, container, false);

        // UI-Component Links
        mTxtView_PanelName = view.findViewById(R.id.textViewPanelName);
        mTxtView_Item1_Value = view.findViewById(R.id.textView_Item1_Value);
        // A monospaced font keeps the space padding from formatPair aligned, so all values start
        // in the same column.
        mTxtView_Item1_Value.setTypeface(Typeface.MONOSPACE);

        // Raised before updateView so that the first call fills the freshly bound views rather
        // than returning early.
        mIsInitialized = true;
        updateView();

        return view;
    }

    public void updateView() {
        if ( mIsInitialized ) {
            try {
                DeviceManager deviceManager = DeviceManager.get();
                BasicDevice device = null;
                // A device is only looked at when the status is DeviceFound; any other status
                // leads to the no-connection view.
                if ( deviceManager.getMainStatus() == DeviceManager.MainStatus.DeviceFound )
                    device = deviceManager.getCurrentDevice();

                // A missing device and a device that is not a TV7Device both get the no-connection
                // view.
                if (device != null && device instanceof TV7Device)
                    updateCurrentValues_Connection( (TV7Device)device );
                else
                    updateCurrentValues_NoConnection();
            } catch (Exception ex) {
                // If either branch throws, the exception is logged and the views keep whatever
                // they showed before.
                Tracer.get().traceException(TAG, "Exception", ex);
            }
        }
    }

    /**
     * The panel name and the value list sit in separate try blocks, so a failure while building
     * the list still lets the panel name update. The list text is set only once, at the end, so a
     * partial list is never shown.
     */
    public void updateCurrentValues_Connection(TV7Device device) {
        if ( mIsInitialized ) {
            Context context = getContext();
            context.getColor(R.color.color_error);
            context.getColor(R.color.color_noerror);

            VersionInfo versionInfo = device.getVersionInfo();
            Settings settings = device.getSettings();
            Settings_NoProtect settings_NoProtect = device.getSettings_NoProtect();

            // Panel Name
            try {
                String strPanelName = getResources().getString(R.string.tv7_page_tunes_common);
                int color = context.getColor(R.color.color_magnificentblue);
                mTxtView_PanelName.setText(strPanelName);
                mTxtView_PanelName.setTextColor(color);
            } catch (Exception ex) {
                Tracer.get().traceException(TAG, "Exception", ex);
            }

            // List of controls
            try {

                String itemValue = "";

                itemValue = itemValue + "ИДЕНТИФИКАЦИЯ:\r\n";
                // %03d zero-pads the network address, e.g. 7 becomes "007".
                itemValue = itemValue + formatPair("Сетевой адрес", String.format(Locale.getDefault(), "%03d", settings_NoProtect.mNetNum), mCommonLeftWidth );
                itemValue = itemValue + formatPair("Код организации", String.format(Locale.getDefault(), "%s", settings_NoProtect.mStrOrganCode), mCommonLeftWidth );
                itemValue = itemValue + formatPair("Договор", String.format(Locale.getDefault(), "%s", settings_NoProtect.mStrDogovor), mCommonLeftWidth);

                itemValue = itemValue + "\r\nСИСТЕМНЫЕ:\r\n";
                itemValue = itemValue + formatPair("Час отчета", String.format(Locale.getDefault(), "%02d", settings.mSystemSettings.mReportHour), mCommonLeftWidth );
                itemValue = itemValue + formatPair("Дата отчета", String.format(Locale.getDefault(), "%02d", settings.mSystemSettings.mReportDay), mCommonLeftWidth );
                itemValue = itemValue + formatPair("Система единиц", getMarkedLine(mStrUnitType, ((device.IsUnitTypeSi() ? 0 : 1))), mCommonLeftWidth );
                itemValue = itemValue + formatPair("Термопреобр.", getMarkedLine(mStrTermoSensTypeShort, settings.mSystemSettings.mtSensorsType), mCommonLeftWidth );

                itemValue = itemValue + formatPair("Перевод часов", getMarkedLine(mStrYesNoInpData, settings.mSystemSettings.mClockTransfer), mCommonLeftWidth );

                itemValue = itemValue + "\r\nДОП.ИМП.ВХОД:\r\n";
                itemValue = itemValue + formatPair("Назначение", getMarkedLine(mStrTunesExtInp_Type, settings.mExtPar.mUseType), mCommonLeftWidth );

                // Only use types 2 and 3 add extra lines; 0 and 1 and any other value show just
                // the purpose line. mK is shown as the pulse weight for type 2 and as the
                // confirmation time for type 3.
                switch( settings.mExtPar.mUseType )
                {
                    case 2: // Счет импульсов
                        itemValue = itemValue + formatPair("Вес имп.(л/имп.)", FloatFormatter.formatDouble(settings.mExtPar.mK, 6, 8, true), mCommonLeftWidth );
                        itemValue = itemValue + formatPair("ДПmin", FloatFormatter.formatDouble(settings.mExtPar.mVmin, 5, 11, true), mCommonLeftWidth );
                        itemValue = itemValue + formatPair("ДПmax", FloatFormatter.formatDouble(settings.mExtPar.mVmax, 5, 11, true), mCommonLeftWidth );
                        itemValue = itemValue + formatPair("Ед.изм.", getMarkedLine(mStrUnitTypeExtInpArch, settings.mExtPar.mUnitType), mCommonLeftWidth );
                        break;

                    case 3: // Сигнализация
                        itemValue = itemValue + formatPair("Уровень", getMarkedLine(mStrKontTypeExtInp, settings.mExtPar.mKontType), mCommonLeftWidth );
                        itemValue = itemValue + formatPair("Tподтв.(сек.)", FloatFormatter.formatDouble(settings.mExtPar.mK, 1, 7, true), mCommonLeftWidth );
                        break;
                }

                itemValue = itemValue + "\r\nУПРАВЛЕНИЕ БД:\r\n";
                itemValue = itemValue + formatPair("Использ.БД2", getMarkedLine(mStrYesNoInpData, settings.mSystemSettings.mChangeActiveBdAccess.mUseBd2), mCommonLeftWidth);
                // Any non-zero mUseBd2 counts as using the second database. Change type 0 (manual)
                // lists the keyboard and PC access levels; any other change type lists the switch
                // dates instead.
                if ( settings.mSystemSettings.mChangeActiveBdAccess.mUseBd2 != 0 ) {
                    itemValue = itemValue + formatPair("Измен.акт.БД", getMarkedLine(mStrTunesSysChangeBDType, settings.mSystemSettings.mChangeActiveBdAccess.mChangeType), mCommonLeftWidth);
                    if ( settings.mSystemSettings.mChangeActiveBdAccess.mChangeType == 0 ) { // 0 - Вручную.
                        itemValue = itemValue + formatPair("С клав.", getMarkedLine(mStrTunesSysChangeBDKeyType, settings.mSystemSettings.mChangeActiveBdAccess.mAccessKeyboard), mCommonLeftWidth);
                        itemValue = itemValue + formatPair("С ПК", getMarkedLine(mStrTunesSysChangeBDKeyType, settings.mSystemSettings.mChangeActiveBdAccess.mAccessModbus), mCommonLeftWidth);
                    }
                    else {
                        // Switch dates of both databases; older firmware also keeps the hour
                        for( int i=0; i<2; i++) {
                            // Below software version 1024 the hour is appended, e.g. day 5, month
                            // 3, hour 8 gives "05.03:08"; from 1024 on the same date shows as
                            // "05.03". mDate must hold at least two entries.
                            if ( versionInfo.mSoftwareVersionInt < 1024 ) {
                                // The label counts from 1, giving "БД1 с" and "БД2 с" for i = 0
                                // and 1.
                                itemValue = itemValue + formatPair( String.format(Locale.getDefault(), "БД%d с", (i + 1)), String.format(Locale.getDefault(), "%02d.%02d:%02d",
                                                settings.mSystemSettings.mChangeActiveBdAccess.mDate[i].mDay,
                                                settings.mSystemSettings.mChangeActiveBdAccess.mDate[i].mMonth,
                                                settings.mSystemSettings.mChangeActiveBdAccess.mDate[i].mHour),
                                        mCommonLeftWidth
                                );
                            }
                            else {
                                itemValue = itemValue + formatPair( String.format(Locale.getDefault(), "БД%d с", (i + 1)), String.format(Locale.getDefault(), "%02d.%02d",
                                                settings.mSystemSettings.mChangeActiveBdAccess.mDate[i].mDay,
                                                settings.mSystemSettings.mChangeActiveBdAccess.mDate[i].mMonth),
                                        mCommonLeftWidth
                                );
                            }
                        }
                    }
                }

                mTxtView_Item1_Value.setText(itemValue);
            } catch (Exception ex) {
                Tracer.get().traceException(TAG, "Exception", ex);
            }

        }
    }
    /**
     * Shows the panel name with the no-connection text in parentheses, coloured with the
     * no-connection colour, and replaces the whole value block with the hyphens string.
     */
    public void updateCurrentValues_NoConnection(  ) {
        if ( mIsInitialized ) {
            Context context = getContext();
            String strNoConnection = getResources().getString(R.string.no_connection);
            String strNoValue = getResources().getString(R.string.hyphens);
            String strPanelName = getResources().getString(R.string.tv7_page_tunes_common);
            getResources().getString(R.string.empty);

            int color_noconnection = context.getColor(R.color.noconnection);

            // Panel Name
            mTxtView_PanelName.setText(strPanelName + " (" + strNoConnection + ")");
            mTxtView_PanelName.setTextColor(color_noconnection);

            // Only the value view is null-checked; the panel-name view above is used directly.
            if ( mTxtView_Item1_Value != null ) mTxtView_Item1_Value.setText(strNoValue);
        }
    }

    // Pads "name:" with spaces up to the given width
    public String formatPair(String strName, String strValue, int width)
    {
        // The colon is counted in the width. E.g. "ДПmin" becomes "ДПmin:", 6 characters, so with
        // width 18 it gets 12 spaces. If the name is already width characters or longer, diff is
        // zero or negative, the loop does not run and the value follows the colon directly.
        String strPreparedName = strName + ":";
        int NameLength = strPreparedName.length();
        int diff = width - NameLength;
         for ( int i=0; i<diff; i++)
        {
            strPreparedName = strPreparedName + " ";
        }
        // Every line starts with a bullet and ends with CRLF, so the lines can simply be
        // concatenated.
        return " • " + strPreparedName + strValue + "\r\n";
    }
    public String getMarkedLine(String[] arr, int markedNum){
        String value = null;
        // Any index outside the array, negative or too large, gives the literal "unknown" instead
        // of throwing, so an unexpected raw code from the device still yields a line.
        if ( markedNum < 0 || markedNum >= arr.length ) return "unknown";
        else value = arr[markedNum];
        return value;
    }

}
