/*
 * Displays live readings from a TV7 device on one page: five values for the selected Wi and five
 * for the selected pipe inside that Wi, each with a status-mark view and a unit label.
 * onCreateView inflates the layout, binds every view and wires six buttons; each button writes a
 * zero-based Wi or pipe index into the shared Activities.get().getTV7() object and redraws.
 * updateView asks DeviceManager whether a TV7Device is connected and calls either the connected
 * renderer, which reads device.getCurrent(), or the no-connection renderer, which blanks the page.
 * The selected indices live outside the fragment, so they survive view re-creation. The
 * mIsInitialized flag makes every update method do nothing until onCreateView has bound the views.
 */
package ru.vellevik.mobile.ttm.ui.tv7.pages;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ru.vellevik.mobile.ttm.R;
import ru.vellevik.mobile.ttm.devices.BasicDevice;
import ru.vellevik.mobile.ttm.devices.TV7.Current;
import ru.vellevik.mobile.ttm.devices.TV7.TV7Device;
import ru.vellevik.mobile.ttm.devices.TV7.VersionInfo;
import ru.vellevik.mobile.ttm.gloabals.Activities;
import ru.vellevik.mobile.ttm.gloabals.Activities_TV7;
import ru.vellevik.mobile.ttm.gloabals.DeviceManager;
import ru.vellevik.mobile.ttm.helper.Tracer;
import ru.vellevik.service.FloatFormatter;
import ru.vellevik.service.Service;

public class TV7FragmentCurrent_Wi extends Fragment {
    /**
     * Built in onCreate as the tracer's app name plus "/" plus the class's simple name, and passed
     * to every trace call made by this fragment.
     */
    private String TAG;
    /**
     * Set to true only at the end of view binding in onCreateView; each update method checks it
     * first, so an update call that arrives before the views exist returns without touching any
     * field.
     */
    private boolean mIsInitialized;

    /**
     * Value views for the Wi row, filled in this order by the connected renderer: dT, tx,
     * pressure, ta and Wwi.
     */
    private TextView mTxtView_Item1_Value;
    private TextView mTxtView_Item2_Value;
    private TextView mTxtView_Item3_Value;
    private TextView mTxtView_Item4_Value;
    private TextView mTxtView_Item5_Value;

    /**
     * Status-mark views for the Wi row; they hold "<", ">" or "!" built from the Wi error bits, or
     * an empty string, and switch between the error and no-error colors.
     */
    private TextView mTxtView_Item1_Ns;
    private TextView mTxtView_Item2_Ns;
    private TextView mTxtView_Item3_Ns;
    private TextView mTxtView_Item4_Ns;
    private TextView mTxtView_Item5_Ns;

    /**
     * Unit labels for the Wi row; the pressure and Wwi labels change with the device's unit type.
     */
    private TextView mTxtView_Item1_Unit;
    private TextView mTxtView_Item2_Unit;
    private TextView mTxtView_Item3_Unit;
    private TextView mTxtView_Item4_Unit;
    private TextView mTxtView_Item5_Unit;

    /**
     * Page title view: blue page name when connected, page name followed by the no-connection text
     * in parentheses otherwise.
     */
    private TextView mTxtView_PanelName;

    /**
     * Status-mark views for the pipe row, driven by the pipe error bits of the absolute pipe
     * index.
     */
    private TextView mTxtView_PipeItem1_Ns;
    private TextView mTxtView_PipeItem2_Ns;
    private TextView mTxtView_PipeItem3_Ns;
    private TextView mTxtView_PipeItem4_Ns;
    private TextView mTxtView_PipeItem5_Ns;

    /**
     * Unit labels for the pipe row: temperature, volume flow, mass flow, heat and pressure.
     */
    private TextView mTxtView_PipeItem1_Unit;
    private TextView mTxtView_PipeItem2_Unit;
    private TextView mTxtView_PipeItem3_Unit;
    private TextView mTxtView_PipeItem4_Unit;
    private TextView mTxtView_PipeItem5_Unit;

    /**
     * Value views for the pipe row, filled in this order: T, Gv, Gm, W and P.
     */
    private TextView mTxtView_PipeItem1_Value;
    private TextView mTxtView_PipeItem2_Value;
    private TextView mTxtView_PipeItem3_Value;
    private TextView mTxtView_PipeItem4_Value;
    private TextView mTxtView_PipeItem5_Value;

    /**
     * Wi selector buttons for indices 0, 1 and 2; the third one is hidden when the device reports
     * fewer than three Wi.
     */
    private Button mButtonWi1;
    private Button mButtonWi2;
    private Button mButtonWi3;

    /**
     * Pipe selector buttons for indices 0, 1 and 2; the third one is hidden when the selected Wi
     * has exactly two pipes.
     */
    private Button mButtonPipe1;
    private Button mButtonPipe2;
    private Button mButtonPipe3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // TAG is assigned before the first trace call because that call already uses it.
        TAG = Tracer.get().getAppName() + "/" + getClass().getSimpleName();
        Tracer.get().traceActivities(TAG, "onCreate: savedInstanceState " + ((savedInstanceState == null) ? "== null" : "!= null"));
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        Tracer.get().traceActivities(TAG, "onCreateView: savedInstanceState " + ((savedInstanceState == null) ? "== null" : "!= null"));

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_tv7_current_wi, container, false);

        // The layout must define every id bound below; the buttons get listeners straight away
        // without a null check, so a missing button id throws here.
        mTxtView_PanelName = rootView.findViewById(R.id.textViewPanelName);

        mTxtView_Item1_Value = rootView.findViewById(R.id.textView_Item1_Value);
        mTxtView_Item2_Value = rootView.findViewById(R.id.textView_Item2_Value);
        mTxtView_Item3_Value = rootView.findViewById(R.id.textView_Item3_Value);
        mTxtView_Item4_Value = rootView.findViewById(R.id.textView_Item4_Value);
        mTxtView_Item5_Value = rootView.findViewById(R.id.textView_Item5_Value);

        mTxtView_Item1_Ns = rootView.findViewById(R.id.textView_Item1_Ns);
        mTxtView_Item2_Ns = rootView.findViewById(R.id.textView_Item2_Ns);
        mTxtView_Item3_Ns = rootView.findViewById(R.id.textView_Item3_Ns);
        mTxtView_Item4_Ns = rootView.findViewById(R.id.textView_Item4_Ns);
        mTxtView_Item5_Ns = rootView.findViewById(R.id.textView_Item5_Ns);

        mTxtView_Item1_Unit = rootView.findViewById(R.id.textView_Item1_Unit);
        mTxtView_Item2_Unit = rootView.findViewById(R.id.textView_Item2_Unit);
        mTxtView_Item3_Unit = rootView.findViewById(R.id.textView_Item3_Unit);
        mTxtView_Item4_Unit = rootView.findViewById(R.id.textView_Item4_Unit);
        mTxtView_Item5_Unit = rootView.findViewById(R.id.textView_Item5_Unit);

        mTxtView_PipeItem1_Value = rootView.findViewById(R.id.textView_PipeItem1_Value);
        mTxtView_PipeItem2_Value = rootView.findViewById(R.id.textView_PipeItem2_Value);
        mTxtView_PipeItem3_Value = rootView.findViewById(R.id.textView_PipeItem3_Value);
        mTxtView_PipeItem4_Value = rootView.findViewById(R.id.textView_PipeItem4_Value);
        mTxtView_PipeItem5_Value = rootView.findViewById(R.id.textView_PipeItem5_Value);

        mTxtView_PipeItem1_Ns = rootView.findViewById(R.id.textView_PipeItem1_Ns);
        mTxtView_PipeItem2_Ns = rootView.findViewById(R.id.textView_PipeItem2_Ns);
        mTxtView_PipeItem3_Ns = rootView.findViewById(R.id.textView_PipeItem3_Ns);
        mTxtView_PipeItem4_Ns = rootView.findViewById(R.id.textView_PipeItem4_Ns);
        mTxtView_PipeItem5_Ns = rootView.findViewById(R.id.textView_PipeItem5_Ns);

        mTxtView_PipeItem1_Unit = rootView.findViewById(R.id.textView_PipeItem1_Unit);
        mTxtView_PipeItem2_Unit = rootView.findViewById(R.id.textView_PipeItem2_Unit);
        mTxtView_PipeItem3_Unit = rootView.findViewById(R.id.textView_PipeItem3_Unit);
        mTxtView_PipeItem4_Unit = rootView.findViewById(R.id.textView_PipeItem4_Unit);
        mTxtView_PipeItem5_Unit = rootView.findViewById(R.id.textView_PipeItem5_Unit);

        // None of the click handlers checks the index against the device; the connected renderer
        // resets an out-of-range Wi or pipe to 0. For example, a stored pipe index of 2 with a
        // pipe count of 2 gives 2 + 1 > 2, so the renderer stores 0 and draws pipe 1.
        mButtonWi1 = rootView.findViewById(R.id.buttonWi1);
        mButtonWi1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activities.get().getTV7().setCurrentWi(0); // и/с 1
                updateView();
            }
        });

        mButtonWi2 = rootView.findViewById(R.id.buttonWi2);
        mButtonWi2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activities.get().getTV7().setCurrentWi(1); // и/с 2
                updateView();
            }
        });

        mButtonWi3 = rootView.findViewById(R.id.buttonWi3);
        mButtonWi3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activities.get().getTV7().setCurrentWi(2); // и/с 3
                updateView();
            }
        });

        mButtonPipe1 = rootView.findViewById(R.id.buttonPipe1);
        mButtonPipe1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activities.get().getTV7().setCurrentPipe(0); // трубка 1
                updateView();
            }
        });

        mButtonPipe2 = rootView.findViewById(R.id.buttonPipe2);
        mButtonPipe2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activities.get().getTV7().setCurrentPipe(1); // трубка 2
                updateView();
            }
        });

        mButtonPipe3 = rootView.findViewById(R.id.buttonPipe3);
        mButtonPipe3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activities.get().getTV7().setCurrentPipe(2); // трубка 3
                updateView();
            }
        });

        // The flag has to be set before the call below, otherwise updateView would return without
        // doing anything and the page would keep the layout's default texts until the next
        // external update.
        mIsInitialized = true;

        // The first draw fills the page with device data or with hyphens, depending on the
        // connection state.
        updateView();

        return rootView;
    }

    /**
     * Entry point for redraws from the buttons and from outside the fragment. A device is used
     * only when DeviceManager reports DeviceFound and its current device is a TV7Device; in every
     * other case the no-connection page is drawn. Any exception, including one thrown while
     * reading resources on a detached fragment, is traced and swallowed so the caller keeps
     * running.
     */
    public void updateView() {
        if (mIsInitialized) {
            try {
                DeviceManager DevMan = DeviceManager.get();

                BasicDevice currDev = null;
                if(DevMan.getMainStatus() == DeviceManager.MainStatus.DeviceFound) {
                    currDev = DevMan.getCurrentDevice();
                }

                if (currDev != null && currDev instanceof TV7Device) {
                    updateCurrentValues_Connection((TV7Device) currDev);

                } else {
                    updateCurrentValues_NoConnection();
                }
            } catch (Exception e) {
                Tracer.get().traceException(TAG, "Exception", e);
            }
        }
    }

    /**
     * Draws the connected page in a fixed order: clamp the stored selection, derive the absolute
     * pipe index, set button visibility, highlight the selected buttons, then write the values and
     * marks and enable the buttons. The code before the first try needs an attached fragment,
     * since getResources throws IllegalStateException otherwise; when called through updateView
     * that exception is caught there.
     */
    public void updateCurrentValues_Connection(TV7Device device) {
        if (mIsInitialized) {
            Context appCntx = getContext();
            Resources appResc = getResources();
            String no_archive_module = appResc.getString(R.string.no_archive_module);
            String no = appResc.getString(R.string.no);
            int color_Error = appCntx.getColor(R.color.color_error);
            int color_No_Error = appCntx.getColor(R.color.color_noerror);
            int color_Black = appCntx.getColor(R.color.color_black);
            int color_Blue = appCntx.getColor(R.color.color_magnificentblue);
            int color_Super_Light_Gray = appCntx.getColor(R.color.color_super_light_gray);
            int color_White = appCntx.getColor(R.color.color_white);
            Current current = device.getCurrent();
            VersionInfo vi = device.getVersionInfo();
            device.getSettings();
            Activities_TV7 act_tv7 = Activities.get().getTV7();
            // The number of Wi comes from the device's version info, so the same page serves
            // devices with two or three Wi.
            int wiCount = TV7Device.getMaxWiCnt(vi);
            int currWi = act_tv7.getCurrentWi();
            // The Wi is clamped before the pipe count is computed because the pipe count depends
            // on it; with wiCount 2 and a stored Wi of 2, the check is 3 > 2 and the selection
            // goes back to 0.
            if (currWi + 1 > wiCount) { // выбранная и/с вне допустимого диапазона
                act_tv7.setCurrentWi(0);
                currWi = act_tv7.getCurrentWi();
            }
            // The pipe count depends on both the selected Wi and the version info, so switching Wi
            // can make the stored pipe index invalid; the check below then resets it to 0.
            int pipeCount = TV7Device.calcPipeCnt(currWi, vi);
            int currPipe = act_tv7.getCurrentPipe();
            if (currPipe + 1 > pipeCount) { // выбранная трубка вне допустимого диапазона
                act_tv7.setCurrentPipe(0);
                currPipe = act_tv7.getCurrentPipe();
            }
            // Pipe arrays in Current are indexed across all Wi, so the local pipe index is shifted
            // by the first pipe of the selected Wi. If calcFirstPipe returned 3 and currPipe is 1,
            // the arrays are read at index 4.
            int currentAbsPipe = TV7Device.calcFirstPipe(currWi, vi) + currPipe;
            // The unit type selects both the unit strings below and the conversion factors applied
            // later to pressure, Wwi and W.
            boolean isUnitTypeSi = device.IsUnitTypeSi();
            String strTemperature = appResc.getString(R.string.tv7_parameter_unit_t);
            String strPressure = appResc.getString(isUnitTypeSi ? R.string.tv7_parameter_unit_p_si: R.string.tv7_parameter_unit_p_mks);
            String strFlow = appResc.getString(isUnitTypeSi ? R.string.tv7_parameter_unit_f_si: R.string.tv7_parameter_unit_f_mks);
            String strHeatConsumption = appResc.getString(R.string.tv7_parameter_unit_gv);
            String strMassConsumption = appResc.getString(R.string.tv7_parameter_unit_gm);
            // Collected here so that all six buttons can be enabled together once every value has
            // been written.
            Button[] buttons = new Button[] {mButtonWi1, mButtonWi2, mButtonWi3, mButtonPipe1, mButtonPipe2, mButtonPipe3};

            // Wi buttons 1 and 2 are always visible in the connected state; only the third depends
            // on the count.
            if (wiCount >= 3) {
                mButtonWi3.setVisibility(View.VISIBLE);
            } else {
                mButtonWi3.setVisibility(View.GONE);
            }

            // Only a count of exactly 2 hides the third pipe button; any other count, including 1
            // or 3, shows all three.
            if (pipeCount == 2) {
                mButtonPipe1.setVisibility(View.VISIBLE);
                mButtonPipe2.setVisibility(View.VISIBLE);
                mButtonPipe3.setVisibility(View.GONE);
            } else {
                mButtonPipe1.setVisibility(View.VISIBLE);
                mButtonPipe2.setVisibility(View.VISIBLE);
                mButtonPipe3.setVisibility(View.VISIBLE);
            }

            // Row 0 holds the Wi buttons and is compared against currWi, row 1 holds the pipe
            // buttons and is compared against currPipe. The selected button gets white text on a
            // blue tint, the rest black text on a light gray tint, so with currWi 1 only the Wi 2
            // button is blue. The tint is a MULTIPLY color filter set on the existing background
            // drawable. This block has its own try so that a highlighting failure does not stop
            // the values from being drawn.
            try { // группы кнопок
                Button[] buttons1 = new Button[]{mButtonWi1, mButtonWi2, mButtonWi3};
                Button[] buttons2 = new Button[]{mButtonPipe1, mButtonPipe2, mButtonPipe3};
                int nrowwis = currWi;
                int nrowpipes = currPipe;
                for (int nrow = 0; nrow < 2; nrow ++) { // 1 строка - и/c, 2 строка - трубки
                    int selectedIndex = (nrow == 0 ? nrowwis : nrowpipes);
                    Button[] buttons_gr = (nrow == 0 ? buttons1 : buttons2);
                    for (int ncol = 0; ncol< buttons_gr.length; ncol++) { // колонки
                        boolean isSelected = (ncol == selectedIndex);
                        int text_color = isSelected ? color_White : color_Black;
                        int back_color = isSelected ? color_Blue : color_Super_Light_Gray;
                        buttons_gr[ncol].setTextColor(text_color);
                        buttons_gr[ncol].getBackground().setColorFilter(back_color, PorterDuff.Mode.MULTIPLY);
                    }
                }
            } catch (Exception e) {
                Tracer.get().traceException(TAG, "Exception", e);
            }

            try {

                String strPageTitle = appResc.getString(R.string.tv7_page_wis);
                int nPageTitleClr = appCntx.getColor(R.color.color_magnificentblue);

                mTxtView_PanelName.setText(strPageTitle);
                mTxtView_PanelName.setTextColor(nPageTitleClr);

                // Holds the Wi status word for the five Wi rows and is then overwritten with the
                // pipe status word for the pipe rows.
                long lErrorBits;

                String str_Value;
                String str_Error;

                // dT
                lErrorBits = current.mCurrNonZero.mWiNsBits[currWi];
                str_Value = FloatFormatter.formatDouble(current.mCurrNonZero.mdT[currWi], 2, 7,true);
                mTxtView_Item1_Value.setText(str_Value);
                str_Error = "";
                // A set bit adds its mark; an empty mark string selects the no-error color and any
                // mark selects the error color.
                str_Error += (Service.GET_BIT(lErrorBits, TV7Device.dt_Wi_ns) != 0 ? "<" : "");
                if (str_Error.equals("")) {
                    mTxtView_Item1_Ns.setTextColor(color_No_Error);
                } else {
                    mTxtView_Item1_Ns.setTextColor(color_Error);
                }
                mTxtView_Item1_Ns.setText(str_Error);
                mTxtView_Item1_Unit.setText(strTemperature);

                // tx
                str_Value = FloatFormatter.formatDouble(current.mCurrNonZero.mtx[currWi], 2, 7,true);
                mTxtView_Item2_Value.setText(str_Value);
                str_Error = "";
                // The marks are appended in the order "<", ">", "!", so several can appear at
                // once; with the min and "app" bits both set the view shows "<!".
                str_Error += (Service.GET_BIT(lErrorBits, TV7Device.txmin_ns) != 0 ? "<" : "");
                str_Error += (Service.GET_BIT(lErrorBits, TV7Device.txmax_ns) != 0 ? ">" : "");
                str_Error += (Service.GET_BIT(lErrorBits, TV7Device.txapp_ns) != 0 ? "!" : "");
                if (str_Error.equals("")) {
                    mTxtView_Item2_Ns.setTextColor(color_No_Error);
                } else {
                    mTxtView_Item2_Ns.setTextColor(color_Error);
                }
                mTxtView_Item2_Ns.setText(str_Error);
                mTxtView_Item2_Unit.setText(strTemperature);

                // ДАВЛ
                str_Value = FloatFormatter.formatDouble(current.mCurrNonZero.mPx[currWi] * (isUnitTypeSi ? 1f: TV7Device.KoefP),
                        2, 7,true);
                // The pressure value above is multiplied by TV7Device.KoefP when the unit type is
                // not SI and by 1 otherwise, matching the pressure unit string chosen earlier.
                mTxtView_Item3_Value.setText(str_Value);
                str_Error = "";
                str_Error += (Service.GET_BIT(lErrorBits, TV7Device.Pxmin_ns) != 0 ? "<" : "");
                str_Error += (Service.GET_BIT(lErrorBits, TV7Device.Pxmax_ns) != 0 ? ">" : "");
                if (str_Error.equals("")) {
                    mTxtView_Item3_Ns.setTextColor(color_No_Error);
                } else {
                    mTxtView_Item3_Ns.setTextColor(color_Error);
                }
                mTxtView_Item3_Ns.setText(str_Error);
                mTxtView_Item3_Unit.setText(strPressure);

                // ta
                str_Value = FloatFormatter.formatDouble(current.mCurrNonZero.mta[currWi], 2, 7,true);
                mTxtView_Item4_Value.setText(str_Value);
                str_Error = "";
                str_Error += (Service.GET_BIT(lErrorBits, TV7Device.tamin_ns) != 0 ? "<" : "");
                str_Error += (Service.GET_BIT(lErrorBits, TV7Device.tamax_ns) != 0 ? ">" : "");
                str_Error += (Service.GET_BIT(lErrorBits, TV7Device.taapp_ns) != 0 ? "!" : "");
                if (str_Error.equals("")) {
                    mTxtView_Item4_Ns.setTextColor(color_No_Error);
                } else {
                    mTxtView_Item4_Ns.setTextColor(color_Error);
                }
                mTxtView_Item4_Ns.setText(str_Error);
                mTxtView_Item4_Unit.setText(strTemperature);

                // Wwi
                str_Value = FloatFormatter.formatDouble(current.mCurrNonZero.mWwi[currWi] / (isUnitTypeSi ? 1f: TV7Device.KoefQ),
                        5, 9,true);
                // Wwi is divided by TV7Device.KoefQ for non-SI units and by 1 for SI; no status
                // bits are read for it, so its mark view is always empty and in the no-error
                // color.
                mTxtView_Item5_Value.setText(str_Value);
                str_Error = "";
                mTxtView_Item5_Ns.setTextColor(color_No_Error);
                mTxtView_Item5_Ns.setText(str_Error);
                mTxtView_Item5_Unit.setText(strFlow);

                // ТРУБКА

                lErrorBits = current.mCurrNonZero.mPipeNsBits[currentAbsPipe];

                // ТЕМП
                str_Value = FloatFormatter.formatDouble(current.mCurrNonZero.mT[currentAbsPipe], 2, 7,true);
                // From here on lErrorBits is the status word of the pipe at currentAbsPipe, and
                // every pipe array is read at that same absolute index.
                mTxtView_PipeItem1_Value.setText(str_Value);
                str_Error = "";
                str_Error += (Service.GET_BIT(lErrorBits, TV7Device.Tmin_ns) != 0 ? "<" : "");
                str_Error += (Service.GET_BIT(lErrorBits, TV7Device.Tmax_ns) != 0 ? ">" : "");
                str_Error += (Service.GET_BIT(lErrorBits, TV7Device.Tapp_ns) != 0 ? "!" : "");
                if (str_Error.equals("")) {
                    mTxtView_PipeItem1_Ns.setTextColor(color_No_Error);
                } else {
                    mTxtView_PipeItem1_Ns.setTextColor(color_Error);
                }
                mTxtView_PipeItem1_Ns.setText(str_Error);
                mTxtView_PipeItem1_Unit.setText(strTemperature);

                // Gv
                str_Value = FloatFormatter.formatDouble(current.mCurrNonZero.mGv[currentAbsPipe], 5, 9,true);
                // The Gv marks come from the V bits: "<" for min, ">" for max and "!" for the
                // no-power bit.
                mTxtView_PipeItem2_Value.setText(str_Value);
                str_Error = "";
                str_Error += (Service.GET_BIT(lErrorBits, TV7Device.Vmin_ns) != 0 ? "<" : "");
                str_Error += (Service.GET_BIT(lErrorBits, TV7Device.Vmax_ns) != 0 ? ">" : "");
                str_Error += (Service.GET_BIT(lErrorBits, TV7Device.Vnopwr_ns) != 0 ? "!" : "");
                if (str_Error.equals("")) {
                    mTxtView_PipeItem2_Ns.setTextColor(color_No_Error);
                } else {
                    mTxtView_PipeItem2_Ns.setTextColor(color_Error);
                }
                mTxtView_PipeItem2_Ns.setText(str_Error);
                mTxtView_PipeItem2_Unit.setText(strHeatConsumption);

                // РАСХОД_МАСС
                str_Value = FloatFormatter.formatDouble(current.mCurrNonZero.mGm[currentAbsPipe], 5, 9,true);
                // Gm reads the same three V bits as Gv, so the two rows always show identical
                // marks.
                mTxtView_PipeItem3_Value.setText(str_Value);
                str_Error = "";
                str_Error += (Service.GET_BIT(lErrorBits, TV7Device.Vmin_ns) != 0 ? "<" : "");
                str_Error += (Service.GET_BIT(lErrorBits, TV7Device.Vmax_ns) != 0 ? ">" : "");
                str_Error += (Service.GET_BIT(lErrorBits, TV7Device.Vnopwr_ns) != 0 ? "!" : "");
                if (str_Error.equals("")) {
                    mTxtView_PipeItem3_Ns.setTextColor(color_No_Error);
                } else {
                    mTxtView_PipeItem3_Ns.setTextColor(color_Error);
                }
                mTxtView_PipeItem3_Ns.setText(str_Error);
                mTxtView_PipeItem3_Unit.setText(strMassConsumption);

                // W
                str_Value = FloatFormatter.formatDouble(current.mCurrNonZero.mW[currentAbsPipe] / (isUnitTypeSi ? 1f: TV7Device.KoefQ),
                        5, 9,true);
                // W uses the same KoefQ division and the same flow unit string as Wwi, and
                // likewise has no status marks.
                mTxtView_PipeItem4_Value.setText(str_Value);
                str_Error = "";
                mTxtView_PipeItem4_Ns.setTextColor(color_No_Error);
                mTxtView_PipeItem4_Ns.setText(str_Error);
                mTxtView_PipeItem4_Unit.setText(strFlow);

                // ДАВЛЕНИЕ
                str_Value = FloatFormatter.formatDouble(current.mCurrNonZero.mP[currentAbsPipe] * (isUnitTypeSi ? 1f: TV7Device.KoefP),
                        2, 7,true);
                // Pipe pressure uses the KoefP multiplication like the Wi pressure, with marks
                // taken from the Pmin and Pmax bits.
                mTxtView_PipeItem5_Value.setText(str_Value);
                str_Error = "";
                str_Error += (Service.GET_BIT(lErrorBits, TV7Device.Pmin_ns) != 0 ? "<" : "");
                str_Error += (Service.GET_BIT(lErrorBits, TV7Device.Pmax_ns) != 0 ? ">" : "");
                if (str_Error.equals("")) {
                    mTxtView_PipeItem5_Ns.setTextColor(color_No_Error);
                } else {
                    mTxtView_PipeItem5_Ns.setTextColor(color_Error);
                }
                mTxtView_PipeItem5_Ns.setText(str_Error);
                mTxtView_PipeItem5_Unit.setText(strPressure);

                // The buttons are enabled only after every value has been written; if an earlier
                // line throws, the catch skips this loop and the buttons keep their previous
                // state, for example disabled from an earlier no-connection draw.
                for(int i = 0; i<buttons.length; i++) {
                    if (buttons[i] != null) {
                        buttons[i].setEnabled(true);
                    }
                }

            } catch (Exception e) {
                Tracer.get().traceException(TAG, "Exception", e);
            }
        }
    }

    /**
     * Draws the disconnected page: the title gets the no-connection text and color, both value
     * rows show hyphens, mark and pipe unit views are emptied, and all six buttons are disabled.
     * Unlike the connected renderer it has no try block, so a resource failure propagates to the
     * caller; updateView catches it.
     */
    public void updateCurrentValues_NoConnection() {
        if (mIsInitialized) {
            Context appCntx = getContext();
            Resources appResc = getResources();
            String no_connection = appResc.getString(R.string.no_connection);
            String strHyphens =  appResc.getString(R.string.hyphens);
            String strPageTitle = appResc.getString(R.string.tv7_page_wis);
            String strEmpty = appResc.getString(R.string.empty);

            int nPageTitleClr = appCntx.getColor(R.color.noconnection);

            mTxtView_PanelName.setText(strPageTitle + " (" + no_connection + ")");
            mTxtView_PanelName.setTextColor(nPageTitleClr);

            TextView[] valuetexts;

            // Each group is written in a loop with a per-view null check, so a view missing from
            // the layout is skipped instead of throwing.
            valuetexts = new TextView[] {
                    mTxtView_Item1_Value,
                    mTxtView_Item2_Value,
                    mTxtView_Item3_Value,
                    mTxtView_Item4_Value,
                    mTxtView_Item5_Value,
            };
            for(int i = 0; i<valuetexts.length; i++) {
                if (valuetexts[i] != null) {
                    valuetexts[i].setText(strHyphens);
                }
            }

            valuetexts = new TextView[] {
                    mTxtView_PipeItem1_Value,
                    mTxtView_PipeItem2_Value,
                    mTxtView_PipeItem3_Value,
                    mTxtView_PipeItem4_Value,
                    mTxtView_PipeItem5_Value,
            };
            for(int i = 0; i<valuetexts.length; i++) {
                if (valuetexts[i] != null) {
                    valuetexts[i].setText(strHyphens);
                }
            }

            valuetexts = new TextView[] {
                    mTxtView_Item1_Ns,
                    mTxtView_Item2_Ns,
                    mTxtView_Item3_Ns,
                    mTxtView_Item4_Ns,
                    mTxtView_Item5_Ns,
            };
            for(int i = 0; i<valuetexts.length; i++) {
                if (valuetexts[i] != null) {
                    valuetexts[i].setText(strEmpty);
                }
            }

            valuetexts = new TextView[] {
                    mTxtView_PipeItem1_Ns,
                    mTxtView_PipeItem2_Ns,
                    mTxtView_PipeItem3_Ns,
                    mTxtView_PipeItem4_Ns,
                    mTxtView_PipeItem5_Ns,
            };
            for(int i = 0; i<valuetexts.length; i++) {
                if (valuetexts[i] != null) {
                    valuetexts[i].setText(strEmpty);
                }
            }

            valuetexts = new TextView[] {
                    mTxtView_PipeItem1_Ns,
                    mTxtView_PipeItem2_Ns,
                    mTxtView_PipeItem3_Ns,
                    mTxtView_PipeItem4_Ns,
                    mTxtView_PipeItem5_Ns,
            };
            for(int i = 0; i<valuetexts.length; i++) {
                if (valuetexts[i] != null) {
                    valuetexts[i].setText(strEmpty);
                }
            }

            valuetexts = new TextView[] {
                    mTxtView_PipeItem1_Unit,
                    mTxtView_PipeItem2_Unit,
                    mTxtView_PipeItem3_Unit,
                    mTxtView_PipeItem4_Unit,
                    mTxtView_PipeItem5_Unit,
            };
            for(int i = 0; i<valuetexts.length; i++) {
                if (valuetexts[i] != null) {
                    valuetexts[i].setText(strEmpty);
                }
            }

            // Disabling the selectors keeps the stored Wi and pipe indices unchanged while no
            // device is present; the connected renderer enables them again after its next complete
            // draw.
            Button[] buttons = new Button[] {mButtonWi1, mButtonWi2, mButtonWi3, mButtonPipe1, mButtonPipe2, mButtonPipe3};
            for(int i = 0; i<buttons.length; i++) {
                if (buttons[i] != null) {
                    buttons[i].setEnabled(false);
                }
            }

        }
    }


}
