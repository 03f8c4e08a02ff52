/*
 * Shows the external-input reading of a TV7 device: its value, its flag markers and its unit. The
 * lifecycle matches the common panel. onCreate builds TAG, onCreateView binds the views, sets
 * mIsInitialized and draws once, and TV7FragmentCurrent then forwards connected or disconnected
 * updates. The connected path takes the value and a flag word from the device's Current snapshot
 * and the unit choice from its Settings. The disconnected path puts hyphens in the value cell and
 * the empty string resource in the flag and unit cells.
 */
package ru.vellevik.mobile.ttm.ui.tv7.pages;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import ru.vellevik.mobile.ttm.R;
import ru.vellevik.mobile.ttm.devices.BasicDevice;
import ru.vellevik.mobile.ttm.devices.TV7.Current;
import ru.vellevik.mobile.ttm.devices.TV7.Settings;
import ru.vellevik.mobile.ttm.devices.TV7.TV7Device;
import ru.vellevik.mobile.ttm.gloabals.DeviceManager;
import ru.vellevik.mobile.ttm.helper.Tracer;
import ru.vellevik.service.FloatFormatter;
import ru.vellevik.service.Service;

public class TV7FragmentCurrent_ExtInp extends Fragment {

//----------------------------------------------------------------------
//     Поля и константы
//----------------------------------------------------------------------

    // Для отладочного вывода: Имя текущего класса
    private String TAG;

    // Текстовые поля
    private TextView mTxtView_PanelName;
    /**
     * These three cells hold the value, the flag markers and the unit of the single external
     * input. The flag cell stays blank when none of the checked bits is set.
     */
    private TextView mTxtView_Item1_Value;
    private TextView mTxtView_Item1_Ns;
    private TextView mTxtView_Item1_Unit;

    // Флаг "Полностью проинициализирован"
	// Фрагмент может не успеть проинициализировать тектовые поля при вызове updateView()
    private boolean mIsInitialized;


//======================================================================
//
//     Методы, переопределённые из базового класса
//
//======================================================================

//----------------------------------------------------------------------
// Install.1 onCreate(…) - первичная инициализация (1)
// Обычно служит для фоновой подготовки ...
//----------------------------------------------------------------------
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        // TAG is set before super.onCreate, so it is ready for this trace and for exception
        // logging in every later method.
        TAG = Tracer.get().getAppName() + "/" + getClass().getSimpleName();

        // Выводим сообщение в отладчик
        Tracer.get().traceActivities( TAG,
        "onCreate: savedInstanceState " + ((savedInstanceState == null) ? "== null" : "!= null"));

        super.onCreate(savedInstanceState);
    }

//----------------------------------------------------------------------
// Install.2 onCreateView(…) - первичная инициализация (2)
// Прорисовка переднего плана активити
//----------------------------------------------------------------------
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
							ViewGroup container,
							Bundle savedInstanceState)
	{
        // Выводим сообщение в отладчик
        Tracer.get().traceActivities( TAG,
        "onCreateView: savedInstanceState " + ((savedInstanceState == null) ? "== null" : "!= null"));

        // Создаём View
        final View view = inflater.inflate(R.layout.fragment_tv7_current_extinp, container, false );

// --------------------------------------------------------------------------
// Связываем представление и переменные
// --------------------------------------------------------------------------
        mTxtView_PanelName = view.findViewById( R.id.textViewPanelName );
        // Any of these cells may be null if the layout lacks the id. The no-connection path
        // null-checks each one, but the connected path does not.
        mTxtView_Item1_Value = view.findViewById( R.id.textView_Item1_Value );
        mTxtView_Item1_Ns = view.findViewById( R.id.textView_Item1_Ns );
        mTxtView_Item1_Unit = view.findViewById( R.id.textView_Item1_Unit );

        // Устанавливаем флаг
        mIsInitialized = true;

        // Обновляем представление
        updateView();

        return view;
	}

//======================================================================
//
//     Publics
//
//======================================================================

//----------------------------------------------------------------------
    public void updateView() {
//----------------------------------------------------------------------
        if( mIsInitialized ) {
            // This repeats the parent's device selection so the panel can draw itself on creation.
            // Only a TV7Device found in DeviceFound status takes the connected path.
            try {
                // Получает ссылку на устройство (или null, если нет соединения)
                DeviceManager deviceManager = DeviceManager.get();
                BasicDevice deviceTTM = (deviceManager.getMainStatus() == DeviceManager.MainStatus.DeviceFound)?
                        deviceManager.getCurrentDevice() : null;

                if( (deviceTTM == null) || !(deviceTTM instanceof TV7Device) ) {
                    updateCurrentValues_NoConnection();
                } else {
                    TV7Device deviceTV7 = (TV7Device)deviceTTM;
                    updateCurrentValues_Connection( deviceTV7 );
                }
            } catch (Exception e) {
                Tracer.get().traceException( TAG, "Exception", e );
            }
        }
	}

//----------------------------------------------------------------------
    public void updateCurrentValues_Connection( TV7Device aDeviceTV7 ) {
//----------------------------------------------------------------------

        // Проверяем признак, что полностью проинициализировали
        if( mIsInitialized ) {

            // If the fragment is detached, getContext() returns null and getColor below throws
            // outside any local try, so the exception propagates to the caller.
            Context context = getContext();

            getResources().getString( R.string.no_archive_module );
            getResources().getString( R.string.no );
            int errColor = context.getColor( R.color.color_error );
            int noErrColor = context.getColor( R.color.color_noerror );

            // Settings decides the unit and Current supplies the reading, both from the same
            // device object. An mUnitType of 0 selects the _m unit string, and any other value
            // selects the _kw string.
            Settings settings = aDeviceTV7.getSettings();
            Current current = aDeviceTV7.getCurrent();

            // Единицы измерения внешнего входа
            String unitExtInp = getResources().getString( (settings.mExtPar.mUnitType == 0 )? R.string.tv7_parameter_unit_extinp_m : R.string.tv7_parameter_unit_extinp_kw );

            // Имя страницы и цвет
            try {
                String pageName = getResources().getString( R.string.tv7_page_extinp );
                int color = context.getColor( R.color.color_magnificentblue );

                mTxtView_PanelName.setText( pageName );
                mTxtView_PanelName.setTextColor( color );

            } catch (Exception e) {
                Tracer.get().traceException( TAG, "Exception", e );
            }


            try {
                // Значение внешнего параметра
            	double extPar = current.mCurrNonZero.mExtPar;
            	// The flag word is read from mCurrNonZero alongside the value. Only bits 5, 6 and
            	// 7 are examined below.
            	int extParNs = current.mCurrNonZero.mExtParNsBits;

                // Значение и его формат
                String extParStrVal = FloatFormatter.formatDouble( extPar, 5, 5, true );

                // Форматированное значение - в строку и на экран
                mTxtView_Item1_Value.setText( extParStrVal );

                // Markers are appended in bit order, so several set bits combine. For example,
                // bits 5 and 7 give "<!", and all three give "<>!". Other bits in the word do not
                // affect the text.
                String ns = "";

                // Флаги нештатных ситуаций внешнего входа (биты 5, 6, 7)
                if (Service.GET_BIT( extParNs, 5L ) != 0) {
                    ns += "<";
                }
                if (Service.GET_BIT( extParNs, 6L ) != 0) {
                    ns += ">";
                }
                if (Service.GET_BIT( extParNs, 7L ) != 0) {
                    ns += "!";
                }

                // The color depends on whether any marker was added. The text is set even when it
                // is empty, so markers from the previous refresh are cleared.
                if( !ns.equals( "" ) ) {
                    mTxtView_Item1_Ns.setTextColor( errColor );
                } else {
                    mTxtView_Item1_Ns.setTextColor( noErrColor );
                }
                mTxtView_Item1_Ns.setText( ns );

                // Единицы измерения
                mTxtView_Item1_Unit.setText( unitExtInp );

            } catch (Exception e) {
                // A failure partway through leaves the later cells showing whatever the previous
                // refresh wrote. The failure is only traced.
                Tracer.get().traceException( TAG, "Exception", e );
            }
		}
    }

//----------------------------------------------------------------------
    public void updateCurrentValues_NoConnection() {
//----------------------------------------------------------------------

        // Проверяем признак, что полностью проинициализировали
        if( mIsInitialized ) {

            Context context = getContext();

            String noConnectionText = getResources().getString(R.string.no_connection);
            String hyphens = getResources().getString( R.string.hyphens );
            // The flag and unit cells get the R.string.empty resource instead of hyphens, so only
            // the value cell carries the hyphens marker while disconnected.
            String empty = getResources().getString( R.string.empty );

            String pageName = getResources().getString( R.string.tv7_page_extinp );
            int noconnectionColor = context.getColor( R.color.noconnection );

            mTxtView_PanelName.setText( pageName + " (" + noConnectionText + ")" );
            mTxtView_PanelName.setTextColor( noconnectionColor );

            // Each cell is null-checked separately. The flag cell keeps the color it had from the
            // last connected refresh, and only its text changes.
            if( mTxtView_Item1_Value != null) {
                mTxtView_Item1_Value.setText(hyphens);
            }
            if( mTxtView_Item1_Ns != null) {
                mTxtView_Item1_Ns.setText(empty);
            }
            if( mTxtView_Item1_Unit != null) {
                mTxtView_Item1_Unit.setText(empty);
            }

        }
    }


}
