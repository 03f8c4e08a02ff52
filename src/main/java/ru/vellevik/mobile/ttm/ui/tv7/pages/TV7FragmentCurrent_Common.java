/*
 * Shows the general block of current TV7 readings: the device clock, the active database, the
 * non-critical error list and the hardware error list. onCreate builds TAG, and onCreateView binds
 * the five text views, sets mIsInitialized and draws once via updateView. After that,
 * TV7FragmentCurrent forwards each refresh to updateCurrentValues_Connection or
 * updateCurrentValues_NoConnection. Both update methods return at once until the views are bound.
 * The connected path reads the device's Current snapshot, while the disconnected path marks the
 * title and replaces every value with the hyphens string.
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

import java.util.Locale;

import ru.vellevik.mobile.ttm.R;
import ru.vellevik.mobile.ttm.devices.BasicDevice;
import ru.vellevik.mobile.ttm.devices.TV7.Current;
import ru.vellevik.mobile.ttm.devices.TV7.TV7Device;
import ru.vellevik.mobile.ttm.gloabals.DeviceManager;
import ru.vellevik.mobile.ttm.helper.Tracer;
import ru.vellevik.service.Chrono;

public class TV7FragmentCurrent_Common extends Fragment {

//----------------------------------------------------------------------
//     Поля и константы
//----------------------------------------------------------------------

    // Для отладочного вывода: Имя текущего класса
    private String TAG;

    // Текстовые поля
    private TextView mTxtView_PanelName;
    /**
     * These are the value cells for time, active database, non-critical errors and hardware
     * errors, in that order. The no-connection path clears all four as a group.
     */
    private TextView mTxtView_Item1_Value;
    private TextView mTxtView_Item2_Value;
    private TextView mTxtView_Item3_Value;
    private TextView mTxtView_Item4_Value;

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
        final View view = inflater.inflate(R.layout.fragment_tv7_current_common, container, false );

// --------------------------------------------------------------------------
// Связываем представление и переменные
// --------------------------------------------------------------------------
        mTxtView_PanelName = view.findViewById( R.id.textViewPanelName );
        // findViewById returns null for an id the layout lacks. The no-connection path skips null
        // cells, but the connected path would throw and only trace the failure.
        mTxtView_Item1_Value = view.findViewById( R.id.textView_Item1_Value );
        mTxtView_Item2_Value = view.findViewById( R.id.textView_Item2_Value );
        mTxtView_Item3_Value = view.findViewById( R.id.textView_Item3_Value );
        mTxtView_Item4_Value = view.findViewById( R.id.textView_Item4_Value );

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
            // This repeats the parent's device selection so the panel can draw itself right after
            // its view is created, without waiting for the parent to forward a refresh.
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
            // outside any local try. The exception then propagates to the caller, where the
            // parent's catch traces it.
            Context context = getContext();

            getResources().getString( R.string.no_archive_module );
            getResources().getString( R.string.no );
            // These two colors are shared by both error rows: the error color when a list is
            // non-empty or decoding failed, and the no-error color when the list is empty.
            int errColor = context.getColor( R.color.color_error );
            int noErrColor = context.getColor( R.color.color_noerror );

            // A single Current snapshot is read once and used for the time, database and
            // hardware-error rows, so those rows come from the same object.
            Current current = aDeviceTV7.getCurrent();

            // Имя страницы и цвет
            try {
                String pageName = getResources().getString( R.string.tv7_page_current );
                int color = context.getColor( R.color.color_magnificentblue );

                mTxtView_PanelName.setText( pageName );
                mTxtView_PanelName.setTextColor( color );

            } catch (Exception e) {
                Tracer.get().traceException( TAG, "Exception", e );
            }


            // mActiveBd is shown one higher than stored, so a stored 0 is displayed as database 1
            // and a stored 1 as database 2.
            try {
                // Время
                mTxtView_Item1_Value.setText( Chrono.formatLongDate( current.mChrono ) );

                // Активная БД
                mTxtView_Item2_Value.setText( String.format( Locale.getDefault(), "БД%d", current.mActiveBd + 1 ) );

                // Список некритических ошибок устройства
                try {
                    // An empty list means no non-critical errors: the cell then takes the no-error
                    // color and shows "нет". Any non-empty list is shown as is, in the error
                    // color.
                    String list = TV7Device.getFirstNs( aDeviceTV7 );
                    if( !list.equals( "" ) ) {
                        mTxtView_Item3_Value.setTextColor( errColor );
                    } else {
                        mTxtView_Item3_Value.setTextColor( noErrColor );
                        list = "нет";
                    }
                    mTxtView_Item3_Value.setText( list );
                } catch (Exception e) {
                    // A failure while building the list is shown in the cell itself, as the
                    // exception message in the error color, and it is also traced.
                    mTxtView_Item3_Value.setTextColor( errColor );
                    mTxtView_Item3_Value.setText( e.getMessage() );
                    Tracer.get().traceException( TAG, "Exception", e );
                }

                // Список критических ошибок устройства
				try {
					// Hardware errors are decoded from the snapshot's mHardError field. The same
					// rule as the row above applies: an empty list is shown as "нет".
					String list = TV7Device.getHardwareErrorsList( current.mHardError );
					if( !list.equals( "" ) ) {
						mTxtView_Item4_Value.setTextColor( errColor );
					} else {
						mTxtView_Item4_Value.setTextColor( noErrColor );
						list = "нет";
					}
					mTxtView_Item4_Value.setText( list );
				} catch (Exception e) {
					mTxtView_Item4_Value.setTextColor( errColor );
					mTxtView_Item4_Value.setText( e.getMessage() );
                    Tracer.get().traceException( TAG, "Exception", e );
				}
			} catch (Exception e) {
				// This outer catch only sees failures from the time and database rows, because
				// both error rows catch their own exceptions.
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

            // The title keeps the page name and appends the no-connection text in parentheses, so
            // the panel can still be identified while disconnected.
            String noConnectionText = getResources().getString(R.string.no_connection);
            String hyphens = getResources().getString( R.string.hyphens );

            String pageName = getResources().getString( R.string.tv7_page_current );
            int noconnectionColor = context.getColor( R.color.noconnection );

            mTxtView_PanelName.setText( pageName + " (" + noConnectionText + ")" );
            mTxtView_PanelName.setTextColor( noconnectionColor );

            TextView[] items = {
                    mTxtView_Item1_Value,
                    mTxtView_Item2_Value,
                    mTxtView_Item3_Value,
                    mTxtView_Item4_Value
            };

            // Null cells are skipped. The error rows keep whatever color they had from the last
            // connected refresh, and only their text becomes hyphens.
            for( TextView item : items ) {
                if (item != null) {
                    item.setText(hyphens);
                }
            }
        }
    }


}
