/*
 * Shows a TV7 device's adjustment readings as one monospace text block: measured resistances,
 * currents and frequencies, each with its raw count, followed by the names of active events.
 * onCreateView inflates the layout, caches the two text views, sets mIsInitialized and calls
 * updateView. updateView asks DeviceManager for a found device and picks the connected rendering
 * only when that device is a TV7Device. The fragment registers no observer of its own, so after
 * the first draw the text changes only when something calls updateView or one of the two public
 * update methods.
 */
package ru.vellevik.mobile.ttm.ui.tv7.pages;

import android.content.Context;
import android.graphics.Typeface;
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
import ru.vellevik.mobile.ttm.devices.TV7.Naladka;
import ru.vellevik.mobile.ttm.devices.TV7.TV7Device;
import ru.vellevik.mobile.ttm.devices.TV7.VersionInfo;
import ru.vellevik.mobile.ttm.gloabals.DeviceManager;
import ru.vellevik.mobile.ttm.helper.Tracer;
import ru.vellevik.service.FloatFormatter;

public class TV7FragmentCurrent_Naladka extends Fragment {

    /**
     * Built in onCreate from the app name and the class name, so it is still null if anything is
     * traced before onCreate runs.
     */
    private String TAG;


    /**
     * Set only after the views are looked up in onCreateView; every update method does nothing
     * while it is false, which keeps them from touching view fields that are still null.
     */
    private boolean mIsInitialized;

    private TextView mTxtView_PanelName;

    private TextView mTxtView_Item1_Value;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        TAG = Tracer.get().getAppName() + "/" + this.getClass().getSimpleName();
        Tracer.get().traceActivities(TAG, "onCreate: savedInstanceState "
            + (savedInstanceState == null ? "== null" : "!= null"));
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Tracer.get().traceActivities(TAG, "onCreateView: savedInstanceState "
                + (savedInstanceState == null ? "== null" : "!= null")
        );

        View rootView = inflater.inflate(R.layout.fragment_tv7_current_naladka, container, false);

        mTxtView_PanelName = rootView.findViewById(R.id.textViewPanelName);

        mTxtView_Item1_Value = rootView.findViewById(R.id.textView_Item1_Value);
        // A monospace font keeps the bulleted value lines lined up.
        mTxtView_Item1_Value.setTypeface(Typeface.MONOSPACE);


        mIsInitialized = true;
        updateView();

        return rootView;
    }

    public void updateView() {
        if (mIsInitialized) {
            try {
                DeviceManager DM = DeviceManager.get();
                // Any main status other than DeviceFound is treated the same as having no device.
                BasicDevice curdev = (DM.getMainStatus() == DeviceManager.MainStatus.DeviceFound ? DM.getCurrentDevice() : null);
                // A found device of another type also gets the disconnected display.
                if (curdev == null || !(curdev instanceof TV7Device)) {
                    updateCurrentValues_NoConnection();
                } else {
                    updateCurrentValues_Connection((TV7Device) curdev);
                }

            } catch (Exception e) {
                Tracer.get().traceException(TAG, "Exception", e);
            }
        }
    }


    public void updateCurrentValues_Connection(TV7Device dev) {
        if (mIsInitialized) {
            Context context = getContext();
            int color_error         = context.getColor(R.color.color_error);
            int color_noerror       = context.getColor(R.color.color_noerror);

            VersionInfo versionInfo = dev.getVersionInfo();
            dev.getSettings();
            Naladka naladka         = dev.getNaladka();

            try {
                String strItemName = getResources().getString(R.string.tv7_page_naladka);
                int itemNameColor = context.getColor(R.color.color_magnificentblue);
                mTxtView_PanelName.setText(strItemName);
                mTxtView_PanelName.setTextColor(itemNameColor);
            } catch (Exception e) {
                Tracer.get().traceException(TAG, "Exception", e);
            }

            try {
                // Each set bit of mEvents selects one event name for the list at the end of the
                // text.
                long events = naladka.mEvents;
                // Each mask selects which channels are printed: bit i set means channel i+1 is
                // shown, so 0x0003 prints R1 and R2, and 0x004F (bits 0 to 3 and 6) prints F1 to
                // F4 and F7.
                long mask_R, mask_F, mask_I;

                // Firmware below 5.00 and firmware from 5.00 on use separate mask tables for the
                // same model code, and an unlisted model takes the default branch of its table.
                if (VersionInfo.isLess0500(versionInfo) == true) {
                    // <5.00.0
                    switch (versionInfo.mModel) {
                        case 0x0000:
                            mask_R  = 0x0003;   // 2 sensors
                            mask_I  = 0x0000;
                            mask_F  = 0x004F;
                            break;
                        case 0x0003:
                            mask_R  = 0x003F;   // 6 sensors
                            mask_I  = 0x001F;   // 5 sensors (?)
                            mask_F  = 0x007F;
                            break;
                        case 0x0004:
                            mask_R  = 0x0003;   // 2 sensors
                            mask_I  = 0x0007;   // 3 sensors
                            mask_F  = 0x004F;
                            break;
                        default:
                            mask_R  = 0x003F;   // 6 sensors
                            mask_I  = 0x0000;
                            mask_F  = 0x007F;   // 7 sensors
                            break;
                    }
                } else {
                    // >=5.00.0
                    switch (versionInfo.mModel) {
                        case 0x0000:
                            mask_R  = 0x0047;
                            mask_I  = 0x0000;
                            mask_F  = 0x008F;
                            break;
                        case 0x0003:
                            mask_R  = 0x00FF;
                            mask_I  = 0x003F;
                            mask_F  = 0x00FF;
                            break;
                        case 0x0004:
                            mask_R  = 0x0047;
                            mask_I  = 0x0007;
                            mask_F  = 0x008F;
                            break;
                        case 0x0005:
                            mask_R  = 0x00FF;
                            mask_I  = 0x00FF;
                            mask_F  = 0x00FF;
                            break;
                        default:
                            mask_R  = 0x00FF;
                            mask_I  = 0x0000;
                            mask_F  = 0x00FF;
                            break;
                    }
                }

                // The text is built up by concatenation with CRLF line ends and set on the view
                // once at the end, so an exception part-way through leaves the view showing its
                // previous text.
                String strValue = "";


                int i;
                // A zero mask drops the whole section including its header, as happens to the
                // currents section for model 0x0000.
                if (mask_R != 0) {
                    strValue += "Измеренные сопротивления и коды АЦП:" + "\r\n";
                    // The loop bound comes from the channel count of the readings, so mask bits at
                    // or beyond GetRCnt() are never tested; a mask can only hide channels, not add
                    // them.
                    for (i = 0; i < naladka.GetRCnt(); i++) {
                        if ((mask_R & (0x01 << i)) != 0) {
                            // Each line reads as a bullet, "R", the channel number, the formatted
                            // value in ohms, and the raw ADC code from mAdcR in parentheses.
                            strValue += String.format(Locale.getDefault(),
                                            " • R%d = %s Ом (%d)", i + 1,
                                            FloatFormatter.formatDouble(naladka.mR[i], 3, 10, true),
                                            naladka.mAdcR[i]
                                    ) + "\r\n";
                        }
                    }
                }

                if (mask_I != 0) {
                    strValue += "Измеренные токи и коды АЦП:" + "\r\n";
                    for (i = 0; i < naladka.GetICnt(); i++) {
                        if ((mask_I & (0x01 << i)) != 0) {
                            // Same layout for currents in milliamps, with the ADC code taken from
                            // mAdcI at the same index.
                            strValue += String.format(Locale.getDefault(),
                                            " • I%d = %s мА (%d)", i + 1,
                                            FloatFormatter.formatDouble(naladka.mI[i], 3, 10, true),
                                            naladka.mAdcI[i]) + "\r\n";
                        }
                    }
                }

                if (mask_F != 0) {
                    strValue += "Измеренные частоты и импульсы:" + "\r\n";
                    for (i = 0; i < naladka.GetFCnt(); i++) {
                        if ((mask_F & (0x01 << i)) != 0) {
                            // Same layout for frequencies in hertz, with the pulse count from mN
                            // in parentheses.
                            strValue += String.format(Locale.getDefault(),
                                            " • F%d = %s Гц (%d)", i + 1,
                                            FloatFormatter.formatDouble(naladka.mF[i], 3, 10, true),
                                            naladka.mN[i]) + "\r\n";
                        }
                    }
                }

                // The events header is printed every time, even when no event bit is set.
                strValue += "События:" + "\r\n";
                // Bounded by the length of the name table, so only bits that have a name are
                // tested; for example, events = 0x05 lists names 0 and 2.
                for (i = 0; i < TV7Device.mStrNaladkaEvents.length; i++) {
                    if ((events & (0x01 << i)) != 0) {
                        strValue += String.format(Locale.getDefault(), " • %s", TV7Device.mStrNaladkaEvents[i]) + "\r\n";
                    }
                }

                mTxtView_Item1_Value.setText(strValue);

            } catch (Exception e) {
                Tracer.get().traceException(TAG, "Exception", e);
            }


        }
    }


    /**
     * Appends the no-connection text to the panel title, recolours it, and replaces the value
     * block with the hyphens string.
     */
    public void updateCurrentValues_NoConnection() {
        if (mIsInitialized) {
            Context context = getContext();

            String strConnection    = getResources().getString(R.string.no_connection);
            String strEmpty         = getResources().getString(R.string.hyphens);
            String strEmpty2        = getResources().getString(R.string.empty);
            String strItemName      = getResources().getString(R.string.tv7_page_naladka);
            int noconnection_color = context.getColor(R.color.noconnection);

            mTxtView_PanelName.setText(strItemName + " (" + strConnection + ")");
            mTxtView_PanelName.setTextColor(noconnection_color);

            if (mTxtView_Item1_Value != null) mTxtView_Item1_Value.setText(strEmpty);

        }
    }

}
