/*
 * Holds the app's remembered settings in one process-wide object: archive-read flags for the
 * Piterflow, TV7 and ADI devices, connection parameters, a storage path, lists of network
 * addresses, IP addresses and ports, and verification lookup data. The first call to get(Context)
 * builds the instance with built-in defaults, and get() without arguments returns null until then.
 * restore() overlays those defaults with whichever keys exist in the app-private SharedPreferences
 * file. store() writes the persisted fields back through one editor and apply(). Between those two
 * calls the values live only in memory and change through the getters and setters.
 */
package ru.vellevik.mobile.ttm.gloabals;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import ru.vellevik.mobile.ttm.helper.Tracer;
import ru.vellevik.modbus.Transport;
import ru.vellevik.mobile.ttm.devices.finder.DeviceFinder_Explorer;

/**
 * The private constructor runs only from get(Context), so every field starts at the constructor's
 * default, and code that reads a value before restore() sees those defaults.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class Preferences {

    // ключ в системном хранилище для хранения запоминаемых настроек
    public static final String APP_PREFERENCES = "appsettings";

    // ключи в хранилище запоминаемых настроек для хранения настроек архивных чтений
    public static final String APP_PREFERENCES_PITERFLOW_READ_MIN      = "piterflow_readmin";
    public static final String APP_PREFERENCES_PITERFLOW_READ_HOUR     = "piterflow_readhour";
    public static final String APP_PREFERENCES_PITERFLOW_READ_DAILY    = "piterflow_readdaily";
    public static final String APP_PREFERENCES_PITERFLOW_READ_EVENTS   = "piterflow_readevents";

    public static final String APP_PREFERENCES_TV7_READ_HOUR           = "tv7_readhour";
    public static final String APP_PREFERENCES_TV7_READ_DAILY          = "tv7_readdaily";
    public static final String APP_PREFERENCES_TV7_READ_MONTH          = "tv7_readmon";
    public static final String APP_PREFERENCES_TV7_READ_ITOG           = "tv7_readitog";
    // store() and restore() pair this key with mTv7ReadAsyncArchive, so the events key carries the
    // asynchronous-archive flag.
    public static final String APP_PREFERENCES_TV7_READ_EVENTS         = "tv7_readevents";
    // Saved as the ordinal of tReadArchLimit, so reordering or inserting enum constants changes
    // how values already saved on the device are read back.
    public static final String APP_PREFERENCES_TV7_READ_ARCH_LIMIT     = "tv7_readarchlimit";

    public static final String APP_PREFERENCES_ADI_READ_HOUR           = "adi_readhour";
    public static final String APP_PREFERENCES_ADI_READ_DAILY          = "adi_readdaily";
    public static final String APP_PREFERENCES_ADI_READ_MONTH          = "adi_readmon";
    // Likewise paired with mAdiReadAsyncArchive in both store() and restore().
    public static final String APP_PREFERENCES_ADI_READ_EVENTS         = "adi_readevents";

    // ключи в хранилище запоминаемых настроек для хранения настроек соединения с прибором
    public static final String APP_PREFERENCES_CONNECTION_NETADDR      = "connection_netaddr";
    public static final String APP_PREFERENCES_CONNECTION_BAUDRATE     = "connection_baudrate";
    // The connection type and protocol keys hold enum ordinals; restore() falls back to IPNET or
    // MODBUS_RTU when the stored index lies outside values().
    public static final String APP_PREFERENCES_CONNECTION_TYPE         = "connection_type";
    public static final String APP_PREFERENCES_CONNECTION_IPADDR       = "connection_ipaddr";
    public static final String APP_PREFERENCES_CONNECTION_IPPORT       = "connection_ipport";
    public static final String APP_PREFERENCES_CONNECTION_PROTO        = "connection_proto";
    // Holds 1 or 0 rather than a boolean; restore() treats any value above zero as true.
    public static final String APP_PREFERENCES_CONNECTION_CUSTOM       = "connection_custom";

    // ключи в хранилище запоминаемых настроек для хранения настроек хранилища настроечных и архивных файлов
    public static final String APP_PREFERENCES_STORAGE_PATH            = "storage_path";

    // These three keys hold string sets, so element order and duplicates are not kept across a
    // store() and restore() round trip.
    public static final String APP_PREFERENCES_NET_ADDR_ARRAY          = "storage_net_addr_array";
    public static final String APP_PREFERENCES_IP_ADDR_ARRAY           = "storage_ip_addr_array";
    public static final String APP_PREFERENCES_IP_PORT_ARRAY           = "storage_ip_port_array";

    // ключ в хранилище запоминаемых настроек для адреса сервиса Госреестра (ФГИС "Аршин")
    public static final String APP_PREFERENCES_ARSHIN_BASE_URL         = "arshin_base_url";

    // экземпляр объекта-одиночки
    private static Preferences ourInstance;

    // строка, идентифицирующая вывод данного класса
    private String TAG = Tracer.get().getAppName() + "/" + this.getClass().getSimpleName();

    // контекст приложения
    private Context mAppContext;

    // тип данных, определяющий границы периода считываемых архивов
    public enum tReadArchLimit {
        AllData,    // данные за весь период хранения в приборе
        LastDay,    // данные за последние сутки
        LastWeek,   // данные за последнюю неделю
        LastMonth,  // данные за прошедший месяц
        /**
         * Size is a real constant, so values() and fromOrdinal() include it; an ordinal of 4
         * yields Size rather than null.
         */
        Size;       // количество типов

        /**
         * values() returns a new array on each call, so caching it once lets fromOrdinal index it
         * without allocating.
         */
        private static tReadArchLimit [] allValues = values();

        /**
         * Maps a stored ordinal back to a constant: for example, 1 gives LastDay, while -1 or 5
         * give null, so callers must handle null.
         */
        public static tReadArchLimit fromOrdinal(int n) {
            return (n >= 0 && n < allValues.length) ? allValues[n] : null;
        }
    }
    // параметры чтения архивов прибора Питерфлоу
    private int mPiterflowReadMinArchive;       // флаг чтения минутного архива
    private int mPiterflowReadHourArchive;      // флаг чтения часового архива
    private int mPiterflowReadDailyArchive;     // флаг чтения суточного архива
    private int mPiterflowReadEventsArchive;    // флаг чтения архива событий

    // параметры чтения архивов прибора ТВ7
    private int mTv7ReadHourArchive;            // флаг чтения часового архива
    private int mTv7ReadDailyArchive;           // флаг чтения суточного архива
    private int mTv7ReadMonthArchive;           // флаг чтения архива нарастающего итога на начало месяца
    private int mTv7ReadItogArchive;            // флаг чтения архива нарастающего итога на конец месяца
    private int mTv7ReadAsyncArchive;           // флаг чтения асинхронного архива
    private tReadArchLimit mTv7ReadArchLimit;   // границы считываемых архивов из прибора ТВ7 (за всё время, последние сутки, последний месяц и т.п)

    // параметры чтения архивов прибора ADI
    private int mAdiReadHourArchive;            // флаг чтения часового архива
    private int mAdiReadDailyArchive;           // флаг чтения суточного архива
    private int mAdiReadMonthArchive;           // флаг чтения архива нарастающего итога на начало месяца
    private int mAdiReadAsyncArchive;           // флаг чтения асинхронного архива

    // параметры соединения с прибором
    private int mNetAddr;                       // сетевой адрес прибора
    private int mBaudRate;                      // скорость обмена с прибором в бодах
    private tConnectionType mConnectionType;    // тип соединения
    private String mIPAddr;                     // IP-адрес прибора (для соединения IPNET)
    private int mIPPort;                        // порт для подключения к прибору (для соединения IPNET)
    private Transport.Proto mProto;             // протокол обмена с прибором (modbus RTU, modbus TCP)
    private boolean mUseCustomConnectionParams; // использовать настраиваемые параметры соединения, иначе - параметры по-умолчанию

    // путь к каталогу для хранения настроечных и архивных файлов
    private String mStoragePath;

    // хранилища для количества ip-адресов, портов для хранения настроек по умолчанию, сетевых адресов для шины RS485
    private ArrayList<String> mNetAddrArray;
    private ArrayList<String> mIpAddrArray;
    // The three lists start empty and restore() fills them in place. The getters hand out these
    // same objects, so changes a caller makes to a returned list are what the next store() writes.
    private ArrayList<String> mIpPortArray;

    // переменные для информации о приборе, ранее поверявшемся
    private int mVerificationInfo_DevType;
    // The device type and serial are held only in memory: neither store() nor restore() touches
    // them, so each launch starts from the constructor values.
    private String mVerificationInfo_Serial;
    private String mArshinBaseUrl;              // адрес сервиса сведений о поверках Госреестра

    // тип данных, определяющий возможную конфигурацию соединения с прибором
    public enum tConnectionType {
        IPNET,  // соединение через локальную или глобальную сеть Интернет
        BTSPP,  // соединение через Bluetooth SPP
        /**
         * Stored by ordinal, so IPNET is saved as 0 and BTSPP as 1; appending constants keeps old
         * saved values valid, but reordering them does not.
         */
        Size    // количество типов соединения
    }

    /**
     * Получение единственного экземпляра объекта
     * @return экземпляр объекта
     */
    public static Preferences get() {
        // Returns null until get(Context) has run once, so code that can run first must use the
        // overload that takes a context.
        return ourInstance;
    }

    /**
     * Создание единственного экземпляра объекта
     * @return экземпляр объекта
     */
    public static Preferences get(Context context) {
        // Only the first call creates the object and keeps its context; a context passed on a
        // later call is ignored.
        if (ourInstance == null) {
            ourInstance = new Preferences(context);
        }
        return ourInstance;
    }

    // Sets defaults only and does no storage access; restore() must be called separately to load
    // saved values.
    private Preferences(Context context) {
        mAppContext = context;

        // читаем архивы прибора Питерфлоу
        mPiterflowReadMinArchive    = 0;
        mPiterflowReadHourArchive   = 1;
        mPiterflowReadDailyArchive  = 1;
        // The minute archive is off by default while the hour, daily and events archives are on;
        // the flags are plain ints, set to 1 for read and 0 for skip in these defaults.
        mPiterflowReadEventsArchive = 1;

        // читаем архивы прибора ТВ7
        mTv7ReadHourArchive     = 1;
        mTv7ReadDailyArchive    = 1;
        mTv7ReadMonthArchive    = 1;
        mTv7ReadItogArchive     = 1;
        mTv7ReadAsyncArchive    = 1;
        // With AllData, the whole period kept in the device is read unless a saved limit overrides
        // it.
        mTv7ReadArchLimit       = tReadArchLimit.AllData;

        // читаем архивы прибора ADI
        mAdiReadHourArchive     = 1;
        mAdiReadDailyArchive    = 1;
        mAdiReadMonthArchive    = 1;
        mAdiReadAsyncArchive    = 1;

        // параметры соединения с прибором по-умолчанию
        mConnectionType         = tConnectionType.IPNET;
        mNetAddr                = 0;
        mBaudRate               = 9600;
        mIPAddr                 = "192.168.1.1";
        mIPPort                 = 5001;
        // The protocol is set apart from the connection type, so an IPNET connection still
        // defaults to Modbus RTU framing.
        mProto                  = Transport.Proto.MODBUS_RTU;
        mUseCustomConnectionParams = false;

        // информация о ранее поверенном приборе
        mIpAddrArray            = new ArrayList<>();
        mIpPortArray            = new ArrayList<>();
        mNetAddrArray           = new ArrayList<>();
        // DeviceFinder_Explorer.TV7 is an int device-type code, matching the int field it fills.
        mVerificationInfo_DevType   = DeviceFinder_Explorer.TV7;
        mVerificationInfo_Serial    = "25000000";
        mArshinBaseUrl              = "https://fgis.gost.ru/fundmetrology/eapi/vri";
        // The empty path is the default, and nothing here checks or replaces it, so users of
        // getStoragePath() must handle the empty case.
        mStoragePath            = "";
    }

    // допустимые геттеры/сеттеры
    public int getPiterflowReadMinArchive() { return mPiterflowReadMinArchive; }
    // Setters store whatever is passed, with no range or null check.
    public void setPiterflowReadMinArchive(int data) { mPiterflowReadMinArchive = data; }

    public int getPiterflowReadHourArchive() { return mPiterflowReadHourArchive; }
    public void setPiterflowReadHourArchive(int data) { mPiterflowReadHourArchive = data; }

    public int getPiterflowReadDailyArchive() { return mPiterflowReadDailyArchive; }
    public void setPiterflowReadDailyArchive(int data) { mPiterflowReadDailyArchive = data; }

    public int getPiterflowReadEventsArchive() { return mPiterflowReadEventsArchive; }
    public void setPiterflowReadEventsArchive(int data) { mPiterflowReadEventsArchive = data; }

    public int getTV7ReadHourArchive() { return mTv7ReadHourArchive; }
    public void setTV7ReadHourArchive(int data) { mTv7ReadHourArchive = data; }

    public int getTV7ReadDailyArchive() { return mTv7ReadDailyArchive; }
    public void setTV7ReadDailyArchive(int data) { mTv7ReadDailyArchive = data; }

    public int getTV7ReadMonthArchive() { return mTv7ReadMonthArchive; }
    public void setTV7ReadMonthArchive(int data) { mTv7ReadMonthArchive = data; }

    public int getTV7ReadItogArchive() { return mTv7ReadItogArchive; }
    public void setTV7ReadItogArchive(int data) { mTv7ReadItogArchive = data; }

    public int getTV7ReadAsyncArchive() { return mTv7ReadAsyncArchive; }
    public void setTV7ReadAsyncArchive(int data) { mTv7ReadAsyncArchive = data; }

    public tReadArchLimit getTV7ReadArchLimit() { return mTv7ReadArchLimit; }
    // Accepts null, but store() calls ordinal() on this field, so a null here makes store() throw
    // before apply() and nothing is saved.
    public void setTV7ReadArchLimit(tReadArchLimit data) { mTv7ReadArchLimit = data; }

    public int getAdiReadHourArchive() { return mAdiReadHourArchive; }
    public void setAdiReadHourArchive(int data) { mAdiReadHourArchive = data; }

    public int getAdiReadDailyArchive() { return mAdiReadDailyArchive; }
    public void setAdiReadDailyArchive(int data) { mAdiReadDailyArchive = data; }

    public int getAdiReadMonthArchive() { return mAdiReadMonthArchive; }
    public void setAdiReadMonthArchive(int data) { mAdiReadMonthArchive = data; }

    public int getAdiReadAsyncArchive() { return mAdiReadAsyncArchive; }
    public void setAdiReadAsyncArchive(int data) { mAdiReadAsyncArchive = data; }

    public boolean getUseCustomConnectionParams() { return mUseCustomConnectionParams; }
    // store() persists this as 1 or 0.
    public void setUseCustomConnectionParams(boolean data) { mUseCustomConnectionParams = data; }

    public tConnectionType getConnectionType() { return mConnectionType; }
    public void setConnectionType(tConnectionType data) { mConnectionType = data; }

    public String getIPAddr() { return mIPAddr; }
    public void setIPAddr(String data) { mIPAddr = data; }

    public int getIPPort() { return mIPPort; }
    public void setIPPort(int data) { mIPPort = data; }

    public int getNetAddr() { return mNetAddr; }
    public void setNetAddr(int data) { mNetAddr = data; }

    public int getBaudRate() { return mBaudRate; }
    public void setBaudRate(int data) { mBaudRate = data; }

    public Transport.Proto getProtocol() { return mProto; }
    // As with the connection type, a null protocol makes store() throw before apply(), leaving
    // every saved setting unchanged.
    public void setProtocol(Transport.Proto proto) { mProto = proto; }

    public String getStoragePath() { return mStoragePath; }
    // This is the only setter for mStoragePath; store() saves the value under the storage path
    // key.
    public void setStaragePath(String data) { mStoragePath = data; }

    public ArrayList<String> getNetAddrArray() { return mNetAddrArray; }
    // Replaces the list object itself, so references obtained earlier from getNetAddrArray() keep
    // pointing at the old list and no longer follow restore().
    public void setNetAddrArray(ArrayList<String> data) { mNetAddrArray = data; }

    public ArrayList<String> getIpAddrArray() { return mIpAddrArray; }
    public void setIpAddrArray(ArrayList<String> data) { mIpAddrArray = data; }

    public ArrayList<String> getIpPortArray() { return mIpPortArray; }
    public void setIpPortArray(ArrayList<String> data) { mIpPortArray = data; }

    public int getVerificationInfo_DevType() { return mVerificationInfo_DevType; }
    public void setVerificationInfo_DevType(int data) { mVerificationInfo_DevType = data; }

    public String getVerificationInfo_Serial() { return mVerificationInfo_Serial; }
    public void setVerificationInfo_Serial(String data) { mVerificationInfo_Serial = data; }

    public String getArshinBaseUrl() { return mArshinBaseUrl; }
    public void setArshinBaseUrl(String data) { mArshinBaseUrl = data; }

    /**
     * Восстановление основных настроек из внутреннего хранилища
     */
    public void restore() {
        try {
            // MODE_PRIVATE opens the app-private settings file named by APP_PREFERENCES, the same
            // file store() writes.
            SharedPreferences sharedPref = mAppContext.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
            if (sharedPref != null) {
                // Each field is overwritten only when its key exists, so a missing key keeps the
                // constructor default or the last value set in memory, and the fallback argument
                // to each getter does not decide the result.
                if (sharedPref.contains(APP_PREFERENCES_PITERFLOW_READ_MIN)) {
                    mPiterflowReadMinArchive = sharedPref.getInt(APP_PREFERENCES_PITERFLOW_READ_MIN, 0);
                }
                if (sharedPref.contains(APP_PREFERENCES_PITERFLOW_READ_HOUR)) {
                    mPiterflowReadHourArchive = sharedPref.getInt(APP_PREFERENCES_PITERFLOW_READ_HOUR, 1);
                }
                if (sharedPref.contains(APP_PREFERENCES_PITERFLOW_READ_DAILY)) {
                    mPiterflowReadDailyArchive = sharedPref.getInt(APP_PREFERENCES_PITERFLOW_READ_DAILY, 1);
                }
                if (sharedPref.contains(APP_PREFERENCES_PITERFLOW_READ_EVENTS)) {
                    mPiterflowReadEventsArchive = sharedPref.getInt(APP_PREFERENCES_PITERFLOW_READ_EVENTS, 1);
                }
                if (sharedPref.contains(APP_PREFERENCES_TV7_READ_HOUR)) {
                    mTv7ReadHourArchive = sharedPref.getInt(APP_PREFERENCES_TV7_READ_HOUR, 1);
                }
                if (sharedPref.contains(APP_PREFERENCES_TV7_READ_DAILY)) {
                    mTv7ReadDailyArchive = sharedPref.getInt(APP_PREFERENCES_TV7_READ_DAILY, 1);
                }
                if (sharedPref.contains(APP_PREFERENCES_TV7_READ_MONTH)) {
                    // The 0 fallback differs from the constructor's 1, but contains() is checked
                    // first, so the stored value is what lands in the field.
                    mTv7ReadMonthArchive = sharedPref.getInt(APP_PREFERENCES_TV7_READ_MONTH, 0);
                }
                if (sharedPref.contains(APP_PREFERENCES_TV7_READ_ITOG)) {
                    mTv7ReadItogArchive = sharedPref.getInt(APP_PREFERENCES_TV7_READ_ITOG, 0);
                }
                if (sharedPref.contains(APP_PREFERENCES_TV7_READ_EVENTS)) {
                    // The events key is read into the asynchronous-archive flag, matching store().
                    mTv7ReadAsyncArchive = sharedPref.getInt(APP_PREFERENCES_TV7_READ_EVENTS, 1);
                }
                if (sharedPref.contains(APP_PREFERENCES_TV7_READ_ARCH_LIMIT)) {
                    try {
                        // The stored int indexes values() directly. An out-of-range number throws
                        // ArrayIndexOutOfBoundsException, which is caught here; for example, a
                        // stored 7 falls back to AllData.
                        mTv7ReadArchLimit = tReadArchLimit.values()[sharedPref.getInt(APP_PREFERENCES_TV7_READ_ARCH_LIMIT, tReadArchLimit.AllData.ordinal())];
                    } catch (Exception e) {
                        mTv7ReadArchLimit = tReadArchLimit.AllData;
                    }
                }
                if (sharedPref.contains(APP_PREFERENCES_ADI_READ_HOUR)) {
                    mAdiReadHourArchive = sharedPref.getInt(APP_PREFERENCES_ADI_READ_HOUR, 1);
                }
                if (sharedPref.contains(APP_PREFERENCES_ADI_READ_DAILY)) {
                    mAdiReadDailyArchive = sharedPref.getInt(APP_PREFERENCES_ADI_READ_DAILY, 1);
                }
                if (sharedPref.contains(APP_PREFERENCES_ADI_READ_MONTH)) {
                    mAdiReadMonthArchive = sharedPref.getInt(APP_PREFERENCES_ADI_READ_MONTH, 0);
                }
                if (sharedPref.contains(APP_PREFERENCES_ADI_READ_EVENTS)) {
                    mAdiReadAsyncArchive = sharedPref.getInt(APP_PREFERENCES_ADI_READ_EVENTS, 1);
                }
                if (sharedPref.contains(APP_PREFERENCES_CONNECTION_TYPE)) {
                    try {
                        // Uses the same indexing as the archive limit: a stored 0 gives IPNET, 1
                        // gives BTSPP, and anything past the array length reverts to IPNET.
                        mConnectionType = tConnectionType.values()[sharedPref.getInt(APP_PREFERENCES_CONNECTION_TYPE, tConnectionType.IPNET.ordinal())];
                    } catch (Exception e) {
                        mConnectionType = tConnectionType.IPNET;
                    }
                }
                if (sharedPref.contains(APP_PREFERENCES_CONNECTION_NETADDR)) {
                    mNetAddr = sharedPref.getInt(APP_PREFERENCES_CONNECTION_NETADDR, 0);
                }
                if (sharedPref.contains(APP_PREFERENCES_CONNECTION_BAUDRATE)) {
                    mBaudRate = sharedPref.getInt(APP_PREFERENCES_CONNECTION_BAUDRATE, 9600);
                }
                if (sharedPref.contains(APP_PREFERENCES_CONNECTION_IPADDR)) {
                    mIPAddr = sharedPref.getString(APP_PREFERENCES_CONNECTION_IPADDR, "192.168.1.1");
                }
                if (sharedPref.contains(APP_PREFERENCES_CONNECTION_IPPORT)) {
                    mIPPort = sharedPref.getInt(APP_PREFERENCES_CONNECTION_IPPORT, 5001);
                }
                if (sharedPref.contains(APP_PREFERENCES_CONNECTION_PROTO)) {
                    try {
                        // An out-of-range protocol index reverts to MODBUS_RTU.
                        mProto = Transport.Proto.values()[sharedPref.getInt(APP_PREFERENCES_CONNECTION_PROTO, Transport.Proto.MODBUS_RTU.ordinal())];
                    } catch (Exception e) {
                        mProto = Transport.Proto.MODBUS_RTU;
                    }
                }
                if (sharedPref.contains(APP_PREFERENCES_CONNECTION_CUSTOM)) {
                    // store() writes 1 or 0, so the > 0 test turns that back into the boolean; any
                    // other positive int also reads as true.
                    mUseCustomConnectionParams = sharedPref.getInt(APP_PREFERENCES_CONNECTION_CUSTOM, 0) > 0;
                }

                if (sharedPref.contains(APP_PREFERENCES_STORAGE_PATH)) {
                    mStoragePath = sharedPref.getString(APP_PREFERENCES_STORAGE_PATH, "");
                }
                if (sharedPref.contains(APP_PREFERENCES_ARSHIN_BASE_URL)) {
                    mArshinBaseUrl = sharedPref.getString(APP_PREFERENCES_ARSHIN_BASE_URL, mArshinBaseUrl);
                }

                // массив сетевых адресов
                if (sharedPref.contains(APP_PREFERENCES_NET_ADDR_ARRAY)) {
                    // Refills the existing list in place, so references taken earlier from
                    // getNetAddrArray() see the restored entries.
                    restoreStringSetToStringArray(sharedPref, APP_PREFERENCES_NET_ADDR_ARRAY, mNetAddrArray);
                }

                // массив(и) ip-адресов
                if (sharedPref.contains(APP_PREFERENCES_IP_ADDR_ARRAY)) {
                    restoreStringSetToStringArray(sharedPref, APP_PREFERENCES_IP_ADDR_ARRAY, mIpAddrArray);
                }
                // массив(и) ip-портов
                if (sharedPref.contains(APP_PREFERENCES_IP_PORT_ARRAY)) {
                    restoreStringSetToStringArray(sharedPref, APP_PREFERENCES_IP_PORT_ARRAY, mIpPortArray);
                }
            }
        } catch (Exception e) {
            // A type mismatch on any key, such as a string saved where getInt expects an int,
            // throws ClassCastException and jumps here. Every field after it keeps its current
            // value; only the enum reads have their own catch.
            Tracer.get().traceException(TAG, "Exception", e);
        }
    }

    /**
     * Сохранение основных настроек во внутреннем хранилище
     */
    public void store() {
        try {
            SharedPreferences sharedPref = mAppContext.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
            if (sharedPref != null) {
                // All puts go into one editor and reach the file only at apply(), so an exception
                // partway through leaves the saved settings as they were.
                SharedPreferences.Editor editor = sharedPref.edit();

                editor.putInt(APP_PREFERENCES_PITERFLOW_READ_MIN, mPiterflowReadMinArchive);
                editor.putInt(APP_PREFERENCES_PITERFLOW_READ_HOUR, mPiterflowReadHourArchive);
                editor.putInt(APP_PREFERENCES_PITERFLOW_READ_DAILY, mPiterflowReadDailyArchive);
                editor.putInt(APP_PREFERENCES_PITERFLOW_READ_EVENTS, mPiterflowReadEventsArchive);
                editor.putInt(APP_PREFERENCES_TV7_READ_HOUR, mTv7ReadHourArchive);
                editor.putInt(APP_PREFERENCES_TV7_READ_DAILY, mTv7ReadDailyArchive);
                editor.putInt(APP_PREFERENCES_TV7_READ_MONTH, mTv7ReadMonthArchive);
                editor.putInt(APP_PREFERENCES_TV7_READ_ITOG, mTv7ReadItogArchive);
                editor.putInt(APP_PREFERENCES_TV7_READ_EVENTS, mTv7ReadAsyncArchive);
                // Enums are saved by ordinal to match how restore() indexes values().
                editor.putInt(APP_PREFERENCES_TV7_READ_ARCH_LIMIT, mTv7ReadArchLimit.ordinal());
                editor.putInt(APP_PREFERENCES_ADI_READ_HOUR, mAdiReadHourArchive);
                editor.putInt(APP_PREFERENCES_ADI_READ_DAILY, mAdiReadDailyArchive);
                editor.putInt(APP_PREFERENCES_ADI_READ_MONTH, mAdiReadMonthArchive);
                editor.putInt(APP_PREFERENCES_ADI_READ_EVENTS, mAdiReadAsyncArchive);

                editor.putInt(APP_PREFERENCES_CONNECTION_NETADDR, mNetAddr);
                editor.putInt(APP_PREFERENCES_CONNECTION_BAUDRATE, mBaudRate);
                editor.putInt(APP_PREFERENCES_CONNECTION_TYPE, mConnectionType.ordinal());
                editor.putString(APP_PREFERENCES_CONNECTION_IPADDR, mIPAddr);
                editor.putInt(APP_PREFERENCES_CONNECTION_IPPORT, mIPPort);
                editor.putInt(APP_PREFERENCES_CONNECTION_PROTO, mProto.ordinal());
                editor.putInt(APP_PREFERENCES_CONNECTION_CUSTOM, mUseCustomConnectionParams ? 1 : 0);

                editor.putString(APP_PREFERENCES_STORAGE_PATH, mStoragePath);
                editor.putString(APP_PREFERENCES_ARSHIN_BASE_URL, mArshinBaseUrl);

                // массив сетевых адресов
                storeStringSetToStringArray(editor, APP_PREFERENCES_NET_ADDR_ARRAY, mNetAddrArray);
                // массив(и) ip-адресов
                storeStringSetToStringArray(editor, APP_PREFERENCES_IP_ADDR_ARRAY, mIpAddrArray);
                // массив(и) ip-портов
                storeStringSetToStringArray(editor, APP_PREFERENCES_IP_PORT_ARRAY, mIpPortArray);

                // apply() updates the in-memory SharedPreferences at once and writes to disk in
                // the background, so a restore() right after sees the new values without waiting
                // for the write.
                editor.apply();
            }
        } catch (Exception e) {
            // Errors are only logged; the caller gets no signal that saving failed.
            Tracer.get().traceException(TAG, "Exception", e);
        }
    }

    /**
     * Извлечение из хранилища настроек множество строк и сохранение в массив строк
     * @param sharedPref : настройки
     * @param key : ключ запроса
     * @param array : массив для сохранения
     */
    private void restoreStringSetToStringArray(SharedPreferences sharedPref, String key, ArrayList<String> array) {
        // The empty set serves as the fallback for getStringSet; it is replaced by the stored set
        // when the key exists.
        Set<String> _array_set = new HashSet<>();
        // Clearing before reading means a failed read leaves the list empty rather than holding
        // stale entries.
        array.clear();
        try {
            _array_set = sharedPref.getStringSet(key, _array_set);
            if (_array_set != null) {
                // HashSet iteration order is unspecified, so the list order after restore need not
                // match the order before store().
                for (String item : _array_set) {
                    // Copying the items keeps the list independent of the set instance that
                    // SharedPreferences returned.
                    array.add(item);
                }
            }
        } catch (Exception e) {
            // A failure is logged and leaves the list empty, while restore() carries on with the
            // next key.
            Tracer.get().traceException(TAG, "Exception", e);
        }
    }

    /**
     * Сохранение массива строк в множество строк настроек
     * @param editor : настройки
     * @param key : ключ запроса
     * @param array : массив для сохранения
     */
    private void storeStringSetToStringArray(SharedPreferences.Editor editor, String key, ArrayList<String> array) {
        try {
            // A new set is built on each call and duplicates collapse: for example, ["1", "1",
            // "2"] is saved as {"1", "2"}, so a later restore() returns two entries.
            Set<String> _array_set = new HashSet<>();
            for (int i = 0; i < array.size(); i++) {
                _array_set.add(array.get(i));
            }
            // putStringSet only queues the set in the editor; it is written when store() calls
            // apply().
            editor.putStringSet(key, _array_set);
        } catch (Exception e) {
            // A null list throws here and is logged; that key is not queued, but store() still
            // applies the other settings.
            Tracer.get().traceException(TAG, "Exception", e);
        }
    }
}
