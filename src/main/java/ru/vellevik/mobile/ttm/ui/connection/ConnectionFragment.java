/*
 * Shows the state of the device connection and lets the user start or stop it. onCreateView
 * inflates the layout, loads the animations, wires click handlers and observes the shared
 * connection-status LiveData, so each status change re-runs updateView. updateView reads
 * DeviceManager's main status, toggles the connect and disconnect controls through UpdateControls,
 * writes a status line and, when no animation is playing, calls updateAnimation. updateAnimation
 * picks the connected or not-connected animation, and each animation's end listener calls it
 * again, so the animation loops and re-reads the status every cycle. Connect clicks save the
 * chosen link type to Preferences and raise a UserSignal, or open a Bluetooth device picker.
 */
package ru.vellevik.mobile.ttm.ui.connection;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.Locale;

import ru.vellevik.mobile.ttm.R;
import ru.vellevik.mobile.ttm.devices.Adi.AdiDevice;
import ru.vellevik.mobile.ttm.devices.BasicDevice;
import ru.vellevik.mobile.ttm.devices.Piterflow.PiterflowDevice;
import ru.vellevik.mobile.ttm.devices.TV7.TV7Device;
import ru.vellevik.mobile.ttm.gloabals.Activities;
import ru.vellevik.mobile.ttm.gloabals.ContextProvider;
import ru.vellevik.mobile.ttm.gloabals.DeviceManager;
import ru.vellevik.mobile.ttm.gloabals.Preferences;
import ru.vellevik.mobile.ttm.gloabals.UserSignal;
import ru.vellevik.mobile.ttm.gloabals.UserSignalData;
import ru.vellevik.mobile.ttm.helper.Tracer;

public class ConnectionFragment extends Fragment {

    private ConnectionViewModel mViewModel;
    /**
     * Last status for which updateAnimation switched the connected and not-connected views; it
     * starts at Size, so the first call switches them unless the current status is also Size.
     */
    private DeviceManager.MainStatus mStatusPrev = DeviceManager.MainStatus.Size;

    /**
     * Log tag built per instance in the constructor and also reused as the tag for the Bluetooth
     * picker dialog.
     */
    private String TAG;

    /**
     * Set only at the end of view setup in onCreateView; every update method checks it, so calls
     * before the views exist do nothing.
     */
    private boolean mIsInitialized;
    private TextView mTextConnectionInfo;
    private TextView mTextConnectionPrompt;
    private RadioGroup mRadioGroupConnectType;
    private Animation mAnimationConnection;
    private Animation mAnimationNoConnection;
    private Animation mAnimationTremblingSmartphone;
    private Animation mAnimationTremblingDevice;
    private Animation mAnimationConnectionButton;
    /**
     * True while the connected or not-connected animation plays; updateView starts a new cycle
     * only when it is false, so status changes never restart an animation midway.
     */
    private boolean mIsAnimationRunning;
    /**
     * These flags stop a second tap from restarting an animation that is still playing; each is
     * cleared by that animation's end listener.
     */
    private boolean mIsAnimationTremblingSmartphoneRunning;
    private boolean mIsAnimationTremblingDeviceRunning;
    private boolean mIsAnimationConnectionButtonRunning;

    private ImageView mImageSmartphone;
    private ImageView mImageDevice;
    private ImageView mImageConnectionData;
    private RadioButton mRadioBT;
    private RadioButton mRadioIpNet;
    private RelativeLayout mRectNoConnection;
    RelativeLayout mLayoutConnect;
    RelativeLayout mLayoutDisconnect;
    private TextView mTextTurnOffMobileData;
    /**
     * Shared status LiveData from ContextProvider; its value is never read here, and any change
     * just triggers updateView.
     */
    private MutableLiveData<ContextProvider.ConnectionStatus> mChangeSignal;

    /**
     * One picker dialog instance per created view, shown by showBTDevicesAvailable when Bluetooth
     * is chosen.
     */
    private ConnectionFragmentBTDevices mDlgBTDevices;


    public ConnectionFragment() {
        // The tag is the application name, a slash and the class's simple name, for example
        // "App/ConnectionFragment" if getAppName returns "App".
        TAG = Tracer.get().getAppName() + "/" + this.getClass().getSimpleName();
        Tracer.get().traceActivities(TAG, "Constructor");
    }

    public static ConnectionFragment newInstance() {
        return new ConnectionFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // The context loads the animations below; the selected radio button comes from the stored
        // connection type, so at most one of the two starts checked.
        Context context = getContext();
        Preferences preferences = Preferences.get();

        View v = inflater.inflate(R.layout.fragment_connection, container, false);

        mTextConnectionInfo = v.findViewById(R.id.textConnectionInfo);
        mTextConnectionPrompt = v.findViewById(R.id.textConnectionPrompt);
        // Пока по умолчанию скрываем информацию об отключении мобильных данных
        mTextTurnOffMobileData = v.findViewById(R.id.textTurnOffMobileData);
        // This hint is made visible only by updateView, on OpenPortFailed with the IP network
        // type, and is hidden again on each connect or disconnect click.
        mTextTurnOffMobileData.setVisibility(View.INVISIBLE);

        mAnimationNoConnection = AnimationUtils.loadAnimation(context, R.anim.comm_search_noconnection);
        mAnimationConnection = AnimationUtils.loadAnimation(context, R.anim.comm_search_connection);
        mAnimationTremblingSmartphone = AnimationUtils.loadAnimation(context, R.anim.comm_search_trembling_smartphone);
        mAnimationTremblingDevice = AnimationUtils.loadAnimation(context, R.anim.comm_search_trembling_device);
        mAnimationConnectionButton = AnimationUtils.loadAnimation(context, R.anim.comm_search_connection_button);

        mImageSmartphone = v.findViewById(R.id.imageSmartphone);
        mImageDevice = v.findViewById(R.id.imageDevice);
        mImageConnectionData = v.findViewById(R.id.imageConnectionData);
        mRectNoConnection = v.findViewById(R.id.rectNoConnection);
        mRadioGroupConnectType = v.findViewById(R.id.radioGroupConnType);
        mRadioIpNet = v.findViewById(R.id.radioButtonIPNet);
        mRadioIpNet.setChecked(preferences.getConnectionType() == Preferences.tConnectionType.IPNET);
        mRadioBT = v.findViewById(R.id.radioButtonBTClassic);
        mRadioBT.setChecked(preferences.getConnectionType() == Preferences.tConnectionType.BTSPP);

        mLayoutConnect = v.findViewById(R.id.layoutConnect);
        mLayoutDisconnect = v.findViewById(R.id.layoutDisconnect);

        mRectNoConnection.setVisibility(View.INVISIBLE);
        mImageConnectionData.setVisibility(View.INVISIBLE);
        // The button animation is only skipped while already playing; onClickConnect runs on every
        // tap either way.
        mLayoutConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!mIsAnimationConnectionButtonRunning) {
                    mIsAnimationConnectionButtonRunning = true;
                    mLayoutConnect.startAnimation(mAnimationConnectionButton);
                }
                onClickConnect();
            }
        });
        // One animation object serves both the connect and the disconnect buttons, so a single
        // flag covers both.
        mAnimationConnectionButton.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mIsAnimationConnectionButtonRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Same pattern as connect: one press animation, then onClickDisconnect unconditionally.
        mLayoutDisconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!mIsAnimationConnectionButtonRunning) {
                    mIsAnimationConnectionButtonRunning = true;
                    mLayoutDisconnect.startAnimation(mAnimationConnectionButton);
                }
                onClickDisconnect();
            }
        });

        mDlgBTDevices = new ConnectionFragmentBTDevices();
        // The flag must be set before the two calls below, because both return at once while it is
        // false.
        mIsInitialized = true;
        // This starts the first animation cycle and sets mIsAnimationRunning, so the updateView
        // call that follows does not start another.
        updateAnimation();
        updateView();
        // The end listeners clear the running flag and call updateAnimation again, which starts
        // the next cycle; this keeps the animation looping as long as the view lives.
        mAnimationNoConnection.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                mIsAnimationRunning = false;
                updateAnimation();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mAnimationConnection.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                mIsAnimationRunning = false;
                updateAnimation();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mImageSmartphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!mIsAnimationTremblingSmartphoneRunning) {
                    mIsAnimationTremblingSmartphoneRunning = true;
                    mImageSmartphone.startAnimation(mAnimationTremblingSmartphone);
                }
            }
        });
        mAnimationTremblingSmartphone.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                mIsAnimationTremblingSmartphoneRunning = false;
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mImageDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!mIsAnimationTremblingDeviceRunning) {
                    mIsAnimationTremblingDeviceRunning = true;
                    mImageDevice.startAnimation(mAnimationTremblingDevice);
                }
            }
        });
        mAnimationTremblingDevice.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                mIsAnimationTremblingDeviceRunning = false;
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        try {
            mChangeSignal = ContextProvider.get().getConnectionStatus();
            if (mChangeSignal != null) {
                // Observing with the view lifecycle owner ties the subscription to this view, so
                // it stops when the view is destroyed; the null-context check skips updates once
                // the fragment is detached.
                mChangeSignal.observe(getViewLifecycleOwner(), new Observer<ContextProvider.ConnectionStatus>() {
                    @Override
                    public void onChanged(ContextProvider.ConnectionStatus connectionStatus) {
                        Context context = getContext();
                        if (context != null) {
                            updateView();
                        }
                    }
                });
            }
        } catch (Exception e) {
            // A failure here is only logged, and the view is still returned without live status
            // updates.
            Tracer.get().traceException(TAG, "Exception", e);
        }
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Marks an animation as running so updateView does not start another until the end listener
     * clears the flag.
     */
    private void onAnimationConnection(){
        if (mIsInitialized) {
            mImageConnectionData.startAnimation(mAnimationConnection);
            mIsAnimationRunning = true;
        }
    }

    private void onAnimationNoConnection() {
        if (mIsInitialized) {
            mRectNoConnection.startAnimation(mAnimationNoConnection);
            mIsAnimationRunning = true;
        }
    }

    /**
     * Runs in two steps: view visibility is switched only when the status differs from
     * mStatusPrev, while an animation is started on every call, each cycle picking the one that
     * fits the current status.
     */
    private void updateAnimation(){
        if (mIsInitialized) {
            DeviceManager.MainStatus appStatus = DeviceManager.get().getMainStatus();
            try {
                if (mStatusPrev != appStatus) {
                    // Переключаем состояние контролов
                    switch (appStatus) {
                        // Only DeviceFound counts as connected; every other status, including ones
                        // not listed, shows the not-connected rectangle.
                        case DeviceFound:
                            mRectNoConnection.setVisibility(View.INVISIBLE);
                            mImageConnectionData.setVisibility(View.VISIBLE);
                            break;
                        case Idle:
                        case CloseConnection:
                        case OpenPort:
                        case OpenPortFailed:
                        case GetDeviceFinderFailed:
                        case DeviceIdentification:
                        case IdentificationFailed:
                        case SearchForDevice:
                        case OpenUsbConnectionFailed:
                        default:
                            mRectNoConnection.setVisibility(View.VISIBLE);
                            mImageConnectionData.setVisibility(View.INVISIBLE);
                            break;
                    }
                    // Stored after the switch, so the next call with the same status leaves the
                    // visibility alone.
                    mStatusPrev = appStatus;
                }
            } catch (Exception e) {
            }
            try {
                // Same split as above: DeviceFound plays the data animation on the connection
                // image, any other status plays the not-connected animation.
                switch (appStatus) {
                    case DeviceFound:
                        onAnimationConnection();
                        break;

                    case Idle:
                    case CloseConnection:
                    case OpenPort:
                    case OpenPortFailed:
                    case GetDeviceFinderFailed:
                    case DeviceIdentification:
                    case IdentificationFailed:
                    case SearchForDevice:
                    case OpenUsbConnectionFailed:
                    default:
                        onAnimationNoConnection();
                        break;
                }
            } catch (Exception e) {
            }

        }
    }

    /**
     * Safe to call at any time after onCreateView; it redraws the controls and the status line,
     * then resumes the animation loop if no cycle is playing.
     */
    public void updateView() {
        String statusText = "";
        if (mIsInitialized) {
            DeviceManager deviceManager = DeviceManager.get();
            DeviceManager.MainStatus appStatus = deviceManager.getMainStatus();
            Preferences preferences = Preferences.get();
            String deviceText = "";

            // Переключаем состояние контролов
            UpdateControls();

            // рисуем информационную подпись
            switch (appStatus) {
                case SearchForDevice:
                {
                    statusText = "Установка соединения";
                    break;
                }
                case OpenPort:
                {
                    statusText = "Открытие порта";
                    break;
                }
                case OpenPortFailed:
                {
                    statusText = "Не удалось открыть порт";
                    // The mobile-data hint is shown only when the failed port belongs to the IP
                    // network connection type.
                    if (preferences.getConnectionType() == Preferences.tConnectionType.IPNET) {
                        mTextTurnOffMobileData.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case GetDeviceFinderFailed:
                {
                    statusText = "Не удалось найти адаптер устройств";
                    break;
                }
                case DeviceIdentification:
                {
                    statusText = "Идентификация устройства";
                    break;
                }
                case IdentificationFailed:
                {
                    statusText = "Не удалось идентифицировать устройство";
                    break;
                }
                case CloseConnection:
                {
                    statusText = "Соединение закрыто";
                    break;
                }
                case OpenUsbConnectionFailed:
                {
                    statusText = "Не удалось открыть USB соединение";
                    break;
                }
                case Idle:
                {
                    statusText = "Ожидание подключения";
                    break;
                }
                case DeviceFound:
                {
                    // The device suffix starts with CR LF so the model and number go on a second
                    // line, and the serial is zero-padded to six digits, so serial 42 prints as
                    // 000042.
                    BasicDevice currentDevice = deviceManager.getCurrentDevice();
                    deviceText = "";
                    if (currentDevice != null) {
                        if (currentDevice instanceof TV7Device){
                            TV7Device device = (TV7Device) currentDevice;
                            deviceText = String.format(Locale.getDefault(), "\r\nТВ7 №%06d", device.getSerialNumber());
                        }
                        else if (currentDevice instanceof PiterflowDevice) {
                            PiterflowDevice device = (PiterflowDevice) currentDevice;
                            deviceText = String.format(Locale.getDefault(), "\r\nПитерфлоу №%06d", device.getSerialNumber());
                        }
                        else if (currentDevice instanceof AdiDevice) {
                            AdiDevice device = (AdiDevice) currentDevice;
                            // For this model the serial comes from the version info field rather
                            // than a serial-number getter.
                            deviceText = String.format(Locale.getDefault(), "\r\nАДИ №%06d", device.getVersionInfo().mSerialNumVar);
                        }
                    }
                    // With no current device, or one of another type, the text is only the found
                    // message with no second line.
                    statusText = "Устройство найдено" + deviceText;
                    break;
                }
            }
            if (mTextConnectionInfo != null) {
                mTextConnectionInfo.setText(statusText);
                Tracer.get().traceActivities(TAG, statusText);
            }
            // This skips starting a new animation while one is playing; the running animation's
            // end listener picks up the new status instead.
            if(!mIsAnimationRunning) {
                updateAnimation();
            }
        }
    }

    /**
     * Any status other than Idle counts as in process, including the failed and CloseConnection
     * states, so those show the disconnect button.
     */
    boolean GetIsInProcess() {
        return (DeviceManager.get().getMainStatus() == DeviceManager.MainStatus.Idle) ? false : true;
    }

    /**
     * Switches between the two layouts: while in process only the disconnect button shows and the
     * type choice is hidden and disabled; at Idle the connect button, prompt and type choice
     * return.
     */
    void UpdateControls() {
        Context context = getContext();
        boolean isUsbAttached = DeviceManager.get().hasUsbAttachment();
        if (mIsInitialized) {
            if (GetIsInProcess()) {
                mLayoutConnect.setVisibility(View.GONE);
                mLayoutDisconnect.setVisibility(View.VISIBLE);
                mTextConnectionPrompt.setVisibility(View.GONE);
                // в процессе подключения блокируем выбор типа подключения
                mRadioGroupConnectType.setVisibility(View.GONE);
                mRadioBT.setEnabled(false);
                mRadioIpNet.setEnabled(false);
            }
            else {
                mLayoutConnect.setVisibility(View.VISIBLE);
                mLayoutDisconnect.setVisibility(View.GONE);
                // В состоянии Idle показываем подсказку о том, что необходимо подключить устройство
                mTextConnectionPrompt.setText(getResources().getString(isUsbAttached ? R.string.connection_prompt_usb_attached : R.string.connection_prompt));
                mTextConnectionPrompt.setVisibility(View.VISIBLE);
                // Если подсоединен usb, то настройку типа блютуз или обычный - блокируем обоим кнопки выбора
                mRadioGroupConnectType.setVisibility(View.VISIBLE);
                // With USB attached, onClickConnect takes the USB path first, so both type buttons
                // are disabled while still visible.
                mRadioBT.setEnabled(!isUsbAttached);
                mRadioIpNet.setEnabled(!isUsbAttached);
            }
        }
    }

    /**
     * Saves the checked connection type and returns true; it returns false when the view is not
     * set up, when neither button is checked (after a toast), or when saving throws (after logging
     * and a toast).
     */
    boolean storeSettings() {
        boolean ret_val = false;
        Preferences preferences = Preferences.get();
        try {
            if (mIsInitialized) {
                // The IP network button is checked first, so it wins if both buttons were somehow
                // checked.
                if (mRadioIpNet.isChecked()) {
                    preferences.setConnectionType(Preferences.tConnectionType.IPNET);
                    preferences.store();
                    ret_val = true;
                } else if (mRadioBT.isChecked()) {
                    preferences.setConnectionType(Preferences.tConnectionType.BTSPP);
                    preferences.store();
                    ret_val = true;
                } else {
                    Tracer.get().Toast(getResources().getString(R.string.incorrect_connect_type));
                }
            }
        }
        catch (Exception e) {
            Tracer.get().traceException(TAG, e.getMessage(), e);
            Tracer.get().Toast(e.getMessage());
        }
        return ret_val;
    }

    /**
     * Shows the single picker instance under a tag derived from TAG; a failure to show is logged
     * and otherwise ignored.
     */
    void showBTDevicesAvailable() {
        try {
            mDlgBTDevices.show(getChildFragmentManager(), TAG + "/btdevices");
        }
        catch (Exception e) {
            Tracer.get().traceException(TAG, e.getMessage(), e);
        }
    }

    private void testFileAccess() {
        DeviceManager deviceManager = DeviceManager.get();
        boolean openChannelsResult = deviceManager.getDoubleLogger().openFiles(deviceManager.getAppContext(),
                String.format(Locale.getDefault(), "TV7_%08d", Integer.valueOf(1234567890)));
        // The toast shows a message that tells success from failure of opening the log files.
        String msg = (openChannelsResult == false) ? "НЕ УСПЕШНО!!!" : "УСПЕШНО!!!";
        Tracer.get().Toast(msg);
    }

    /**
     * USB takes precedence over the radio choice; otherwise the chosen type is saved first, and
     * nothing further happens if saving fails.
     */
    private void onClickConnect() {
        DeviceManager deviceManager = DeviceManager.get();
        Activities.get().getMainActivity();
        // Если подключаемся заново, то пока по умолчанию скрываем информацию об отключении мобильных данных
        mTextTurnOffMobileData.setVisibility(View.INVISIBLE);

        if (deviceManager.hasUsbAttachment()){
            UserSignal.get().setSignalValue(UserSignalData.tSignal.ConnectUSB);
        }
        else {
            // Выбирали Bluetooth
            if (mRadioBT.isChecked()) {
                if (storeSettings()) {
                    // The stored Bluetooth device is cleared before either wireless path, so the
                    // choice made in the picker, or none for the IP network, replaces any earlier
                    // one.
                    ContextProvider.get().setBluetoothDevice(null);
                    // Далее отображаем список доступных блютуз-устройств
                    showBTDevicesAvailable();
                }
            }
            else {
                if (storeSettings()) {
                    ContextProvider.get().setBluetoothDevice(null);
                    // Выбирали IP Net
                    UserSignal.get().setSignalValue(UserSignalData.tSignal.ConnectIPNet);
                }
            }
        }
    }

    /**
     * Clears the mobile-data hint, sets the user signal to the Size value, then asks DeviceManager
     * to close all connection channels, passing null.
     */
    public void onClickDisconnect() {
        // Пока по умолчанию скрываем информацию об отключении мобильных данных
        mTextTurnOffMobileData.setVisibility(View.INVISIBLE);
        DeviceManager deviceManager = DeviceManager.get();
        UserSignal.get().setSignalValue(UserSignalData.tSignal.Size);
        deviceManager.closeAllConnectionChannels(null);
    }
}
