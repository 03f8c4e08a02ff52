/*
 * Drives a TV7 device through Modbus 0x48 read/write exchanges. getConnect reads the version
 * block, checks the device type and loads the settings, servers, current, current totals and
 * Naladka structures. On each call, workLoop either refreshes current values at most once per poll
 * period or, after startReadOutArchive has queued a request, runs a step-by-step state machine.
 * That machine copies the device's structures, event archives and hour, daily, month and totals
 * archives into a data file as tagged blocks. Every saved block goes through the shared mTV7File
 * header and the reusable mDynamicBuffer, so each read and its write must stay paired in order.
 * Command options cross threads under mCmdSync, and stop requests use the synchronized mQuit flag.
 */
package ru.vellevik.mobile.ttm.devices.TV7;

import java.io.OutputStream;
import java.util.Locale;

import ru.vellevik.mobile.ttm.devices.BasicDevice;
import ru.vellevik.mobile.ttm.gloabals.DeviceManager;
import ru.vellevik.mobile.ttm.gloabals.Notifier;
import ru.vellevik.mobile.ttm.gloabals.Preferences;
import ru.vellevik.mobile.ttm.helper.Tracer;
import ru.vellevik.mobile.ttm.ui.IReadArchiveMessenger;
import ru.vellevik.modbus.Modbus;
import ru.vellevik.service.Chrono;
import ru.vellevik.service.Chronograph;
import ru.vellevik.service.DoubleLogger;
import ru.vellevik.service.DynamicBuffer;
import ru.vellevik.service.Service;

public class TV7Device extends BasicDevice {

    /**
     * Bit index tested in each event archive's mBits by incrementAsyncArchiveType. When it is set,
     * the archive is read as a full ring starting at mIndexToWrite instead of from index 0.
     */
    private static final int IsLoopBit = 0;

    public static final String MARK = ">";
    public static final String SPACE = " ";

    /**
     * Of these markers, getFirstNs uses EPIPE_NS_STR and RPIPE_NS_STR as the name part of a pipe
     * label, for example "НС ТВ1 o2". The rest are public constants.
     */
    public static final String Q_NS_STR = "<";
    public static final String MIN_NS_STR = "<";
    public static final String MAX_NS_STR = ">";
    public static final String DM_NS_STR = "#";
    public static final String EPIPE_NS_STR = "o";
    public static final String APP_NS_STR = "!";
    public static final String RPIPE_NS_STR = "R";

    public static final float KoefP = 10.1972f;
    public static final float KoefQ = 4.1868f;
    public static final float KoefOne = 1.0f;

    /**
     * Type tags written into the mTV7File header ahead of each block. The data file opens with a
     * START_FILE_TYPE block holding mStrStartDataFile. On success it ends with an END_FILE_TYPE
     * block (0xFFFF) holding mStrEndDataFile.
     */
    private static final int START_FILE_TYPE = 0;
    private static final int END_FILE_TYPE = 0xFFFF;
    private static final String mStrStartDataFile = "START TV7 DATA FILE\r\n";
    private static final String mStrEndDataFile = "END TV7 DATA FILE\r\n";

    private static final int VERSION_TYPE = 1;
    private static final int mOwnSoftwareVersion = 2;

    /**
     * Block type tags for the data file. Structures whose layout differs by firmware family have a
     * LESS0500 and a MORE0500 tag, chosen through VersionInfo.isLess0500, so each saved block
     * names the layout it was read with.
     */
    private static final int TUNES_INFO_TYPE = 2;
    private static final int TUNES_LESS0500_TYPE = 3;
    private static final int TUNES_INFO_NOPROTECT_TYPE = 4;
    private static final int TUNES_NOPROTECT_TYPE = 5;
    private static final int SERVERS_INFO_TYPE = 6;
    private static final int ARCH_VALUE_INFO_TYPE = 7;
    private static final int ARCH_VALUE_EX_INFO_TYPE = 8;
    private static final int ARCH_ASYNC_INFO_TYPE = 9;
    private static final int CURRENT_REC_LESS0500_TYPE = 10;
    private static final int CURRENT_ITOGO_REC_LESS0500_TYPE = 11;
    private static final int ARCH_CHANGE_BD_LESS0500_TYPE = 16;
    private static final int ARCH_ADMIN_LESS0500_TYPE = 17;
    private static final int ARCH_STAT_LESS0500_TYPE = 18;
    private static final int TUNES_MORE0500_TYPE = 19;
    private static final int CURRENT_REC_MORE0500_TYPE = 20;
    private static final int CURRENT_ITOGO_REC_MORE0500_TYPE = 21;
    private static final int ARCH_VALUES_HOUR_MORE0500_TYPE = 22;
    private static final int ARCH_VALUES_DAILY_MORE0500_TYPE = 23;
    private static final int ARCH_VALUES_MONTH_MORE0500_TYPE = 24;
    private static final int ARCH_VALUES_ITOGO_MORE0500_TYPE = 25;
    private static final int ARCH_CHANGE_BD_MORE0500_TYPE = 26;
    private static final int ARCH_ADMIN_MORE0500_TYPE = 27;
    private static final int ARCH_STAT_MORE0500_TYPE = 28;

    /**
     * Tags 12..15 for regular archive records on the LESS0500 family; they fill the numbering gap
     * between 11 and 16 above.
     */
    private static final int ARCH_VALUES_HOUR_LESS0500_TYPE = 12;
    private static final int ARCH_VALUES_DAILY_LESS0500_TYPE = 13;
    private static final int ARCH_VALUES_MONTH_LESS0500_TYPE = 14;
    private static final int ARCH_VALUES_ITOGO_LESS0500_TYPE = 15;

    /**
     * Start addresses and full byte sizes of one regular or totals archive record for each
     * firmware family. readValuesArchiveInt uses these SIZE constants only for the newest firmware
     * in each family and smaller fixed sizes for older versions.
     */
    private static final int ARCHIVE_REC_LESS0500_ADDR = 2740;
    private static final int ARCHIVE_REC_LESS0500_SIZE = 222;
    private static final int ARCHIVE_REC_MORE0500_ADDR = 7048;
    private static final int ARCHIVE_REC_MORE0500_SIZE = 286;
    private static final int ARCHIVE_ITOGO_REC_LESS0500_ADDR = 2868;
    private static final int ARCHIVE_ITOGO_REC_LESS0500_SIZE = 240;
    private static final int ARCHIVE_ITOGO_REC_MORE0500_ADDR = 7304;
    private static final int ARCHIVE_ITOGO_REC_MORE0500_SIZE = 320;

    /**
     * Start addresses of the three event archives' record windows per family. A request covers up
     * to 15 records of ASYNC_ARCH_REC_*_SIZE bytes each, so one read is at most 15 * 16 = 240
     * bytes on LESS0500 and 15 * 20 = 300 bytes on MORE0500, within the exchange limits below.
     */
    private static final int CHANGE_BD_REC_LESS0500_ADDR = 3028;
    private static final int CHANGE_BD_REC_MORE0500_ADDR = 8236;
    private static final int ADMIN_REC_LESS0500_ADDR = 3156;
    private static final int ADMIN_REC_MORE0500_ADDR = 8396;
    private static final int STATISTIC_REC_LESS0500_ADDR = 3284;
    private static final int STATISTIC_REC_MORE0500_ADDR = 8556;
    private static final int ASYNC_ARCH_REC_LESS0500_SIZE = 16;
    private static final int ASYNC_ARCH_REC_MORE0500_SIZE = 20;

    /**
     * Register address and byte size of the 12-byte request block. It carries the archive type and
     * the date or start index, and is written in the same 0x48 exchange as the archive read it
     * belongs to.
     */
    private static final int VALUE_TYPE_ADDR = 99;
    private static final int VALUE_TYPE_SIZE = 12;

    /**
     * Largest buffer size handed to Modbus.readWrite_0x48; readWriteData_0x48 picks one per
     * firmware family.
     */
    private static final int EXTENDED_MODBUS_SIZE_LESS0500 = 300;
    private static final int EXTENDED_MODBUS_SIZE_MORE0500 = 350;

    private static final int ZERO = 0;

    /**
     * Bit positions in a pipe's NS mask. getFirstNs maps bit k to mStrPipeNsManes[k], so these
     * eight positions and that eight-entry array must stay aligned.
     */
    public static final int Tmin_ns = ZERO + 0;
    public static final int Tmax_ns = Tmin_ns + 1;
    public static final int Tapp_ns = Tmin_ns + 2;
    public static final int Pmin_ns = Tmin_ns + 3;
    public static final int Pmax_ns = Tmin_ns + 4;
    public static final int Vmin_ns = Tmin_ns + 5;
    public static final int Vmax_ns = Tmin_ns + 6;
    public static final int Vnopwr_ns = Tmin_ns + 7;

    /**
     * Bit positions in an input's own NS mask. Its 13 bits (SizeWiNs) map one-to-one onto
     * mStrWiNsManes in getFirstNs.
     */
    public static final int Min_Ns = ZERO + 0;
    public static final int Max_Ns = Min_Ns + 1;
    public static final int Q_Wi_ns = Min_Ns + 2;
    public static final int dt_Wi_ns = 0;
    public static final int dM_Wi_ns = 1;

    public static final int txmin_ns = 3;
    public static final int txmax_ns = 4;
    public static final int txapp_ns = 5;
    public static final int tamin_ns = 6;
    public static final int tamax_ns = 7;
    public static final int taapp_ns = 8;
    public static final int Q_g_ns = 10;
    public static final int Pxmin_ns = 11;
    public static final int Pxmax_ns = 12;
    public static final int SizeNs = 8;

    public static final int SizeNsExtPar = 2;

    public static final int Q_12_ns = 9;
    public static final int SizeWiNs = 13;

    /**
     * Regular archive indexes 0..3. They serve as mValuesArchType values and as indexes into
     * mArchValueInfoEx.mArchValueInfo and into the start and end date arrays of mArchValueInfo.
     * Size_Archive is the stop value.
     */
    public static final int Size_Archive = 4;
    public static final int Hour_Archive = 0;
    public static final int Daily_Archive = 1;
    public static final int Month_Archive = 2;
    public static final int Itogi_Archive = 3;

    /**
     * Event archive indexes 0..2 into mArchAsyncInfoEx.mArchInfo. incrementAsyncArchiveType stops
     * once the index reaches Size_AsyncArchive.
     */
    public static final int Size_AsyncArchive = 3;
    public static final int ChangeBd_AsyncArchive = 0;
    public static final int Admin_AsyncArchive = 1;
    public static final int Statistic_AsyncArchive = 2;

    /**
     * Bit positions of service-mode events; mStrNaladkaEvents holds a label at the same index for
     * each of them.
     */
    public static final int Size_NaladkaEvent = 8;
    public static final int ProtectOff_NaladkaEvent = 0;
    public static final int KalibrEnable_NaladkaEvent = 1;
    public static final int PowerUnitAbsent_NaladkaEvent = 2;
    public static final int LowBat_NaladkaEvent = 3;
    public static final int BatRes_NaladkaEvent = 4;
    public static final int AcceleratedMode_NaladkaEvent = 5;
    public static final int Lcd_On_NaladkaEvent = 6;
    public static final int Alarm_NaladkaEvent = 7;

    /**
     * Hardware error bit positions. getHardwareErrorsList names bits 0..4 in this same order from
     * its own mnemonic list.
     */
    public static final int adc1_e = 0;
    public static final int adc2_e = 1;
    public static final int eeprom_e = 2;
    public static final int eepromwrite_e = 3;
    public static final int pwr_sens_e = 4;
    public static final int size_e = 5;

    /**
     * Upper bound of valid scheme numbers; isWiOnn accepts schemes 1..14.
     */
    private static final int MAX_SCHEME_CNT_MORE0500 = 14;
    private static final int MAX_SCHEME_CNT_LESS0500 = 14;

    public static final int Width_T = 7;
    public static final int Prec_T = 2;
    public static final int Width_P = 7;
    public static final int Prec_P = 2;
    public static final int Width_Q = 9;
    public static final int Prec_Q = 5;
    public static final int Width_W = 9;
    public static final int Prec_W = 5;
    public static final int Width_G = 9;
    public static final int Prec_G = 5;
    public static final int Width_K = 8;
    public static final int Prec_K = 6;
    public static final int Width_V = 11;
    public static final int Prec_V = 5;
    public static final int Width_M = 11;
    public static final int Prec_M = 5;

    /**
     * Name prefix for each pipe NS bit, indexed by the bit position k in getFirstNs. For example,
     * bit 3 on the second pipe of input 1 yields "НС ТВ1 P2".
     */
    private static final String[] mStrPipeNsManes
            = new String[]{
            "t", "t", "t", "P", "P", "V", "V", "V"
    };

    /**
     * Name for each input NS bit, used by getFirstNs. For example, bit 10 on input 2 gives "НС ТВ2
     * Qг". Entries with a leading space print two spaces after the input number.
     */
    private static final String[] mStrWiNsManes
            = new String[]{
            "dt", "dM", " Q", "tx", "tx", "tx", "ta", "ta", "ta", " Q", "Qг", "Px", "Px"
    };

    public static final String[] mStrNaladkaEvents
            = new String[]{
            "Доступ",
            "Калибр.разр.",
            "БП отсут.",
            "LB",
            "BR",
            "Уск.режим",
            "Дисплей",
            "Сигнализация",
            "SD установлена",
            "USB",
            "ИО",
            "ГС"
    };

    public static final String[] mStrConstStrEvents
            = new String[]{
            "Д",
            "Откл.пит.",
            "LB",
            "Restart",
            "УР",
            "BR",
            "Перевод часов",
            "LCD",
            "Key",
            "Mdb",
            "AL",
            "ИН",
            "К",
            "SD",
            "USB",
            "ДПС"
    };

    /**
     * Shared scratch buffer for every device read. Each bareRead* asks it for a buffer of the
     * needed size, and the matching read* then writes mDynamicBuffer.getBuffer() to the file. The
     * read, the write and the next get must therefore not be reordered.
     */
    DynamicBuffer mDynamicBuffer = new DynamicBuffer(2);

    /**
     * Steps of the archive read state machine, in run order. Each read step sets the next state
     * itself, and only on success. stop_success_state and stop_fail_state close out the run, and
     * size_state ends the loop in readOutArchive.
     */
    private enum State {
        start_state,
        read_version_state,
        read_settings_info_state,
        read_settings_state,
        read_settings_info_noprotect_state,
        read_settings_noprotect_state,
        read_servers_state,
        read_arch_value_info_state,
        read_arch_valueex_info_state,
        read_arch_asyncex_info_state,
        read_current_state,
        read_current_itogo_state,
        read_async_archive_state,
        read_values_archive_state,
        stop_success_state,
        stop_fail_state,
        size_state
    }

    /**
     * Minimum gap between current-value polls in milliseconds, plus the per-request timeout and
     * retry count passed to Modbus.readWrite_0x48.
     */
    private final long mWorkLoopPeriod = 5000;
    private final int mTimeout = 5000;
    private final int mTryCnt = 3;

    /**
     * Stop request flag, set through setQuit and consumed once by getQuit.
     */
    private boolean mQuit;

    /**
     * Optional progress receiver. Every notify_* helper checks it for null, so an archive read
     * works without one.
     */
    private IReadArchiveMessenger mIReadArchiveMessenger = null;

    public int getSerialNumber() {
        return mVersionInfo.mSerialNumVar;
    }

    public IReadArchiveMessenger getIReadArchiveMessenger() {
        return mIReadArchiveMessenger;
    }

    public void setIReadArchiveMessenger(IReadArchiveMessenger iReadArchiveMessenger) {
        this.mIReadArchiveMessenger = iReadArchiveMessenger;
    }

    /**
     * Reads and clears the stop flag in one synchronized step, so one setQuit(true) stops a single
     * run and is not seen again. readOutArchive calls setQuit(false) before its first step, which
     * drops any request made before the run.
     */
    public synchronized boolean getQuit() {
        boolean Result = mQuit;
        mQuit = false;
        return Result;
    }

    public synchronized void setQuit(boolean arg) {
        mQuit = arg;
    }

    /**
     * Pending command. Size means "no command", and workLoop resets mCmd to Size after taking its
     * snapshot.
     */
    private enum Cmd {ReadArchive, Size}

    private Cmd mCmd = Cmd.Size;

    /**
     * Request block written to VALUE_TYPE_ADDR before each archive read. It is reused and all 12
     * bytes are rewritten for each request.
     */
    private byte[] mValueType = new byte[VALUE_TYPE_SIZE];

    /**
     * Progress of the archive being read: mRecCnt is the number of records expected and
     * mRecReadCnt the number stored so far. Both are set by the increment*ArchiveType methods and
     * compared after each request.
     */
    private int mRecCnt;
    private int mRecReadCnt;
    private boolean mReadHour;
    private boolean mReadDaily;
    private boolean mReadMonth;
    private boolean mReadItog;
    private boolean mReadAsync;
    private Preferences.tReadArchLimit mReadArchLimit;

    /**
     * Index of the regular archive and of the event archive in progress. -1, set by
     * initReadArchive, means the first archive has not been chosen yet.
     */
    private int mValuesArchType;
    private int mAsyncArchType;
    /**
     * Ring index of the next event record to request; readAsyncArchiveIntEx advances it after each
     * chunk.
     */
    private int mStartIndSaved;
    /**
     * Whether the current event archive has its IsLoopBit set, which selects full-ring reading.
     */
    private boolean mIsLoop;

    /**
     * Lock for mCmd and the read options, shared by startReadOutArchive on the caller's thread and
     * by workLoop.
     */
    private final Object mCmdSync = new Object();

    /**
     * Current archive read step. Only readOutArchive, the step methods and the increment*Ex
     * methods change it.
     */
    private State mState;

    /**
     * Block header reused for every block. Its fields are set just before each writeInfo call, and
     * the payload bytes are written straight after it.
     */
    private TV7File mTV7File = new TV7File();

    /**
     * Starts one period plus 1 ms in the past, so the first updateCurrent call is not throttled.
     */
    private long mLastWorkLoopTime = System.currentTimeMillis() - mWorkLoopPeriod - 1;

    /**
     * Reset, start and end dates of the regular archive in progress, taken from mArchValueInfo.
     * mStartChrono may be moved later by the read limit.
     */
    private Chrono mEndChrono;
    private Chrono mResetChrono;
    private Chrono mStartChrono;

    /**
     * Parsed device structures, filled by the bareRead* methods. Settings, Current, CurrentItogo
     * and Naladka get mVersionInfo at construction, and their read address and size come from
     * those objects. For that reason both getConnect and the archive state machine read the
     * version block first.
     */
    private VersionInfo mVersionInfo = new VersionInfo();
    private Settings_Info mSettingsInfo = new Settings_Info();
    private Settings mSettings = new Settings(mVersionInfo);
    private Settings_InfoNoProtect mSettings_InfoNoProtect = new Settings_InfoNoProtect();
    private Settings_NoProtect mSettings_NoProtect = new Settings_NoProtect();
    private Settings_ServersInfo mServersInfo = new Settings_ServersInfo();
    private ArchValueInfoModbus mArchValueInfo = new ArchValueInfoModbus();
    private ArchValueInfoEx mArchValueInfoEx = new ArchValueInfoEx();
    private ArchAsyncInfoEx mArchAsyncInfoEx = new ArchAsyncInfoEx();
    private Current mCurrent = new Current(mVersionInfo);
    private CurrentItogo mCurrentItogo = new CurrentItogo(mVersionInfo);
    private Naladka mNaladka = new Naladka(mVersionInfo);
    /**
     * Layout of the event archive in progress, copied from mArchAsyncInfoEx. mMaxRecordCnt is also
     * set to a regular archive's capacity when that archive starts.
     */
    private int mMaxRecordCnt;
    private int mIndexToWrite;
    private int mSizeOfRecord;
    private int mBits;
    /**
     * Date of the next regular record to request. It starts at mStartChrono and is advanced after
     * every request, whether or not a record was stored.
     */
    private Chrono mWorkChrono = new Chrono();


    public VersionInfo getVersionInfo() {
        return mVersionInfo;
    }

    public Settings_Info getSettingsInfo() {
        return mSettingsInfo;
    }

    public Settings getSettings() {
        return mSettings;
    }

    public Settings_InfoNoProtect getSettings_InfoNoProtect() {
        return mSettings_InfoNoProtect;
    }

    public Settings_NoProtect getSettings_NoProtect() {
        return mSettings_NoProtect;
    }

    public Settings_ServersInfo getServersInfo() {
        return mServersInfo;
    }

    public ArchValueInfoModbus getArchValueInfo() {
        return mArchValueInfo;
    }

    public ArchValueInfoEx getArchValueInfoEx() {
        return mArchValueInfoEx;
    }

    public ArchAsyncInfoEx getArchAsyncInfoEx() {
        return mArchAsyncInfoEx;
    }

    public Current getCurrent() {
        return mCurrent;
    }

    public CurrentItogo getCurrentItogo() {
        return mCurrentItogo;
    }

    public Naladka getNaladka() {
        return mNaladka;
    }

    /**
     * Opens a session. It reads the version block and rejects any device whose type is not
     * VersionInfo.mTV7Type. It then reads settings info, settings, unprotected settings info and
     * settings, servers, current values, current totals and Naladka, in that order. The first read
     * that does not return OK ends the method with that code. Nothing is written to a file here.
     */
    @Override
    public Code getConnect(OutputStream oExchangeLog, OutputStream oTracerLog) {
        Tracer tracer = Tracer.get();

        tracer.traceLogicProtocolFunctions(TAG, "getConnect attempt");

        Code Result = Code.OK;

        // Cleared first, so a failed read cannot leave fields from an earlier device in place.
        mVersionInfo.Clear();

        try {
            Result = bareReadVersionInfo(oExchangeLog, oTracerLog);
            if (Result != Code.OK) {
                return Result;
            }

            if (mVersionInfo.mDeviceType != VersionInfo.mTV7Type) {
                tracer.traceLogicProtocolFunctions(TAG, String.format(Locale.getDefault(), "Unexpected device type: 0x%04x", mVersionInfo.mDeviceType));

                return Code.ERROR;
            }

            Result = bareReadSettingsInfo(oExchangeLog, oTracerLog);
            if (Result != Code.OK) {
                return Result;
            }

            Result = bareReadSettings(oExchangeLog, oTracerLog);
            if (Result != Code.OK) {
                return Result;
            }

            Result = bareReadSettingsInfoNoProtect(oExchangeLog, oTracerLog);
            if (Result != Code.OK) {
                return Result;
            }

            Result = bareReadSettingsNoProtect(oExchangeLog, oTracerLog);
            if (Result != Code.OK) {
                return Result;
            }

            Result = bareReadServers(oExchangeLog, oTracerLog);
            if (Result != Code.OK) {
                return Result;
            }

            Result = bareReadCurrent(oExchangeLog, oTracerLog);
            if (Result != Code.OK) {
                return Result;
            }

            Result = bareReadCurrentItogo(oExchangeLog, oTracerLog);
            if (Result != Code.OK) {
                return Result;
            }

            Result = bareReadNaladka(oExchangeLog, oTracerLog);
            if (Result != Code.OK) {
                return Result;
            }

            // The serial number is printed with eight zero-padded digits, for example 1234 as
            // 00001234.
            tracer.traceLogicProtocolFunctions(TAG, String.format(Locale.getDefault(), "TV7 serial number: %08d", getSerialNumber()));

            tracer.traceLogicProtocolFunctions(TAG, "completed successfully");
        } catch (Exception e) {
            Tracer.get().Toast("getConnect");
        }

        return Code.OK;
    }

    /**
     * Runs one unit of work per call. The command and read options are copied under mCmdSync, and
     * mCmd is reset to Size in the same block. A ReadArchive request therefore runs once, and a
     * request made during the read waits for a later call. Without a request, the method refreshes
     * current values and returns TIMEOUT if called within the poll period.
     */
    @Override
    public Code workLoop(OutputStream oExchangeLog, OutputStream oTracerLog) {
        Code Result;

        Cmd CmdCopy;
        boolean ReadHourCopy;
        boolean ReadDailyCopy;
        boolean ReadMonthCopy;
        boolean ReadItogCopy;
        boolean ReadAsyncCopy;
        Preferences.tReadArchLimit ReadArchLimitCopy;

        synchronized (mCmdSync) {
            CmdCopy = mCmd;
            ReadHourCopy = mReadHour;
            ReadDailyCopy = mReadDaily;
            ReadMonthCopy = mReadMonth;
            ReadItogCopy = mReadItog;
            ReadAsyncCopy = mReadAsync;
            ReadArchLimitCopy = mReadArchLimit;

            mCmd = Cmd.Size;
        }

        switch (CmdCopy) {
            case ReadArchive:
                Result = readOutArchive(oExchangeLog, oTracerLog,
                        ReadHourCopy, ReadDailyCopy, ReadMonthCopy, ReadItogCopy, ReadAsyncCopy, ReadArchLimitCopy);
                break;
            default:
                Result = updateCurrent(oExchangeLog, oTracerLog);
                break;
        }

        return Result;
    }

    /**
     * Appends "time: message" plus CRLF to the given stream. A null stream is skipped, and write
     * errors are only traced.
     */
    private void writeTo_ExchangeLog(String message, OutputStream oExchangeLog) {
        try {
            if (oExchangeLog != null) {
                String currentTime = Tracer.formatCurrentDate();
                oExchangeLog.write((currentTime + ": " + message + "\r\n").getBytes());
            }
        } catch (Exception ex) {
            Tracer.get().traceException(TAG, "writeTo_ExchangeLog", ex);
        }
    }

    /**
     * Sends the message to the Tracer only; the stream argument is not written.
     */
    private void addTracerLog(String message, OutputStream oTracerLog) {
        try {
            Tracer.get().traceLogicProtocolFunctions(TAG, message);
        } catch (Exception ex) {
            Tracer.get().traceException(TAG, "addTracerLog", ex);
        }
    }

    /**
     * The notify_* helpers forward to mIReadArchiveMessenger when one is set. Any exception the
     * messenger throws is traced rather than propagated, so a messenger error does not stop an
     * archive read.
     */
    private void notify_Log(String message, OutputStream oTracerLog) {
        try {
            if (mIReadArchiveMessenger != null) {
                mIReadArchiveMessenger.appendlog(message);
            }
        } catch (Exception ex) {
            Tracer.get().traceException(TAG, "notify_Log", ex);
        }
    }

    private void notify_Operation(String message, OutputStream oTracerLog) {
        try {
            if (mIReadArchiveMessenger != null) {
                mIReadArchiveMessenger.operation(message);
            }
        } catch (Exception ex) {
            Tracer.get().traceException(TAG, "notify_Operation", ex);
        }
    }

    private void notify_Toast(String message, OutputStream oTracerLog) {
        try {
            if (mIReadArchiveMessenger != null) {
                mIReadArchiveMessenger.notify(message);
            }
        } catch (Exception ex) {
            Tracer.get().traceException(TAG, "notify_Toast", ex);
        }
    }


    private void notify_EnableSleep(boolean enable, OutputStream oTracerLog) {
        try {
            if (mIReadArchiveMessenger != null) {
                mIReadArchiveMessenger.enableSleep(enable);
            }
        } catch (Exception ex) {
            Tracer.get().traceException(TAG, "notify_Toast", ex);
        }
    }

    private void notify_Start(OutputStream oTracerLog) {
        try {
            if (mIReadArchiveMessenger != null) {
                mIReadArchiveMessenger.start();
            }
        } catch (Exception ex) {
            Tracer.get().traceException(TAG, "notify_Toast", ex);
        }
    }

    private void notify_Stop(OutputStream oTracerLog) {
        try {
            if (mIReadArchiveMessenger != null) {
                mIReadArchiveMessenger.stop();
            }
        } catch (Exception ex) {
            Tracer.get().traceException(TAG, "notify_Toast", ex);
        }
    }

    /**
     * Polls the current, current totals and Naladka blocks, then tells the Notifier listener that
     * current values changed. The listener is called only when all three reads return OK.
     */
    private Code updateCurrent(OutputStream oExchangeLog, OutputStream oTracerLog) {
        Code Result;

        Tracer tracer = Tracer.get();

        long currentTimeMillis = System.currentTimeMillis();

        // Math.abs also throttles when the clock has moved back by less than a period. For
        // example, a last poll at 10,000 ms and now 13,000 ms gives 3,000 < 5,000, so TIMEOUT is
        // returned with no exchange.
        if (Math.abs(currentTimeMillis - mLastWorkLoopTime) < mWorkLoopPeriod) {
            return Code.TIMEOUT;
        }

        // The time is stamped before reading, so a failed poll still waits a full period before
        // the next attempt.
        mLastWorkLoopTime = currentTimeMillis;

        tracer.traceLogicProtocolFunctions(TAG, "workLoop");

        Result = bareReadCurrent(oExchangeLog, oTracerLog);
        if (Result != Code.OK) {
            return Result;
        }

        Result = bareReadCurrentItogo(oExchangeLog, oTracerLog);
        if (Result != Code.OK) {
            return Result;
        }

        Result = bareReadNaladka(oExchangeLog, oTracerLog);
        if (Result != Code.OK) {
            return Result;
        }

        Notifier.get().getINotifier().onUpdateCurrentValues();

        return Code.OK;
    }

    /**
     * Resets the state machine and marks both archive cursors as not started; readOutArchive calls
     * it at the start of each run.
     */
    private void initReadArchive() {
        mState = State.start_state;

        mAsyncArchType = -1;
        mValuesArchType = -1;
    }

    /**
     * Queues an archive read for the thread that calls workLoop. The options are stored together
     * with the command under mCmdSync, so workLoop never sees a new command paired with old
     * options.
     */
    public void startReadOutArchive(boolean readHour,
                                    boolean readDaily,
                                    boolean readMonth,
                                    boolean readItog,
                                    boolean readAsync,
                                    Preferences.tReadArchLimit readArchLimit) {

        synchronized (mCmdSync) {
            mCmd = Cmd.ReadArchive;

            mReadHour = readHour;
            mReadDaily = readDaily;
            mReadMonth = readMonth;
            mReadItog = readItog;
            mReadAsync = readAsync;
            mReadArchLimit = readArchLimit;
        }
    }

    /**
     * Runs a whole archive read in one call. It opens the log and data files named after the
     * serial number, for example TV7_00001234, then steps readOutArchiveInt until the state
     * reaches size_state. The messenger gets a stop notice on every exit path, including a failed
     * file open.
     */
    private Code readOutArchive(OutputStream oExchangeLog, OutputStream oTracerLog,
                                boolean readHour, boolean readDaily, boolean readMonth, boolean readItog, boolean readAsync,
                                Preferences.tReadArchLimit readArchLimit) {
        Code Result = Code.OK;

        DeviceManager deviceManager = DeviceManager.get();

        DoubleLogger doubleLogger = deviceManager.getDoubleLogger();

        String fileName = String.format(Locale.getDefault(), "TV7_%08d", getSerialNumber());

        // If the files cannot be opened, failure cleanup runs before any device exchange and no
        // start notice is sent.
        if (!doubleLogger.openFiles(deviceManager.getAppContext(), fileName)) {
            addTracerLog("Не удалось открыть файлы", oExchangeLog);
            notify_Log("Не удалось открыть файлы", oExchangeLog);
            notify_Operation("Не удалось открыть файлы", oExchangeLog);

            unsuccessfulQuit(oExchangeLog, oTracerLog, doubleLogger);
            notify_Stop(oExchangeLog);

            return Code.ERROR;
        }

        try {
            // Clears any earlier stop request, so only a request made during this run ends it.
            setQuit(false);
            notify_Start(oExchangeLog);

            initReadArchive();

            // Each pass runs one step. A failing step is reported only on the following pass,
            // which runs stop_fail_state, returns ERROR and ends the loop. A successful run ends
            // here through size_state.
            while (mState != State.size_state) {
                Result = readOutArchiveInt(oExchangeLog, doubleLogger, readHour, readDaily, readMonth, readItog, readAsync, readArchLimit);
                if (Result != Code.OK) {
                    Result = Code.ERROR;
                    break;
                }
            }
        } catch (Exception ex) {
            Tracer.get().traceException(TAG, "readOutArchive", ex);
        } finally {
            notify_Stop(oExchangeLog);
        }

        return Result;
    }

    /**
     * Runs the step named by mState. Steps advance mState themselves; a step that returns non-OK
     * is turned into stop_fail_state and OK is returned. The order is: version, settings info,
     * settings, unprotected info and settings, servers, archive info, index info, event archive
     * info, current, current totals, event archives, regular archives, then stop_success_state.
     */
    private Code readOutArchiveInt(OutputStream oExchangeLog, DoubleLogger doubleLogger,
                                   boolean readHour, boolean readDaily, boolean readMonth, boolean readItog, boolean readAsync,
                                   Preferences.tReadArchLimit readArchLimit) {
        Code Result = Code.OK;

        // Progress lines go to the logger's log file; the data file receives the binary blocks.
        OutputStream oTracerLog = doubleLogger.getLogFile();

        // A stop request overrides whatever step was pending, so this call goes straight to
        // unsuccessfulQuit through stop_fail_state.
        if (getQuit()) {
            mState = State.stop_fail_state;

            addTracerLog("Чтения остановлено пользователем", oExchangeLog);
            notify_Log("Чтения остановлено пользователем", oExchangeLog);
            notify_Operation("Чтения остановлено пользователем", oExchangeLog);
            writeTo_ExchangeLog("Чтения остановлено пользователем", oTracerLog);
        }

        // при ошибке шага переходим в stop_fail_state; завершение выполняется на следующем вызове
        switch (mState) {
            case start_state:
                mState = State.read_version_state;

                addTracerLog("Очистка входного буфера", oExchangeLog);
                // Drops stale input bytes before the first request, so replies match the requests
                // that follow.
                mModbus.clearRxBuf(oExchangeLog, mComm_Basic);
                addTracerLog("Завершена", oExchangeLog);
                break;
            // The version step must run first. It writes the start block, and later steps choose
            // addresses, sizes and tags from mVersionInfo.
            case read_version_state:
                Result = readVersionInfo(oExchangeLog, oTracerLog, doubleLogger);
                if (Result != Code.OK) {
                    mState = State.stop_fail_state;
                    return Code.OK;
                }
                break;
            case read_settings_info_state:
                Result = readSettingsInfo(oExchangeLog, oTracerLog, doubleLogger);
                if (Result != Code.OK) {
                    mState = State.stop_fail_state;
                    return Code.OK;
                }
                break;
            case read_settings_state:
                Result = readSettings(oExchangeLog, oTracerLog, doubleLogger);
                if (Result != Code.OK) {
                    mState = State.stop_fail_state;
                    return Code.OK;
                }
                break;
            case read_settings_info_noprotect_state:
                Result = readSettingsInfoNoProtect(oExchangeLog, oTracerLog, doubleLogger);
                if (Result != Code.OK) {
                    mState = State.stop_fail_state;
                    return Code.OK;
                }
                break;
            case read_settings_noprotect_state:
                Result = readSettingsNoProtect(oExchangeLog, oTracerLog, doubleLogger);
                if (Result != Code.OK) {
                    mState = State.stop_fail_state;
                    return Code.OK;
                }
                break;
            case read_servers_state:
                Result = readServers(oExchangeLog, oTracerLog, doubleLogger);
                if (Result != Code.OK) {
                    mState = State.stop_fail_state;
                    return Code.OK;
                }
                break;
            case read_arch_value_info_state:
                Result = readArchValueInfo(oExchangeLog, oTracerLog, doubleLogger);
                if (Result != Code.OK) {
                    mState = State.stop_fail_state;
                    return Code.OK;
                }
                break;
            case read_arch_valueex_info_state:
                Result = readArchValueExInfo(oExchangeLog, oTracerLog, doubleLogger);
                if (Result != Code.OK) {
                    mState = State.stop_fail_state;
                    return Code.OK;
                }
                break;
            case read_arch_asyncex_info_state:
                Result = readArchAsyncExInfo(oExchangeLog, oTracerLog, doubleLogger);
                if (Result != Code.OK) {
                    mState = State.stop_fail_state;
                    return Code.OK;
                }
                break;
            case read_current_state:
                Result = readCurrent(oExchangeLog, oTracerLog, doubleLogger);
                if (Result != Code.OK) {
                    mState = State.stop_fail_state;
                    return Code.OK;
                }
                break;
            case read_current_itogo_state:
                Result = readCurrentItogo(oExchangeLog, oTracerLog, doubleLogger);
                if (Result != Code.OK) {
                    mState = State.stop_fail_state;
                    return Code.OK;
                }
                break;
            case read_async_archive_state:
                Result = readAsyncArchive(readAsync, oExchangeLog, oTracerLog, doubleLogger);
                if (Result != Code.OK) {
                    mState = State.stop_fail_state;
                    return Code.OK;
                }
                break;
            case read_values_archive_state:
                Result = readValuesArchive(readHour, readDaily, readMonth, readItog, readArchLimit, oExchangeLog, oTracerLog, doubleLogger);
                if (Result != Code.OK) {
                    mState = State.stop_fail_state;
                    return Code.OK;
                }
                break;
            // Writes the end block, closes the files and ends the loop. The files are kept, unlike
            // on the failure path.
            case stop_success_state:
                stopRead(oExchangeLog, doubleLogger);

                Result = Code.OK;
                doubleLogger.closeFiles();
                mState = State.size_state;
                notify_Log("Чтение данных успешно завершено", oExchangeLog);
                notify_Operation("Чтение данных успешно завершено", oExchangeLog);
                notify_Toast("Чтение данных успешно завершено", oExchangeLog);
                writeTo_ExchangeLog("Чтение данных успешно завершено", oTracerLog);
                break;
            // Returns ERROR so readOutArchive leaves its loop right after the cleanup.
            case stop_fail_state:
                Result = Code.ERROR;
                unsuccessfulQuit(oExchangeLog, oTracerLog, doubleLogger);
                break;
            default:
                break;
        }

        return Result;
    }

    /**
     * Cleanup for a failed or stopped read. It calls doubleLogger.deleteFiles(true, false), sets
     * size_state so no further step runs, and reports the failure to the messenger and the log.
     */
    public void unsuccessfulQuit(OutputStream oExchangeLog, OutputStream oTracerLog, DoubleLogger doubleLogger) {
        doubleLogger.deleteFiles(true, false);
        mState = State.size_state;
        notify_Log("Завершено не успешно", oExchangeLog);
        notify_Operation("Завершено не успешно", oExchangeLog);
        notify_Toast("Завершено не успешно", oExchangeLog);
        writeTo_ExchangeLog("Завершено не успешно", oTracerLog);
    }

    /**
     * Appends the closing block: a header with END_FILE_TYPE, the text length and count 2,
     * followed by the mStrEndDataFile text. Returns ERROR if the text cannot be written.
     */
    private Code stopRead(OutputStream oTracerLog, DoubleLogger doubleLogger) {
        Code Result = Code.OK;

        addTracerLog("Останов", oTracerLog);

        OutputStream dataOStream = doubleLogger.getDataFile();

        byte[] buf = mStrEndDataFile.getBytes();

        mTV7File.mType = END_FILE_TYPE;
        mTV7File.mLength = buf.length;
        mTV7File.mCnt = 2;
        mTV7File.mExtInfo = 0;

        mTV7File.writeInfo(dataOStream);

        if (!writeBytesToFile(dataOStream, buf, 0, buf.length)) {
            return Code.ERROR;
        }

        return Result;
    }

    /**
     * Writes count bytes from offset. On any exception it traces the error and returns false
     * instead of throwing.
     */
    private boolean writeBytesToFile(OutputStream dataOStream, byte[] buf, int offset, int count) {
        boolean Result = false;

        try {
            dataOStream.write(buf, offset, count);
            Result = true;
        } catch (Exception ex) {
            Tracer.get().traceException(TAG, "writeInfo", ex);
        }

        return Result;
    }

    /**
     * One Modbus 0x48 exchange addressed to getNetNum(). It combines a write of writeDataSize
     * bytes at writeDataAddr with a read of readDataSize bytes from readDataAddr into readDataBuf.
     * Sizes are halved into 16-bit register counts: 286 bytes become 143 registers, and the
     * 12-byte request block becomes 6. Pass 0, 0 and null to only read. Returns ERROR when the
     * Modbus call reports failure.
     */
    public Code readWriteData_0x48(OutputStream oExchangeLog, OutputStream oTracerLog,
                                   int readDataAddr, int readDataSize, byte[] readDataBuf,
                                   int writeDataAddr, int writeDataSize, byte[] writeDataBuf) {
        Code Result = Code.OK;

        // LESS0500 devices get a 300-byte limit, all others 350.
        int maxBufSize = VersionInfo.isLess0500(mVersionInfo) ? EXTENDED_MODBUS_SIZE_LESS0500 : EXTENDED_MODBUS_SIZE_MORE0500;

        if (!mModbus.readWrite_0x48(oExchangeLog, oTracerLog,
                getNetNum(),
                readDataAddr, readDataSize / 2, readDataBuf,
                writeDataAddr, writeDataSize / 2, writeDataBuf,
                mComm_Basic, mTransportProtocol, mTimeout, mTryCnt, maxBufSize)) {
            Result = Code.ERROR;
        }

        return Result;
    }

    /**
     * Reads the version block into mDynamicBuffer and parses it into mVersionInfo. The raw bytes
     * stay in the buffer for readVersionInfo to save.
     */
    private Code bareReadVersionInfo(OutputStream oExchangeLog, OutputStream oTracerLog) {
        Code Result;

        // версия - обязательно читаем
        addTracerLog("read version struct", oExchangeLog);

        byte[] buf = mDynamicBuffer.get(VersionInfo.READ_SIZE);

        Result = readWriteData_0x48(oExchangeLog, oTracerLog, VersionInfo.READ_ADDR, VersionInfo.READ_SIZE, buf, 0, 0, null);
        if (Result != Code.OK) {
            return Result;
        }

        mVersionInfo.fromBuffer(buf, 0);

        return Code.OK;
    }

    /**
     * First archive step. It reads the version block, then writes the start block
     * (START_FILE_TYPE, text length, count 2). That is followed by the raw version block tagged
     * VERSION_TYPE, and the state moves to read_settings_info_state.
     */
    private Code readVersionInfo(OutputStream oExchangeLog, OutputStream oTracerLog, DoubleLogger doubleLogger) {
        Code Result;

        OutputStream dataOStream = doubleLogger.getDataFile();

        addTracerLog("Чтение информации о приборе", oExchangeLog);
        notify_Log("Чтение информации о приборе", oExchangeLog);
        notify_Operation("Чтение информации о приборе", oExchangeLog);
        writeTo_ExchangeLog("Чтение информации о приборе", oTracerLog);

        Result = bareReadVersionInfo(oExchangeLog, oTracerLog);
        if (Result != Code.OK) {
            return Result;
        }

        byte[] buf;

        buf = mStrStartDataFile.getBytes();

        mTV7File.mType = START_FILE_TYPE;
        mTV7File.mLength = buf.length;
        mTV7File.mCnt = 2;
        mTV7File.mExtInfo = 0;

        mTV7File.writeInfo(dataOStream);

        if (!writeBytesToFile(dataOStream, buf, 0, mTV7File.mLength)) {
            return Code.ERROR;
        }

        mTV7File.mType = VERSION_TYPE;
        mTV7File.mLength = VersionInfo.READ_SIZE;
        mTV7File.mCnt = 1;
        mTV7File.mExtInfo = 0;

        mTV7File.writeInfo(dataOStream);

        // The raw version bytes come from the shared buffer that bareReadVersionInfo filled, so no
        // other read may run in between.
        if (!writeBytesToFile(dataOStream, mDynamicBuffer.getBuffer(), 0, mTV7File.mLength)) {
            return Code.ERROR;
        }

        mState = State.read_settings_info_state;

        return Code.OK;
    }

    /**
     * Reads the settings info block from its fixed address and size, following the same pattern as
     * bareReadVersionInfo.
     */
    private Code bareReadSettingsInfo(OutputStream oExchangeLog, OutputStream oTracerLog) {
        Code Result;

        addTracerLog("read settings info struct", oExchangeLog);

        byte[] buf = mDynamicBuffer.get(Settings_Info.READ_SIZE);

        Result = readWriteData_0x48(oExchangeLog, oTracerLog, Settings_Info.READ_ADDR, Settings_Info.READ_SIZE, buf, 0, 0, null);
        if (Result != Code.OK) {
            return Result;
        }

        mSettingsInfo.fromBuffer(buf, 0);

        return Code.OK;
    }

    /**
     * Saves the settings info block under TUNES_INFO_TYPE, then moves to the settings step.
     */
    private Code readSettingsInfo(OutputStream oExchangeLog, OutputStream oTracerLog, DoubleLogger doubleLogger) {
        Code Result;

        OutputStream dataOStream = doubleLogger.getDataFile();

        addTracerLog("Чтение информации о настройках", oExchangeLog);
        notify_Log("Чтение информации о настройках", oExchangeLog);
        notify_Operation("Чтение информации о настройках", oExchangeLog);
        writeTo_ExchangeLog("Чтение информации о настройках", oTracerLog);

        Result = bareReadSettingsInfo(oExchangeLog, oTracerLog);
        if (Result != Code.OK) {
            return Result;
        }

        mTV7File.mType = TUNES_INFO_TYPE;
        mTV7File.mLength = Settings_Info.READ_SIZE;
        mTV7File.mCnt = 1;
        mTV7File.mExtInfo = 0;

        mTV7File.writeInfo(dataOStream);

        if (!writeBytesToFile(dataOStream, mDynamicBuffer.getBuffer(), 0, mTV7File.mLength)) {
            return Code.ERROR;
        }

        mState = State.read_settings_state;

        return Code.OK;
    }

    private Code bareReadSettings(OutputStream oExchangeLog, OutputStream oTracerLog) {
        Code Result;

        // The settings address and size come from mSettings, which holds mVersionInfo, so the
        // version block must already be read.
        int dataAddr = mSettings.GetReadAddr();
        int dataSize = mSettings.GetReadSize();

        addTracerLog("read settings struct", oExchangeLog);

        byte[] buf = mDynamicBuffer.get(mSettings.GetReadSize());

        Result = readWriteData_0x48(oExchangeLog, oTracerLog, dataAddr, dataSize, buf, 0, 0, null);
        if (Result != Code.OK) {
            return Result;
        }

        mSettings.fromBuffer(buf, 0);

        return Code.OK;
    }

    /**
     * Saves the settings tagged per firmware family (TUNES_LESS0500_TYPE or TUNES_MORE0500_TYPE),
     * using the length mSettings reports.
     */
    private Code readSettings(OutputStream oExchangeLog, OutputStream oTracerLog, DoubleLogger doubleLogger) {
        Code Result;

        OutputStream dataOStream = doubleLogger.getDataFile();

        addTracerLog("Чтение настроек", oExchangeLog);
        notify_Log("Чтение настроек", oExchangeLog);
        notify_Operation("Чтение настроек", oExchangeLog);
        writeTo_ExchangeLog("Чтение настроек", oTracerLog);

        Result = bareReadSettings(oExchangeLog, oTracerLog);
        if (Result != Code.OK) {
            return Result;
        }

        mTV7File.mType = VersionInfo.isLess0500(mVersionInfo) ? TUNES_LESS0500_TYPE : TUNES_MORE0500_TYPE;
        mTV7File.mLength = mSettings.GetReadSize();
        mTV7File.mCnt = 1;
        mTV7File.mExtInfo = 0;

        mTV7File.writeInfo(dataOStream);

        if (!writeBytesToFile(dataOStream, mDynamicBuffer.getBuffer(), 0, mTV7File.mLength)) {
            return Code.ERROR;
        }

        mState = State.read_settings_info_noprotect_state;

        return Code.OK;
    }

    /**
     * Reads the unprotected settings info block and parses it; readSettingsInfoNoProtect saves the
     * same bytes.
     */
    private Code bareReadSettingsInfoNoProtect(OutputStream oExchangeLog, OutputStream oTracerLog) {
        Code Result;

        addTracerLog("read settings info no protect struct", oExchangeLog);

        byte[] buf = mDynamicBuffer.get(Settings_InfoNoProtect.READ_SIZE);

        Result = readWriteData_0x48(oExchangeLog, oTracerLog, Settings_InfoNoProtect.READ_ADDR, Settings_InfoNoProtect.READ_SIZE, buf, 0, 0, null);
        if (Result != Code.OK) {
            return Result;
        }

        mSettings_InfoNoProtect.fromBuffer(buf, 0);

        return Code.OK;
    }

    /**
     * Saves the block under TUNES_INFO_NOPROTECT_TYPE, then moves to the unprotected settings
     * step.
     */
    private Code readSettingsInfoNoProtect(OutputStream oExchangeLog, OutputStream oTracerLog, DoubleLogger doubleLogger) {
        Code Result;

        OutputStream dataOStream = doubleLogger.getDataFile();

        addTracerLog("Чтение информации о незащищенных настройках", oExchangeLog);
        notify_Log("Чтение информации о незащищенных настройках", oExchangeLog);
        notify_Operation("Чтение информации о незащищенных настройках", oExchangeLog);
        writeTo_ExchangeLog("Чтение информации о незащищенных настройках", oTracerLog);

        Result = bareReadSettingsInfoNoProtect(oExchangeLog, oTracerLog);
        if (Result != Code.OK) {
            return Result;
        }

        mTV7File.mType = TUNES_INFO_NOPROTECT_TYPE;
        mTV7File.mLength = Settings_InfoNoProtect.READ_SIZE;
        mTV7File.mCnt = 1;
        mTV7File.mExtInfo = 0;

        mTV7File.writeInfo(dataOStream);

        if (!writeBytesToFile(dataOStream, mDynamicBuffer.getBuffer(), 0, mTV7File.mLength)) {
            return Code.ERROR;
        }

        mState = State.read_settings_noprotect_state;

        return Code.OK;
    }

    private Code bareReadSettingsNoProtect(OutputStream oExchangeLog, OutputStream oTracerLog) {
        Code Result;

        addTracerLog("read settings no protect struct", oExchangeLog);

        byte[] buf = mDynamicBuffer.get(Settings_NoProtect.READ_SIZE);

        Result = readWriteData_0x48(oExchangeLog, oTracerLog, Settings_NoProtect.READ_ADDR, Settings_NoProtect.READ_SIZE, buf, 0, 0, null);
        if (Result != Code.OK) {
            return Result;
        }

        mSettings_NoProtect.fromBuffer(buf, 0);

        return Code.OK;
    }

    /**
     * Saves the unprotected settings under TUNES_NOPROTECT_TYPE, then moves to the servers step.
     */
    private Code readSettingsNoProtect(OutputStream oExchangeLog, OutputStream oTracerLog, DoubleLogger doubleLogger) {
        Code Result;

        OutputStream dataOStream = doubleLogger.getDataFile();

        addTracerLog("Чтение незащищенных настроек", oExchangeLog);
        notify_Log("Чтение незащищенных настроек", oExchangeLog);
        notify_Operation("Чтение незащищенных настроек", oExchangeLog);
        writeTo_ExchangeLog("Чтение незащищенных настроек", oTracerLog);

        Result = bareReadSettingsNoProtect(oExchangeLog, oTracerLog);
        if (Result != Code.OK) {
            return Result;
        }

        mTV7File.mType = TUNES_NOPROTECT_TYPE;
        mTV7File.mLength = Settings_NoProtect.READ_SIZE;
        mTV7File.mCnt = 1;
        mTV7File.mExtInfo = 0;

        mTV7File.writeInfo(dataOStream);

        if (!writeBytesToFile(dataOStream, mDynamicBuffer.getBuffer(), 0, mTV7File.mLength)) {
            return Code.ERROR;
        }

        mState = State.read_servers_state;

        return Code.OK;
    }

    private Code bareReadServers(OutputStream oExchangeLog, OutputStream oTracerLog) {
        Code Result;

        addTracerLog("read servers struct", oExchangeLog);

        byte[] buf = mDynamicBuffer.get(Settings_ServersInfo.READ_SIZE);

        Result = readWriteData_0x48(oExchangeLog, oTracerLog, Settings_ServersInfo.READ_ADDR, Settings_ServersInfo.READ_SIZE, buf, 0, 0, null);
        if (Result != Code.OK) {
            return Result;
        }

        mServersInfo.fromBuffer(buf, 0);

        return Code.OK;
    }

    /**
     * The servers block is read and saved only when mSoftwareVersionInt >= 512. For older firmware
     * the step writes nothing and still moves on, so their files have no SERVERS_INFO_TYPE block.
     */
    private Code readServers(OutputStream oExchangeLog, OutputStream oTracerLog, DoubleLogger doubleLogger) {
        Code Result;

        if (mVersionInfo.mSoftwareVersionInt >= 512) {
            OutputStream dataOStream = doubleLogger.getDataFile();

            addTracerLog("Чтение алармов", oExchangeLog);
            notify_Log("Чтение алармов", oExchangeLog);
            notify_Operation("Чтение алармов", oExchangeLog);
            writeTo_ExchangeLog("Чтение алармов", oTracerLog);

            Result = bareReadServers(oExchangeLog, oTracerLog);
            if (Result != Code.OK) {
                return Result;
            }

            mTV7File.mType = SERVERS_INFO_TYPE;
            mTV7File.mLength = Settings_ServersInfo.READ_SIZE;
            mTV7File.mCnt = 1;
            mTV7File.mExtInfo = 0;

            mTV7File.writeInfo(dataOStream);

            if (!writeBytesToFile(dataOStream, mDynamicBuffer.getBuffer(), 0, mTV7File.mLength)) {
                return Code.ERROR;
            }
        }

        mState = State.read_arch_value_info_state;

        return Code.OK;
    }

    /**
     * Reads the archive info block. incrementValuesArchiveType later takes the reset date and each
     * regular archive's start and end dates from it.
     */
    private Code bareReadArchValueInfo(OutputStream oExchangeLog, OutputStream oTracerLog) {
        Code Result;

        addTracerLog("read arch value info struct", oExchangeLog);

        byte[] buf = mDynamicBuffer.get(ArchValueInfoModbus.READ_SIZE);

        Result = readWriteData_0x48(oExchangeLog, oTracerLog, ArchValueInfoModbus.READ_ADDR, ArchValueInfoModbus.READ_SIZE, buf, 0, 0, null);
        if (Result != Code.OK) {
            return Result;
        }

        mArchValueInfo.fromBuffer(buf, 0);

        return Code.OK;
    }

    private Code readArchValueInfo(OutputStream oExchangeLog, OutputStream oTracerLog, DoubleLogger doubleLogger) {
        Code Result;

        OutputStream dataOStream = doubleLogger.getDataFile();

        addTracerLog("Чтение информации об архивах", oExchangeLog);
        notify_Log("Чтение информации об архивах", oExchangeLog);
        notify_Operation("Чтение информации об архивах", oExchangeLog);
        writeTo_ExchangeLog("Чтение информации об архивах", oTracerLog);

        Result = bareReadArchValueInfo(oExchangeLog, oTracerLog);
        if (Result != Code.OK) {
            return Result;
        }

        mTV7File.mType = ARCH_VALUE_INFO_TYPE;
        mTV7File.mLength = ArchValueInfoModbus.READ_SIZE;
        mTV7File.mCnt = 1;
        mTV7File.mExtInfo = 0;

        mTV7File.writeInfo(dataOStream);

        if (!writeBytesToFile(dataOStream, mDynamicBuffer.getBuffer(), 0, mTV7File.mLength)) {
            return Code.ERROR;
        }

        mState = State.read_arch_valueex_info_state;

        return Code.OK;
    }

    /**
     * Reads the archive index info block. incrementValuesArchiveType takes each regular archive's
     * maximum record count from it.
     */
    private Code bareReadArchValueExInfo(OutputStream oExchangeLog, OutputStream oTracerLog) {
        Code Result;

        addTracerLog("read arch value ex info struct", oExchangeLog);

        byte[] buf = mDynamicBuffer.get(ArchValueInfoEx.READ_SIZE);

        Result = readWriteData_0x48(oExchangeLog, oTracerLog, ArchValueInfoEx.READ_ADDR, ArchValueInfoEx.READ_SIZE, buf, 0, 0, null);
        if (Result != Code.OK) {
            return Result;
        }

        mArchValueInfoEx.fromBuffer(buf, 0);

        return Code.OK;
    }

    private Code readArchValueExInfo(OutputStream oExchangeLog, OutputStream oTracerLog, DoubleLogger doubleLogger) {
        Code Result;

        OutputStream dataOStream = doubleLogger.getDataFile();

        addTracerLog("Чтение информации об архивах (индексы)", oExchangeLog);
        notify_Log("Чтение информации об архивах (индексы)", oExchangeLog);
        notify_Operation("Чтение информации об архивах (индексы)", oExchangeLog);
        writeTo_ExchangeLog("Чтение информации об архивах (индексы)", oTracerLog);

        Result = bareReadArchValueExInfo(oExchangeLog, oTracerLog);
        if (Result != Code.OK) {
            return Result;
        }

        mTV7File.mType = ARCH_VALUE_EX_INFO_TYPE;
        mTV7File.mLength = ArchValueInfoEx.READ_SIZE;
        mTV7File.mCnt = 1;
        mTV7File.mExtInfo = 0;

        mTV7File.writeInfo(dataOStream);

        if (!writeBytesToFile(dataOStream, mDynamicBuffer.getBuffer(), 0, mTV7File.mLength)) {
            return Code.ERROR;
        }

        mState = State.read_arch_asyncex_info_state;

        return Code.OK;
    }

    /**
     * Reads the event archive info block, which gives each event archive's capacity, write index,
     * record size and flag bits.
     */
    private Code bareReadArchAsyncExInfo(OutputStream oExchangeLog, OutputStream oTracerLog) {
        Code Result;

        addTracerLog("read arch async ex info struct", oExchangeLog);

        byte[] buf = mDynamicBuffer.get(ArchAsyncInfoEx.READ_SIZE);

        Result = readWriteData_0x48(oExchangeLog, oTracerLog, ArchAsyncInfoEx.READ_ADDR, ArchAsyncInfoEx.READ_SIZE, buf, 0, 0, null);
        if (Result != Code.OK) {
            return Result;
        }

        mArchAsyncInfoEx.fromBuffer(buf, 0);

        return Code.OK;
    }

    /**
     * Last info step: saves the event archive info under ARCH_ASYNC_INFO_TYPE, then moves to the
     * current values step.
     */
    private Code readArchAsyncExInfo(OutputStream oExchangeLog, OutputStream oTracerLog, DoubleLogger doubleLogger) {
        Code Result;

        OutputStream dataOStream = doubleLogger.getDataFile();

        addTracerLog("Чтение информации об асинхронных архивах", oExchangeLog);
        notify_Log("Чтение информации об асинхронных архивах", oExchangeLog);
        notify_Operation("Чтение информации об асинхронных архивах", oExchangeLog);
        writeTo_ExchangeLog("Чтение информации об асинхронных архивах", oTracerLog);

        Result = bareReadArchAsyncExInfo(oExchangeLog, oTracerLog);
        if (Result != Code.OK) {
            return Result;
        }

        mTV7File.mType = ARCH_ASYNC_INFO_TYPE;
        mTV7File.mLength = ArchAsyncInfoEx.READ_SIZE;
        mTV7File.mCnt = 1;
        mTV7File.mExtInfo = 0;

        mTV7File.writeInfo(dataOStream);

        if (!writeBytesToFile(dataOStream, mDynamicBuffer.getBuffer(), 0, mTV7File.mLength)) {
            return Code.ERROR;
        }

        mState = State.read_current_state;

        return Code.OK;
    }

    /**
     * Reads the current values block, with address and size taken from mCurrent. getConnect,
     * updateCurrent and the archive read all use this method.
     */
    private Code bareReadCurrent(OutputStream oExchangeLog, OutputStream oTracerLog) {
        Code Result;

        int dataAddr = mCurrent.GetReadAddr();
        int dataSize = mCurrent.GetReadSize();

        addTracerLog("read current struct", oExchangeLog);

        byte[] buf = mDynamicBuffer.get(mCurrent.GetReadSize());

        Result = readWriteData_0x48(oExchangeLog, oTracerLog, dataAddr, dataSize, buf, 0, 0, null);
        if (Result != Code.OK) {
            return Result;
        }

        mCurrent.fromBuffer(buf, 0);

        return Code.OK;
    }

    private Code readCurrent(OutputStream oExchangeLog, OutputStream oTracerLog, DoubleLogger doubleLogger) {
        Code Result;

        OutputStream dataOStream = doubleLogger.getDataFile();

        addTracerLog("Чтение текущих", oExchangeLog);
        notify_Log("Чтение текущих", oExchangeLog);
        notify_Operation("Чтение текущих", oExchangeLog);
        writeTo_ExchangeLog("Чтение текущих", oTracerLog);

        Result = bareReadCurrent(oExchangeLog, oTracerLog);
        if (Result != Code.OK) {
            return Result;
        }

        // The block tag depends on the firmware family, matching the layout mCurrent read.
        mTV7File.mType = VersionInfo.isLess0500(mVersionInfo) ? CURRENT_REC_LESS0500_TYPE : CURRENT_REC_MORE0500_TYPE;
        mTV7File.mLength = mCurrent.GetReadSize();
        mTV7File.mCnt = 1;
        mTV7File.mExtInfo = 0;

        mTV7File.writeInfo(dataOStream);

        if (!writeBytesToFile(dataOStream, mDynamicBuffer.getBuffer(), 0, mTV7File.mLength)) {
            return Code.ERROR;
        }

        mState = State.read_current_itogo_state;

        return Code.OK;
    }

    private Code bareReadCurrentItogo(OutputStream oExchangeLog, OutputStream oTracerLog) {
        Code Result;

        int dataSize = mCurrentItogo.GetReadSize();

        addTracerLog("read current itogo struct", oExchangeLog);

        byte[] buf = mDynamicBuffer.get(dataSize);

        Result = readWriteData_0x48(oExchangeLog, oTracerLog, mCurrentItogo.GetReadAddr(), dataSize, buf, 0, 0, null);
        if (Result != Code.OK) {
            return Result;
        }

        // The byte count is passed to fromBuffer along with the buffer, as it is for Naladka.
        mCurrentItogo.fromBuffer(buf, 0, dataSize);

        return Code.OK;
    }

    /**
     * Saves current totals tagged per family, then hands over to the event archive step.
     */
    private Code readCurrentItogo(OutputStream oExchangeLog, OutputStream oTracerLog, DoubleLogger doubleLogger) {
        Code Result;

        OutputStream dataOStream = doubleLogger.getDataFile();

        addTracerLog("Чтение текущих итогов", oExchangeLog);
        notify_Log("Чтение текущих итогов", oExchangeLog);
        notify_Operation("Чтение текущих итогов", oExchangeLog);
        writeTo_ExchangeLog("Чтение текущих итогов", oTracerLog);

        Result = bareReadCurrentItogo(oExchangeLog, oTracerLog);
        if (Result != Code.OK) {
            return Result;
        }

        mTV7File.mType = VersionInfo.isLess0500(mVersionInfo) ? CURRENT_ITOGO_REC_LESS0500_TYPE : CURRENT_ITOGO_REC_MORE0500_TYPE;
        mTV7File.mLength = mCurrentItogo.GetReadSize();
        mTV7File.mCnt = 1;
        mTV7File.mExtInfo = 0;

        mTV7File.writeInfo(dataOStream);

        if (!writeBytesToFile(dataOStream, mDynamicBuffer.getBuffer(), 0, mTV7File.mLength)) {
            return Code.ERROR;
        }

        mState = State.read_async_archive_state;

        return Code.OK;
    }

    /**
     * Reads the Naladka block from the address and size mNaladka gives. Only getConnect and
     * updateCurrent read it; the archive state machine does not save it.
     */
    private Code bareReadNaladka(OutputStream oExchangeLog, OutputStream oTracerLog) {
        Code Result;

        int dataAddr = mNaladka.GetReadAddr();
        int dataSize = mNaladka.GetReadSize();

        addTracerLog("read naladka struct", oExchangeLog);

        byte[] buf = mDynamicBuffer.get(dataSize);

        Result = readWriteData_0x48(oExchangeLog, oTracerLog, dataAddr, dataSize, buf, 0, 0, null);
        if (Result != Code.OK) {
            return Result;
        }

        mNaladka.fromBuffer(buf, 0, dataSize);

        return Code.OK;
    }

    /**
     * Moves mAsyncArchType to the next event archive that holds records and loads its layout into
     * the shared fields. Empty archives are reported and skipped. Returns the new index, or
     * Size_AsyncArchive (3) once none remain. For example, with records only in archive 1, the
     * first call from -1 returns 1 and the next returns 3.
     */
    private int incrementAsyncArchiveType(OutputStream oExchangeLog, OutputStream oTracerLog) {
        // The pre-increment starts from -1 on the first call, so index 0 is tried first.
        while (++mAsyncArchType >= 0 && mAsyncArchType < Size_AsyncArchive) {
            ArchValueInfo archValueInfo = mArchAsyncInfoEx.mArchInfo[mAsyncArchType];

            mMaxRecordCnt = archValueInfo.mMaxRecCnt;
            mIndexToWrite = archValueInfo.mIndexToWrite;
            mSizeOfRecord = archValueInfo.mSizeOfRecord;
            mBits = archValueInfo.mBits;

            String strOperation;

            switch (mAsyncArchType) {
                case ChangeBd_AsyncArchive:
                    strOperation = "Чтение архива ИБД";
                    break;

                case Admin_AsyncArchive:
                    strOperation = "Чтение архива событий";
                    break;

                case Statistic_AsyncArchive:
                    strOperation = "Чтение диагн. архива";
                    break;

                default:
                    strOperation = String.format(Locale.getDefault(), "Неизвестный тип архива (%d)", mAsyncArchType);
                    break;
            }

            addTracerLog(strOperation, oExchangeLog);
            notify_Log(strOperation, oExchangeLog);
            notify_Operation(strOperation, oExchangeLog);
            writeTo_ExchangeLog(strOperation, oTracerLog);

            // With the loop bit set, reading starts at mIndexToWrite and covers all mMaxRecordCnt
            // records. Otherwise it starts at 0 and covers mIndexToWrite records; for example, an
            // mIndexToWrite of 25 means records 0..24.
            mIsLoop = Service.getBit(mBits, IsLoopBit);

            if (!mIsLoop) {
                mStartIndSaved = 0;
                mRecCnt = mIndexToWrite;
            } else {
                mStartIndSaved = mIndexToWrite;
                mRecCnt = mMaxRecordCnt;
            }

            mRecReadCnt = 0;

            // Only a non-empty archive stops the search. An empty one falls through to the notice,
            // and the loop tries the next index.
            if (mRecCnt > 0) {
                String archInformation = String.format(Locale.getDefault(), "maxRecCnt=%d, indexToWrite=%d, sizeOfRecord=%d, bits=0x%04x", mMaxRecordCnt, mIndexToWrite, mSizeOfRecord, mBits);

                addTracerLog(archInformation, oExchangeLog);

                break;
            }

            String emptyArchive = String.format(Locale.getDefault(), " - Архив пуст");

            addTracerLog(emptyArchive, oExchangeLog);
            notify_Operation(emptyArchive, oExchangeLog);
            writeTo_ExchangeLog(emptyArchive, oTracerLog);
        }

        return mAsyncArchType;
    }

    /**
     * Wraps the search. Reaching the end is signalled by setting read_values_archive_state and
     * returning ERROR. Callers treat that ERROR as "done" and return OK, not as a failure.
     */
    private Code incrementAsyncArchiveTypeEx(OutputStream oExchangeLog, OutputStream oTracerLog) {
        Code Result;

        int archiveType = incrementAsyncArchiveType(oExchangeLog, oTracerLog);
        if (archiveType >= Size_AsyncArchive) {
            String archiveReadCompleted = "Чтение асинхронных архивов завершено";

            addTracerLog(archiveReadCompleted, oExchangeLog);
            notify_Log(archiveReadCompleted, oExchangeLog);
            notify_Operation(archiveReadCompleted, oExchangeLog);
            writeTo_ExchangeLog(archiveReadCompleted, oTracerLog);

            mState = State.read_values_archive_state;

            Result = Code.ERROR;
        } else {
            Result = Code.OK;
        }

        return Result;
    }

    /**
     * Handles one event archive step per call. It skips to regular archives when event reading is
     * off, and picks the first non-empty archive on the first call. It then reads one chunk and,
     * once the archive is exhausted, picks the next one. The state stays read_async_archive_state
     * until all event archives are done.
     */
    private Code readAsyncArchive(boolean readAsync, OutputStream oExchangeLog, OutputStream oTracerLog, DoubleLogger doubleLogger) {
        Code Result;

        if (!readAsync) {
            mState = State.read_values_archive_state;
            return Code.OK;
        }

        // First call only: if every archive is empty, the search has already set the next state
        // and nothing is read.
        if (mAsyncArchType == -1) {
            addTracerLog("Чтение асинхронных архивов", oExchangeLog);
            notify_Log("Чтение асинхронных архивов", oExchangeLog);
            notify_Operation("Чтение асинхронных архивов", oExchangeLog);
            writeTo_ExchangeLog("Чтение асинхронных архивов", oTracerLog);

            Result = incrementAsyncArchiveTypeEx(oExchangeLog, oTracerLog);
            if (Result != Code.OK) {
                return Code.OK;
            }
        }

        // A failed chunk read returns its code here, which readOutArchiveInt turns into
        // stop_fail_state.
        Result = readAsyncArchiveIntEx(oExchangeLog, oTracerLog, doubleLogger);
        if (Result != Code.OK) {
            return Result;
        }

        // A remaining count of zero or below means this archive is finished. The next archive is
        // chosen now, so the following call reads from it.
        if (mRecCnt - mRecReadCnt <= 0) {
            Result = incrementAsyncArchiveTypeEx(oExchangeLog, oTracerLog);
            if (Result != Code.OK) {
                return Code.OK;
            }
        }

        return Code.OK;
    }

    /**
     * Reads the next chunk of up to 15 records; for example, mRecCnt = 40 gives chunks of 15, 15
     * and 10 over three calls. After a successful read, mStartIndSaved is stepped once per record
     * with Service.getNextIdx, bounded by 0 and mMaxRecordCnt - 1, and mRecReadCnt is counted up.
     */
    private Code readAsyncArchiveIntEx(OutputStream oExchangeLog, OutputStream oTracerLog, DoubleLogger doubleLogger) {
        Code Result;

        // не более 15 записей за один запрос
        int count = mRecCnt - mRecReadCnt;
        if (count >= 15) {
            count = 15;
        }

        Result = readAsyncArchiveInt(mAsyncArchType, mStartIndSaved, count, oExchangeLog, oTracerLog, doubleLogger);
        if (Result != Code.OK) {
            return Result;
        }

        // Indexes advance only after the chunk has been read and saved, so a failed read leaves
        // the cursor on the unread records.
        for (int i = 0; i < count; ++i) {
            mStartIndSaved = Service.getNextIdx(mStartIndSaved, 0, mMaxRecordCnt - 1);
            ++mRecReadCnt;
        }

        return Code.OK;
    }

    /**
     * Reads count event records of one archive, starting at ring index startIdx. The address, byte
     * count and tag come from the archive type and firmware family; for example, 10 admin records
     * on a MORE0500 device read 200 bytes from 8396. An unknown type returns ERROR before any
     * exchange.
     */
    private Code readAsyncArchiveInt(int asyncArchType, int startIdx, int count, OutputStream oExchangeLog, OutputStream oTracerLog, DoubleLogger doubleLogger) {
        Code Result;

        OutputStream dataOStream = doubleLogger.getDataFile();

        boolean isLess0500 = VersionInfo.isLess0500(mVersionInfo);

        int asyncArchDataAddr, sizeOfRecord, arch_rec_type;

        String strOperation;

        switch (asyncArchType) {
            case ChangeBd_AsyncArchive:
                asyncArchDataAddr = (isLess0500 ? CHANGE_BD_REC_LESS0500_ADDR : CHANGE_BD_REC_MORE0500_ADDR);
                // sizeOfRecord holds the byte count for all count records together, not for one
                // record.
                sizeOfRecord = count * (isLess0500 ? ASYNC_ARCH_REC_LESS0500_SIZE : ASYNC_ARCH_REC_MORE0500_SIZE);
                arch_rec_type = isLess0500 ? ARCH_CHANGE_BD_LESS0500_TYPE : ARCH_CHANGE_BD_MORE0500_TYPE;

                strOperation = String.format(Locale.getDefault(), "АРХИВ ИБД: %03d (%d зап.)", startIdx, count);
                break;

            case Admin_AsyncArchive:
                asyncArchDataAddr = (isLess0500 ? ADMIN_REC_LESS0500_ADDR : ADMIN_REC_MORE0500_ADDR);
                sizeOfRecord = count * (isLess0500 ? ASYNC_ARCH_REC_LESS0500_SIZE : ASYNC_ARCH_REC_MORE0500_SIZE);
                arch_rec_type = isLess0500 ? ARCH_ADMIN_LESS0500_TYPE : ARCH_ADMIN_MORE0500_TYPE;

                strOperation = String.format(Locale.getDefault(), "АРХИВ АДМ.СОБ.: %03d (%d зап.)", startIdx, count);
                break;

            case Statistic_AsyncArchive:
                asyncArchDataAddr = (isLess0500 ? STATISTIC_REC_LESS0500_ADDR : STATISTIC_REC_MORE0500_ADDR);
                sizeOfRecord = count * (isLess0500 ? ASYNC_ARCH_REC_LESS0500_SIZE : ASYNC_ARCH_REC_MORE0500_SIZE);
                arch_rec_type = isLess0500 ? ARCH_STAT_LESS0500_TYPE : ARCH_STAT_MORE0500_TYPE;

                strOperation = String.format(Locale.getDefault(), "ДИАГН.АРХИВ: %03d (%d зап.)", startIdx, count);
                break;

            default:
                return Code.ERROR;
        }

        notify_Operation(strOperation, oExchangeLog);
        addTracerLog(strOperation, oExchangeLog);
        writeTo_ExchangeLog(strOperation, oTracerLog);

        // Request block: byte 6 holds the archive type and bytes 8..9 the start index, low byte
        // first; the date bytes stay 0. For example, startIdx 300 (0x012C) gives 0x2C then 0x01.
        mValueType[0] = 0;
        mValueType[1] = 0;
        mValueType[2] = 0;
        mValueType[3] = 0;
        mValueType[4] = 0;
        mValueType[5] = 0;
        mValueType[6] = (byte) asyncArchType;
        mValueType[7] = 0;
        mValueType[8] = (byte) (startIdx & 0x00FF);
        mValueType[9] = (byte) ((startIdx >> 8) & 0x00FF);
        mValueType[10] = 0;
        mValueType[11] = 0;


        byte[] buf = mDynamicBuffer.get(sizeOfRecord);

        // The request block goes to VALUE_TYPE_ADDR in the same exchange that reads the records.
        Result = readWriteData_0x48(oExchangeLog, oTracerLog, asyncArchDataAddr, sizeOfRecord, buf, VALUE_TYPE_ADDR, VALUE_TYPE_SIZE, mValueType);
        if (Result != Code.OK) {
            return Result;
        }

        mTV7File.mType = arch_rec_type;
        // The block header stores one record's size as mLength and the record count as mCnt, while
        // the payload is count times that size.
        mTV7File.mLength = (isLess0500 ? ASYNC_ARCH_REC_LESS0500_SIZE : ASYNC_ARCH_REC_MORE0500_SIZE);
        mTV7File.mCnt = count;
        // mExtInfo carries the ring index of the first record in the block.
        mTV7File.mExtInfo = startIdx;

        mTV7File.writeInfo(dataOStream);

        if (!writeBytesToFile(dataOStream, buf, 0, sizeOfRecord)) {
            return Code.ERROR;
        }

        return Code.OK;
    }

    /**
     * Moves mValuesArchType to the next regular archive that is both selected and not empty. It
     * then sets mStartChrono, mEndChrono, mResetChrono and mMaxRecordCnt for it and starts
     * mWorkChrono at the possibly limited start date. Returns the index, or Size_Archive (4) when
     * none remain. The read limit used here comes from Preferences.get().getTV7ReadArchLimit().
     */
    private int incrementValuesArchiveType(boolean readHour,
                                           boolean readDaily,
                                           boolean readMonth,
                                           boolean readItog,
                                           OutputStream oExchangeLog, OutputStream oTracerLog) {
        Chrono realStart = new Chrono();

        Preferences.tReadArchLimit archLimit = Preferences.get().getTV7ReadArchLimit();

        ArchValueInfoModbus archValueInfoModbus = mArchValueInfo;
        ArchValueInfoEx archValueInfoEx = mArchValueInfoEx;

        while (++mValuesArchType >= 0 && mValuesArchType < Size_Archive) {
            String strOperation;

            // The record budget for a regular archive is its capacity from mArchValueInfoEx.
            // Reading stops at the end date or after that many stored records, whichever comes
            // first.
            mMaxRecordCnt = archValueInfoEx.mArchValueInfo[mValuesArchType].mMaxRecCnt;
            mResetChrono = archValueInfoModbus.mResetChrono;
            mStartChrono = archValueInfoModbus.mStartDate[mValuesArchType];
            mEndChrono = archValueInfoModbus.mEndDate[mValuesArchType];
            mRecCnt = mMaxRecordCnt;

            switch (mValuesArchType) {
                case Hour_Archive:
                    // An unselected archive is skipped by continue, which re-enters the loop
                    // condition and pre-increments to the next index.
                    if (!readHour) {
                        continue;
                    }
                    strOperation = "Чтение часового архива";
                    break;
                case Daily_Archive:
                    if (!readDaily) {
                        continue;
                    }
                    strOperation = "Чтение суточного архива";
                    break;
                case Month_Archive:
                    if (!readMonth) {
                        continue;
                    }
                    strOperation = "Чтение месячного архива";
                    break;
                case Itogi_Archive:
                    if (!readItog) {
                        continue;
                    }
                    strOperation = "Чтение итогового архива";
                    break;
                default:
                    strOperation = String.format(Locale.getDefault(), "Неизвестный тип архива (%d)", mValuesArchType);
                    break;
            }

            addTracerLog(strOperation, oExchangeLog);
            notify_Log(strOperation, oExchangeLog);
            notify_Operation(strOperation, oExchangeLog);
            writeTo_ExchangeLog(strOperation, oTracerLog);

            // An archive whose start day, month, year and hour are all -1 has no records and is
            // skipped.
            if (mStartChrono.mDay == -1 && mStartChrono.mMonth == -1 && mStartChrono.mYear == -1 && mStartChrono.mHour == -1) {
                String message = String.format(Locale.getDefault(), " - Архив пуст");

                addTracerLog(message, oExchangeLog);
                notify_Operation(message, oExchangeLog);
                writeTo_ExchangeLog(message, oTracerLog);

                continue;
            }

            mRecReadCnt = 0;

            realStart.copyFrom(mStartChrono);

            // The read limit applies to hour, daily and totals archives only; the month archive
            // always starts at its stored start date. LastDay moves realStart one day from the end
            // date, LastWeek seven days and LastMonth one month, with the same flag 0.
            if (mValuesArchType == Hour_Archive || mValuesArchType == Daily_Archive || mValuesArchType == Itogi_Archive) {
                switch (archLimit) {
                    case LastDay: {
                        realStart.copyFrom(mEndChrono);

                        Chronograph.DATE_BrowseDay((byte) 0, realStart);
                        break;
                    }
                    case LastWeek: {
                        realStart.copyFrom(mEndChrono);

                        for (int idx = 0; idx < 7; idx += 1) {
                            Chronograph.DATE_BrowseDay((byte) 0, realStart);
                        }
                        break;
                    }
                    case LastMonth: {
                        realStart.copyFrom(mEndChrono);

                        Chronograph.DATE_BrowseMonth((byte) 0, realStart);
                        break;
                    }
                    default:
                        break;
                }
            }

            // The limited start replaces the stored one only when it is later, so a short archive
            // is still read from its real start. For example, with a stored start on the 1st, an
            // end on the 20th and LastWeek, realStart is the 13th, so reading starts on the 13th.
            // A stored start on the 18th stays the 18th.
            if (Chronograph.DATE_ChronoDifInt(realStart, mStartChrono) > 0) {
                mStartChrono.copyFrom(realStart);
            }

            // mWorkChrono is a separate copy, so advancing it leaves mStartChrono as the start
            // that gets logged.
            mWorkChrono.copyFrom(mStartChrono);

            String startEndReset = String.format(Locale.getDefault(), "from %02d.%02d.%02d %02d:%02d:%02d till %02d.%02d.%02d %02d:%02d:%02d " + "(reset %02d.%02d.%02d %02d:%02d:%02d, maxRecCnt=%d)",
                    mStartChrono.mDay, mStartChrono.mMonth, mStartChrono.mYear, mStartChrono.mHour, mStartChrono.mMin, mStartChrono.mSec,
                    mEndChrono.mDay, mEndChrono.mMonth, mEndChrono.mYear, mEndChrono.mHour, mEndChrono.mMin, mEndChrono.mSec,
                    mResetChrono.mDay, mResetChrono.mMonth, mResetChrono.mYear, mResetChrono.mHour, mResetChrono.mMin, mResetChrono.mSec,
                    mMaxRecordCnt);

            addTracerLog(startEndReset, oExchangeLog);
            writeTo_ExchangeLog(startEndReset, oTracerLog);

            // break leaves the search with the chosen archive; falling out of the while loop means
            // all archives are done.
            break;
        }

        return mValuesArchType;
    }

    /**
     * Uses the same "done" signalling as incrementAsyncArchiveTypeEx. When no regular archive
     * remains, it sets stop_success_state and returns ERROR, which callers turn into OK.
     */
    private Code incrementValuesArchiveTypeEx(boolean readHour,
                                              boolean readDaily,
                                              boolean readMonth,
                                              boolean readItog,
                                              Preferences.tReadArchLimit readArchLimit,
                                              OutputStream oExchangeLog, OutputStream oTracerLog) {
        Code Result;

        int archiveType = incrementValuesArchiveType(readHour, readDaily, readMonth, readItog, oExchangeLog, oTracerLog);
        if (archiveType >= Size_Archive) {
            String archiveReadCompleted = "Чтение регулярных архивов завершено";

            addTracerLog(archiveReadCompleted, oExchangeLog);
            notify_Log(archiveReadCompleted, oExchangeLog);
            notify_Operation(archiveReadCompleted, oExchangeLog);
            writeTo_ExchangeLog(archiveReadCompleted, oTracerLog);

            mState = State.stop_success_state;

            Result = Code.ERROR;
        } else {
            Result = Code.OK;
        }

        return Result;
    }

    /**
     * Handles one regular archive record per call. On the first call it picks the first archive,
     * then reads the record at mWorkChrono. When mWorkChrono has passed mEndChrono or mRecReadCnt
     * reaches mRecCnt, it reports the end and picks the next archive. After the last one, the
     * state becomes stop_success_state.
     */
    private Code readValuesArchive(boolean readHour,
                                   boolean readDaily,
                                   boolean readMonth,
                                   boolean readItog,
                                   Preferences.tReadArchLimit readArchLimit,
                                   OutputStream oExchangeLog, OutputStream oTracerLog, DoubleLogger doubleLogger) {
        Code Result;

        // When nothing is selected, or every selected archive is empty, this first search has
        // already moved the state to stop_success_state.
        if (mValuesArchType == -1) {
            addTracerLog("", oExchangeLog);
            notify_Log("", oExchangeLog);
            notify_Operation("", oExchangeLog);
            writeTo_ExchangeLog("", oTracerLog);

            Result = incrementValuesArchiveTypeEx(readHour, readDaily, readMonth, readItog, readArchLimit, oExchangeLog, oTracerLog);
            if (Result != Code.OK) {
                return Code.OK;
            }
        }

        // A failed exchange returns its code here; the two date result codes are let through by
        // readValuesArchiveInt instead.
        Result = readValuesArchiveIntEx(oExchangeLog, oTracerLog, doubleLogger);
        if (Result != Code.OK) {
            return Result;
        }

        // The check runs after the read, so the record dated mEndChrono is still fetched.
        // DATE_ChronoDifInt(mWorkChrono, mEndChrono) turns positive only once mWorkChrono has been
        // advanced past mEndChrono.
        if (Chronograph.DATE_ChronoDifInt(mWorkChrono, mEndChrono) > 0 || (mRecCnt - mRecReadCnt <= 0)) {

            String strOperation;

            switch (mValuesArchType) {
                case Hour_Archive:
                    strOperation = " - Чтение часового архива завершено";
                    break;
                case Daily_Archive:
                    strOperation = " - Чтение суточного архива завершено";
                    break;
                case Month_Archive:
                    strOperation = " - Чтение месячного архива завершено";
                    break;
                case Itogi_Archive:
                    strOperation = " - Чтение итогового архива завершено";
                    break;
                default:
                    strOperation = String.format(Locale.getDefault(), "Неизвестный тип архива (%d)", mValuesArchType);
                    break;
            }

            notify_Operation(strOperation, oExchangeLog);
            addTracerLog(strOperation, oExchangeLog);
            writeTo_ExchangeLog(strOperation, oTracerLog);

            Result = incrementValuesArchiveTypeEx(readHour, readDaily, readMonth, readItog, readArchLimit, oExchangeLog, oTracerLog);
            if (Result != Code.OK) {
                return Code.OK;
            }

            return Result;
        }

        return Code.OK;
    }

    private Code readValuesArchiveIntEx(OutputStream oExchangeLog, OutputStream oTracerLog, DoubleLogger doubleLogger) {
        Code Result;

        Result = readValuesArchiveInt(mValuesArchType, oExchangeLog, oTracerLog, doubleLogger);
        if (Result != Code.OK) {
            return Result;
        }

        return Code.OK;
    }

    /**
     * Requests the record of archType dated mWorkChrono. The address depends on the archive kind
     * and family, and the byte count also on mSoftwareVersionInt. For example, an hour record on a
     * LESS0500 device below 512 is 206 bytes, and one at or above SOFTWARE_VERSION_INT_0408 is
     * 222. Afterwards mWorkChrono moves to the next record date, and the record is saved only when
     * the device returned it.
     */
    private Code readValuesArchiveInt(int archType, OutputStream oExchangeLog, OutputStream oTracerLog, DoubleLogger doubleLogger) {
        Code Result;

        int softwareVersionInt = mVersionInfo.mSoftwareVersionInt;

        OutputStream dataOStream = doubleLogger.getDataFile();

        boolean isLess0500 = VersionInfo.isLess0500(mVersionInfo);

        String strOperation;

        int readDataAddr, readDataSize;

        // размер записи зависит от версии ПО прибора
        switch (archType) {
            // Totals archive sizes: on LESS0500, 220, 232 or 240 bytes depending on version; on
            // MORE0500, 312 below SOFTWARE_VERSION_INT_0501 and 320 from it on.
            case Itogi_Archive:
                if (isLess0500) {
                    readDataAddr = ARCHIVE_ITOGO_REC_LESS0500_ADDR;
                    if (softwareVersionInt < VersionInfo.SOFTWARE_VERSION_INT_0203) {
                        readDataSize = 220;
                    } else if (softwareVersionInt < VersionInfo.SOFTWARE_VERSION_INT_0408) {
                        readDataSize = 232;
                    } else {
                        readDataSize = ARCHIVE_ITOGO_REC_LESS0500_SIZE;
                    }
                } else {
                    readDataAddr = ARCHIVE_ITOGO_REC_MORE0500_ADDR;
                    readDataSize = softwareVersionInt < VersionInfo.SOFTWARE_VERSION_INT_0501 ? 312 : ARCHIVE_ITOGO_REC_MORE0500_SIZE;
                }
                break;
            // Hour, daily and month archives share one address and size rule: on LESS0500, 206,
            // 208, 218 or 222 bytes; on MORE0500, 280 or 286.
            default:
                if (isLess0500) {
                    readDataAddr = ARCHIVE_REC_LESS0500_ADDR;
                    if (softwareVersionInt < 512) {
                        readDataSize = 206;
                    } else if (softwareVersionInt < VersionInfo.SOFTWARE_VERSION_INT_0203) {
                        readDataSize = 208;
                    } else if (softwareVersionInt < VersionInfo.SOFTWARE_VERSION_INT_0408) {
                        readDataSize = 218;
                    } else {
                        readDataSize = ARCHIVE_REC_LESS0500_SIZE;
                    }
                } else {
                    readDataAddr = ARCHIVE_REC_MORE0500_ADDR;
                    readDataSize = softwareVersionInt < VersionInfo.SOFTWARE_VERSION_INT_0501 ? 280 : ARCHIVE_REC_MORE0500_SIZE;
                }
                break;
        }

        String strArchType;
        switch (archType) {
            case Hour_Archive:
                strArchType = "АЧ";
                break;
            case Daily_Archive:
                strArchType = "АС";
                break;
            case Month_Archive:
                strArchType = "АМ";
                break;
            case Itogi_Archive:
                strArchType = "АИ";
                break;
            default:
                strArchType = "XX";
                break;
        }

        // The progress label shows the two-letter archive mnemonic and the requested date and
        // hour.
        strOperation = String.format(Locale.getDefault(), "Чтение %s за %02d.%02d.%02d %02d", strArchType, mWorkChrono.mDay, mWorkChrono.mMonth, mWorkChrono.mYear, mWorkChrono.mHour);

        notify_Operation(strOperation, oExchangeLog);
        addTracerLog(strOperation, oExchangeLog);
        writeTo_ExchangeLog(strOperation, oTracerLog);

        // Request block: bytes 0..3 carry the day, month, year and hour of mWorkChrono, and byte 6
        // the archive type; all other bytes are zero.
        mValueType[0] = (byte) mWorkChrono.mDay;
        mValueType[1] = (byte) mWorkChrono.mMonth;
        mValueType[2] = (byte) mWorkChrono.mYear;
        mValueType[3] = (byte) mWorkChrono.mHour;
        mValueType[4] = 0;
        mValueType[5] = 0;
        mValueType[6] = (byte) archType;
        mValueType[7] = 0;
        mValueType[8] = 0;
        mValueType[9] = 0;
        mValueType[10] = 0;
        mValueType[11] = 0;

        byte[] buf = mDynamicBuffer.get(readDataSize);

        // On failure, mModbus.mResultR.mRes holds the result code that the next condition
        // inspects.
        Result = readWriteData_0x48(oExchangeLog, oTracerLog, readDataAddr, readDataSize, buf, VALUE_TYPE_ADDR, VALUE_TYPE_SIZE, mValueType);
        // коды 132 и 133 не прерывают чтение: запись не сохраняется, дата сдвигается
        if (Result != Code.OK && mModbus.mResultR.mRes != Modbus.archiv_date_not_in_range && mModbus.mResultR.mRes != Modbus.no_archiv_date) {
            return Result;
        }

        // The reply's first four bytes are compared with the requested day, month, year and hour.
        // A mismatch is only logged, and the record is still saved.
        int day = buf[0];
        int month = buf[1];
        int year = buf[2];
        int hour = buf[3];

        if (day != mWorkChrono.mDay || month != mWorkChrono.mMonth || year != mWorkChrono.mYear || hour != mWorkChrono.mHour) {
            String strTemp = String.format(Locale.getDefault(), "Date mismatch %02d.%02d.%02d %02d", day, month, year, hour);

            addTracerLog(strTemp, oExchangeLog);
            writeTo_ExchangeLog(strTemp, oTracerLog);
        }

        // mWorkChrono advances before the result check, so a skipped date also moves the cursor
        // and the read cannot stall on a missing record.
        int recType;
        switch (archType) {
            case Hour_Archive:
                // Hour records step by one hour.
                Chronograph.DATE_BrowseHour((byte) 1, mWorkChrono);
                recType = isLess0500 ? ARCH_VALUES_HOUR_LESS0500_TYPE : ARCH_VALUES_HOUR_MORE0500_TYPE;
                break;

            // Daily records step by one day and are set to the report hour from settings.
            case Daily_Archive:
                Chronograph.DATE_BrowseDay((byte) 1, mWorkChrono);
                mWorkChrono.mHour = mSettings.mSystemSettings.mReportHour;
                recType = isLess0500 ? ARCH_VALUES_DAILY_LESS0500_TYPE : ARCH_VALUES_DAILY_MORE0500_TYPE;
                break;

            // Month records step by one month to the report day and hour from settings. The day is
            // clamped to the month's length, so a report day of 31 in a 30-day month becomes 30.
            case Month_Archive:
                Chronograph.DATE_BrowseMonth((byte) 1, mWorkChrono);
                mWorkChrono.mDay = mSettings.mSystemSettings.mReportDay;
                mWorkChrono.mHour = mSettings.mSystemSettings.mReportHour;
                int daysInMonth = Chronograph.DATE_DaysInMonth(mWorkChrono.mMonth, mWorkChrono.mYear);
                if (mWorkChrono.mDay > daysInMonth)
                    mWorkChrono.mDay = daysInMonth;
                recType = isLess0500 ? ARCH_VALUES_MONTH_LESS0500_TYPE : ARCH_VALUES_MONTH_MORE0500_TYPE;
                break;
            // Totals records step like the daily archive: one day, at the report hour.
            case Itogi_Archive:
                Chronograph.DATE_BrowseDay((byte) 1, mWorkChrono);
                mWorkChrono.mHour = mSettings.mSystemSettings.mReportHour;
                recType = isLess0500 ? ARCH_VALUES_ITOGO_LESS0500_TYPE : ARCH_VALUES_ITOGO_MORE0500_TYPE;
                break;

            default:
                recType = ARCH_VALUES_HOUR_LESS0500_TYPE;
                break;
        }

        // Only a returned record is counted and saved. For the two date codes nothing is written
        // and mRecReadCnt is unchanged, so skipped dates do not use up the record budget.
        if (mModbus.mResultR.mRes != Modbus.archiv_date_not_in_range && mModbus.mResultR.mRes != Modbus.no_archiv_date) {
            ++mRecReadCnt;

            mTV7File.mType = recType;
            mTV7File.mLength = readDataSize;
            mTV7File.mCnt = 1;
            mTV7File.mExtInfo = 0;

            mTV7File.writeInfo(dataOStream);

            if (!writeBytesToFile(dataOStream, buf, 0, readDataSize)) {
                return Code.ERROR;
            }
        }

        return Code.OK;
    }

    /**
     * Returns "ТВ7" for VersionInfo.mTV7Type, replaced by "МВТ2-М" when VersionInfo.isUkrain
     * holds. Any other device type gives "Unknown".
     */
    public static String getDeviceName(VersionInfo versionInfo) {
        String Result = "Unknown";

        switch (versionInfo.mDeviceType) {
            case VersionInfo.mTV7Type:
                Result = "ТВ7";
                if (VersionInfo.isUkrain(versionInfo)) {
                    Result = "МВТ2-М";
                }
                break;
        }

        return Result;
    }

    /**
     * Builds the model text. Below MODEL5_DEF the stored value is printed plus one, except
     * MODEL41_DEF, which prints "04.1"; from MODEL5_DEF on it prints as stored. Firmware outside
     * LESS0500 adds the suffix "М". For example, a value of 2 that is below MODEL5_DEF and not
     * MODEL41_DEF gives "03", or "03М" on a MORE0500 device.
     */
    public static String getDeviceModel(VersionInfo versionInfo) {
        String modelStr;

        if (versionInfo.mModel < VersionInfo.MODEL5_DEF) {
            if (versionInfo.mModel == VersionInfo.MODEL41_DEF) {
                modelStr = "04.1";
            } else {
                modelStr = String.format(Locale.getDefault(), "%02d", versionInfo.mModel + 1);
            }
        } else {
            modelStr = String.format(Locale.getDefault(), "%02d", versionInfo.mModel);
        }

        if (!VersionInfo.isLess0500(versionInfo)) {
            modelStr = modelStr + "М";
        }

        return modelStr;
    }

    /**
     * Joins the name and model with a hyphen, for example "ТВ7-03М".
     */
    public static String getFullDeviceName(VersionInfo versionInfo) {
        String Result;
        String deviceModel = getDeviceModel(versionInfo);
        String deviceName = getDeviceName(versionInfo);
        Result = deviceName + "-" + deviceModel;
        return Result;
    }

    /**
     * Zero-pads to eight digits and puts a hyphen after the second, so 1234567 becomes
     * "01-234567". A negative number keeps its sign in the padding, so -5 becomes "-0-000005".
     */
    public static String formatSerialNumber(int serialNumber) {
        String Result;

        String serialStr = String.format(Locale.getDefault(), "%08d", serialNumber);
        StringBuilder serialStrBuilder = new StringBuilder(serialStr).insert(2, "-");
        Result = serialStrBuilder.toString();

        return Result;
    }

    /**
     * Lists the set bits 0..15 of hardwareError, comma-separated. Bits 0..6 take the seven
     * mnemonics and higher bits print as "bitN". For example, 0x0209 gives "АЦП1, EEPROMw, bit9".
     * Zero gives an empty string, and bits above 15 are ignored.
     */
    public static String getHardwareErrorsList(int hardwareError) {
        String Result = "";

        int size = 7;
        String[] MnemonicList = new String[]
                {
                        "АЦП1",
                        "АЦП2",
                        "EEPROM",
                        "EEPROMw",
                        "Пит.дат.",
                        "RTC",
                        "CLK"
                };

        if (hardwareError != 0) {
            for (int current = 0; current < 16; current++) {
                if ((hardwareError & (1 << current)) != 0) {
                    if (!Result.equals("")) {
                        Result += ", ";
                    }

                    if (current < size) {
                        Result += MnemonicList[current];
                    } else {
                        Result += "bit" + current;
                    }
                }
            }
        }

        return Result;
    }

    /**
     * Returns the label of the first NS found, or "" when there is none. It walks inputs whose
     * scheme is on, bounded by getMaxWiCnt and the length of mWiNsBits. For each input it checks
     * the input's pipes in order, then the input's own mask, and stops at the first hit. Any
     * exception becomes a label built from the exception's stack trace.
     */
    public static String getFirstNs(TV7Device deviceLogic) {
        String Result = "";
        String nameNs;

        VersionInfo versionInfo = deviceLogic.getVersionInfo();
        Settings settings = deviceLogic.getSettings();
        Current current = deviceLogic.getCurrent();

        try {
            int wiCnt = getMaxWiCnt(versionInfo);

            boolean onn = false;

            // The array length also bounds the loop, so a three-input model cannot index past
            // mWiNsBits.
            for (int i = 0; i < Math.min(wiCnt, current.mCurrNonZero.mWiNsBits.length); ++i) {
                // Schemes are read from the settings bank named by current.mActiveBd.
                if (!isWiOnn(settings.mBd[current.mActiveBd].mWis[i].mScheme)) {
                    continue;
                }

                // Pipe indexes are global: input i's pipes run from calcFirstPipe to calcFirstPipe
                // + calcPipeCnt - 1.
                int pipeCnt = calcPipeCnt(i, versionInfo);

                int firstPipe = calcFirstPipe(i, versionInfo);

                for (int j = 0; j < pipeCnt; ++j) {
                    int pipeNsBits = current.mCurrNonZero.mPipeNsBits[firstPipe + j];

                    // A pipe with any mask bit set ends the pipe scan for this input, labelled by
                    // its lowest set bit; for example, mask 0x18 on the first pipe of input 1
                    // gives "НС ТВ1 P1". Bits above 7 get no label, and the scan then goes on to
                    // the input's own mask.
                    if (pipeNsBits != 0) {
                        for (int k = 0; k < 8; ++k) {
                            if (Service.GET_BIT(pipeNsBits, k) != 0) {
                                nameNs = String.format(Locale.getDefault(), "НС ТВ%d %s%d", (i + 1), mStrPipeNsManes[k], (j + 1));
                                Result = nameNs;
                                onn = true;
                                break;
                            }
                        }

                        break;
                    } else if (!onn && Service.GET_BIT(current.mCurrNonZero.mEPipeEvent, firstPipe + j) != 0) {
                        // Event and reverse bits are tested at the same global pipe index, in
                        // mEPipeEvent and mNsReverse.
                        nameNs = String.format(Locale.getDefault(), "НС ТВ%d %s%d", (i + 1), EPIPE_NS_STR, (j + 1));
                        Result = nameNs;
                        onn = true;
                        break;
                    } else if (!onn && Service.GET_BIT(current.mCurrNonZero.mNsReverse, firstPipe + j) != 0) {
                        nameNs = String.format(Locale.getDefault(), "НС ТВ%d %s%d", (i + 1), RPIPE_NS_STR, (j + 1));
                        Result = nameNs;
                        onn = true;
                        break;
                    }
                }

                if (onn) {
                    break;
                }

                // An input with any bit set in its own mask ends the whole scan, even when no bit
                // in 0..12 is set and no label was made.
                if (current.mCurrNonZero.mWiNsBits[i] != 0) {
                    for (int k = 0; k < SizeWiNs; ++k) {
                        if (Service.GET_BIT(current.mCurrNonZero.mWiNsBits[i], k) != 0) {
                            nameNs = String.format(Locale.getDefault(), "НС ТВ%d %s", i + 1, mStrWiNsManes[k]);
                            Result = nameNs;

                            break;
                        }
                    }

                    break;
                }
            }
        } catch (Exception ex) {
            nameNs = String.format(Locale.getDefault(), "Exception in line %d", ex.getStackTrace()[0].getLineNumber());
            Result = nameNs;
        }

        return Result;
    }

    /**
     * Pipe count of input index. With two inputs each has 3 pipes; with three inputs, input 0 has
     * 3 and the others 2. getMaxWiCnt returns only 2 or 3, so the 0 default is not reached.
     */
    public static int calcPipeCnt(int index, VersionInfo versionInfo) {
        int Result = 0;

        int maxWiCnt = getMaxWiCnt(versionInfo);

        switch (maxWiCnt) {
            case 2:
                Result = 3;
                break;
            case 3:
                Result = index == 0 ? 3 : 2;
                break;
        }

        return Result;
    }

    /**
     * Only MODEL5_DEF has three inputs; every other model has two.
     */
    public static int getMaxWiCnt(VersionInfo versionInfo) {
        int maxWiCnt = 2;

        if (versionInfo.mModel == VersionInfo.MODEL5_DEF) {
            maxWiCnt = 3;
        }

        return maxWiCnt;
    }

    /**
     * First global pipe index of input index: 0 and 3 with two inputs; 0, 3 and 5 with three.
     * Together with calcPipeCnt this gives non-overlapping ranges such as 0..2, 3..4 and 5..6.
     */
    public static int calcFirstPipe(int index, VersionInfo versionInfo) {
        int Result = 0;

        int maxWiCnt = getMaxWiCnt(versionInfo);

        switch (maxWiCnt) {
            case 2:
                Result = (byte) (index * 3);
                break;
            case 3:
                Result = index == 0 ? 0 : index == 1 ? 3 : 5;
                break;
        }

        return Result;
    }

    /**
     * Returns true when the unit type value is 0. Below SOFTWARE_VERSION_0200 that value comes
     * from the system settings, otherwise from the unprotected settings.
     */
    public boolean IsUnitTypeSi() {
        boolean Result;

        if (mVersionInfo.mSoftwareVersion < VersionInfo.SOFTWARE_VERSION_0200) {
            Result = mSettings.mSystemSettings.mUnitTypeLess0200 == 0;
        } else {
            Result = mSettings_NoProtect.mUnitTypeMore0200 == 0;
        }

        return Result;
    }

    /**
     * A scheme of 0 counts as off. Schemes 1..MAX_SCHEME_CNT_LESS0500 (14) count as on, and larger
     * values as off.
     */
    public static boolean isWiOnn(int scheme) {
        return scheme > 0x00 && scheme <= MAX_SCHEME_CNT_LESS0500;
    }
}
