/*
 * Builds and queries a list of attached USB devices using only static methods and caller-owned
 * lists. makeConnectedDevicesList clears the list and wraps each device reported by UsbManager
 * with a placeholder name and the Size adapter ordinal. Then, if enumeration did not throw, it
 * replaces adapter and name for every device that matches an entry of the supported list. The Size
 * ordinal therefore marks a device with no match; getNextSupportedDev skips such devices and
 * formStrDescription prints Size as their adapter. findDevAmongConnected relocates a previously
 * stored descriptor in a freshly built list.
 */
package ru.vellevik.usbhost;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import ru.vellevik.mobile.ttm.helper.Tracer;

public class USBHostAdapterFinder {
    private static String makeTAG(String tag) {
        return tag + '/' + "USBHostAdapterFinder";
    }

    /**
     * Returns null when any device getter throws; the exception is traced and the caller leaves
     * that device out.
     */
    private static USBDevDescr_Var  fillUSBDevice(String tag, String name, UsbDevice device) {
        USBDevDescr_Var result = null;
        try {
            int vid = device.getVendorId();
            int pid = device.getProductId();
            String devName = device.getDeviceName();
            String manufacturer = device.getManufacturerName();
            String product = device.getProductName();
            // Starts every device as unmatched; mergeConnectedAndSupportedDevices replaces this
            // ordinal when it finds a supported entry.
            int adapter = USBDevDescrSupported.Adapters.Size.ordinal();
            USBDevDescr_Const usbDevDescConstObj = new USBDevDescr_Const(adapter, name, vid, pid, manufacturer, product);
            result = new USBDevDescr_Var(usbDevDescConstObj, device, devName);
        } catch (Exception ex) {
            Tracer.get().traceException(tag, "Exception", ex);
        }
        return result;
    }

    private static String  formTempName(int devIndex) {
        return String.format(Locale.getDefault(), "Unsupported device #%d", devIndex + 1);
    }

    private static boolean  scanAllUSBDevices(String tag, UsbManager manager, ArrayList<USBDevDescr_Var> connectedDevs) {
        boolean result = false;
        try {
            connectedDevs.clear();                                                                  // Очищаем полученный список usb устройств
            HashMap<String, UsbDevice> deviceList = manager.getDeviceList();                        // Получим список всех подключенных устройств
            int len = deviceList.values().size();                                                   // количество подключений
            for(int i = 0; i < len; ++i) {
                // Picks the i-th element of the values array, so the numbering, and with it the
                // placeholder names, follows HashMap iteration order, not any port order.
                UsbDevice device = (UsbDevice)deviceList.values().toArray()[i];                     // получаем текущий usb девайс
                // Index 0 gives "Unsupported device #1".
                String tempName = formTempName(i);
                USBDevDescr_Var usbDevDescrObj = fillUSBDevice(tag, tempName, device);              // функция заполняет USBDevice данными адаптера
                if(usbDevDescrObj != null) {
                    connectedDevs.add(usbDevDescrObj);
                }
            }
            result = true;
        } catch (Exception ex) {
            Tracer.get().traceException(tag, "Exception", ex);
        }
        return result;
    }

    /**
     * For each connected device, the first supported entry that isEqual accepts wins, so the order
     * of the supported list decides ties. Only adapter and name are taken from that entry; the IDs
     * and strings reported by the device stay.
     */
    private static void  mergeConnectedAndSupportedDevices(ArrayList<USBDevDescr_Var> connectedDevs) {
        USBDevDescrSupported usbDevDescSupportedObj = USBDevDescrSupported.getInstance();

        // Пробегаем по всем подключенным устройствам и ищем у них описание в списке поддерживаемых
        for(int i = 0; i < connectedDevs.size(); ++i) {
            USBDevDescr_Var    usbDevDescrVarObj   = connectedDevs.get(i);                          // Получаем описание подключенного устройства
            USBDevDescr_Const  conDevConstDescrObj = usbDevDescrVarObj.getConst();

            for(int j = 0; j < usbDevDescSupportedObj.size(); ++j) {
                USBDevDescr_Const supportedUsbDevDescrObj = usbDevDescSupportedObj.get(j);          // Получаем описание устройства из списка поддерживаемых
                if (conDevConstDescrObj.isEqual(supportedUsbDevDescrObj)) {                         // Если совпадают, то
                    conDevConstDescrObj.setAdapter(supportedUsbDevDescrObj.getAdapter());            // Заносим в константы актуальные значения из
                    conDevConstDescrObj.setName(supportedUsbDevDescrObj.getName());                  // списка поддерживаемых адаптеров
                    break;                                                                          // Обработка текущего юсб завершена
                }
            }
        }
    }

    public static String formStrDescription(USBDevDescr_Var usbDevDescrVarObj) {
        String result;
        if(usbDevDescrVarObj != null) {
            result = String.format(Locale.getDefault(),
                    "Name=%s manufacturer=%s product=%s VID=0x%04x PID=0x%04x devName=%s adapter=%s",
                    usbDevDescrVarObj.getConst().getName(),
                    usbDevDescrVarObj.getConst().getManufacturer(),
                    usbDevDescrVarObj.getConst().getProduct(),
                    usbDevDescrVarObj.getConst().getVid(),
                    usbDevDescrVarObj.getConst().getPid(),
                    usbDevDescrVarObj.getDevName(),
                    USBDevDescrSupported.Adapters.values()[usbDevDescrVarObj.getConst().getAdapter()].toString()
            );
        } else {
            result = "null";
        }
        return result;
    }

    public static void  makeConnectedDevicesList(String tag, UsbManager manager, ArrayList<USBDevDescr_Var> connectedDevs) {
        tag = makeTAG(tag);
        connectedDevs.clear();
        // On a false return, the list may still hold the devices added before the exception, all
        // left with placeholder names and the Size ordinal.
        if(scanAllUSBDevices(tag, manager, connectedDevs)) {
            mergeConnectedAndSupportedDevices(connectedDevs);
        }
    }

    /**
     * Returns the first entry at or after startIndex whose adapter is not the Size ordinal, or
     * null when there is none or startIndex is out of range. For adapters [Size, X, Size] and
     * startIndex 0, the second entry is returned.
     */
    public static USBDevDescr_Var getNextSupportedDev(int startIndex, ArrayList<USBDevDescr_Var> connectedDevs) {
        if(startIndex >= 0 && startIndex < connectedDevs.size()) {
            for(int i = startIndex; i < connectedDevs.size(); ++i) {
                USBDevDescr_Var usbDevDescrObj = connectedDevs.get(i);
                int adapterIndex = usbDevDescrObj.getConst().getAdapter();
                if(adapterIndex != USBDevDescrSupported.Adapters.Size.ordinal()) {
                    return usbDevDescrObj;
                }
            }
        }
        return null;
    }


    public static USBDevDescr_Var   findDevAmongConnected(USBDevDescr_Var other, ArrayList<USBDevDescr_Var> connected) {
        for(int i = 0; i < connected.size(); ++i) {
            USBDevDescr_Var usbDevDescrObj = connected.get(i);
            // First match wins; the matched element of the connected list is returned, not other.
            if(usbDevDescrObj.isEqual(other)) {
                return usbDevDescrObj;
            }
        }
        return null;
    }

};
