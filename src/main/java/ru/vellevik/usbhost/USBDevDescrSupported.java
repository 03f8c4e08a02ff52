/*
 * Builds one fixed, process-wide table of known USB serial adapters and access devices; each row
 * ties a pair of hex numbers to the ordinal of an Adapters constant and a display name, and the
 * first two rows also carry two strings. The only instance is made when the class is initialised:
 * the private constructor fills an ArrayList in a fixed order, and callers read rows by position
 * through size() and get(). The class has no method that adds or removes rows later, so a row's
 * index stays the same for the life of the process. Reads outside the table return null instead of
 * throwing.
 */
package ru.vellevik.usbhost;

import java.util.ArrayList;

/**
 * Singleton holder of the table: the private constructor and the static getInstance() mean every
 * caller reads the same list. Rows are found by position, not by key. Reading every row therefore
 * takes a loop from 0 to size()-1 with get(index).
 */
public class USBDevDescrSupported {

    /**
     * Adapter kinds. Each table row stores the kind's ordinal() as an int, not the enum value, so
     * declaration order is part of the data: TV7=0, CP2102=1, AccessKey=2, Prolific=3, CH34x=4,
     * Size=5. Reordering or inserting constants silently changes what every stored int means,
     * including for any code that compares a row's int with ordinal().
     */
    public enum Adapters {
        /**
         * Ordinal 0, used by exactly one row, the one at index 0.
         */
        TV7,
        /**
         * Ordinal 1, used by 136 rows, indices 59 through 194. The table's row order differs from
         * the enum's order, so a kind's rows cannot be located by arithmetic on its ordinal.
         */
        CP2102,
        /**
         * Ordinal 2, used by exactly one row, index 1, which shares its hex pair with the TV7 row.
         */
        AccessKey,  //Ключ доступа
        /**
         * Ordinal 3, used by 57 rows, indices 2 through 58.
         */
        Prolific,
        /**
         * Ordinal 4, used by the last four rows, indices 195 through 198.
         */
        CH34x,
        /**
         * Size is not a real kind, and no row uses its ordinal. Its ordinal equals the count of
         * real kinds, 5, only while it stays the last constant, so any new kind must be declared
         * above it.
         */
        Size        //Количество элементов этого перечисления
    }

    /**
     * Created eagerly during class initialisation, which the JVM runs once before getInstance()
     * can return. The whole 199-row table is therefore built the first time the class is used,
     * even if the caller only wants size().
     */
    private static USBDevDescrSupported ourInstance = new USBDevDescrSupported();

    /**
     * Returns the instance made at class initialisation, so no lazy null check or locking is
     * needed here. Every call returns the same object.
     */
    public static USBDevDescrSupported getInstance() {
        return ourInstance;
    }

    /**
     * Fills the table. Java runs instance field initialisers before the constructor body whatever
     * their position in the source, so mList, declared at the bottom, is already an empty
     * ArrayList when the first add runs. The insertion order below defines each row's index for
     * get().
     */
    private USBDevDescrSupported() {
        // Index 0. This row and the next pass the same two hex numbers, 0x2047 and 0x0301. Apart
        // from their ordinal and display name, they differ only in their last two strings. These
        // are also the only two rows in the table whose last two arguments are not null.
        mList.add(new USBDevDescr_Const(Adapters.TV7.ordinal(), "ТВ7", 0x2047, 0x0301, "Texas Instruments", "MSP430-based HID Device"));
        // Index 1. Because its hex pair matches index 0, anything that tells these two rows apart
        // has to use the string arguments rather than the numbers.
        mList.add(new USBDevDescr_Const(Adapters.AccessKey.ordinal(), "AccessKey", 0x2047, 0x0301, "RAP", "Access key"));
        //PROLIFIC последовательный интерфейс
        mList.add(new USBDevDescr_Const(Adapters.Prolific.ordinal(), "Prolific", 0x04A5, 0x4027, null, null));
        // Index 3. Rows in this group keep their relative order, so inserting a new row anywhere
        // above the end of the table shifts the index of every row after it by one.
        mList.add(new USBDevDescr_Const(Adapters.Prolific.ordinal(), "Prolific", 0x067B, 0x2303, null, null));
        mList.add(new USBDevDescr_Const(Adapters.Prolific.ordinal(), "Prolific", 0x067B, 0x04BB, null, null));
        mList.add(new USBDevDescr_Const(Adapters.Prolific.ordinal(), "Prolific", 0x067B, 0x1234, null, null));
        mList.add(new USBDevDescr_Const(Adapters.Prolific.ordinal(), "Prolific", 0x067B, 0xAAA0, null, null));
        mList.add(new USBDevDescr_Const(Adapters.Prolific.ordinal(), "Prolific", 0x067B, 0xAAA2, null, null));
        mList.add(new USBDevDescr_Const(Adapters.Prolific.ordinal(), "Prolific", 0x067B, 0x0611, null, null));
        mList.add(new USBDevDescr_Const(Adapters.Prolific.ordinal(), "Prolific", 0x067B, 0x0612, null, null));
        mList.add(new USBDevDescr_Const(Adapters.Prolific.ordinal(), "Prolific", 0x067B, 0x0609, null, null));
        mList.add(new USBDevDescr_Const(Adapters.Prolific.ordinal(), "Prolific", 0x067B, 0x331A, null, null));
        mList.add(new USBDevDescr_Const(Adapters.Prolific.ordinal(), "Prolific", 0x067B, 0x0307, null, null));
        mList.add(new USBDevDescr_Const(Adapters.Prolific.ordinal(), "Prolific", 0x067B, 0x0463, null, null));
        mList.add(new USBDevDescr_Const(Adapters.Prolific.ordinal(), "Prolific", 0x0557, 0x2008, null, null));
        mList.add(new USBDevDescr_Const(Adapters.Prolific.ordinal(), "Prolific", 0x0547, 0x2008, null, null));
        mList.add(new USBDevDescr_Const(Adapters.Prolific.ordinal(), "Prolific", 0x04BB, 0x0A03, null, null));
        mList.add(new USBDevDescr_Const(Adapters.Prolific.ordinal(), "Prolific", 0x04BB, 0x0A0E, null, null));
        mList.add(new USBDevDescr_Const(Adapters.Prolific.ordinal(), "Prolific", 0x056E, 0x5003, null, null));
        mList.add(new USBDevDescr_Const(Adapters.Prolific.ordinal(), "Prolific", 0x056E, 0x5004, null, null));
        mList.add(new USBDevDescr_Const(Adapters.Prolific.ordinal(), "Prolific", 0x0EBA, 0x1080, null, null));
        mList.add(new USBDevDescr_Const(Adapters.Prolific.ordinal(), "Prolific", 0x0EBA, 0x2080, null, null));
        mList.add(new USBDevDescr_Const(Adapters.Prolific.ordinal(), "Prolific", 0x0DF7, 0x0620, null, null));
        mList.add(new USBDevDescr_Const(Adapters.Prolific.ordinal(), "Prolific", 0x0584, 0xB000, null, null));
        mList.add(new USBDevDescr_Const(Adapters.Prolific.ordinal(), "Prolific", 0x2478, 0x2008, null, null));
        mList.add(new USBDevDescr_Const(Adapters.Prolific.ordinal(), "Prolific", 0x1453, 0x4026, null, null));
        mList.add(new USBDevDescr_Const(Adapters.Prolific.ordinal(), "Prolific", 0x0731, 0x0528, null, null));
        mList.add(new USBDevDescr_Const(Adapters.Prolific.ordinal(), "Prolific", 0x6189, 0x2068, null, null));
        mList.add(new USBDevDescr_Const(Adapters.Prolific.ordinal(), "Prolific", 0x11F7, 0x02DF, null, null));
        mList.add(new USBDevDescr_Const(Adapters.Prolific.ordinal(), "Prolific", 0x04E8, 0x8001, null, null));
        mList.add(new USBDevDescr_Const(Adapters.Prolific.ordinal(), "Prolific", 0x11F5, 0x0001, null, null));
        mList.add(new USBDevDescr_Const(Adapters.Prolific.ordinal(), "Prolific", 0x11F5, 0x0003, null, null));
        mList.add(new USBDevDescr_Const(Adapters.Prolific.ordinal(), "Prolific", 0x11F5, 0x0004, null, null));
        mList.add(new USBDevDescr_Const(Adapters.Prolific.ordinal(), "Prolific", 0x11F5, 0x0005, null, null));
        mList.add(new USBDevDescr_Const(Adapters.Prolific.ordinal(), "Prolific", 0x0745, 0x0001, null, null));
        mList.add(new USBDevDescr_Const(Adapters.Prolific.ordinal(), "Prolific", 0x078B, 0x1234, null, null));
        mList.add(new USBDevDescr_Const(Adapters.Prolific.ordinal(), "Prolific", 0x10B5, 0xAC70, null, null));
        mList.add(new USBDevDescr_Const(Adapters.Prolific.ordinal(), "Prolific", 0x079B, 0x0027, null, null));
        mList.add(new USBDevDescr_Const(Adapters.Prolific.ordinal(), "Prolific", 0x0413, 0x2101, null, null));
        mList.add(new USBDevDescr_Const(Adapters.Prolific.ordinal(), "Prolific", 0x0E55, 0x110B, null, null));
        mList.add(new USBDevDescr_Const(Adapters.Prolific.ordinal(), "Prolific", 0x0731, 0x2003, null, null));
        mList.add(new USBDevDescr_Const(Adapters.Prolific.ordinal(), "Prolific", 0x050D, 0x0257, null, null));
        mList.add(new USBDevDescr_Const(Adapters.Prolific.ordinal(), "Prolific", 0x058F, 0x9720, null, null));
        mList.add(new USBDevDescr_Const(Adapters.Prolific.ordinal(), "Prolific", 0x11F6, 0x2001, null, null));
        mList.add(new USBDevDescr_Const(Adapters.Prolific.ordinal(), "Prolific", 0x07AA, 0x002A, null, null));
        mList.add(new USBDevDescr_Const(Adapters.Prolific.ordinal(), "Prolific", 0x05AD, 0x0FBA, null, null));
        mList.add(new USBDevDescr_Const(Adapters.Prolific.ordinal(), "Prolific", 0x5372, 0x2303, null, null));
        mList.add(new USBDevDescr_Const(Adapters.Prolific.ordinal(), "Prolific", 0x03F0, 0x0B39, null, null));
        mList.add(new USBDevDescr_Const(Adapters.Prolific.ordinal(), "Prolific", 0x03F0, 0x3139, null, null));
        mList.add(new USBDevDescr_Const(Adapters.Prolific.ordinal(), "Prolific", 0x03F0, 0x3239, null, null));
        mList.add(new USBDevDescr_Const(Adapters.Prolific.ordinal(), "Prolific", 0x03F0, 0x3524, null, null));
        mList.add(new USBDevDescr_Const(Adapters.Prolific.ordinal(), "Prolific", 0x04B8, 0x0521, null, null));
        mList.add(new USBDevDescr_Const(Adapters.Prolific.ordinal(), "Prolific", 0x04B8, 0x0522, null, null));
        mList.add(new USBDevDescr_Const(Adapters.Prolific.ordinal(), "Prolific", 0x054C, 0x0437, null, null));
        mList.add(new USBDevDescr_Const(Adapters.Prolific.ordinal(), "Prolific", 0x11AD, 0x0001, null, null));
        mList.add(new USBDevDescr_Const(Adapters.Prolific.ordinal(), "Prolific", 0x0B63, 0x6530, null, null));
        mList.add(new USBDevDescr_Const(Adapters.Prolific.ordinal(), "Prolific", 0x0B8C, 0x2303, null, null));
        mList.add(new USBDevDescr_Const(Adapters.Prolific.ordinal(), "Prolific", 0x110A, 0x1150, null, null));
        // Last Prolific row, index 58 (2 + 57 - 1). The CP2102 group starts right after it.
        mList.add(new USBDevDescr_Const(Adapters.Prolific.ordinal(), "Prolific", 0x0557, 0x2008, null, null));
        //CP2102
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x045B, 0x0053, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x0471, 0x066A, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x0489, 0xE000, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x0489, 0xE003, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x0745, 0x1000, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x0846, 0x1100, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x08E6, 0x5501, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x08FD, 0x000A, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x0BED, 0x1100, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x0BED, 0x1101, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x0FCF, 0x1003, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x0FCF, 0x1004, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x0FCF, 0x1006, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x0FDE, 0xCA05, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10A6, 0xAA26, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10AB, 0x10C5, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10B5, 0xAC70, null, null));
        // Index 76 (59 + 17). Most of the rows that follow share the same first hex number and
        // differ only in the second.
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0x0F91, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0x1101, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0x1601, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0x800A, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0x803B, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0x8044, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0x804E, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0x8053, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0x8054, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0x8066, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0x806F, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0x807A, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0x80C4, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0x80CA, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0x80DD, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0x80F6, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0x8115, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0x813D, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0x813F, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0x814A, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0x814B, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x2405, 0x0003, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0x8156, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0x815E, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0x815F, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0x818B, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0x819F, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0x81A6, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0x81A9, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0x81AC, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0x81AD, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0x81C8, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0x81E2, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0x81E7, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0x81E8, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0x81F2, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0x8218, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0x822B, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0x826B, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0x8281, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0x8293, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0x82F9, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0x8341, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0x8382, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0x83A8, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0x83D8, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0x8411, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0x8418, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0x846E, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0x8477, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0x85EA, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0x85EB, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0x85F8, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0x8664, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0x8665, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0x875C, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0x88A4, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0x88A5, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0xEA60, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0xEA61, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0xEA63, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0xEA70, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0xEA71, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0xEA7A, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0xEA7B, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0xEA80, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0xF001, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0xF002, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0xF003, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C4, 0xF004, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10C5, 0xEA61, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x10CE, 0xEA6A, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x13AD, 0x9999, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x1555, 0x0004, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x166A, 0x0201, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x166A, 0x0301, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x166A, 0x0303, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x166A, 0x0304, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x166A, 0x0305, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x166A, 0x0401, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x166A, 0x0101, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x16D6, 0x0001, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x16DC, 0x0010, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x16DC, 0x0011, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x16DC, 0x0012, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x16DC, 0x0015, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x17A8, 0x0001, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x17A8, 0x0005, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x17F4, 0xAAAA, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x1843, 0x0200, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x18EF, 0xE00F, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x1ADB, 0x0001, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x1BE3, 0x07A6, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x1E29, 0x0102, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x1E29, 0x0501, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x1FB9, 0x0100, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x1FB9, 0x0200, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x1FB9, 0x0201, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x1FB9, 0x0202, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x1FB9, 0x0203, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x1FB9, 0x0300, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x1FB9, 0x0301, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x1FB9, 0x0302, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x1FB9, 0x0303, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x1FB9, 0x0400, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x1FB9, 0x0401, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x1FB9, 0x0402, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x1FB9, 0x0403, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x1FB9, 0x0404, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x1FB9, 0x0600, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x1FB9, 0x0601, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x1FB9, 0x0602, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x1FB9, 0x0700, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x1FB9, 0x0701, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x3195, 0xF190, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x3195, 0xF280, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x3195, 0xF281, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x413C, 0x9500, null, null));
        // Last CP2102 row, index 194 (59 + 136 - 1).
        mList.add(new USBDevDescr_Const(Adapters.CP2102.ordinal(), "CP2102", 0x1908, 0x2311, null, null));
        //CH34x usb-serial
        mList.add(new USBDevDescr_Const(Adapters.CH34x.ordinal(), "CH34X", 0x4348, 0x5523, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CH34x.ordinal(), "CH34X", 0x1A86, 0x7523, null, null));
        mList.add(new USBDevDescr_Const(Adapters.CH34x.ordinal(), "CH34X", 0x1A86, 0x5523, null, null));
        // Last row of the table, index 198, which leaves size() at 199 (1 + 1 + 57 + 136 + 4).
        // Adding new rows after this line keeps every existing index unchanged.
        mList.add(new USBDevDescr_Const(Adapters.CH34x.ordinal(), "CH34X", 0x1A86, 0x0445, null, null));
    }

    /**
     * Number of rows, 199 with the constructor as written. No shown method changes the list after
     * construction, so the value is the same on every call. Valid indices for get() run from 0 to
     * size()-1.
     */
    public int size() {
        return mList.size();
    }

    /**
     * Returns the row at the given position in insertion order, or null when the position is
     * outside the table. For example, get(0) gives the TV7 row, get(59) gives the first CP2102
     * row, get(198) gives the last CH34x row, and get(199) and get(-1) both give null. Callers
     * must check for null whenever the index is not bounded by size(). The stored reference is
     * returned, not a copy.
     */
    public USBDevDescr_Const get(int index) {
        // Both bounds are checked because ArrayList.get throws IndexOutOfBoundsException for a
        // negative index and for one equal to or above the size. This test turns both cases into a
        // null return instead. Calling size() rather than mList.size() keeps the two methods
        // consistent.
        if (index >= 0 && index < size())
            return mList.get(index);
        else
            return null;
    }

    /**
     * Backing store for the table, private and written only by the constructor. Although it is
     * declared after the methods, its initialiser runs before the constructor body, as the
     * constructor relies on. It starts empty and grows as the 199 rows are added. The class
     * exposes no way to add, remove or replace rows.
     */
    private ArrayList<USBDevDescr_Const> mList = new ArrayList<>();
}
