/*
 * Shows an Adi device's identification on a seven-row panel: its name, serial number, hardware and
 * software versions and three 16-bit checksums, all read from VersionInfo. onCreateView builds the
 * trace tag, caches the views and subscribes to ContextProvider's connection-status LiveData.
 * Every status change then reruns updateView, which uses the same DeviceFound-and-AdiDevice test
 * as the current-values page to pick connected or no-connection rendering. Each row is filled in
 * its own try, so one failing row does not blank the others.
 */
package ru.vellevik.mobile.ttm.ui.adi.pages;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import ru.vellevik.mobile.ttm.R;
import ru.vellevik.mobile.ttm.devices.Adi.AdiDevice;
import ru.vellevik.mobile.ttm.devices.Adi.VersionInfo;
import ru.vellevik.mobile.ttm.devices.BasicDevice;
import ru.vellevik.mobile.ttm.gloabals.ContextProvider;
import ru.vellevik.mobile.ttm.gloabals.DeviceManager;
import ru.vellevik.mobile.ttm.helper.Tracer;

public class AdiFragmentIdentification extends Fragment {

    private TextView mTxtView_PanelName;
    private TextView mTxtView_Item1_Value;
    private TextView mTxtView_Item2_Value;
    private TextView mTxtView_Item3_Value;
    private TextView mTxtView_Item4_Value;
    private TextView mTxtView_Item5_Value;
    private TextView mTxtView_Item6_Value;
    private TextView mTxtView_Item7_Value;
    private boolean mIsInitialized;
    /**
     * The connection-status LiveData from ContextProvider; observing it refreshes the panel
     * without external calls.
     */
    private MutableLiveData<ContextProvider.ConnectionStatus> mChangeSignal;

    private String TAG;

    public AdiFragmentIdentification(){
    }

    public static AdiFragmentIdentification newInstance(){
        AdiFragmentIdentification fragment = new AdiFragmentIdentification();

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

        // Built here rather than in the constructor; every trace call in this fragment uses it.
        TAG = Tracer.get().getAppName() + "/" + getClass().getSimpleName();
        Tracer.get().traceActivities(TAG, "onCreateView: savedInstanceState "+((savedInstanceState==null) ? "== null":"!= null") );

        View view = inflater.inflate(R.layout.fragment_adi_identification, container, false);

        // Запоминаем UI-виджеты:
        mTxtView_PanelName = view.findViewById(R.id.textViewPanelName);
        mTxtView_Item1_Value = view.findViewById(R.id.textView_Item1_Value);
        mTxtView_Item2_Value = view.findViewById(R.id.textView_Item2_Value);
        mTxtView_Item3_Value = view.findViewById(R.id.textView_Item3_Value);
        mTxtView_Item4_Value = view.findViewById(R.id.textView_Item4_Value);
        mTxtView_Item5_Value = view.findViewById(R.id.textView_Item5_Value);
        mTxtView_Item6_Value = view.findViewById(R.id.textView_Item6_Value);
        mTxtView_Item7_Value = view.findViewById(R.id.textView_Item7_Value);

        // Для отслеживания изменения состояния связи:
        try{
            mChangeSignal = ContextProvider.get().getConnectionStatus();
            if(mChangeSignal != null) {
                // Bound to the view lifecycle, so the observer is removed when the view is
                // destroyed and registered again on the next onCreateView.
                mChangeSignal.observe(getViewLifecycleOwner(), new Observer<ContextProvider.ConnectionStatus>() {
                    @Override
                    public void onChanged(ContextProvider.ConnectionStatus signal) {
                        // Skipped while detached, because both update methods need a Context for
                        // colours and resources.
                        if (getContext() != null) {
                            updateView(); // Изменилось состояние связи - обновляем панель.
                        }
                    }
                });
            }
        }catch(Exception ex){
            Tracer.get().traceException(TAG, "Exception", ex);
        }

        // LiveData delivers to an observer only once its owner is started, which happens after
        // this method returns, so the flag is already true by the first callback.
        mIsInitialized = true;

        updateView();

        return view;
    }

    public void updateView(){
        if(mIsInitialized){
            try{
                DeviceManager deviceManager = DeviceManager.get();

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
     * Reached only through updateView, which checks mIsInitialized. If getVersionInfo throws,
     * versionInfo stays null; the rows that read its fields then throw NullPointerException, and
     * their own catch traces it and leaves those rows unchanged.
     */
    private void updateCurrentValues_Connection(AdiDevice adiDevice){
        Context context = getContext();
        VersionInfo versionInfo = null;

        // 0) Шапка:
        try{
            versionInfo = adiDevice.getVersionInfo();

            String panelName = getResources().getString(R.string.adi_page_identification);
            int panelColr = context.getColor(R.color.color_magnificentblue);

            mTxtView_PanelName.setText(panelName);
            mTxtView_PanelName.setTextColor(panelColr);
        }catch(Exception ex){
            Tracer.get().traceException(TAG, "Exception", ex);
        }

        // 1) Наименование прибора:
        try{
            // This row and rows 3 and 4 pass the whole VersionInfo, while rows 2 and 5 to 7 pass a
            // single field of it.
            String value = AdiDevice.getFullDeviceName(versionInfo);
            mTxtView_Item1_Value.setText(value);
        }catch(Exception ex){
            Tracer.get().traceException(TAG, "Exception", ex);
        }

        // 2) Серийный номер:
        try{
            String value = AdiDevice.formatSerialNumber(versionInfo.mSerialNumVar);
            mTxtView_Item2_Value.setText(value);
        }catch(Exception ex){
            Tracer.get().traceException(TAG, "Exception", ex);
        }

        // 3) Версия аппаратной части.
        try{
            String value = AdiDevice.makeHardwareVersion(versionInfo);
            mTxtView_Item3_Value.setText(value);
        }catch(Exception ex){
            Tracer.get().traceException(TAG, "Exception", ex);
        }

        // 4) Версия ПО.
        try{
            String value = AdiDevice.makeSoftwareVersion(versionInfo);
            mTxtView_Item4_Value.setText(value);
        }catch(Exception ex){
            Tracer.get().traceException(TAG, "Exception", ex);
        }

        // 5) Контрольная сумма ПО.
        try{
            // Rows 5 to 7 apply the same makeCheckSumm16 formatting to three different checksum
            // fields.
            String value = AdiDevice.makeCheckSumm16(versionInfo.mCrcPoMean);
            mTxtView_Item5_Value.setText(value);
        }catch(Exception ex){
            Tracer.get().traceException(TAG, "Exception", ex);
        }

        // 6) Контрольная сумма настроек.
        try{
            String value = AdiDevice.makeCheckSumm16(versionInfo.mCrcTunes);
            mTxtView_Item6_Value.setText(value);
        }catch(Exception ex){
            Tracer.get().traceException(TAG, "Exception", ex);
        }

        // 7) Контрольная сумма калибровочных коэффициентов.
        try{
            String value = AdiDevice.makeCheckSumm16(versionInfo.mCrcKalibr);
            mTxtView_Item7_Value.setText(value);
        }catch(Exception ex){
            Tracer.get().traceException(TAG, "Exception", ex);
        }
    }

    /**
     * Формирует данные для вывода на панель "Идентификация (нет связи)".
     */
    private void updateCurrentValues_NoConnection(){
        // Private and reached only through updateView's guard, so unlike the current-values page
        // it does not check mIsInitialized itself.
        Context context = getContext();

        String connectionNotFound = getResources().getString(R.string.no_connection);
        String hyphens = getResources().getString(R.string.hyphens);

        String panelName = getResources().getString(R.string.adi_page_identification);
        String panelSuperName = panelName + " (" + connectionNotFound + ")";

        int panelColr = context.getColor(R.color.noconnection);

        mTxtView_PanelName.setText(panelSuperName);
        mTxtView_PanelName.setTextColor(panelColr);

        TextView[] txtViews = {mTxtView_Item1_Value, mTxtView_Item2_Value, mTxtView_Item3_Value,
                mTxtView_Item4_Value, mTxtView_Item5_Value, mTxtView_Item6_Value,
                mTxtView_Item7_Value};

        // Only value columns are reset, because this panel has no status or unit columns; null
        // entries are skipped.
        for(TextView item : txtViews){ if(item != null){ item.setText(hyphens); } }
    }

}
