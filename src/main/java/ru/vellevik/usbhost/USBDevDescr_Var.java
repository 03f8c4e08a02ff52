/*
 * Pairs a private copy of a device's constant description with the live UsbDevice handle and its
 * system device name. Both constructors and copyFrom copy the description field by field into this
 * object's own instance, while the UsbDevice reference is shared. isEqual delegates to the
 * description match and then compares device names only when both are present.
 */
package ru.vellevik.usbhost;

import android.hardware.usb.UsbDevice;

/**
 *
 * 1) Атрибуты (конфигурация) подключаемого адаптера
 * USBDevDescr_Const    mConst
 * 2) Переменные атрибуты (динамические характеристики)
 * UsbDevice            mDevice
 * String               mDevName
 */
public class USBDevDescr_Var {
    private USBDevDescr_Const mConst;
    private UsbDevice         mDevice;
    private String            mDevName;


    public USBDevDescr_Var(USBDevDescr_Var other) {
        mConst        = new USBDevDescr_Const();
        mConst.copyFrom(other.getConst());

        mDevice       = other.getDevice();
        mDevName      = other.getDevName();
    }

    public USBDevDescr_Var(USBDevDescr_Const usbDevDescrConst, UsbDevice device, String devName) {
        mConst        = new USBDevDescr_Const();
        mConst.copyFrom(usbDevDescrConst);

        mDevice       = device;
        mDevName      = devName;
    }

    public UsbDevice getDevice() {
        return mDevice;
    }

    public String getDevName() {
        return mDevName;
    }

    public USBDevDescr_Const getConst() {
        return mConst;
    }


    public void copyFrom(USBDevDescr_Var other) {
        this.mConst.copyFrom(other.getConst());
        this.mDevice  = other.mDevice;
        this.mDevName = other.mDevName;
    }

    /**
     * A null device name on either side skips the name check, so the result then rests on the
     * description match alone.
     */
    public boolean isEqual(USBDevDescr_Var other) {
        if(!this.mConst.isEqual(other.getConst())) {
            return false;
        }
        if(this.mDevName != null && other.mDevName != null) {
            if(!this.mDevName.equals(other.mDevName)) {
                return false;
            }
        }
        return true;
    }
};
