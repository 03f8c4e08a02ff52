/*
 * Hosts four child panels of current device values and pushes one refresh through all of them.
 * onCreateView inflates the container layout and finds or adds each child fragment by a tag built
 * from TAG. It then subscribes to the connection-status LiveData, sets mIsInitialized and draws
 * once through updateView. updateView asks DeviceManager for the current device only when the main
 * status is DeviceFound, and sends either the connected or the disconnected update to every child
 * that is not null. The Common and ExtInp children also check their own mIsInitialized, so they
 * ignore forwarded calls until their own views are bound.
 */
package ru.vellevik.mobile.ttm.ui.tv7.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import ru.vellevik.mobile.ttm.R;
import ru.vellevik.mobile.ttm.devices.BasicDevice;
import ru.vellevik.mobile.ttm.devices.TV7.TV7Device;
import ru.vellevik.mobile.ttm.gloabals.ContextProvider;
import ru.vellevik.mobile.ttm.gloabals.DeviceManager;
import ru.vellevik.mobile.ttm.helper.Tracer;

// Панель текущих значений
public class TV7FragmentCurrent extends Fragment {

//----------------------------------------------------------------------
//     Поля и константы
//----------------------------------------------------------------------

    // Для отладочного вывода: Имя текущего класса
    private String TAG;

    // Объект фрагмента сведений об устройстве
    private TV7FragmentCurrent_Common mFragment_Common;
    /**
     * The child panels are kept so that updateView can forward refreshes to them. Each one is
     * looked up by tag before it is created, so a recreated parent reuses the instance the child
     * FragmentManager restored.
     */
    private TV7FragmentCurrent_Wi mFragment_Wi;
    private TV7FragmentCurrent_ExtInp mFragment_ExtInp;
    private TV7FragmentCurrent_Naladka mFragment_Naladka;

    // Флаг "Полностью проинициализирован"
    // Фрагмент может не успеть проинициализировать тектовые поля при вызове updateView()
	private boolean mIsInitialized;

    // Сигнал об изменении флага "Соединение с устройством"
    private MutableLiveData<ContextProvider.ConnectionStatus> mChangeSignal;


//======================================================================
//
//     Методы, переопределённые из базового класса
//
//======================================================================

// Создание фрагмента
    public static TV7FragmentCurrent newInstance() {
        // The fragment is built with no argument Bundle, so no state is passed in through
        // arguments.
        return new TV7FragmentCurrent();
    }

//----------------------------------------------------------------------
// Install.1 onCreate(…) - первичная инициализация (1)
// Обычно служит для фоновой подготовки ...
//----------------------------------------------------------------------
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        getArguments();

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
        // TAG is built here, not in onCreate, and it also prefixes the child-fragment tags below.
        // Changing the app name or the class name therefore changes the lookup keys, and
        // previously restored children would no longer be found.
        TAG = Tracer.get().getAppName() + "/" + getClass().getSimpleName();

        // Выводим сообщение в отладчик
        Tracer.get().traceActivities( TAG,
        "onCreateView: savedInstanceState " + ((savedInstanceState == null) ? "== null" : "!= null"));

        // Создаём View
        final View view = inflater.inflate(R.layout.fragment_tv7_current, container, false );


        // фрагмент сведений об устройстве
        FragmentManager fragmentManager = getChildFragmentManager();

		// The tag lookup comes first because the child FragmentManager restores earlier children
		// after recreation. Adding a new fragment without the check would put a second panel into
		// the same container.
		String fragTag_Common = TAG + "/Fragment_Common";
		mFragment_Common = (TV7FragmentCurrent_Common)fragmentManager.findFragmentByTag( fragTag_Common );
        if( mFragment_Common == null ) {
            mFragment_Common = new TV7FragmentCurrent_Common();
            // commit() only schedules the transaction, so the child's onCreateView has not run yet
            // when updateView below forwards to it. The child's own initialized flag covers that
            // gap.
            fragmentManager.beginTransaction().add( R.id.linearLayoutWithBorders_Frag1, mFragment_Common, fragTag_Common ).commit();
        }

		String fragTag_Wi = TAG + "/Fragment_Wi";
		mFragment_Wi = (TV7FragmentCurrent_Wi)fragmentManager.findFragmentByTag( fragTag_Wi );
        if( mFragment_Wi == null ) {
            mFragment_Wi = new TV7FragmentCurrent_Wi();
            fragmentManager.beginTransaction().add( R.id.linearLayoutWithBorders_Frag2, mFragment_Wi, fragTag_Wi ).commit();
        }

		String fragTag_ExtInp = TAG + "/Fragment_ExtInp";
		mFragment_ExtInp = (TV7FragmentCurrent_ExtInp)fragmentManager.findFragmentByTag( fragTag_ExtInp );
        if( mFragment_ExtInp == null ) {
            mFragment_ExtInp = new TV7FragmentCurrent_ExtInp();
            fragmentManager.beginTransaction().add( R.id.linearLayoutWithBorders_Frag3, mFragment_ExtInp, fragTag_ExtInp ).commit();
        }

		String fragTag_Naladka = TAG + "/Fragment_Naladka";
		mFragment_Naladka = (TV7FragmentCurrent_Naladka)fragmentManager.findFragmentByTag( fragTag_Naladka );
        if( mFragment_Naladka == null ) {
			mFragment_Naladka = new TV7FragmentCurrent_Naladka();
            fragmentManager.beginTransaction().add( R.id.linearLayoutWithBorders_Frag4, mFragment_Naladka, fragTag_Naladka ).commit();
        }


// --------------------------------------------------------------------------
// Сигналы
// --------------------------------------------------------------------------

        try {
            // The status value itself is not used. Any change only triggers a full re-read of the
            // device through updateView.
            mChangeSignal = ContextProvider.get().getConnectionStatus();
			if (mChangeSignal != null) {
				// Observing with the view lifecycle owner removes the observer when this view is
				// destroyed, so recreated views do not pile up observers. If a value is already
				// set, LiveData delivers it once the owner becomes active, which causes one more
				// refresh.
				mChangeSignal.observe ( getViewLifecycleOwner(), new Observer<ContextProvider.ConnectionStatus>() {
					@ Override
					public void onChanged( @ Nullable ContextProvider.ConnectionStatus status ) {
                        // getContext() returns null once the fragment is detached. Skipping the
                        // refresh then keeps the children from looking up resources and colors
                        // without a context.
                        if( getContext() != null ) {
                            updateView();
                        }
					}
				} );
			}
		}
		catch (Exception e) {
            // A failure while subscribing is only traced. The panel still draws once below but
            // will not follow later status changes.
            Tracer.get().traceException( TAG, "Exception", e );
		}


// --------------------------------------------------------------------------
// отображаем
// --------------------------------------------------------------------------

        // Устанавливаем флаг
        mIsInitialized = true;

        // Обновляем представление
        updateView();


        return view;
    }


//======================================================================
//
//     Публичные методы
//
//======================================================================

//----------------------------------------------------------------------
    public void updateView() {
//----------------------------------------------------------------------
        if( mIsInitialized ) {
            // updateView does nothing until onCreateView has set mIsInitialized, so callers may
            // invoke it at any point in the lifecycle.
            try {
                // Получает ссылку на устройство (или null, если нет соединения)
                DeviceManager deviceManager = DeviceManager.get();
                // A device is used only when the main status is DeviceFound. In any other status
                // the panels take the no-connection path, even if a current device is still held.
                BasicDevice deviceTTM = (deviceManager.getMainStatus() == DeviceManager.MainStatus.DeviceFound)?
                        deviceManager.getCurrentDevice() : null;

                // A connected device of any other type also takes the no-connection path, so the
                // cast below only ever sees a TV7Device.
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

//======================================================================
//
//     Приватные методы
//
//======================================================================

//----------------------------------------------------------------------
    private void updateCurrentValues_Connection( TV7Device aDeviceTV7 ) {
//----------------------------------------------------------------------

        try {

            // The children are refreshed in a fixed order, each one checked for null. An exception
            // escaping one child skips the children after it and is only traced.
            if( mFragment_Common != null ) {
                mFragment_Common.updateCurrentValues_Connection( aDeviceTV7 );
            }
            if( mFragment_Wi != null) {
                mFragment_Wi.updateCurrentValues_Connection( aDeviceTV7 );
            }
            if( mFragment_ExtInp != null) {
                mFragment_ExtInp.updateCurrentValues_Connection( aDeviceTV7 );
            }
            if( mFragment_Naladka != null) {
                mFragment_Naladka.updateCurrentValues_Connection( aDeviceTV7 );
            }

        } catch (Exception e) {
            Tracer.get().traceException( TAG, "Exception", e );
        }

    }

//----------------------------------------------------------------------
    private void updateCurrentValues_NoConnection() {
//----------------------------------------------------------------------
        try {

            // The same fixed order and null checks apply as in the connected path, so every panel
            // that exists switches to its no-connection look together.
            if( mFragment_Common!= null) {
                mFragment_Common.updateCurrentValues_NoConnection();
            }
            if( mFragment_Wi!= null) {
                mFragment_Wi.updateCurrentValues_NoConnection();
            }
            if( mFragment_ExtInp!= null) {
                mFragment_ExtInp.updateCurrentValues_NoConnection();
            }
            if( mFragment_Naladka!= null) {
                mFragment_Naladka.updateCurrentValues_NoConnection();
            }

        } catch (Exception e) {
            Tracer.get().traceException( TAG, "Exception", e );
        }
    }


}
