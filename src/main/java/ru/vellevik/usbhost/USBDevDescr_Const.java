/*
 * Describes one USB device by vendor and product IDs plus optional manufacturer and product
 * strings, together with an adapter index and a display name that callers may overwrite through
 * the two setters. isEqual picks the comparison. When both sides carry both strings, it requires
 * equal IDs and mutual substring containment of manufacturer and product. Otherwise it compares
 * only the IDs. copyFrom assigns every field, so the copy shares the same String objects.
 */
package ru.vellevik.usbhost;

public class USBDevDescr_Const {
    private int         mAdapter;
    private int         mVid;
    private int         mPid;
    private String      mName;
    private String      mManufacturer;
    private String      mProduct;

    /**
     * USBDevDescr_Var creates its description this way and then fills it with copyFrom.
     */
    public USBDevDescr_Const() {
        mAdapter        = 0;                                                                        // Значения по умолчанию
        mVid            = 0;
        mPid            = 0;
        mName           = null;
        mManufacturer   = null;
        mProduct        = null;
    }

    public USBDevDescr_Const(int adapter, String name, int vid, int pid, String manufacturer, String product) {
        mAdapter        = adapter;
        mVid            = vid;
        mPid            = pid;
        mName           = name;
        mManufacturer   = manufacturer;
        mProduct        = product;
    }

    /**
     * Matches on VID and PID only; name, strings and adapter index are ignored.
     */
    private boolean isEqualShort(USBDevDescr_Const other) {
        if(this.mVid != other.mVid) {                                                               // Сравниваем VID
            return false;
        }                           
        if(this.mPid != other.mPid) {                                                               // Сравниваем PID
            return false;
        }
        return true;
    }

    /**
     * Requires equal IDs, then requires that, for manufacturer and for product, one string occurs
     * inside the other in either direction. A null on either side fails.
     */
    private boolean isEqualLong(USBDevDescr_Const other) {
        if(!isEqualShort(other)) {                                                                  // Сравниваем сначала короткие признаки VID и PID
            return false;                                                                           // если они не равны, то производителя и продукт не сравниваем
        }
        if(mManufacturer != null && other.mManufacturer != null) {                                  // ============ Сравниваем производителя ============
            // For example, product "USB Serial" and "USB Serial Port" match because the first is
            // found inside the second, while "Serial A" and "Serial B" do not match.
            if(mManufacturer.indexOf(other.mManufacturer,0) == -1 &&                                // Вхождение "напрямую"
               other.mManufacturer.indexOf(mManufacturer,0) == -1) {                                // и "в обратку"
                return false;
            }
        } else {
            return false;
        }

        if(mProduct != null && other.mProduct != null) {                                            // ============= Сравниваем продукт ==================
            if(mProduct.indexOf(other.mProduct,0) == -1 &&                                          // Вхождение "напрямую"
               other.mProduct.indexOf(mProduct,0) == -1) {                                          // и "в обратку"
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    public int      getAdapter()        {return mAdapter;}
    public int      getVid()            {return mVid;}
    public int      getPid()            {return mPid;}
    public String   getName()           {return mName;}
    public String   getManufacturer()   {return mManufacturer;}
    public String   getProduct()        {return mProduct;}
    public void     setName   (String name) { mName = name;}
    public void     setAdapter(int adapter) { mAdapter = adapter;}

    /**
     * Overwrites all six fields, including adapter and name; other must not be null.
     */
    public void copyFrom(USBDevDescr_Const other) {
        this.mAdapter       = other.mAdapter;
        this.mVid           = other.mVid;
        this.mPid           = other.mPid;
        this.mName          = other.mName;
        this.mManufacturer  = other.mManufacturer;
        this.mProduct       = other.mProduct;
    }

    /**
     * Swapping the sides gives the same answer, because the null condition and both
     * sub-comparisons treat the sides alike. If this has a manufacturer but other's product is
     * null, only VID and PID decide.
     */
    public boolean isEqual(USBDevDescr_Const other) {
        if(mManufacturer != null && mProduct != null &&                                             // Проверка на null и "длинное" сравнение
           other.mManufacturer != null && other.mProduct != null) {                                 // если все параметры не null
            return isEqualLong(other);
        }
        return isEqualShort(other);                                                                 // А если хотя бы один mManufacturer или mProduct == null
    }                                                                                               // то "короткое" сравнение
}
