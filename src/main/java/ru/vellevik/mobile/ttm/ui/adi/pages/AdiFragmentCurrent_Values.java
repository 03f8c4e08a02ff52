/*
 * Shows an Adi device's current readings on a nine-row panel: the time, two integral values, two
 * pressures with min/max error markers, two time counters, the DI inputs and the output state.
 * onCreateView inflates the layout, caches the header plus a value, status and unit view for each
 * row, sets mIsInitialized and renders once. updateView then picks one of two update methods. The
 * connected one reads VersionInfo and Current from the device; the no-connection one fills
 * hyphens. Both update methods do nothing until mIsInitialized is set. Exceptions are passed to
 * Tracer rather than thrown to the caller.
 */
package ru.vellevik.mobile.ttm.ui.adi.pages;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Locale;

import ru.vellevik.mobile.ttm.R;
import ru.vellevik.mobile.ttm.devices.Adi.AdiDevice;
import ru.vellevik.mobile.ttm.devices.Adi.Current;
import ru.vellevik.mobile.ttm.devices.Adi.VersionInfo;
import ru.vellevik.mobile.ttm.devices.BasicDevice;
import ru.vellevik.mobile.ttm.gloabals.DeviceManager;
import ru.vellevik.mobile.ttm.helper.Tracer;
import ru.vellevik.service.Chrono;
import ru.vellevik.service.FloatFormatter;
import ru.vellevik.service.Service;

public class AdiFragmentCurrent_Values extends Fragment {

    /**
     * Panel header; both update paths rewrite its text and colour, so the header alone shows
     * whether a connection exists.
     */
    private TextView mTxtView_PanelName;
    /**
     * Value column of rows 1 to 9; updateCurrentValues_Connection lists which reading each row
     * holds.
     */
    private TextView mTxtView_Item1_Value;
    private TextView mTxtView_Item2_Value;
    private TextView mTxtView_Item3_Value;
    private TextView mTxtView_Item4_Value;
    private TextView mTxtView_Item5_Value;
    private TextView mTxtView_Item6_Value;
    private TextView mTxtView_Item7_Value;
    private TextView mTxtView_Item8_Value;
    private TextView mTxtView_Item9_Value;
    /**
     * Status columns: only rows 4 and 5 get text (pressure limit markers) in the connected path,
     * and all nine are cleared on no connection.
     */
    private TextView mTxtView_Item1_Ns;
    /**
     * Unit columns: the connected path writes only row 9 (the mA unit or empty), and the
     * no-connection path clears all nine.
     */
    private TextView mTxtView_Item1_Unit;
    private TextView mTxtView_Item2_Ns;
    private TextView mTxtView_Item2_Unit;
    private TextView mTxtView_Item3_Ns;
    private TextView mTxtView_Item3_Unit;
    private TextView mTxtView_Item4_Ns;
    private TextView mTxtView_Item4_Unit;
    private TextView mTxtView_Item5_Ns;
    private TextView mTxtView_Item5_Unit;
    private TextView mTxtView_Item6_Ns;
    private TextView mTxtView_Item6_Unit;
    private TextView mTxtView_Item7_Ns;
    private TextView mTxtView_Item7_Unit;
    private TextView mTxtView_Item8_Ns;
    private TextView mTxtView_Item8_Unit;
    private TextView mTxtView_Item9_Ns;
    private TextView mTxtView_Item9_Unit;
    /**
     * Stays false until onCreateView has cached every widget, so update calls that arrive earlier
     * return without touching null fields.
     */
    private boolean mIsInitialized;

    private String TAG;
    private int mCommonLeftWidth;

    public AdiFragmentCurrent_Values(){
        mCommonLeftWidth = 18;
    }

    /**
     * Attaches an empty Bundle so getArguments() in onCreate returns a Bundle rather than null.
     */
    public static AdiFragmentCurrent_Values newInstance(){
        AdiFragmentCurrent_Values fragment = new AdiFragmentCurrent_Values();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Tracer.get().traceActivities(TAG, "onCreateView: savedInstanceState "+((savedInstanceState==null) ? "== null":"!= null") );

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_adi_current_values, container, false);

        // Запоминаем UI-виджеты:
        mTxtView_PanelName = view.findViewById(R.id.textViewPanelName);

        mTxtView_Item1_Value = view.findViewById(R.id.textView_Item1_Value);
        mTxtView_Item2_Value = view.findViewById(R.id.textView_Item2_Value);
        mTxtView_Item3_Value = view.findViewById(R.id.textView_Item3_Value);
        mTxtView_Item4_Value = view.findViewById(R.id.textView_Item4_Value);
        mTxtView_Item5_Value = view.findViewById(R.id.textView_Item5_Value);
        mTxtView_Item6_Value = view.findViewById(R.id.textView_Item6_Value);
        mTxtView_Item7_Value = view.findViewById(R.id.textView_Item7_Value);
        mTxtView_Item8_Value = view.findViewById(R.id.textView_Item8_Value);
        mTxtView_Item9_Value = view.findViewById(R.id.textView_Item9_Value);

        mTxtView_Item1_Ns = view.findViewById(R.id.textView_Item1_Ns);
        mTxtView_Item2_Ns = view.findViewById(R.id.textView_Item2_Ns);
        mTxtView_Item3_Ns = view.findViewById(R.id.textView_Item3_Ns);
        mTxtView_Item4_Ns = view.findViewById(R.id.textView_Item4_Ns);
        mTxtView_Item5_Ns = view.findViewById(R.id.textView_Item5_Ns);
        mTxtView_Item6_Ns = view.findViewById(R.id.textView_Item6_Ns);
        mTxtView_Item7_Ns = view.findViewById(R.id.textView_Item7_Ns);
        mTxtView_Item8_Ns = view.findViewById(R.id.textView_Item8_Ns);
        mTxtView_Item9_Ns = view.findViewById(R.id.textView_Item9_Ns);

        mTxtView_Item1_Unit = view.findViewById(R.id.textView_Item1_Unit);
        mTxtView_Item2_Unit = view.findViewById(R.id.textView_Item2_Unit);
        mTxtView_Item3_Unit = view.findViewById(R.id.textView_Item3_Unit);
        mTxtView_Item4_Unit = view.findViewById(R.id.textView_Item4_Unit);
        mTxtView_Item5_Unit = view.findViewById(R.id.textView_Item5_Unit);
        mTxtView_Item6_Unit = view.findViewById(R.id.textView_Item6_Unit);
        mTxtView_Item7_Unit = view.findViewById(R.id.textView_Item7_Unit);
        mTxtView_Item8_Unit = view.findViewById(R.id.textView_Item8_Unit);
        mTxtView_Item9_Unit = view.findViewById(R.id.textView_Item9_Unit);

        // Set only after every findViewById, so the guard in the update methods never lets them
        // reach an unassigned field.
        mIsInitialized = true;

        // First render, so the page shows either data or the no-connection state instead of the
        // layout's default texts.
        updateView();

        return view;
    }

    /**
     * Public refresh entry point. A device is used only when the manager status is DeviceFound and
     * the device is an AdiDevice; anything else, including a non-Adi device, gives the
     * no-connection panel.
     */
    public void updateView(){
        if(mIsInitialized){
            try{
                DeviceManager deviceManager = DeviceManager.get();

                // Any status other than DeviceFound counts as no connection, even if the manager
                // still holds a device object.
                BasicDevice _device = ( (deviceManager.getMainStatus() == DeviceManager.MainStatus.DeviceFound)
                        ? deviceManager.getCurrentDevice() : null );

                if(_device == null || !(_device instanceof AdiDevice)){
                    updateCurrentValues_NoConnection(); // Перекрашиваем области вывода согласно ошибке связи.
                }else{
                    AdiDevice adiDevice = (AdiDevice) _device;
                    updateCurrentValues_Connection(adiDevice);
                }
            }catch(Exception ex){
                Tracer.get().traceException(TAG, "Exception", ex);
            }
        }
    }

    /**
     * Формирует данные для вывода на панель "Текущие показания".
     */
    public void updateCurrentValues_Connection(AdiDevice adiDevice){
        // Public and callable on its own, so it repeats the initialization guard.
        if(mIsInitialized) {
            Context context = getContext();

            String no_archive_module = getResources().getString(R.string.no_archive_module);
            String no = getResources().getString(R.string.no);
            String hyphens = getResources().getString(R.string.hyphens);
            String unittype_duration = getResources().getString(R.string.adi_page_unittype_duration);
            String unittype_ma = getResources().getString(R.string.adi_page_unittype_ma);

            int colr_error = context.getColor(R.color.color_error);
            int colr_noerror = context.getColor(R.color.color_noerror);
            int colr_black = context.getColor(R.color.color_black);
            int colr_blue = context.getColor(R.color.color_magnificentblue);
            int colr_no = context.getColor(R.color.color_super_light_gray);
            int colr_lightgray = context.getColor(R.color.color_white);

            // VersionInfo decides the formatting of rows 1 and 9; Current supplies every displayed
            // number and bit.
            VersionInfo versionInfo = adiDevice.getVersionInfo();
            adiDevice.getSettings();
            Current current = adiDevice.getCurrent();

            // 0) Шапка:
            try{
                String panelName = getResources().getString(R.string.adi_page_current_values);
                int panelColr = context.getColor(R.color.color_magnificentblue);

                mTxtView_PanelName.setText(panelName);
                mTxtView_PanelName.setTextColor(panelColr);
            }catch(Exception ex){
                Tracer.get().traceException(TAG, "Exception", ex);
            }

            try {
                // 1) Текущее время:
                String val_chrono;

                // The time is formatted only when the version info reports an archive; otherwise
                // the row shows the hyphens string.
                if (AdiDevice.doesItHave_Archive(versionInfo)) {
                    val_chrono = Chrono.formatLongDate(current.mChrono);
                } else {
                    val_chrono = hyphens;
                }

                mTxtView_Item1_Value.setText(val_chrono);

                // 2) Интегральный расход #1 (V-):
                String val_vintegral1 = FloatFormatter.formatDouble(current.mVintegral[0], 7, 12, false);

                mTxtView_Item2_Value.setText(val_vintegral1);

                // 3) Интегральный расход #2 (V+):
                String val_vintegral2 = FloatFormatter.formatDouble(current.mVintegral[1], 7, 12, false);

                mTxtView_Item3_Value.setText(val_vintegral2);

                // 4) Давление #1 (P1):
                String val_pressure1 = FloatFormatter.formatDouble(current.mPressure[0], 5, 9, true);
                mTxtView_Item4_Value.setText(val_pressure1);

                // The marker is "<" when the min bit is set, ">" when the max bit is set, "< >"
                // when both are set and empty when neither is. A non-empty marker is coloured with
                // the error colour.
                String status1 = ""; // Статус ошибки датчика давления.
                if (Service.GET_BIT(current.mErrors, Current.p1min_hrderr) != 0) {
                    status1 += "<";
                }
                if (Service.GET_BIT(current.mErrors, Current.p1max_hrderr) != 0) {
                    // The separating space is added only when "<" is already present, so a
                    // max-only error gives ">" with no leading space.
                    if (!status1.isEmpty()) status1 += " ";
                    status1 += ">";
                }
                if (!status1.isEmpty()) {
                    // Both branches set a colour, so an error colour from an earlier refresh is
                    // overwritten once the error bits clear.
                    mTxtView_Item4_Ns.setTextColor(colr_error);
                }else{
                    mTxtView_Item4_Ns.setTextColor(colr_noerror);
                }

                mTxtView_Item4_Ns.setText(status1);

                // 5) Давление #2 (P2):
                String val_pressure2 = FloatFormatter.formatDouble(current.mPressure[1], 5, 9, true);
                mTxtView_Item5_Value.setText(val_pressure2);

                String status2 = ""; // Статус ошибки датчика давления.
                if (Service.GET_BIT(current.mErrors, Current.p2min_hrderr) != 0) {
                    status2 += "<";
                }
                if (Service.GET_BIT(current.mErrors, Current.p2max_hrderr) != 0) {
                    if (!status2.isEmpty()) status2 += " ";
                    status2 += ">";
                }
                if (!status2.isEmpty()) {
                    mTxtView_Item5_Ns.setTextColor(colr_error);
                }else{
                    mTxtView_Item5_Ns.setTextColor(colr_noerror);
                }

                mTxtView_Item5_Ns.setText(status2);

                // 6) Время работы:
                String val_narabotka = String.format(Locale.getDefault(),
                        "%d:%d", (current.mNarabotka / 60), (current.mNarabotka % 60));

                mTxtView_Item6_Value.setText(val_narabotka);

                // 7) Время простоя:
                String val_nopower = String.format(Locale.getDefault(),
                        "%d:%d", (current.mNopower / 60), (current.mNopower % 60));

                mTxtView_Item7_Value.setText(val_nopower);

                // 8) Состояние DI (DI1, DI2):
                String val_dins = "";
                // Bit 0 of mDins is DI1 and bit 1 is DI2; any non-zero bit shows as on.
                val_dins += String.format(Locale.getDefault(), "DI1 %s", (Service.GET_BIT(current.mDins, 0) != 0) ? "Вкл" : "Выкл");
                val_dins += "     ";
                val_dins += String.format(Locale.getDefault(), "DI2 %s", (Service.GET_BIT(current.mDins, 1) != 0) ? "Вкл" : "Выкл");

                mTxtView_Item8_Value.setText(val_dins);

                // 9) Ток (DOUT) или состояние DOUT:
                if(AdiDevice.doesItHave_IOut(versionInfo)){
                    String val_iout = FloatFormatter.formatDouble(current.mIout, 5, 9, true);

                    mTxtView_Item9_Value.setText(val_iout);
                    mTxtView_Item9_Unit.setText(unittype_ma);
                }else{
                    String str_dout = String.format(Locale.getDefault(), "DOUT %s", (Service.GET_BIT(current.mDout, 0) == 0) ? "Выкл" : "Вкл");

                    mTxtView_Item9_Value.setText(str_dout);
                    mTxtView_Item9_Unit.setText("");
                }
            }catch(Exception ex){
                Tracer.get().traceException(TAG, "Exception", ex);
            }

        }
    }

    /**
     * Формирует данные для вывода на панель "Текущие показания (нет связи)".
     */
    public void updateCurrentValues_NoConnection(){
        // Same guard as the connected path, because this method is also public.
        if(mIsInitialized) {
            Context context = getContext();

            String connectionNotFound = getResources().getString(R.string.no_connection);
            String hyphens = getResources().getString(R.string.hyphens);

            String panelName = getResources().getString(R.string.adi_page_current_values);
            // The header becomes the panel name followed by the no-connection text in parentheses,
            // drawn in the noconnection colour.
            String panelSuperName = panelName + " (" + connectionNotFound + ")";
            String stub = getResources().getString(R.string.empty);

            int panelColr = context.getColor(R.color.noconnection);

            mTxtView_PanelName.setText(panelSuperName);
            mTxtView_PanelName.setTextColor(panelColr);

            TextView[] txtViews_Values = {mTxtView_Item1_Value, mTxtView_Item2_Value, mTxtView_Item3_Value,
                    mTxtView_Item4_Value, mTxtView_Item5_Value, mTxtView_Item6_Value,
                    mTxtView_Item7_Value, mTxtView_Item8_Value, mTxtView_Item9_Value };

            // Null checks skip any id that findViewById did not find in the layout, instead of
            // failing the whole reset.
            for(TextView item : txtViews_Values){ if(item != null){ item.setText(hyphens); } }

            TextView[] txtViews_Statuses = {mTxtView_Item1_Ns, mTxtView_Item2_Ns, mTxtView_Item3_Ns,
                    mTxtView_Item4_Ns, mTxtView_Item5_Ns, mTxtView_Item6_Ns,
                    mTxtView_Item7_Ns, mTxtView_Item8_Ns, mTxtView_Item9_Ns};

            // Status and unit columns get the R.string.empty resource, so no pressure markers or
            // units remain from a connected refresh.
            for(TextView item : txtViews_Statuses){ if(item != null){ item.setText(stub); } }

            TextView[] txtViews_Units = {mTxtView_Item1_Unit, mTxtView_Item2_Unit, mTxtView_Item3_Unit,
                    mTxtView_Item4_Unit, mTxtView_Item5_Unit, mTxtView_Item6_Unit,
                    mTxtView_Item7_Unit, mTxtView_Item8_Unit, mTxtView_Item9_Unit};

            for(TextView item : txtViews_Units){ if(item != null){ item.setText(stub); } }
        }
    }

}
