/*
 * Shows a dialog for editing connection parameters: device network address, serial baud rate, IP
 * address and port, and transport protocol, plus a switch that turns custom parameters on or off.
 * onCreateView copies the current values from the Preferences singleton into the controls, falling
 * back to fixed defaults when a stored value is missing or out of range, and attaches drop-down
 * history lists to the three text fields. The OK button runs storeSettings, which checks each
 * field, writes it back to Preferences with its history list and then persists them. The dialog
 * closes only when that succeeds. The enabled state of the parameter controls follows the switch
 * through enableAllControls.
 */
package ru.vellevik.mobile.ttm.ui.connection;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

import ru.vellevik.common.EnumIntAdapterItem;
import ru.vellevik.mobile.ttm.R;
import ru.vellevik.mobile.ttm.gloabals.Preferences;
import ru.vellevik.mobile.ttm.helper.Tracer;
import ru.vellevik.modbus.Transport;

public class ConnectionFragmentSettings extends DialogFragment {

    /**
     * Log tag built in onCreateDialog from the tracer's app name and this class's simple name;
     * storeSettings passes it when tracing exceptions.
     */
    String TAG;

    private Button mButtonOk;
    private Button mButtonCancel;

    private Button mButtonNetAddr0;
    private Button mButtonNetAddr240;

    private AutoCompleteTextView mEditNetAddr;
    private AutoCompleteTextView mEditIPAddr;
    private AutoCompleteTextView mEditIPPort;

    private RelativeLayout mLayoutDeleteNetAddr;
    private RelativeLayout mLayoutDeleteIpAddr;
    private RelativeLayout mLayoutDeleteIpPort;

    private Spinner mSpinnerBaudrate;
    private Spinner mSpinnerProtocol;

    Switch mSwitchUserSettings;

    private LinearLayout mLayoutAllParams;

    /**
     * Backing lists for the two spinners. Each item pairs a display label with an int value, which
     * is either the baud rate itself or a Transport.Proto ordinal. Because these are fields,
     * onCreateView clears them before refilling, so a view created again on the same fragment gets
     * no duplicate items.
     */
    List<EnumIntAdapterItem> mListProtocolType = new ArrayList<>();
    List<EnumIntAdapterItem> mListBaudRate  = new ArrayList<>();

    // Removes the current text from the history list and shows the next entry or the default
    static void onDeletePrompt(AutoCompleteTextView Dest, String DefaultString, ArrayList<String> Source) {
        // Does nothing when the field is empty or its text is not in Source. After a removal the
        // list is copied before the adapter is cleared, because an ArrayAdapter built over the
        // same list as Source would empty Source as well. The field then shows the first remaining
        // entry: history ["1","5"] with "1" shown leaves ["5"] and shows "5". Any exception, such
        // as the adapter not being an ArrayAdapter of strings, is swallowed.
        try {
            String CurrentText = Dest.getText().toString();
            if (!CurrentText.equals("")) {
                if (Source.remove(CurrentText)) {
                    ArrayAdapter<String> DelArrayAdapter = (ArrayAdapter<String>) Dest.getAdapter();
                    ArrayList<String> Remaining = new ArrayList<>(Source);
                    DelArrayAdapter.clear();
                    DelArrayAdapter.addAll(Remaining);
                    if (Source.size() > 0)
                        Dest.setText(Source.get(0));
                    else
                        Dest.setText(DefaultString);
                }
            }
        }
        catch (Exception ignored) {
        }
    }
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        // DialogFragment calls onCreateDialog before onCreateView, so TAG is set by the time
        // storeSettings can run.
        TAG = Tracer.get().getAppName() + "/" + this.getClass().getSimpleName();

        Dialog dlg = super.onCreateDialog(savedInstanceState);
        dlg.getWindow().getAttributes().windowAnimations = R.style.animation;
        // Removes the title bar. Window.requestFeature has to run before the window's content is
        // set, so it is called here on the freshly created dialog.
        dlg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dlg;
    }

    /**
     * Becomes true only at the end of onCreateView, once every control is bound. storeSettings
     * returns false while it is false.
     */
    boolean mIsInitialized;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Context ctx = getContext();
        Preferences pref = Preferences.get();

        View rootView = inflater.inflate(R.layout.fragment_connection_settings, container, false);

        mLayoutAllParams = rootView.findViewById(R.id.layoutAllParams);
        mSwitchUserSettings = rootView.findViewById(R.id.switchUserSettings);

        mEditNetAddr = rootView.findViewById(R.id.editNetAddr);
        mSpinnerBaudrate = rootView.findViewById(R.id.spinnerBaudRate);

        mEditIPAddr = rootView.findViewById(R.id.editIPNetUrl);
        mEditIPPort = rootView.findViewById(R.id.editIPNetPort);

        mSpinnerProtocol = rootView.findViewById(R.id.spinnerProtocol);

        mButtonNetAddr0 = rootView.findViewById(R.id.buttonNetAddr0);
        mButtonNetAddr240 = rootView.findViewById(R.id.buttonNetAddr240);
        mButtonOk = rootView.findViewById(R.id.buttonOk);
        mButtonCancel = rootView.findViewById(R.id.buttonCancel);

        mLayoutDeleteNetAddr = rootView.findViewById(R.id.layoutNetAddrDeletePrompt);
        mLayoutDeleteIpAddr = rootView.findViewById(R.id.layoutIpAddrDeletePrompt);
        mLayoutDeleteIpPort = rootView.findViewById(R.id.layoutIpPortDeletePrompt);

        // The switch starts from the stored flag; the same flag sets the controls' enabled state
        // further down.
        mSwitchUserSettings.setChecked(pref.getUseCustomConnectionParams());

        mEditNetAddr.setText(Integer.toString(pref.getNetAddr()));
        mEditNetAddr.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        mListBaudRate.clear();
        mListBaudRate.add(new EnumIntAdapterItem(Integer.toString(1200), 1200));
        mListBaudRate.add(new EnumIntAdapterItem(Integer.toString(2400), 2400));
        mListBaudRate.add(new EnumIntAdapterItem(Integer.toString(4800), 4800));
        mListBaudRate.add(new EnumIntAdapterItem(Integer.toString(9600), 9600));
        mListBaudRate.add(new EnumIntAdapterItem(Integer.toString(19200), 19200));
        mListBaudRate.add(new EnumIntAdapterItem(Integer.toString(38400), 38400));
        mListBaudRate.add(new EnumIntAdapterItem(Integer.toString(57600), 57600));
        mListBaudRate.add(new EnumIntAdapterItem(Integer.toString(115200), 115200));

        ArrayAdapter BakudRateSpinnerAdapter = new ArrayAdapter<EnumIntAdapterItem>(ctx, R.layout.spinner_item, mListBaudRate);
        mSpinnerBaudrate.setAdapter(BakudRateSpinnerAdapter);
        // Maps the stored rate to its spinner position, reusing SelectedBaudRate to hold the
        // index; a stored 19200 matches at position 4. The loop leaves i equal to the list size
        // only when nothing matched.
        int SelectedBaudRate = pref.getBaudRate();
        int i;
        for (i = 0; i < mListBaudRate.size(); i++){
            if (mListBaudRate.get(i).mValue == SelectedBaudRate)
            {
                SelectedBaudRate = i;
                break;
            }
        }
        // Fall back to 9600 when the stored baud rate is not in the list
        if (i >= mListBaudRate.size())
            SelectedBaudRate = 3;
        mSpinnerBaudrate.setSelection(SelectedBaudRate);

        mSpinnerBaudrate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        // A null or empty stored address falls back to 192.168.1.1.
        String IpAddr = pref.getIPAddr();
        if ((IpAddr == null) || ((IpAddr != null) && IpAddr.isEmpty())) {
            IpAddr = "192.168.1.1";
        }
        mEditIPAddr.setText(IpAddr);
        mEditIPAddr.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        // A stored port outside 1 to 65535, such as 0 or 70000, is shown as 5001 instead.
        int IpPort = pref.getIPPort();
        if (IpPort < 1 || IpPort > 65535 )
            IpPort = 5001;
        mEditIPPort.setText(Integer.toString(IpPort));
        mEditIPPort.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        // Each protocol item stores the ordinal of its Transport.Proto constant, and storeSettings
        // turns it back into the enum with Proto.values().
        mListProtocolType.clear();
        mListProtocolType.add(new EnumIntAdapterItem(getResources().getString(R.string.transport_protocols_modbus_rtu), Transport.Proto.MODBUS_RTU.ordinal()));
        mListProtocolType.add(new EnumIntAdapterItem(getResources().getString(R.string.transport_protocols_modbus_ascii), Transport.Proto.MODBUS_ASCII.ordinal()));
        mListProtocolType.add(new EnumIntAdapterItem(getResources().getString(R.string.transport_protocols_modbus_tcp), Transport.Proto.MODBUS_TCP.ordinal()));
        mListProtocolType.add(new EnumIntAdapterItem(getResources().getString(R.string.transport_protocols_piterflow ), Transport.Proto.MODBUS_RTU_PC.ordinal()));

        ArrayAdapter ProtocolSpinnerAdapter = new ArrayAdapter<EnumIntAdapterItem>(ctx, R.layout.spinner_item, mListProtocolType);
        mSpinnerProtocol.setAdapter(ProtocolSpinnerAdapter);

        // Same value-to-position lookup as for the baud rate. An ordinal that is not in the list
        // selects the first item, MODBUS_RTU.
        int SelectedProtocol = pref.getProtocol().ordinal();
        for (i = 0; i < mListProtocolType.size(); i++){
            if (mListProtocolType.get(i).mValue == SelectedProtocol)
            {
                SelectedProtocol = i;
                break;
            }
        }
        if (i >= mListProtocolType.size())
            SelectedProtocol = 0;
        mSpinnerProtocol.setSelection(SelectedProtocol);

        mSpinnerProtocol.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        // Toggling the switch enables or disables every control under mLayoutAllParams. Its state
        // reaches Preferences only when OK succeeds.
        mSwitchUserSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean IsUserSettingsChecked = mSwitchUserSettings.isChecked();
                enableAllControls(mLayoutAllParams, IsUserSettingsChecked);
            }
        });

        // Shortcut buttons fill in address 0 or 240; the value is still checked in storeSettings.
        mButtonNetAddr0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditNetAddr.setText(Integer.toString(0));
            }
        });

        mButtonNetAddr240.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditNetAddr.setText(Integer.toString(240));
            }
        });

        mButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open when storeSettings returns false, whether from a failed
                // check, which shows a toast, or from a caught exception, which is only traced.
                boolean IsSaved = storeSettings();
                if (IsSaved) {
                    ConnectionFragmentSettings.super.dismiss();
                }
            }
        });

        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without calling storeSettings, so none of the Preferences setters run for
                // the edited fields or the switch.
                ConnectionFragmentSettings.super.dismiss();
            }
        });

        // Applies the initial enabled state once all controls are set up, so the stored flag
        // decides whether the parameter fields start disabled.
        boolean IsUserSettingsChecked = pref.getUseCustomConnectionParams();
        enableAllControls(mLayoutAllParams, IsUserSettingsChecked);

        try {

            // Each text field gets an auto-complete adapter over its history list from
            // Preferences. A failure here only leaves that field without suggestions.
            ArrayList<String> NetAddrArray = pref.getNetAddrArray();
            ArrayAdapter<String> AdapterNetAddr = new ArrayAdapter<String>(ctx, R.layout.simple_dropdown_item, NetAddrArray);
            mEditNetAddr.setAdapter(AdapterNetAddr);
        }
        catch (Exception ignored) {
        }

        // Tapping the delete area drops the shown address from history and shows the next entry,
        // or "0" when the history is empty.
        mLayoutDeleteNetAddr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    onDeletePrompt(mEditNetAddr, "0", pref.getNetAddrArray());
                }
                catch (Exception ignored) {
                }
            }
        });

        try {

            ArrayList<String> IpAddrArray = pref.getIpAddrArray();
            ArrayAdapter<String> AdapterIpAddr = new ArrayAdapter<String>(ctx, R.layout.simple_dropdown_item, IpAddrArray);
            mEditIPAddr.setAdapter(AdapterIpAddr);
        }
        catch (Exception ignored) {
        }

        // Same removal for the IP history, falling back to 192.168.1.1.
        mLayoutDeleteIpAddr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    onDeletePrompt(mEditIPAddr, "192.168.1.1", pref.getIpAddrArray());
                }
                catch (Exception ignored) {
                }
            }
        });

        try {

            ArrayList<String> IPPortArray = pref.getIpPortArray();
            ArrayAdapter<String> AdapterIPPort = new ArrayAdapter<String>(ctx, R.layout.simple_dropdown_item, IPPortArray);
            mEditIPPort.setAdapter(AdapterIPPort);
        }
        catch (Exception ignored) {
        }

        // Same removal for the port history, falling back to 5001.
        mLayoutDeleteIpPort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    onDeletePrompt(mEditIPPort, "5001", pref.getIpPortArray());
                }
                catch (Exception ignored) {
                }
            }
        });

        mIsInitialized = true;
        return rootView;
    }

    @Override
    public void onStart() {

        super.onStart();

        // safety check
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Stretches the dialog to full screen width, with its height wrapping the content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
    }

    /**
     * Checks fields in the order network address, baud rate, IP address, port, protocol, stopping
     * at the first failure with a toast and returning false. Each value that passes is written to
     * Preferences at once, and its text is appended to the history list if absent. An early stop
     * therefore leaves the earlier setters applied, while pref.store() runs only after every check
     * passes.
     */
    boolean storeSettings(){

        Preferences pref = Preferences.get();

        try {

            if (!mIsInitialized)
                return false;

            boolean bIsSettingsValid;

            pref.setUseCustomConnectionParams(mSwitchUserSettings.isChecked());

            // Network address 0 - 255
            String NetAddr = mEditNetAddr.getText().toString();
            // parseInt throws on empty or non-numeric text such as "" or "1a"; the catch below
            // traces that and returns false without a toast. A number such as 300 parses but fails
            // the 0 to 255 range.
            int NetAddrInt = Integer.parseInt(NetAddr);
            bIsSettingsValid = (NetAddrInt >= 0 && NetAddrInt <= 255);
            if (bIsSettingsValid) {
                pref.setNetAddr(NetAddrInt);
                // History compares the text as typed, so "07" and "7" become separate entries.
                if (!pref.getNetAddrArray().contains(NetAddr))
                    pref.getNetAddrArray().add(NetAddr);
            } else {
                Tracer.get().Toast(getResources().getString(R.string.incorrect_netaddt));
                return false;
            }

            // Baudrate
            EnumIntAdapterItem BaudRate = (EnumIntAdapterItem) mSpinnerBaudrate.getSelectedItem();
            // getSelectedItem returns null only when the spinner has no selection.
            bIsSettingsValid = BaudRate != null;
            if (bIsSettingsValid) {
                pref.setBaudRate(BaudRate.mValue);
            } else {
                Tracer.get().Toast(getResources().getString(R.string.incorrect_baudrate));
                return false;
            }

            // IpAddr
            String IpAddr = mEditIPAddr.getText().toString();
            // Patterns.IP_ADDRESS matches dotted IPv4 addresses, and matches() requires the whole
            // text to be one, so a host name fails here.
            bIsSettingsValid = Patterns.IP_ADDRESS.matcher(IpAddr).matches();
            if (bIsSettingsValid) {
                pref.setIPAddr(IpAddr);
                if (!pref.getIpAddrArray().contains(IpAddr))
                    pref.getIpAddrArray().add(IpAddr);
            } else {
                Tracer.get().Toast(getResources().getString(R.string.incorrect_ip_addr));
                return false;
            }

            // IPPort
            String IpPort = mEditIPPort.getText().toString();
            int IpPortInt = Integer.parseInt(IpPort);
            // Accepts 0 to 65535 inclusive; the history keeps the port as typed text.
            bIsSettingsValid = (IpPortInt >= 0 && IpPortInt <= 65535);
            if (bIsSettingsValid) {
                pref.setIPPort(IpPortInt);
                if (!pref.getIpPortArray().contains(IpPort))
                    pref.getIpPortArray().add(IpPort);
            } else {
                Tracer.get().Toast(getResources().getString(R.string.incorrect_ip_port));
                return false;
            }

            // Protocol
            EnumIntAdapterItem Protocol = (EnumIntAdapterItem)mSpinnerProtocol.getSelectedItem();
            // Accepts only the four ordinals the spinner offers, which keeps the values() index
            // below in range.
            if (!((Protocol.mValue == Transport.Proto.MODBUS_RTU.ordinal()) ||
                  (Protocol.mValue == Transport.Proto.MODBUS_ASCII.ordinal()) ||
                  (Protocol.mValue == Transport.Proto.MODBUS_TCP.ordinal()) ||
                  (Protocol.mValue == Transport.Proto.MODBUS_RTU_PC.ordinal()))){
                Tracer.get().Toast(getResources().getString(R.string.incorrect_protocol));
                return false;
            }
            // Turns the ordinal back into the enum; the MODBUS_TCP item's value yields
            // Proto.MODBUS_TCP.
            Transport.Proto ProtoResult = Transport.Proto.values()[Protocol.mValue];
            pref.setProtocol(ProtoResult);

            // Reached only after every check has passed.
            pref.store();
            return true;
        }
        catch (Exception e)
        {
            Tracer.get().traceException(TAG, e.getMessage(), e);
            return false;
        }
    }

    /**
     * Walks the view tree depth first, setting the state on every descendant and then on the view
     * itself. A ViewGroup's setEnabled does not pass on to its children, which is why the
     * recursion is needed.
     */
    void enableAllControls(View view, boolean IsEnable) {
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                enableAllControls(child, IsEnable);
            }
        }
        view.setEnabled(IsEnable);
    }
}
