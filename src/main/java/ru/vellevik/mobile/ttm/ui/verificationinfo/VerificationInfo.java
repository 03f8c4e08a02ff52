/*
 * Runs a screen that looks up verification records for a device by its serial number and a chosen
 * device type. The view is built in a fixed order: the device type list is filled, views are
 * bound, the last serial and type are restored from Preferences, and listeners are attached. A
 * search click checks the input and the network, gets the register numbers for the chosen type,
 * clears old results and locks the form behind a progress bar, then calls DatabaseService. The
 * callback unlocks the form and either draws the returned items through ResultsRepresenter or
 * shows an empty, not-found or error message.
 */
package ru.vellevik.mobile.ttm.ui.verificationinfo;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import ru.vellevik.common.EnumIntAdapterItem;
import ru.vellevik.common.InternetConnection;
import ru.vellevik.mobile.ttm.R;
import ru.vellevik.mobile.ttm.arshin.DatabaseCallback;
import ru.vellevik.mobile.ttm.arshin.DatabaseService;
import ru.vellevik.mobile.ttm.arshin.RegisterNumbers;
import ru.vellevik.mobile.ttm.arshin.ResultsRepresenter;
import ru.vellevik.mobile.ttm.arshin.VriItem;
import ru.vellevik.mobile.ttm.gloabals.Preferences;
import ru.vellevik.mobile.ttm.helper.Tracer;
import ru.vellevik.service.StrResult;
import ru.vellevik.mobile.ttm.devices.finder.DeviceFinder_Explorer;

public class VerificationInfo extends Fragment {

    private EditText mEditSerial;
    private Button mButtonSearch;
    private ProgressBar mProgressBar;
    private TextView mTvMessage;
    private LinearLayout mResultsContainer;
    /**
     * Stays null until the first search calls setupDatabaseService; checkDevice returns without
     * querying while it is null.
     */
    private DatabaseService mDatabaseService;
    private Spinner mDeviceType;
    /**
     * Backs the spinner adapter, so a spinner position is an index here and mValue is the device
     * code stored in Preferences.
     */
    List<EnumIntAdapterItem> mListDeviceTypes = new ArrayList<EnumIntAdapterItem>();
    /**
     * Built at instance creation from the Tracer application name and the runtime class's simple
     * name.
     */
    private String TAG = Tracer.get().getAppName() + "/" + this.getClass().getSimpleName();

    public VerificationInfo() {
        Tracer.get().traceActivities(TAG, "Constructor");
    }

    public static VerificationInfo newInstance() {
        return new VerificationInfo();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        Context context = getContext();
        Preferences preferences = Preferences.get();
        final View view = inflater.inflate(R.layout.fragment_verification_info, container, false);
        // The fragment instance can outlive its view, so clearing first stops the list from
        // growing by three entries each time the view is recreated.
        mListDeviceTypes.clear();
        mListDeviceTypes.add(new EnumIntAdapterItem(getResources().getString(R.string.verification_info_devtype_tv7), DeviceFinder_Explorer.TV7));
        mListDeviceTypes.add(new EnumIntAdapterItem(getResources().getString(R.string.verification_info_devtype_piterflow_rs_k), DeviceFinder_Explorer.R7));
        mListDeviceTypes.add(new EnumIntAdapterItem(getResources().getString(R.string.verification_info_devtype_adi), DeviceFinder_Explorer.IKARUSPLUS));
        // initViews must run before initViewValues, because it assigns the view fields and the
        // adapter that initViewValues reads.
        initViews(context, preferences, view);
        initViewValues(context, preferences);
        setupListeners();
        return view;
    }

    private void initViews(Context context, Preferences preferences, View view) {
        // ArrayAdapter shows each entry through its toString, and it holds this same list rather
        // than a copy of the entries.
        ArrayAdapter<EnumIntAdapterItem> adapterDeviceTypes = new ArrayAdapter<>(context, R.layout.spinner_item2, mListDeviceTypes);
        mEditSerial = view.findViewById(R.id.editSerial);
        mButtonSearch = view.findViewById(R.id.buttonSearch);
        mProgressBar = view.findViewById(R.id.progressBar);
        mTvMessage = view.findViewById(R.id.tvMessage);
        mResultsContainer = view.findViewById(R.id.resultsContainer);
        mDeviceType = view.findViewById(R.id.spinnerDevType);
        mDeviceType.setAdapter(adapterDeviceTypes);
        mDeviceType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any exception from the Preferences write is swallowed, so the screen keeps
                // working but the chosen type is not saved.
                try {
                    preferences.setVerificationInfo_DevType(mListDeviceTypes.get(position).mValue);
                } catch (Exception ex) {
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Turns the stored device code into a spinner position. If the stored code equals the mValue
     * of the second entry, the loop stops with i = 1 and position 1 is selected. If no entry
     * matches, the loop ends with i equal to the size and the first entry is used.
     */
    private void initViewValues(Context context, Preferences preferences) {
        mEditSerial.setText(preferences.getVerificationInfo_Serial());
        int deviceType = preferences.getVerificationInfo_DevType();
        int i = 0;
        for (i = 0; i < mListDeviceTypes.size(); i++) {
            if (mListDeviceTypes.get(i).mValue == deviceType) {
                // deviceType is reused here to hold the position, not the code.
                deviceType = i;
                break;
            }
        }
        if (i >= mListDeviceTypes.size())
            deviceType = 0;
        mDeviceType.setSelection(deviceType);
    }

    /**
     * Resolved again on every search just before checkDevice, which needs the field to be set.
     */
    private void setupDatabaseService() {
        mDatabaseService = DatabaseService.getInstance();
    }

    private void setupListeners() {
        mButtonSearch.setOnClickListener(view -> searchDeviceData());
        // The serial is saved only when the field loses focus; a search reads the text but does
        // not save it.
        mEditSerial.setOnFocusChangeListener(this::handleSerialFocusChange);
    }

    /**
     * Failures are logged under the tag "FocusListener" and never shown to the user.
     */
    private void handleSerialFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            try {
                Preferences.get().setVerificationInfo_Serial(mEditSerial.getText().toString());
            } catch (Exception ex) {
                Log.e("FocusListener", getResources().getString(R.string.verification_info_error_saving_serial), ex);
            }
        }
    }

    /**
     * The checks run in order: empty serial, no selected type, no network, no register numbers.
     * The first three show a toast and the last returns silently. The UI enters the loading state
     * only after every check passes.
     */
    private void searchDeviceData() {
        Context context = getContext();
        String serial = mEditSerial.getText().toString();
        if (serial.isEmpty()) {
            Toast.makeText(context, getResources().getString(R.string.verification_info_enter_serial), Toast.LENGTH_SHORT).show();
            return;
        }
        EnumIntAdapterItem selItem = (EnumIntAdapterItem) mDeviceType.getSelectedItem();
        if (selItem == null) {
            Tracer.get().Toast(getResources().getString(R.string.verification_info_choose_device_type));
            return;
        }
        int deviceType = selItem.mValue;
        if (!InternetConnection.isNetworkAvailable(context)) {
            Toast.makeText(context, getResources().getString(R.string.verification_info_no_internet_connection), Toast.LENGTH_SHORT).show();
            return;
        }
        // The register numbers for the selected device code are sent with the query.
        List<String> registerNumbers = RegisterNumbers.getInstance().getRegisterNumbers(deviceType);
        if (registerNumbers == null || registerNumbers.isEmpty())
            return;
        if (serial == null || serial.isEmpty())
            return;
        // Fixed lower bound for the search date, as the checkDevice parameter describes.
        String mitOldDate = "2000-01-01";
        // Old results are removed before loading starts, so they never sit beside the new ones.
        ResultsRepresenter.clearResults(mResultsContainer);
        showLoading(true);
        showMessage(getResources().getString(R.string.verification_info_searching), false);
        setupDatabaseService();
        checkDevice(context, registerNumbers, serial, mitOldDate);
    }

    /**
     * Проверяет информацию об устройстве в базе данных
     *
     * @param context        контекст приложения для работы с ресурсами
     * @param deviceRegistr  регистрационные номера прибора
     * @param deviceSerial   серийный номер устройства для поиска
     * @param mitOldDate     дата начала поиска
     */
    private void checkDevice(Context context, List<String> deviceRegistr, String deviceSerial, String mitOldDate) {
        StrResult strResult = new StrResult();
        if (!InternetConnection.isNetworkAvailable(context)) {
            Toast.makeText(context, getResources().getString(R.string.verification_info_no_internet_connection), Toast.LENGTH_SHORT).show();
            return;
        }
        if (mDatabaseService == null)
            return;
        // The query uses the serial as transformed by MaskSerial, not the raw text from the field.
        String maskSerial = DatabaseService.MaskSerial(deviceSerial);
        mDatabaseService.fetchDeviceData(context, deviceRegistr, maskSerial, mitOldDate, new DatabaseCallback<List<VriItem>>() {
            @Override
            public void onSuccess(List<VriItem> result) {
                // The reply can arrive after the fragment is detached, and getResources and
                // requireContext would then throw; returning early leaves the dead view untouched.
                if (!isAdded()) return;  // экран уже закрыт
                VerificationInfo.this.showLoading(false);
                // A null or empty list is shown as a plain message, while onNotFound shows its
                // message in error colour.
                if (result == null || result.isEmpty()) {
                    VerificationInfo.this.showMessage(getResources().getString(R.string.verification_info_empty_list), false);
                } else {
                    // The results are drawn first and then the searching message is hidden, so
                    // only the results stay visible.
                    ResultsRepresenter.displayResults(result, mResultsContainer, requireContext());
                    VerificationInfo.this.hideMessage();
                }
            }

            @Override
            public void onError(String errorMessage) {
                if (!isAdded()) return;  // экран уже закрыт
                VerificationInfo.this.showLoading(false);
                // The localized prefix and the service's message are joined directly, with no
                // separator added.
                VerificationInfo.this.showMessage(getResources().getString(R.string.verification_info_error) + errorMessage, true);
            }

            @Override
            public void onNotFound() {
                if (!isAdded()) return;  // экран уже закрыт
                VerificationInfo.this.showLoading(false);
                VerificationInfo.this.showMessage(getResources().getString(R.string.verification_info_not_found), true);
            }
        }, strResult);
    }

    /**
     * отображает элементы загрузки в зависимости от состояния
     * @param isLoading true - показать индикатор загрузки, false - скрыть
     */
    private void showLoading(boolean isLoading) {
        // Every input that could start a search or change its parameters is disabled while
        // loading, so a second request cannot start. Each of the three callback paths calls this
        // with false to unlock the form.
        mProgressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        mButtonSearch.setEnabled(!isLoading);
        mDeviceType.setEnabled(!isLoading);
        mEditSerial.setEnabled(!isLoading);
    }

    /**
     * отображает сообщение пользователю.
     * @param message текст сообщения для отображения
     * @param isError указывает тип сообщения:
     * true - ошибка (текст отображается красным цветом),
     * false - обычное сообщение (цвет текста colorControlText)
     */
    private void showMessage(String message, boolean isError) {
        // getContext returns null when the fragment is detached; the callback paths check isAdded
        // before they get here.
        Context context = getContext();
        mTvMessage.setVisibility(View.VISIBLE);
        mTvMessage.setText(message);
        // The colour is set on every call, so a message after an error does not keep the red text.
        mTvMessage.setTextColor(isError
                ? context.getColor(R.color.colorRed)
                : context.getColor(R.color.colorControlText));
    }

    /**
     * скрывает сообщения и очищает его содержимое.
     * Восстанавливает цвет текста по умолчанию (если он изменялся ранее).
     * Устанавливает видимость сообщений в GONE.
     * Очищает текстовое поле сообщений
     */
    private void hideMessage() {
        Context context = getContext();
        mTvMessage.setVisibility(View.GONE);
        mTvMessage.setText("");
        // The default colour is restored, so a hidden error does not leave red text for the next
        // message.
        mTvMessage.setTextColor(context.getColor(R.color.colorControlText));
    }
}
