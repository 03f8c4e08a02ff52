/*
 * Shows the stored settings of one database, heat input and pipe of the current TV7 device as two
 * monospace text blocks, with a row of selector buttons for each of the three choices. Each button
 * click writes a zero-based index into the shared Activities_TV7 state and then calls updateView,
 * which asks DeviceManager for the current device. A found TV7Device is rendered by
 * updateCurrentValues_Connection; any other result leads to updateCurrentValues_NoConnection.
 * Rendering clamps stale indices to the counts the device reports, highlights the selected buttons
 * and builds aligned label/value lines with formatPair and getMarkedLine, printing "---" wherever
 * a parameter does not apply. onCreateView must run before any update, because it looks up the
 * views and sets the flag that every update method checks first.
 */
package ru.vellevik.mobile.ttm.ui.tv7.pages;

import android.content.Context;
import android.content.res.Resources;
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
import ru.vellevik.mobile.ttm.devices.BasicDevice;
import ru.vellevik.mobile.ttm.devices.TV7.Settings;
import ru.vellevik.mobile.ttm.devices.TV7.Settings_PipeTunes;
import ru.vellevik.mobile.ttm.devices.TV7.Settings_Wi;
import ru.vellevik.mobile.ttm.devices.TV7.TV7Device;
import ru.vellevik.mobile.ttm.devices.TV7.VersionInfo;
import ru.vellevik.mobile.ttm.gloabals.Activities;
import ru.vellevik.mobile.ttm.gloabals.Activities_TV7;
import ru.vellevik.mobile.ttm.gloabals.DeviceManager;
import ru.vellevik.mobile.ttm.helper.Tracer;
import ru.vellevik.service.FloatFormatter;

public class TV7FragmentSettingsWi  extends Fragment
{
    /**
     * Prefix for Tracer messages, built in onCreateView from the tracer's app name and this
     * class's simple name.
     */
    private String TAG;
    /**
     * Set to true only after every view field has been looked up and every listener attached. Each
     * update method returns at once while it is false, so none of them touches a view field that
     * is still null.
     */
    private boolean mIsInitialized;
    private Button mButtonDb1;
    private Button mButtonDb2;
    private Button mButtonWi1;
    private Button mButtonWi2;
    private Button mButtonWi3;
    private Button mButtonPipe1;
    private Button mButtonPipe2;
    private Button mButtonPipe3;
    private TextView mTxtView_PanelName;
    private TextView mTxtView_Item1_Value;
    private TextView mTxtView_Item2_Value;

    /**
     * Creates the fragment with an empty arguments bundle; param1 and param2 are not put into it.
     */
    public static TV7FragmentSettingsWi newInstance(String param1, String param2) {
        TV7FragmentSettingsWi fragment = new TV7FragmentSettingsWi();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TAG = Tracer.get().getAppName() + "/" + this.getClass().getSimpleName();
        Tracer.get().traceActivities(TAG, "onCreateView: savedInstanceState " + ((savedInstanceState == null) ? "== null" : "!= null"));
        View view;
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_tv7_settings_wi, container, false);
        mTxtView_PanelName = view.findViewById(R.id.textViewPanelName);
        mTxtView_Item1_Value = view.findViewById(R.id.textView_Item1_Value);
        mTxtView_Item2_Value = view.findViewById(R.id.textView_Item2_Value);
        // A fixed-width font is needed because formatPair aligns the values into a column by
        // padding the labels with spaces.
        mTxtView_Item1_Value.setTypeface(Typeface.MONOSPACE);
        mTxtView_Item2_Value.setTypeface(Typeface.MONOSPACE);

        mButtonDb1 = view.findViewById(R.id.buttonDb1);
        // Selects database 0 in the shared Activities_TV7 state and redraws at once. Every
        // selector button below follows the same pattern, differing only in the setter it calls
        // and the index it passes.
        mButtonDb1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                Activities activities;
                Activities_TV7 tv7;
                activities = Activities.get();
                tv7 = activities.getTV7();
                tv7.setTunesDb(0);
                updateView();
            }
    });
        mButtonDb2 = view.findViewById(R.id.buttonDb2);
        mButtonDb2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                Activities activities;
                Activities_TV7 tv7;
                activities = Activities.get();
                tv7 = activities.getTV7();
                tv7.setTunesDb(1);
                updateView();
            }
        });
        // The heat input buttons select indices 0 to 2. Button 3 is hidden while the device
        // reports fewer than three heat inputs, and an index left over from an earlier device is
        // reset during rendering.
        mButtonWi1 = view.findViewById(R.id.buttonWi1);
        mButtonWi1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                Activities activities;
                Activities_TV7 tv7;
                activities = Activities.get();
                tv7 = activities.getTV7();
                tv7.setTunesWi(0);
                updateView();
            }
        });
        mButtonWi2 = view.findViewById(R.id.buttonWi2);
        mButtonWi2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                Activities activities;
                Activities_TV7 tv7;
                activities = Activities.get();
                tv7 = activities.getTV7();
                tv7.setTunesWi(1);
                updateView();
            }
        });
        mButtonWi3 = view.findViewById(R.id.buttonWi3);
        mButtonWi3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                Activities activities;
                Activities_TV7 tv7;
                activities = Activities.get();
                tv7 = activities.getTV7();
                tv7.setTunesWi(2);
                updateView();
            }
        });
        // The pipe buttons select an index relative to the first pipe of the selected heat input,
        // not an absolute pipe number.
        mButtonPipe1 = view.findViewById(R.id.buttonPipe1);
        mButtonPipe1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                Activities activities;
                Activities_TV7 tv7;
                activities = Activities.get();
                tv7 = activities.getTV7();
                tv7.setTunesPipe(0);
                updateView();
            }
        });
        mButtonPipe2 = view.findViewById(R.id.buttonPipe2);
        mButtonPipe2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                Activities activities;
                Activities_TV7 tv7;
                activities = Activities.get();
                tv7 = activities.getTV7();
                tv7.setTunesPipe(1);
                updateView();
            }
        });
        mButtonPipe3 = view.findViewById(R.id.buttonPipe3);
        mButtonPipe3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                Activities activities;
                Activities_TV7 tv7;
                activities = Activities.get();
                tv7 = activities.getTV7();
                tv7.setTunesPipe(2);
                updateView();
            }
        });
        // Set before this first updateView call so that the call actually fills the views instead
        // of returning early.
        mIsInitialized = true;
        updateView();
        return view;
    }

    /**
     * The device is fetched only while the main status is DeviceFound. A null device fails the
     * instanceof test, so it falls through to the offline display. Exceptions thrown here or by
     * the renderers are traced and not passed on to the caller.
     */
    public void updateView()
    {
        if(!mIsInitialized) return;
        BasicDevice device = null;
        try
        {
            DeviceManager deviceManager = DeviceManager.get();
            DeviceManager.MainStatus mainStatus = deviceManager.getMainStatus();
            if(mainStatus == DeviceManager.MainStatus.DeviceFound)
            {
                device = deviceManager.getCurrentDevice();
            }
            if (device instanceof TV7Device)
            {
                TV7Device tv7device = (TV7Device) device;
                updateCurrentValues_Connection(tv7device);
            } else
                updateCurrentValues_NoConnection();
        }
        catch(Exception ex)
        {
            Tracer.get().traceException(TAG, "Exception", ex);
        }
    }

    /**
     * Placeholder value for a parameter that does not apply to the current scheme or pipe.
     */
    private static final String StrHyphens = "---";
    /**
     * Label tables are indexed by the raw setting codes through getMarkedLine. On firmware below
     * 0500 the tables for heat input 1 and heat input 2 list the same four labels, but with the X3
     * and X4 entries in swapped order.
     */
    private static final String[] mStrTxUseTypeWi1_Less0500 = { "Не исп.", "Догов.", "Изм.на X3", "Изм.на X4" };
    private static final String[] mStrTxUseTypeWi2_Less0500 = { "Не исп.", "Догов.", "Изм.на X4", "Изм.на X3" };
    /**
     * Six-entry table used on newer firmware, both for the tx lines and the tнв lines.
     */
    private static final String[] mStrTxUseType_More0500 = { "Не исп.", "Догов.", "Изм.на X8", "Изм.на X9", "Изм.на X3:A", "Изм.на X3:B"};
    private static final String[] mStrTNsCtrl = { "С подст.", "Счет отмен." };
    private static final String[] mStrdTNsCtrl = { "Без подст.", "С подст.", "Счет отмен.", "Нет"};
    private static final String[] mStrQNsCtrl = { "Нет", "Без подст.", "С подст.", "Счет отмен." };
    private static final String[] mStrdMNsCtrl = { "Нет", "Без подст.1", "Без подст.2", "С подст.1", "С подст.2" };
    private static final String[] mStrdTMin = { "2", "3" };
    private static final String[] mStrImpType = { "Механич.", "Электрон.", "Телеметрия" };
    private static final String[] mStrCtrlNoPwrFlow = { "Нет", "Cеть(общ)", "Инд.(PC)" };
    private static final String[] mStrCtrlV = { "Нет", "Без подст.", "С подст.", "С подст.и кон.U", "Счет отменен" };
    private static final String[] mStrPSensType = { "Нет", "Есть,исп.", "Есть,не исп." };
    private static final String[] mStrReverseCtrl = {"Нет","Без подст.","С подст.","Счет отмен."};
    private static final String[] mStrQValueUse = {"Есть","Нет","Сумма","Разность"};
    private static final String[] mStrYesNoInpData = {"Нет", "Да"};

    /**
     * Renders the selected database, heat input and pipe of a connected device. It reads the
     * selection, clamps it to what the device supports, recolours all selector buttons, sets the
     * title, and then builds the heat input block and the pipe block. Each stage has its own try
     * block, so a failure in one stage is traced and the later stages still run.
     */
    public void updateCurrentValues_Connection(TV7Device usedDevice)
    {
        Activities activities;
        Activities_TV7 tv7;
        if(!mIsInitialized) return;
        Context context = getContext();
        context.getColor(R.color.color_error);
        context.getColor(R.color.color_noerror);
        int textNormalColor = context.getColor(R.color.color_black);
        int highlightColor = context.getColor(R.color.color_magnificentblue);
        int bgNormalColor = context.getColor(R.color.color_super_light_gray);
        int textSelectedColor = context.getColor(R.color.color_white);
        VersionInfo info = usedDevice.getVersionInfo();
        Settings settings = usedDevice.getSettings();
        boolean isLess0500 = VersionInfo.isLess0500(info);
        // When the software version is 512 or higher this flag is false, and the "Исп.Qтв" line is
        // added to the heat input block.
        boolean mdMExists = info.mSoftwareVersion < 512;
        activities = Activities.get();
        tv7 = activities.getTV7();
        // The indices come from state shared with the click listeners, so a selection made on an
        // earlier device survives until it is clamped below.
        int indexDb = tv7.getTunesDb();
        int cntWi = TV7Device.getMaxWiCnt(info);
        //пока SelectedWi 0, 1 ...
        int indexWi = tv7.getTunesWi();
        // Clamps a heat input index the device cannot have. For example, with stored index 2 and
        // cntWi 2 the test 3 > 2 holds, so the index is reset to 0 and read back.
        if( (indexWi + 1) > cntWi)
        {
            tv7.setTunesWi(0);
            indexWi = tv7.getTunesWi();
        }
        int cntPipe = TV7Device.calcPipeCnt(indexWi, info); //макс.кол-во труб зависит от схемы
        int indexPipe = tv7.getTunesPipe();
        // Resets the pipe index to 0 in the same way when it does not fit the pipe count of the
        // selected heat input.
        if( (indexPipe + 1) > cntPipe) // проверка на то, что уменьшили мощность
        {
            tv7.setTunesPipe(0);
            indexPipe = tv7.getTunesPipe();
        }
        int firstPipe = TV7Device.calcFirstPipe(indexWi, info);
        // Absolute index into the pipe settings array. For example, with firstPipe 3 and indexPipe
        // 1 it is 4.
        int indexPipeTunes = firstPipe + indexPipe;
        // These array lookups have no bounds checks in this method; an out-of-range index throws
        // before any view is changed, and updateView's catch then traces the exception.
        Settings_Wi wi = settings.mBd[indexDb].mWis[indexWi];
        Settings_PipeTunes ptunes = settings.mBd[indexDb].mPipes[indexPipeTunes];
        // The units choice selects the pressure unit label, and it decides whether pressures are
        // multiplied by TV7Device.KoefP.
        boolean bSiUnits = usedDevice.IsUnitTypeSi();
        Resources res = getResources();
        String strUnitP = res.getString(bSiUnits ? R.string.tv7_parameter_unit_p_si : R.string.tv7_parameter_unit_p_mks);
        if(cntWi >= 3) mButtonWi3.setVisibility(View.VISIBLE); else mButtonWi3.setVisibility(View.GONE);
        // The third pipe button is hidden only when the count is exactly 2; any other count shows
        // all three pipe buttons.
        if(cntPipe == 2)
        {
            mButtonPipe1.setVisibility(View.VISIBLE);
            mButtonPipe2.setVisibility(View.VISIBLE);
            mButtonPipe3.setVisibility(View.GONE);
        }
        else
        {
            mButtonPipe1.setVisibility(View.VISIBLE);
            mButtonPipe2.setVisibility(View.VISIBLE);
            mButtonPipe3.setVisibility(View.VISIBLE);
        }
        try
        {
            // Each row pairs with the entry at the same position in selectedItems (database, heat
            // input, pipe). The selected button gets white text on a highlight tint, the rest get
            // normal colours. All buttons are re-enabled here because the offline display disables
            // them.
            Button buttons[][] = {{mButtonDb1, mButtonDb2},{mButtonWi1, mButtonWi2, mButtonWi3}, {mButtonPipe1, mButtonPipe2, mButtonPipe3}};
            int selectedItems[] = { indexDb, indexWi, indexPipe };
            for(int i = 0; i < 3; i++)
            {
                for (int j = 0; j < buttons[i].length; j++)
                {
                    int bgColor;
                    int txtColor;
                    if (j == selectedItems[i])
                    {
                        txtColor = textSelectedColor;
                        bgColor = highlightColor;
                    } else
                    {
                        txtColor = textNormalColor;
                        bgColor = bgNormalColor;
                    }
                    buttons[i][j].setTextColor(txtColor);
                    // MULTIPLY tints the existing background drawable rather than replacing it.
                    buttons[i][j].getBackground().setColorFilter(bgColor, PorterDuff.Mode.MULTIPLY);
                    buttons[i][j].setEnabled(true);
                }
            }
        }
        catch(Exception ex)
        {
            Tracer.get().traceException(TAG, "Exception", ex);
        }

        try
        {
            // Sets the plain panel title in the highlight colour, replacing the offline suffix and
            // colour if they were shown before.
            int idTextStringId = R.string.tv7_page_tunes_wi;
            String strTxt = res.getString(idTextStringId);
            mTxtView_PanelName.setText(strTxt);
            mTxtView_PanelName.setTextColor(highlightColor);
        }
        catch(Exception ex)
        {
            Tracer.get().traceException(TAG, "Exception", ex);
        }

        try
        {
            StringBuilder sb = new StringBuilder();
            String strTxt;
            String str;

            // Header numbers are one-based, so heat input index 0 is shown as ТВ1.
            str = String.format(Locale.getDefault(), "ПАРАМЕТРЫ ТВ%d:\r\n", indexWi + 1);
            sb.append(str);
            boolean bSchemeExists = true;
            str = StrHyphens;
            // For any database other than the first, a zero mUseBd2 flag replaces the scheme value
            // with a "not used" message and turns the dependent lines below into hyphens.
            if (indexDb != 0)
            {
                if (settings.mSystemSettings.mChangeActiveBdAccess.mUseBd2 == 0) // если БД2 не исп, то схема не доступна
                {
                    str = String.format(Locale.getDefault(), "БД%d не исп-ся", indexDb + 1);
                    str = formatPair("СИ", str, mCommonLeftWidth);
                    bSchemeExists = false;
                }
            }
            if (bSchemeExists)
            {
                // A nonzero scheme is printed as a number; scheme 0 prints the "heat input not
                // used" message and clears bSchemeExists.
                if (wi.mScheme != 0)
                {
                    str = String.format(Locale.getDefault(), "%d", wi.mScheme);
                    str = formatPair("СИ", str, mCommonLeftWidth);
                } else
                {
                    bSchemeExists = false;
                    str = String.format(Locale.getDefault(), "ТВ%d не исп-ся", indexWi + 1);
                    str = formatPair("СИ", str, mCommonLeftWidth);
                }
            }
            sb.append(str);
            // КТ3 is printed whenever the scheme line showed a scheme; the scheme 12 cut-off comes
            // only after this line.
            str = bSchemeExists ? String.format(Locale.getDefault(), "%d", wi.mT3) : StrHyphens;
            str = formatPair("КТ3", str, mCommonLeftWidth);
            sb.append(str);
            // for scheme 12 the remaining heat input parameters are not shown
            if (wi.mScheme == 12)
            {
                bSchemeExists = false;
            }
            str = bSchemeExists ? String.format(Locale.getDefault(), "%d", wi.mFT) : StrHyphens;
            str = formatPair("ФРТ", str, mCommonLeftWidth);
            sb.append(str);

            str = bSchemeExists ? getMarkedLine(mStrTNsCtrl, wi.mTNsCtr) : StrHyphens;
            str = formatPair("Контр.t", str, mCommonLeftWidth);
            sb.append(str);

            str = bSchemeExists ? getMarkedLine(mStrdTNsCtrl, wi.mdtNsCtr) : StrHyphens;
            str = formatPair("Контр.dt", str, mCommonLeftWidth);
            sb.append(str);

            str = bSchemeExists ? getMarkedLine(mStrdTMin, wi.mdtMinVal) : StrHyphens;
            str = formatPair("dt min (°C)", str, mCommonLeftWidth);
            sb.append(str);

            str = bSchemeExists ? getStrTxUse(usedDevice, indexDb, indexWi) : StrHyphens;
            str = formatPair("Исп.tx", str, mCommonLeftWidth);
            sb.append(str);
            // The agreed tx value is shown only when the tx usage code is nonzero.
            str = bSchemeExists && (wi.mtx_Type != 0) ? FloatFormatter.formatDouble(wi.mtxThreaty, 2, 7, true) : StrHyphens;
            str = formatPair("txд (°C)", str, mCommonLeftWidth);
            sb.append(str);

            if (bSchemeExists)
            {
                // The pressure is kept as stored for SI units and is multiplied by KoefP
                // otherwise; it is shown only when the tx usage code is nonzero.
                double px = wi.mPxThreaty * (bSiUnits ? 1 : TV7Device.KoefP);
                str = (wi.mtx_Type != 0) ? FloatFormatter.formatDouble(px, 2, 7, true) : StrHyphens;
            }
            else
            {
                str = StrHyphens;
            }
            str = formatPair(String.format(Locale.getDefault(), "Pхд (%s)", strUnitP), str, mCommonLeftWidth);
            sb.append(str);

            str = bSchemeExists ? getMarkedLine(mStrQNsCtrl, wi.mQNsCtr) : StrHyphens;
            str = formatPair("Контр.Q", str, mCommonLeftWidth);
            sb.append(str);

            str = bSchemeExists ? getMarkedLine(mStrdMNsCtrl, wi.mdMNsCtr) : StrHyphens;
            str = formatPair("Контр.dM", str, mCommonLeftWidth);
            sb.append(str);

            // The dM limit is shown only when dM control is switched on, meaning its code is
            // nonzero.
            str = bSchemeExists && (wi.mdMNsCtr != 0) ? FloatFormatter.formatDouble(wi.mDisbProc, 5, 11, true) : StrHyphens;
            str = formatPair("dM max (%)", str, mCommonLeftWidth);
            sb.append(str);

            str = bSchemeExists ? getStrTaUse(usedDevice, indexDb, indexWi) : StrHyphens;
            str = formatPair("Исп.tнв", str, mCommonLeftWidth);
            sb.append(str);

            // The reverse-flow line appears only on firmware 0500 or later, for scheme 4 with КТ3
            // equal to 1 and ФРТ equal to 1 or 3. rExists records that the line was shown, and it
            // later gates the "Вход R" line of the pipe block.
            boolean isComparableSoftware = !isLess0500;
            boolean rExists = false;
            if( (isComparableSoftware) && (wi.mScheme == 4))
            {
                //добавить строку контроль обратки
                if( (wi.mT3 == 1) && ( (wi.mFT == 1) || (wi.mFT == 3) ) )
                {
                    str = bSchemeExists ? getMarkedLine(mStrReverseCtrl, wi.mReverse) : StrHyphens;
                    str = formatPair("Контр.R", str, mCommonLeftWidth);
                    sb.append(str);
                    rExists = true;
                }
            }
            // This line is added only on software version 512 or later, where mdMExists is false.
            if(!mdMExists)
            {
                str = bSchemeExists ? getMarkedLine(mStrQValueUse, wi.mQvalueUse) : StrHyphens;
                str = formatPair("Исп.Qтв", str, mCommonLeftWidth);
                sb.append(str);
            }

            strTxt = sb.toString();
            mTxtView_Item1_Value.setText(strTxt);

            // The second block is about the selected pipe, numbered one-based within its heat
            // input.
            sb = new StringBuilder();
            str = String.format(Locale.getDefault(), "ПАРАМЕТРЫ ТР%d:\r\n", indexPipe + 1);
            sb.append(str);

            // bIsCounter decides whether the pipe has meter data at all. Scheme 9 excludes pipe
            // index 1, scheme 10 excludes index 0, and every other scheme excludes only index 2
            // when КТ3 is 0. For example, scheme 4 with КТ3 0 and index 2 gives false, so every
            // meter line shows hyphens.
            boolean bIsCounter = false;
            switch (wi.mScheme)
            {
                case 9:
                    bIsCounter = (indexPipe != 1);
                    break;
                case 10:
                    bIsCounter = (indexPipe != 0);
                    break;
                default:
                    bIsCounter = !( (indexPipe == 2) && (wi.mT3 == 0) );
                    break;
            }

            // bIsImpulse affects only the "Тип ВС" line. Schemes 3 and 8 exclude pipe index 0 and
            // scheme 7 excludes index 1; all other cases allow it.
            boolean bIsImpulse = false;
            switch (wi.mScheme)
            {
                case 3:
                    bIsImpulse = ( indexPipe != 0);
                    break;
                case 7:
                    bIsImpulse = ( indexPipe != 1);
                    break;
                case 8:
                    bIsImpulse = ( indexPipe != 0);
                    break;
                default:
                    bIsImpulse = true;
                    break;
            }

            // The agreed temperature applies to pipe 0 except in schemes 10 and 12, and to pipe 1
            // except in schemes 9 and 12. Pipe index 2 keeps false.
            boolean bIsTdog = false; //tдог определена
            if( indexPipe == 0)
            {
                bIsTdog = (wi.mScheme == 10 || wi.mScheme == 12) ? false : true;
            }
            else if( indexPipe == 1)
            {
                bIsTdog = (wi.mScheme == 9 || wi.mScheme == 12) ? false : true;
            }

            // Agreed pressure is worked out in steps. First it is set for pipes 0 and 1, and for
            // pipe 2 when КТ3 is nonzero. Then pipe 2 is always cleared, pipe 0 is cleared for
            // scheme 10 and pipe 1 for scheme 9. Last comes a firmware and model filter on the
            // absolute pipe index.
            boolean bIsPdog = false; //pдог определена
            if( indexPipe < 2)
            {
                bIsPdog = true;
            }
            else if( (indexPipe == 2) && (wi.mT3 != 0) )
            {
                bIsPdog = true;
            }

            if(bIsPdog)
            {
                if( indexPipe == 0)
                {
                    bIsPdog = wi.mScheme == 10 ? false : true;
                }
                else if( indexPipe == 1)
                {
                    bIsPdog = (wi.mScheme == 9) ? false : true;
                }
                else
                {
                    bIsPdog = false;
                }
                if(bIsPdog)
                {
                    // Below 0500 the value survives only for model 3 with an absolute pipe index
                    // below 5. On newer firmware it survives only for model 4 with an absolute
                    // index below 3. For example, model 4 with absolute index 2 keeps it, and
                    // index 3 clears it.
                    if(isLess0500)
                    {
                        if( (info.mModel != 3) || (indexPipeTunes >= 5))
                        {
                            bIsPdog = false;
                        }
                    }
                    else if( (info.mModel == 3) || (info.mModel != 4) || (indexPipeTunes >= 3))
                    {
                        bIsPdog = false;
                    }
                }
            }

            // The meter type needs both a meter on this pipe and an impulse-type scheme position.
            str = (bIsCounter && bIsImpulse) ? getMarkedLine(mStrImpType, ptunes.mImpulseType) : StrHyphens;
            str = formatPair("Тип ВС", str, mCommonLeftWidth);
            sb.append(str);

            str = bIsCounter ? FloatFormatter.formatDouble(ptunes.m_K, 6, 8, true) : StrHyphens;
            str = formatPair("Вес имп.(л)", str, mCommonLeftWidth);
            sb.append(str);

            //контр.ВС
            str = bIsCounter ? getMarkedLine(mStrCtrlNoPwrFlow, ptunes.mCtrlPwrFlowmeter) : StrHyphens;
            str = formatPair("Контр.ВС", str, mCommonLeftWidth);
            sb.append(str);

            str = bIsCounter ? getMarkedLine(mStrCtrlV, ptunes.mVNsCtr) : StrHyphens;
            str = formatPair("Контр.V", str, mCommonLeftWidth);
            sb.append(str);

            str = bIsCounter ? FloatFormatter.formatDouble(ptunes.m_Vmax, 5, 11, true) : StrHyphens;
            str = formatPair("Vmax (м³)", str, mCommonLeftWidth);
            sb.append(str);

            str = bIsCounter ? FloatFormatter.formatDouble(ptunes.m_Vmin, 5, 11, true) : StrHyphens;
            str = formatPair("Vmin (м³)", str, mCommonLeftWidth);
            sb.append(str);

            str = bIsCounter ? FloatFormatter.formatDouble(ptunes.m_Vdog, 5, 11, true) : StrHyphens;
            str = formatPair("Vдог (м³)", str, mCommonLeftWidth);
            sb.append(str);

            // The agreed temperature needs both a meter and an applicable tдог; otherwise hyphens
            // are shown.
            str = bIsCounter && bIsTdog ? FloatFormatter.formatDouble(ptunes.m_TThreatyVal, 2, 7, true) : StrHyphens;
            str = formatPair("tдог (°C)", str, mCommonLeftWidth);
            sb.append(str);

            if (bIsCounter && bIsPdog)
            {
                // Pressure is converted with KoefP for non-SI units, in the same way as the heat
                // input pressure.
                double pdog = ptunes.m_PThreatyVal * (bSiUnits ? 1 : TV7Device.KoefP);
                str = FloatFormatter.formatDouble(pdog, 2, 7, true);
            } else
            {
                str = StrHyphens;
            }
            str = formatPair(String.format(Locale.getDefault(), "Pдог (%s)", strUnitP), str, mCommonLeftWidth);
            sb.append(str);

            str = bIsCounter && bIsPdog ? getMarkedLine(mStrPSensType, ptunes.mPSens) : StrHyphens;
            str = formatPair("Датчик P", str, mCommonLeftWidth);
            sb.append(str);

            // Any nonzero sensor code, including "present, not used", enables the Pв and Pп lines.
            // This test does not depend on bIsPdog. Pп is printed without the KoefP conversion.
            boolean bPSens = ptunes.mPSens != 0;
            if (bIsCounter && bPSens)
            {
                double pmax = ptunes.m_Pmax * (bSiUnits ? 1 : TV7Device.KoefP);
                str = FloatFormatter.formatDouble(pmax, 2, 7, true);
            } else str = StrHyphens;
            str = formatPair(String.format(Locale.getDefault(), "Pв (%s)", strUnitP), str, mCommonLeftWidth);
            sb.append(str);

            str = bIsCounter && bPSens ? FloatFormatter.formatDouble(ptunes.m_Pp, 2, 7, true) : StrHyphens;
            str = formatPair("Pп(м)", str, mCommonLeftWidth);
            sb.append(str);

            // Empty-pipe lines are added only on firmware 0500 or later.
            if(!isLess0500)
            {
                str = bIsCounter ? getMarkedLine(mStrYesNoInpData, ptunes.mEmptyPipeEn) : StrHyphens;
                str = formatPair("Контр.ПТ", str, mCommonLeftWidth);
                sb.append(str);

                // The empty-pipe input number is left out when the flowmeter control code is 2.
                if (ptunes.mCtrlPwrFlowmeter != 2)
                {
                    str = bIsCounter ? String.format(Locale.getDefault(), "%d", ptunes.mEmptyPipeDD) : StrHyphens;
                    str = formatPair("Вход ПТ", str, mCommonLeftWidth);
                    sb.append(str);
                }

                // The reverse input is listed only for the second pipe, and only when the reverse
                // line was shown, its code is nonzero and the flowmeter control code is not 2.
                if( (rExists) && (indexPipe == 1) && (wi.mReverse != 0) && (ptunes.mCtrlPwrFlowmeter != 2) )
                {
                    str = bIsCounter ? String.format(Locale.getDefault(), "%d", ptunes.mReverseDD) : StrHyphens;
                    str = formatPair("Вход R", str, mCommonLeftWidth);
                    sb.append(str);
                }
            }

            strTxt = sb.toString();
            mTxtView_Item2_Value.setText(strTxt);
        }
        catch(Exception ex)
        {
            Tracer.get().traceException(TAG, "Exception", ex);
        }
    }

    /**
     * Marks the title as offline in the no-connection colour, replaces the first text block with
     * hyphens and disables every selector button. A later connected render enables the buttons
     * again. Null checks let it run on any button field that was not found.
     */
    public void updateCurrentValues_NoConnection()
    {
        if(!mIsInitialized) return;
        Context context = getContext();
        Resources res = getResources();

        String strOfflineState = res.getString(R.string.no_connection);
        String strHyphens = res.getString(R.string.hyphens);
        String strTab = res.getString(R.string.tv7_page_tunes_wi);
        res.getString(R.string.empty);
        int noConnectionColor = context.getColor(R.color.noconnection);
        mTxtView_PanelName.setText(strTab + " (" + strOfflineState + ")");
        mTxtView_PanelName.setTextColor(noConnectionColor);

        if(mTxtView_Item1_Value != null)
        {
            mTxtView_Item1_Value.setText(strHyphens);
        }

        Button buttons[] = { mButtonDb1, mButtonDb2, mButtonWi1, mButtonWi2, mButtonWi3, mButtonPipe1, mButtonPipe2, mButtonPipe3 };
        for (int i = 0; i < buttons.length; i++)
        {
            Button button = buttons[i];
            if(button != null)
            {
                button.setEnabled(false);
            }
        }
    }

    /**
     * Width in characters of the label column that formatPair pads each label to.
     */
    private int mCommonLeftWidth = 18;
    /**
     * Appends a colon to the label and pads it with spaces to size characters, then adds the
     * value, a bullet prefix and a CRLF. For example, "КТ3" becomes "КТ3:" (4 characters) plus 14
     * spaces at size 18. A label that is already size characters or longer gets no padding,
     * because the loop then runs zero times.
     */
    public String formatPair(String left, String right, int size)
    {
        String strTxt;

        strTxt = left + ":";
        int cnt = size - strTxt.length();
        for(int i = 0; i<cnt; i++)
        {
            strTxt += " ";
        }
        strTxt += right;
        strTxt = " • " + strTxt + "\r\n";
        return strTxt;
    }

    /**
     * Maps a code to its label; a negative code or one past the end of the table returns "unknown"
     * instead of throwing.
     */
    public String getMarkedLine(String str[], int value)
    {
        if( (value < 0) || (value >= str.length))
            return "unknown";
        return str[value];
    }

    /**
     * Below 0500 the table depends on the heat input: index 0 uses the heat input 1 table and any
     * other index uses the heat input 2 table. Newer firmware uses the single six-entry table.
     */
    public String getStrTxUse(TV7Device usedDevice, int db, int wi)
    {
        String item;

        VersionInfo info = usedDevice.getVersionInfo();
        Settings settings = usedDevice.getSettings();
        boolean bIsLess0500 = VersionInfo.isLess0500(info);
        Settings_Wi setting_wi = settings.mBd[db].mWis[wi];
        if(bIsLess0500)
        {
            if( wi == 0)
                item = getMarkedLine(mStrTxUseTypeWi1_Less0500, setting_wi.mtx_Type);
            else
                item = getMarkedLine(mStrTxUseTypeWi2_Less0500, setting_wi.mtx_Type);
        }
        else
        {
            item = getMarkedLine(mStrTxUseType_More0500, setting_wi.mtx_Type);
        }
        return item;
    }

    /**
     * Reads the tнв usage code. Below 0500 it always uses the heat input 1 table, whatever wi is;
     * newer firmware uses the six-entry table.
     */
    public String getStrTaUse(TV7Device usedDevice, int db, int wi)
    {
        VersionInfo info = usedDevice.getVersionInfo();
        Settings settings = usedDevice.getSettings();
        boolean bIsLess0500 = VersionInfo.isLess0500(info);
        Settings_Wi setting_wi = settings.mBd[db].mWis[wi];
        if(bIsLess0500)
        {
            return getMarkedLine(mStrTxUseTypeWi1_Less0500, setting_wi.mta_Type);
        }
        else
        {
            return getMarkedLine(mStrTxUseType_More0500, setting_wi.mta_Type);
        }
    }
}
