/*
 * Talks to a device over Modbus through the inherited connection and keeps the latest copies of
 * six register structures read from it. getConnect reads all six once. After that, each workLoop
 * call does one of two things: it refreshes the current, naladka and access-level structures at
 * most every 1.5 s, or, when startReadOutArchive has queued a request, it runs an archive readout
 * to its end. The readout is a state machine that readOutArchiveInt advances one step per call. It
 * re-reads the structures, then walks archive files 1, 2, 3 and so on through their catalog and
 * records until the device answers that a file does not exist or a step fails. mCmdSync guards the
 * queued command and flags, while the instance monitor guards the quit flag.
 */
package ru.vellevik.mobile.ttm.devices.Adi;

import java.io.OutputStream;
import java.util.Locale;

import ru.vellevik.mobile.ttm.devices.BasicDevice;
import ru.vellevik.mobile.ttm.devices.TV7.TV7File;
import ru.vellevik.mobile.ttm.gloabals.DeviceManager;
import ru.vellevik.mobile.ttm.gloabals.Notifier;
import ru.vellevik.mobile.ttm.helper.Tracer;
import ru.vellevik.mobile.ttm.ui.IReadArchiveMessenger;
import ru.vellevik.modbus.Modbus;
import ru.vellevik.service.CheckSum;
import ru.vellevik.service.DoubleLogger;
import ru.vellevik.service.DynamicBuffer;

public class AdiDevice extends BasicDevice {


    public static final int VERSION_0x0201 = 0x0201;


    // Own software version
    private static final int mOwnSoftwareVersion = 1;

    /**
     * Pending command for the next workLoop call. Cmd.Size means no command and is put back each
     * time workLoop takes the value. It is read and written only under mCmdSync.
     */
    private Cmd mCmd = Cmd.Size;
    /**
     * Stop request for a running readout. getQuit returns it and clears it in one synchronized
     * step, so each setQuit(true) is seen by one check only.
     */
    private boolean mQuit;

    /**
     * Scratch buffer shared by every read in this class. A byte array taken from it holds
     * meaningful data only until the next read reuses it.
     */
    private DynamicBuffer mDynamicBuffer = new DynamicBuffer(2);

    /**
     * Reply timeout in milliseconds, passed to every Modbus call together with mTryCnt.
     */
    private final int mTimeout = 5000;
    /**
     * Attempt count passed to every Modbus call.
     */
    private final int mTryCnt = 3;

    /**
     * Minimum spacing in milliseconds between two refreshes made by updateCurrent.
     */
    private final long mWorkLoopPeriod = 1500L;

	/**
	 * Latest decoded version block. Its mSoftware field sets the size and layout of the settings
	 * block, so it has to be read before the settings.
	 */
	private VersionInfo mVersionInfo = new VersionInfo();

    private Settings mSettings = new Settings();

    private Kalibr mKalibr = new Kalibr();

    private Current mCurrent = new Current();

    private Naladka mNaladka = new Naladka();

    private Authorization mAuthorization = new Authorization();

	public VersionInfo getVersionInfo() {
		return mVersionInfo;
	}

    public long getSerialNumber() {
        return mVersionInfo.mSerialNumVar;
    }

    public Settings getSettings() {
        return mSettings;
    }

    public Kalibr getKalibr() {
        return mKalibr;
    }

    public Current getCurrent() {
        return mCurrent;
    }

    public Naladka getNaladka() {
        return mNaladka;
    }

    public Authorization getAuthorization() {
        return mAuthorization;
    }

    /**
     * Optional UI sink. Every notify_ helper checks it for null, so leaving it unset only silences
     * progress reports.
     */
    private IReadArchiveMessenger mIReadArchiveMessenger = null;

    private final String TAG = Tracer.get().getAppName() + "/" +
            this.getClass().getSimpleName();

    /**
     * Builds the name from the two model bits: mModel = 3 gives АДИ-1-1 and mModel = 2 gives
     * АДИ-0-1.
     */
    public static String getFullDeviceName(VersionInfo versionInfo) {
        return String.format(Locale.getDefault(), "%s-%s-%s", "АДИ",
                doesItHave_IOut(versionInfo) ? "1" : "0",
                doesItHave_Archive(versionInfo) ? "1" : "0");
    }

    /**
     * Tests bit 0 of the model word, e.g. mModel = 5 (binary 101) gives true.
     */
    public static boolean doesItHave_IOut(VersionInfo versionInfo) {
        return (versionInfo.mModel & 0x0001) != 0;
    }

    /**
     * Tests bit 1 of the model word: mModel = 5 gives false, mModel = 2 gives true.
     */
    public static boolean doesItHave_Archive(VersionInfo versionInfo) {
        return ((versionInfo.mModel >> 1) & 0x0001) != 0;
    }

    /**
     * Splits the 16-bit word into high and low byte and prints each in decimal: 0x0201 gives 2.1
     * and 0x010A gives 1.10.
     */
    public static String makeHardwareVersion(VersionInfo versionInfo) {
        return String.format(Locale.getDefault(),
                "%d.%d",
                (versionInfo.mHardwareVersion >> 8) & 0x00FF,
                versionInfo.mHardwareVersion & 0x00FF);
    }

    /**
     * Same byte split as makeHardwareVersion, applied to the software version word.
     */
    public static String makeSoftwareVersion(VersionInfo versionInfo) {
        return String.format(Locale.getDefault(),
                "%d.%d",
                (versionInfo.mSoftwareVersion >> 8) & 0x00FF,
                versionInfo.mSoftwareVersion & 0x00FF);
    }

    /**
     * Prints four upper-case hex digits with zero padding, so 171 gives 00AB. Values above 0xFFFF
     * print more digits.
     */
    public static String makeCheckSumm16(int checkSumm16) {
        return String.format(Locale.getDefault(), "%04X", checkSumm16);
    }

    /**
     * Pads to six digits with zeros, so 42 gives 000042. Longer numbers are printed in full.
     */
    public static String formatSerialNumber(long serialNumber) {
        return String.format(Locale.getDefault(), "%06d", serialNumber);
    }

    /**
     * Appends one timestamped line ending in CR LF, encoded with the platform default charset. A
     * null stream is skipped, and a write failure is only traced, so logging never aborts an
     * exchange.
     */
    private void writeTo_ExchangeLog(String str, OutputStream outExch) {
        if (outExch != null) {
            try {
                outExch.write((Tracer.formatCurrentDate() + ": " + str + "\r\n").getBytes());
            } catch (Exception err) {
                Tracer.get().traceException(TAG, "writeTo_ExchangeLog", err);
            }
        }
    }

    /**
     * Sends the text to the tracer's protocol channel. Any exception is traced and swallowed.
     */
    private void addTracerLog(String str, OutputStream outExch) {
        try {
            Tracer.get().traceLogicProtocolFunctions(TAG, str);
        } catch (Exception err) {
            Tracer.get().traceException(TAG, "addTracerLog", err);
        }
    }


    /**
     * This helper and the notify_ helpers after it forward to the messenger only when one is set.
     * They trace any exception it throws, so a UI failure never interrupts device communication.
     */
    private void notify_Log(String message, OutputStream outExch) {
        try {
            if (null != mIReadArchiveMessenger) mIReadArchiveMessenger.appendlog(message);
        } catch (Exception err) {
            Tracer.get().traceException(TAG, "notify_Log", err);
        }
    }

    private void notify_Operation(String message, OutputStream outExch) {
        try {
            if (null != mIReadArchiveMessenger) mIReadArchiveMessenger.operation(message);
        } catch (Exception err) {
            Tracer.get().traceException(TAG, "notify_Operation", err);
        }
    }

    private void notify_Toast(String message, OutputStream outExch) {
        try {
            if (null != mIReadArchiveMessenger) mIReadArchiveMessenger.notify(message);
        } catch (Exception err) {
            Tracer.get().traceException(TAG, "notify_Toast", err);
        }
    }

    private void notify_EnableSleep(boolean bEnable, OutputStream outExch) {
        try {
            if (null != mIReadArchiveMessenger) mIReadArchiveMessenger.enableSleep(bEnable);
        } catch (Exception err) {
            Tracer.get().traceException(TAG, "notify_Toast", err);
        }
    }

    private void notify_Start(OutputStream outExch) {
        try {
            if (null != mIReadArchiveMessenger) mIReadArchiveMessenger.start();
        } catch (Exception err) {
            Tracer.get().traceException(TAG, "notify_Toast", err);
        }
    }

    private void notify_Stop(OutputStream outExch) {
        try {
            if (null != mIReadArchiveMessenger) mIReadArchiveMessenger.stop();
        } catch (Exception err) {
            Tracer.get().traceException(TAG, "notify_Toast", err);
        }
    }

    /**
     * Reads all six structures in a fixed order and returns the first non-OK code unchanged, which
     * leaves the later structures with their previous values. It returns OK only when all six
     * reads succeed.
     */
    @Override
    public Code getConnect(OutputStream out, OutputStream outExch) {

        Tracer.get();

        addTracerLog("ReadVersion attempt", out);


        // The version block comes first because its mSoftware field decides how many bytes the
        // settings read below requests.
        Code code = bareReadVersionInfo(out, outExch);
        if (Code.OK != code) {
            return code;
        }


        code = bareReadSettings(out, outExch);
        if (Code.OK != code) {
            return code;
        }

        code = bareReadKalibr(out, outExch);
        if (Code.OK != code) {
            return code;
        }

        code = bareReadCurrent(out, outExch);
        if (Code.OK != code) {
            return code;
        }

        code = bareReadNaladka(out, outExch);
        if (Code.OK != code) {
            return code;
        }


        code = bareReadAccessLevel(out, outExch);
        if (Code.OK != code) {
            return code;
        }




        addTracerLog(String.format(Locale.getDefault(),
                "Adi serial number: %s",
                formatSerialNumber(mVersionInfo.mSerialNumVar)), out);

        addTracerLog("completed successfully", out);

        return Code.OK;
    }

    /**
     * Performs one unit of work per call. That is either a queued archive readout, which runs to
     * its end inside this call, or a throttled refresh of the live values.
     */
    @Override
    public Code workLoop(OutputStream out, OutputStream outExch) {

        Code code = Code.OK;

        Cmd cmd;
        boolean bHour;
        boolean bDaily;
        boolean bMonth;
        boolean bEvents;

        // The command and flags are copied under the lock and the command is reset at once. This
        // way a request runs once, and startReadOutArchive is not blocked during a long readout.
        synchronized (mCmdSync) {
            cmd = mCmd;
            bHour = mReadHour;
            bDaily = mReadDaily;
            bMonth = mReadMonth;
            bEvents = mReadEvents;

            // reset
            mCmd = Cmd.Size;
        }

        switch (cmd) {
            case ReadArchive:
                code = readOutArchive(out, bHour, bDaily, bMonth, bEvents);
                break;
            // Any other value, including the Cmd.Size reset value, means a refresh. The refresh
            // returns TIMEOUT when the previous one was less than mWorkLoopPeriod ago.
            default:
                code = updateCurrent(out, outExch);
                break;
        }

        return code;
    }

    private final Object mCmdSync = new Object();

    /**
     * Works as test-and-clear, so a stop request raised once stops a single readout step sequence.
     */
    public synchronized boolean getQuit() {
        boolean res = mQuit;
        mQuit = false;
        return res;
    }

    public synchronized void setQuit(boolean newValue) {
        mQuit = newValue;
    }


    public IReadArchiveMessenger getIReadArchiveMessenger() {
        return mIReadArchiveMessenger;
    }

    public void setIReadArchiveMessenger(IReadArchiveMessenger ref) {
        mIReadArchiveMessenger = ref;
    }

    /**
     * Queues an archive readout for the chosen archive kinds. A second call before workLoop picks
     * up the first replaces its flags, and only one readout runs.
     */
    public void startReadOutArchive(boolean bHour, boolean bDaily, boolean bMonth, boolean bEvents) {
        synchronized (mCmdSync) {
            mCmd = Cmd.ReadArchive;
            mReadHour = bHour;
            mReadDaily = bDaily;
            mReadMonth = bMonth;
            mReadEvents = bEvents;
        }
    }

    /**
     * size is a byte count and is halved into a register count, so an odd size loses its last
     * byte: 14 and 15 both request 7 registers. The timeout and attempt count of this class are
     * passed on, and a false result from the Modbus layer becomes ERROR.
     */
    public Code readData_0x03_0x04(OutputStream out, OutputStream outExch, int startAddress,
                                   int size, byte regType, byte[] result) {
        Code code;

        if (!mModbus.read_0x03_0x04(out, outExch, getNetNum(), startAddress, size / 2,
                result, regType, mComm_Basic, mTransportProtocol,
                mTimeout, mTryCnt)) {
            code = Code.ERROR;
        } else {
            code = Code.OK;
        }

        return code;
    }

    /**
     * Reads one record of a device file with Modbus function 0x14. bytesToRead is halved into
     * registers as in readData_0x03_0x04, and the reply lands in dataBuffer from dataBufferOffset
     * on. After a failure, callers read mModbus.mResultG and mResultR to tell a general fault from
     * a device error reply.
     */
    public Code readData_0x14(OutputStream out, OutputStream outExch, int fileNum,
                              int recordNum, int bytesToRead, byte[] dataBuffer,
                              int dataBufferOffset, boolean clearRxOnError) {
        Code code;

        if (!mModbus.read_0x14(out, outExch, getNetNum(), fileNum, recordNum, bytesToRead / 2,
                dataBuffer, dataBufferOffset, mComm_Basic,
                mTransportProtocol, mTimeout, mTryCnt,
                clearRxOnError)) {
            code = Code.ERROR;
        } else {
            code = Code.OK;
        }

        return code;
    }

    private BasicDevice.Code updateCurrent(OutputStream out, OutputStream outExch) {

        Tracer.get();
        long currentTime = System.currentTimeMillis();
        long deltaTime = currentTime - mLastWorkLoopTime;
        // The absolute difference is used, so after the clock is set backwards it still has to
        // move 1.5 s away from the last refresh.
        if (deltaTime < 0) {
            deltaTime *= -1L;
        }

        // Example: the last refresh at 10 000 ms and now 11 000 ms give 1000 < 1500, so TIMEOUT is
        // returned and nothing is read.
        if (deltaTime < mWorkLoopPeriod) {
            return Code.TIMEOUT;
        }

        // The timestamp is stored before the reads, so a failed refresh also waits a full period
        // before the next try.
        mLastWorkLoopTime = currentTime;

        addTracerLog("workLoop", out);

        Code code = bareReadCurrent(out, outExch);
        if (Code.OK != code) {
            return code;
        }

        code = bareReadNaladka(out, outExch);
        if (Code.OK != code) {
            return code;
        }

        code = bareReadAccessLevel(out, outExch);
        if (Code.OK != code) {
            return code;
        }

        addTracerLog("completed successfully", out);

        // Listeners are told only after all three reads have succeeded.
        Notifier.get().getINotifier().onUpdateCurrentValues();

        return Code.OK;
    }

    /**
     * Type tags written into each data-file block descriptor before the payload.
     * START_FILE_TYPE_ADI and END_FILE_TYPE_ADI mark the first and last block.
     */
    private static final int VERSION_TYPE_ADI = 1;

    private static final int SETTINGS_TYPE_ADI = 2;

    private static final int KALIBR_TYPE_ADI = 3;

    private static final int CURRENT_TYPE_ADI = 4;

    private static final int NALADKA_TYPE_ADI = 5;

    private static final int ACCESSLEVEL_TYPE_ADI = 6;

    private static final int FILE_HEADER_TYPE_ADI = 7;

    private static final int ARCH_RECORD_TYPE_ADI = 8;

    private static final int START_FILE_TYPE_ADI = 0;

    private static final int END_FILE_TYPE_ADI = 0xFFFF;

    private TV7File mTV7File = new TV7File();

    private AdiFile mAdiFile = new AdiFile();

    private FileHeader mHeader = new FileHeader();

    /**
     * Starts one period plus 1 ms in the past so the very first updateCurrent call passes the
     * throttle.
     */
    private long mLastWorkLoopTime = System.currentTimeMillis() - mWorkLoopPeriod - 1L;

    /**
     * The bare readers do only the Modbus read and decoding, with no UI messages or file output.
     * fromBuffer runs only after a successful read, so a failure leaves the previous decoded
     * values in place.
     */
    private Code bareReadVersionInfo(OutputStream out, OutputStream outExch) {

        Tracer.get();

        addTracerLog("read version struct", out);

        final int bytesToRead = VersionInfo.READ_SIZE;
        byte[] buffer = mDynamicBuffer.get(bytesToRead);

        // Function 04 reads input registers starting at the structure's fixed address.
        Code code = readData_0x03_0x04(out, outExch, VersionInfo.READ_ADDR, bytesToRead, Modbus.FUNCTION_04,
                buffer);

        if (Code.OK != code) {
            return code;
        }

        mVersionInfo.fromBuffer(buffer, 0);

        return Code.OK;
    }

    private Code bareReadSettings(OutputStream out, OutputStream outExch) {

        Tracer.get();

        addTracerLog("read settings struct", out);

        // The settings size depends on the software version decoded earlier, so this read must
        // follow bareReadVersionInfo.
        int bytesToRead = mSettings.Size(mVersionInfo.mSoftware);

        byte[] buffer = mDynamicBuffer.get(bytesToRead);

        Code code = readData_0x03_0x04(out, outExch, Settings.READ_ADDR, bytesToRead, Modbus.FUNCTION_04,
                buffer);

        if (Code.OK != code) {
            return code;
        }

        mSettings.fromBuffer(buffer, 0, mVersionInfo.mSoftware);


        return Code.OK;
    }

    private Code bareReadKalibr(OutputStream out, OutputStream outExch) {

        Tracer.get();

        addTracerLog("read kalibr struct", out);

        int bytesToRead = mKalibr.Size();
        byte[] buffer = mDynamicBuffer.get(bytesToRead);

        Code code = readData_0x03_0x04(out, outExch, Kalibr.READ_ADDR, bytesToRead, Modbus.FUNCTION_04, buffer);
        if (Code.OK != code) {
            return code;
        }
        mKalibr.fromBuffer(buffer, 0);
        return Code.OK;
    }

    private Code bareReadCurrent(OutputStream out, OutputStream outExch) {

        Tracer.get();
        addTracerLog("read current struct", out);

        int bytesToRead = mCurrent.Size();
        byte[] buffer = mDynamicBuffer.get(bytesToRead);

        Code code = readData_0x03_0x04(out, outExch, Current.READ_ADDR, bytesToRead, Modbus.FUNCTION_04, buffer);
        if (Code.OK != code) {
            return code;
        }

        mCurrent.fromBuffer(buffer, 0);

        return Code.OK;
    }

    private Code bareReadNaladka(OutputStream out, OutputStream outExch) {

        Tracer.get();
        addTracerLog("read naladka struct", out);

        int bytesToRead = mNaladka.Size();
        byte[] buffer = mDynamicBuffer.get(bytesToRead);

        Code code = readData_0x03_0x04(out, outExch, Naladka.READ_ADDR, bytesToRead, Modbus.FUNCTION_04, buffer);
        if (Code.OK != code) {
            return code;
        }

        mNaladka.fromBuffer(buffer, 0);

        return Code.OK;
    }

    private Code bareReadAccessLevel(OutputStream out, OutputStream outExch) {

        Tracer.get();
        addTracerLog("read access struct", out);

        int bytesToRead = mAuthorization.AccessSize();
        byte[] buffer = mDynamicBuffer.get(bytesToRead);

        Code code = readData_0x03_0x04(out, outExch, Authorization.READ_ADDR, bytesToRead, Modbus.FUNCTION_04, buffer);
        if (Code.OK != code) {
            return code;
        }

        mAuthorization.fromBufferAccess(buffer, 0);

        return Code.OK;
    }

    /**
     * File type codes as they appear in the catalog's mFileType. Any other code is read whatever
     * the caller's flags say.
     */
    private static final int Events_ADIFile = 0;
    private static final int HourArchive_ADIFile = 1;
    private static final int DailyArchive_ADIFile = 2;
    private static final int MonthArchive_ADIFile = 3;

    /**
     * The catalog is 14 bytes, which is 7 registers.
     */
    private static final int CATALOG_SIZE = 14;
    /**
     * Upper bound on the bytes requested for, and stored from, one archive record.
     */
    private static final int MAX_RECORD_LEN = 248;
    /**
     * Number of consecutive bad-CRC records, counted only after a good one, that ends reading the
     * current file.
     */
    private static final int MAX_BAD_CRC = 5;

    /**
     * Marker texts used as payloads of the first and last data-file blocks.
     */
    private static final String mStrStartDataFile = "START ADI DATA FILE\r\n";
    private static final String mStrEndDataFile = "END ADI DATA FILE\r\n";

    /**
     * Readout steps in their normal order. stop_fail_state is entered on any failure or stop
     * request, and size_state ends the loop in readOutArchive.
     */
    private enum State {
        start_state,
        read_version_state,
        read_settings_state,
        read_kalibr_state,
        read_current_state,
        read_naladka_state,
        read_accesslevel_state,
        read_catalog_state,
        read_archive_state,
        stop_success_state,
        stop_fail_state,
        size_state
    }

    /**
     * Current readout step. readOutArchive sets it to start_state, and after that only the step
     * handlers and unsuccessfulQuit change it.
     */
    private State mState;

    private int mOpNum;
    /**
     * mFileNum is the archive file being read and starts at 1 with the first catalog request.
     * mRecNum is the last record number requested in that file. mBadCrc and mGoodCrc drive the
     * bad-CRC cut-off in readArchive.
     */
    private int mFileNum;
    private int mRecNum;
    private int mBadCrc;
    private int mGoodCrc;

    private enum Cmd {
        ReadArchive,
        Size
    }

    private boolean mReadHour;
    private boolean mReadDaily;
    private boolean mReadMonth;
    private boolean mReadEvents;

    private Code readOutArchive(OutputStream out, boolean bHour, boolean bDaily,
                                boolean bMonth, boolean bEvents) {

        DeviceManager devMgr = DeviceManager.get();

        DoubleLogger doubleLogger = devMgr.getDoubleLogger();

        // Output files are named after the serial number from the last version read, so serial 42
        // gives Adi_000042.
        if (!doubleLogger.openFiles(devMgr.getAppContext(),
                String.format(Locale.getDefault(),
                        "Adi_%s",
                        formatSerialNumber(getVersionInfo().mSerialNumVar)))) {
            String strError = "Не удалось открыть файлы";
            addTracerLog(strError, out);
            notify_Log(strError, out);
            notify_Operation(strError, out);
            // A null exchange stream is passed because no log file is open, and
            // writeTo_ExchangeLog skips null.
            unsuccessfulQuit(out, doubleLogger, null );
            notify_Stop(out);
            return Code.ERROR;
        }

        try {

            // Discards a stop request left over from an earlier run before this readout starts.
            setQuit(false);
            notify_Start(out);

            mState = State.start_state;
            // Each iteration runs one state step. The loop ends with OK when stop_success_state
            // sets size_state, or with ERROR once the fail state has run unsuccessfulQuit.
            for (; ; ) {
                if (mState == State.size_state) {
                    break;
                }
                if (Code.OK != readOutArchiveInt(out, doubleLogger,
                        bHour, bDaily, bMonth, bEvents))
                    return Code.ERROR;
            }

        } catch (Exception err) {

            Tracer.get().traceException(TAG, "readOutArchive", err);

        } finally {
            // Runs on every exit path, including the ERROR return from inside the loop.
            notify_Stop(out);
        }

        return Code.OK;
    }

    /**
     * Deletes the output files through the logger, ends the state loop by setting size_state and
     * reports failure on every channel. outExch may be null.
     */
    public void unsuccessfulQuit(OutputStream out, DoubleLogger doubleLogger,
                                 OutputStream outExch) {

        doubleLogger.deleteFiles(true, false);
        mState = State.size_state;
        String strError = "Завершено не успешно";
        notify_Log(strError, out);
        notify_Operation(strError, out);
        notify_Toast(strError, out);
        writeTo_ExchangeLog(strError, outExch);
    }

    /**
     * Writes len bytes of buf starting at pos. Any exception is traced and turned into false.
     */
    private boolean writeBytesToFile(OutputStream out, byte[] buf, int pos, int len) {
        try {
            out.write(buf, pos, len);
            return true;
        } catch (Exception err) {
            Tracer.get().traceException(TAG, "writeInfo", err);
            return false;
        }
    }

    /**
     * Runs the handler for mState once, and the handlers move mState forward themselves. When a
     * handler fails, this method switches to stop_fail_state but still returns OK. The next call
     * then runs unsuccessfulQuit and returns ERROR.
     */
    private Code readOutArchiveInt(OutputStream out, DoubleLogger doubleLogger,
                                   boolean bHour, boolean bDaily,
                                   boolean bMonth, boolean bEvents) {

        final Code baseCode = Code.OK;
        Code code = baseCode;

        OutputStream outExch = doubleLogger.getLogFile();

        // The stop request is checked before the switch, so this same call goes straight to the
        // failure path.
        if (getQuit()) {
            mState = State.stop_fail_state;
            String strError = "Чтения остановлено пользователем";
            addTracerLog(strError, out);
            notify_Log(strError, out);
            notify_Operation(strError, out);
            writeTo_ExchangeLog(strError, outExch);
        }

        switch (mState) {

            case start_state:

                writeTo_ExchangeLog(
                        "Старт чтения архива", outExch);
                mOpNum = 0;
                mFileNum = 0;
                mRecNum = 0;
                mBadCrc = 0;
                mGoodCrc = 0;
                mState = State.read_version_state;
                // Pending received bytes are dropped before the first request of the readout.
                mModbus.clearRxBuf(out, mComm_Basic);
                break;

            case read_version_state:

                code = readVersionInfo(out, outExch, doubleLogger);
                if (code != Code.OK) {
                    mState = State.stop_fail_state;
                    return baseCode;
                }
                break;

            case read_settings_state:

                code = readSettings(out, outExch, doubleLogger);
                if (code != Code.OK) {
                    mState = State.stop_fail_state;
                    return baseCode;
                }
                break;

            case read_kalibr_state:

                code = readKalibr(out, outExch, doubleLogger);
                if (code != Code.OK) {
                    mState = State.stop_fail_state;
                    return baseCode;
                }
                break;

            case read_current_state:

                code = readCurrent(out, outExch, doubleLogger);
                if (code != Code.OK) {
                    mState = State.stop_fail_state;
                    return baseCode;
                }
                break;

            case read_naladka_state:

                code = readNaladka(out, outExch, doubleLogger);
                if (code != Code.OK) {
                    mState = State.stop_fail_state;
                    return baseCode;
                }
                break;

            case read_accesslevel_state:

                code = readAccessLevel(out, outExch, doubleLogger);
                if (code != Code.OK) {
                    mState = State.stop_fail_state;
                    return baseCode;
                }
                break;

            case read_catalog_state:

                code = readCatalogInfo(out, doubleLogger, outExch,
                        bHour, bDaily, bMonth, bEvents);
                if (code != Code.OK) {
                    mState = State.stop_fail_state;
                    return baseCode;
                }
                break;

            case read_archive_state:

                code = readArchive(out, doubleLogger, outExch);
                if (code != Code.OK) {
                    mState = State.stop_fail_state;
                    return baseCode;
                }
                break;

            // Writes the end block, closes the files and sets size_state, so readOutArchive leaves
            // its loop with OK.
            case stop_success_state:
                stopRead(out, doubleLogger);

                doubleLogger.closeFiles();

                code = Code.OK;
                mState = State.size_state;
                String strSuccess = "Чтение данных успешно завершено";
                notify_Log(strSuccess, out);
                notify_Operation(strSuccess, out);
                notify_Toast(strSuccess, out);
                writeTo_ExchangeLog(strSuccess, outExch);
                break;

            case stop_fail_state:
                unsuccessfulQuit(out, doubleLogger, outExch);
                code = Code.ERROR;
                break;

            default:
                break;
        }

        return code;
    }

    /**
     * Appends the end marker block: tag 0xFFFF, the marker text's byte length, then the text
     * itself.
     */
    private Code stopRead(OutputStream out, DoubleLogger doubleLogger) {

        addTracerLog("Останов", out);

        OutputStream outFile = doubleLogger.getDataFile();

        byte[] buf = mStrEndDataFile.getBytes();

        mAdiFile.mType = END_FILE_TYPE_ADI;
        mAdiFile.mLength = buf.length;
        mAdiFile.mCnt = 1;
        mAdiFile.mExtInfo = 0;
        mAdiFile.writeInfo(outFile);

        if(!writeBytesToFile(outFile, buf, 0, buf.length )) {
            return Code.ERROR;
        }

        return Code.OK;
    }

    /**
     * Reads the version block again, then opens the data file with the start marker block followed
     * by a 26-byte version block.
     */
    private Code readVersionInfo(OutputStream out, OutputStream outExch,
                                 DoubleLogger doubleLogger) {

        OutputStream outFile = doubleLogger.getDataFile();
        String strOperation = "Чтение информации о приборе";
        addTracerLog(strOperation + ":", out);
        notify_Log(strOperation + ":", out);
        notify_Operation(strOperation + ":", out);

        writeTo_ExchangeLog(strOperation + ":", outExch);

        Code code = bareReadVersionInfo(out, outExch);
        if (Code.OK != code) {
            return code;
        }


        byte[] buf = mStrStartDataFile.getBytes();

        mTV7File.mType = START_FILE_TYPE_ADI;
        mTV7File.mLength = buf.length;
        mTV7File.mCnt = 1;
        mTV7File.mExtInfo = 0;
        mTV7File.writeInfo(outFile);

        if(!writeBytesToFile(outFile, buf, 0, mTV7File.mLength )) {
            return Code.ERROR;
        }

        mAdiFile.mType = VERSION_TYPE_ADI;
        mAdiFile.mLength = 26;
        mAdiFile.mCnt = 1;
        mAdiFile.mExtInfo = 0;
        mAdiFile.writeInfo(outFile);

        // The payload is taken from the shared dynamic buffer, so no other read may use that
        // buffer between bareReadVersionInfo and this write. The same holds for the structure
        // steps that follow.
        if(!writeBytesToFile(outFile, mDynamicBuffer.getBuffer(),0, mAdiFile.mLength)) {
            return Code.ERROR;
        }

        mState = State.read_settings_state;

        return Code.OK;
    }

    /**
     * bytesToRead comes from the software version decoded in the previous step. The same length is
     * used for the block descriptor and for the payload.
     */
    private Code readSettings(OutputStream out, OutputStream outExch,
                              DoubleLogger doubleLogger) {

        OutputStream outFile = doubleLogger.getDataFile();

        final int bytesToRead = mSettings.Size(mVersionInfo.mSoftware);

        String strOperation = "Чтение настроек";
        addTracerLog(strOperation + ":", out);
        notify_Log(strOperation + ":", out);
        notify_Operation(strOperation + ":", out);

        writeTo_ExchangeLog(strOperation + ":", outExch);


        Code code = bareReadSettings(out, outExch);
        if (Code.OK != code) {
            return code;
        }

        mAdiFile.mType = SETTINGS_TYPE_ADI;
        mAdiFile.mLength = bytesToRead;
        mAdiFile.mCnt = 1;
        mAdiFile.mExtInfo = 0;
        mAdiFile.writeInfo(outFile);

        if(!writeBytesToFile(outFile, mDynamicBuffer.getBuffer(),0, mAdiFile.mLength)) {
            return Code.ERROR;
        }

        mState = State.read_kalibr_state;
        return Code.OK;
    }

    /**
     * Kalibr step: a block tagged 3, then the move to the current-values step.
     */
    private Code readKalibr(OutputStream out, OutputStream outExch,
                            DoubleLogger doubleLogger) {

        OutputStream outFile = doubleLogger.getDataFile();

        final int bytesToRead = mKalibr.Size();

        String strOperation = "Чтение калибровок";
        addTracerLog(strOperation + ":", out);
        notify_Log(strOperation + ":", out);
        notify_Operation(strOperation + ":", out);
        writeTo_ExchangeLog(strOperation + ":", outExch);

        Code code = bareReadKalibr(out, outExch);
        if (Code.OK != code) {
            return code;
        }

        mAdiFile.mType = KALIBR_TYPE_ADI;
        mAdiFile.mLength = bytesToRead;
        mAdiFile.mCnt = 1;
        mAdiFile.mExtInfo = 0;
        mAdiFile.writeInfo(outFile);
        if(!writeBytesToFile(outFile, mDynamicBuffer.getBuffer(),0, mAdiFile.mLength)) {
            return Code.ERROR;
        }

        mState = State.read_current_state;
        return Code.OK;
    }

    /**
     * Current-values step: a block tagged 4, then the move to the naladka step.
     */
    private Code readCurrent(OutputStream out, OutputStream outExch,
                             DoubleLogger doubleLogger) {

        OutputStream outFile = doubleLogger.getDataFile();

        final int bytesToRead = mCurrent.Size();

        String strOperation = "Чтение текущих";
        addTracerLog(strOperation + ":", out);
        notify_Log(strOperation + ":", out);
        notify_Operation(strOperation + ":", out);
        writeTo_ExchangeLog(strOperation + ":", outExch);

        Code code = bareReadCurrent(out, outExch);
        if (Code.OK != code) {
            return code;
        }

        mAdiFile.mType = CURRENT_TYPE_ADI;
        mAdiFile.mLength = bytesToRead;
        mAdiFile.mCnt = 1;
        mAdiFile.mExtInfo = 0;
        mAdiFile.writeInfo(outFile);
        if(!writeBytesToFile(outFile, mDynamicBuffer.getBuffer(),0, mAdiFile.mLength)) {
            return Code.ERROR;
        }

        mState = State.read_naladka_state;
        return Code.OK;
    }

    /**
     * Naladka step: a block tagged 5, then the move to the access-level step.
     */
    private Code readNaladka(OutputStream out, OutputStream outExch,
                             DoubleLogger doubleLogger) {

        OutputStream outFile = doubleLogger.getDataFile();

        final int bytesToRead = mNaladka.Size();

        String strOperation = "Чтение наладочной информации";
        addTracerLog(strOperation + ":", out);
        notify_Log(strOperation + ":", out);
        notify_Operation(strOperation + ":", out);
        writeTo_ExchangeLog(strOperation + ":", outExch);

        Code code = bareReadNaladka(out, outExch);
        if (Code.OK != code) {
            return code;
        }

        mAdiFile.mType = NALADKA_TYPE_ADI;
        mAdiFile.mLength = bytesToRead;
        mAdiFile.mCnt = 1;
        mAdiFile.mExtInfo = 0;
        mAdiFile.writeInfo(outFile);
        if(!writeBytesToFile(outFile, mDynamicBuffer.getBuffer(),0, mAdiFile.mLength)) {
            return Code.ERROR;
        }

        mState = State.read_accesslevel_state;

        return Code.OK;
    }

    /**
     * Access-level step: a block tagged 6 sized by AccessSize, then the move to the catalog step,
     * which starts the file loop.
     */
    private Code readAccessLevel(OutputStream out, OutputStream outExch,
                                 DoubleLogger doubleLogger) {

        OutputStream outFile = doubleLogger.getDataFile();

        final int bytesToRead = mAuthorization.AccessSize();

        String strOperation = "Чтение уровня доступа";
        addTracerLog(strOperation + ":", out);
        notify_Log(strOperation + ":", out);
        notify_Operation(strOperation + ":", out);
        writeTo_ExchangeLog(strOperation + ":", outExch);

        Code code = bareReadAccessLevel(out, outExch);
        if (Code.OK != code) {
            return code;
        }

        mAdiFile.mType = ACCESSLEVEL_TYPE_ADI;
        mAdiFile.mLength = bytesToRead;
        mAdiFile.mCnt = 1;
        mAdiFile.mExtInfo = 0;
        mAdiFile.writeInfo(outFile);
        if(!writeBytesToFile(outFile, mDynamicBuffer.getBuffer(),0, mAdiFile.mLength)) {
            return Code.ERROR;
        }

        mState = State.read_catalog_state;

        return Code.OK;
    }

    /**
     * Requests the next file's catalog, then uses its file type and the caller's flags to decide
     * whether that file's records are read.
     */
    private Code readCatalogInfo(OutputStream out, DoubleLogger doubleLogger, OutputStream outExch,
                                 boolean bHour, boolean bDaily, boolean bMonth, boolean bEvents) {

        OutputStream outFile = doubleLogger.getDataFile();

        final int bytesToRead = CATALOG_SIZE;

        mHeader.clear();

        // The number is raised before the request, so the first call asks for file 1 and each
        // later call asks for the next file.
        mFileNum++;
        String strOperation = String.format(Locale.getDefault(),
                "Чтение каталога файла №%d", mFileNum);
        addTracerLog(strOperation, out);
        notify_Log(strOperation, out);
        notify_Operation(strOperation, out);
        writeTo_ExchangeLog(strOperation, outExch);

        byte[] buf = mDynamicBuffer.get(bytesToRead);

        // The catalog is read as record 0 of the file.
        Code code = readData_0x14(out, outExch, mFileNum, 0,
                bytesToRead, buf, 0, false);

        if (Code.OK != code) {
            // A non-zero general result counts as a fatal fault and fails the whole readout.
            if (mModbus.mResultG.mRes != 0) {
                addTracerLog("Произошла фатальная ошибка", out);
                strOperation = " - Произошла фатальная ошибка";
                notify_Log(strOperation, out);
                notify_Operation("Произошла фатальная ошибка", out);
                writeTo_ExchangeLog("Произошла фатальная ошибка", outExch);
                return Code.ERROR;
            } else if (mModbus.mResultR.mRes == Modbus.illegal_data_address) {
                addTracerLog("Файл отсутствует", out);
                notify_Log(" - Файл отсутствует", out);
                notify_Operation("Файл отсутствует", out);
                writeTo_ExchangeLog("Файл отсутствует", outExch);
                strOperation = "Чтение архива завершено (файлов больше нет)";
                addTracerLog(strOperation, out);
                strOperation = "Чтение архива завершено";
                notify_Log(strOperation, out);
                notify_Operation(strOperation, out);
                writeTo_ExchangeLog(strOperation, outExch);

                mState = State.stop_success_state;
                return Code.OK;
            } else {
                addTracerLog(String.format(Locale.getDefault(),
                        "Чтения каталога файла прекращено из-за ошибки %d",
                        mModbus.mResultR.mRes), out);
                strOperation = String.format(Locale.getDefault(),
                        "Не успешно (код %d)", mModbus.mResultR.mRes);
                notify_Log(strOperation, out);
                notify_Operation(strOperation, out);
                writeTo_ExchangeLog(strOperation, outExch);
                return Code.ERROR;
            }
        }

        notify_Log(" - Успешно завершено", out);
        notify_Operation("Успешно завершено", out);
        writeTo_ExchangeLog("Успешно завершено", outExch);

        mHeader.fromBuffer(buf, 0);

        String str = String.format(Locale.getDefault(),
                "Файл №%d: длина первой записи=%d, тип записи=%d, макс.кол-во записей=%d, длина записи=%d, тип записей=%d, инд.след.записи=%d, тотальный счетчик=%d",
                mFileNum, mHeader.mStructLength, mHeader.mRecType, mHeader.mMaxRecordsCnt,
                mHeader.mRecLength, mHeader.mFileType, mHeader.mNextIndex, mHeader.mTotalCounter);
        addTracerLog(str, out);
        writeTo_ExchangeLog(str, outExch);

        boolean bCanRead;

        // Unknown file types fall to the default branch and are always read.
        switch (mHeader.mFileType) {
            case Events_ADIFile:
                bCanRead = bEvents;
                break;
            case HourArchive_ADIFile:
                bCanRead = bHour;
                break;
            case DailyArchive_ADIFile:
                bCanRead = bDaily;
                break;
            case MonthArchive_ADIFile:
                bCanRead = bMonth;
                break;
            default:
                bCanRead = true;
                break;
        }

        // A skipped file writes nothing and leaves mState at read_catalog_state, so the next step
        // requests the following file number.
        if (!bCanRead) {
            strOperation = "Пропуск чтения ";
            switch (mHeader.mFileType) {
                case Events_ADIFile:
                    strOperation += "файла событий";
                    break;
                case HourArchive_ADIFile:
                    strOperation += "файла часового архива";
                    break;
                case DailyArchive_ADIFile:
                    strOperation += "файла суточного архива";
                    break;
                case MonthArchive_ADIFile:
                    strOperation += "файла месячного архива";
                    break;
                default:
                    break;
            }

            addTracerLog(strOperation, out);
            writeTo_ExchangeLog(strOperation, outExch);

            return Code.OK;
        }

        // The catalog block carries the file number in mExtInfo, so the record blocks after it can
        // be tied to their file.
        mAdiFile.mType = FILE_HEADER_TYPE_ADI;
        mAdiFile.mLength = CATALOG_SIZE;
        mAdiFile.mCnt = 1;
        mAdiFile.mExtInfo = mFileNum;
        mAdiFile.writeInfo(outFile);

        if(!writeBytesToFile(outFile, buf, 0, mAdiFile.mLength)) {
            return Code.ERROR;
        }

        // Record counters restart for the new file. readArchive announces the file while mRecNum
        // is still 0.
        mState = State.read_archive_state;
        mRecNum = 0;
        mBadCrc = 0;
        mGoodCrc = 0;

        return Code.OK;
    }

    /**
     * Reads one record per call, from record 1 up to the catalog's mMaxRecordsCnt, then returns to
     * the catalog step for the next file.
     */
    private Code readArchive(OutputStream out, DoubleLogger doubleLogger, OutputStream outExch) {

        OutputStream outFile = doubleLogger.getDataFile();

        String strOperation;

        if (mRecNum == 0) {
            switch (mHeader.mFileType) {
                case Events_ADIFile:
                    strOperation = String.format(Locale.getDefault(),
                            "Чтение архива событий (файл №%d)", mFileNum);
                    break;
                case HourArchive_ADIFile:
                    strOperation = String.format(Locale.getDefault(),
                            "Чтение часового архива (файл №%d)", mFileNum);
                    break;
                case DailyArchive_ADIFile:
                    strOperation = String.format(Locale.getDefault(),
                            "Чтение суточного архива (файл №%d)", mFileNum);
                    break;
                case MonthArchive_ADIFile:
                    strOperation = String.format(Locale.getDefault(),
                            "Чтение месячного архива (файл №%d)", mFileNum);
                    break;
                default:
                    strOperation = String.format(Locale.getDefault(),
                            "Чтение файла №%d", mFileNum);
                    break;
            }
            addTracerLog(strOperation, out);
            notify_Log(strOperation, out);
            notify_Operation(strOperation, out);
            writeTo_ExchangeLog(strOperation, outExch);
        }

        ++mRecNum;

        // Example: mMaxRecordsCnt = 100 reads records 1 to 100, and the call that raises mRecNum
        // to 101 ends the file. A count of 0 ends the file on the first call.
        if (mRecNum > mHeader.mMaxRecordsCnt) {
            addTracerLog("Чтение файла завершено", out);
            notify_Log(" - Чтение файла завершено", out);
            notify_Operation("Чтение файла завершено", out);
            writeTo_ExchangeLog("Чтение файла завершено", outExch);
            mState = State.read_catalog_state;
            return Code.OK;
        }


        strOperation = String.format(Locale.getDefault(),
                "Чтение записи №%d из %d (файл №%d)", mRecNum, mHeader.mMaxRecordsCnt, mFileNum);
        addTracerLog(strOperation, out);
        notify_Operation(strOperation, out);
        writeTo_ExchangeLog(strOperation, outExch);

        // The request length is the record length capped at 248 and rounded up to an even byte
        // count so whole registers are read: 37 gives 38, and 300 gives 248.
        int bytesToRead = ((mHeader.mRecLength < MAX_RECORD_LEN) ? mHeader.mRecLength : MAX_RECORD_LEN);
        bytesToRead += (bytesToRead % 2);
        if (bytesToRead > MAX_RECORD_LEN) {
            addTracerLog("Принудительное ограничение длины файла!", out);
            bytesToRead = MAX_RECORD_LEN;
        }

        byte[] buf = mDynamicBuffer.get(bytesToRead);
        ++buf[0];

        Code code = readData_0x14(out, outExch, mFileNum, mRecNum,
                bytesToRead, buf, 0, false);

        if (Code.OK != code) {
            if (mModbus.mResultG.mRes != 0) {
                addTracerLog("Произошла фатальная ошибка", out);
                notify_Log("Произошла фатальная ошибка", out);
                notify_Operation("Произошла фатальная ошибка", out);
                writeTo_ExchangeLog("Произошла фатальная ошибка", outExch);
                return code;
            } else {
                addTracerLog(String.format(Locale.getDefault(),
                        "Чтения файла прекращено из-за ошибки %d",
                        mModbus.mResultR.mRes), out);
                strOperation = String.format(Locale.getDefault(),
                        "Не успешно (код %d)", mModbus.mResultR.mRes);
                notify_Log(strOperation, out);
                notify_Operation(strOperation, out);
                writeTo_ExchangeLog(strOperation, outExch);
                mState = State.read_catalog_state;
                return Code.OK;
            }
        }

        // A positive CheckSum.CRC32 result over mRecLength bytes is taken as a valid record.
        final int crc_res = CheckSum.CRC32(buf, 0, mHeader.mRecLength);
        if (crc_res > 0) {

            addTracerLog("CRC OK", out);
            writeTo_ExchangeLog("CRC OK", outExch);
            // mGoodCrc only records that a valid record has been seen. A good record also ends any
            // run of bad ones.
            if (mGoodCrc == 0) ++mGoodCrc;
            mBadCrc = 0;

            mAdiFile.mType = ARCH_RECORD_TYPE_ADI;
            // The stored length is the capped record length without the padding byte, and mExtInfo
            // carries the record number.
            mAdiFile.mLength = ((mHeader.mRecLength < MAX_RECORD_LEN) ? mHeader.mRecLength : MAX_RECORD_LEN);
            mAdiFile.mCnt = 1;
            mAdiFile.mExtInfo = mRecNum;
            mAdiFile.writeInfo(outFile);

            if(!writeBytesToFile(outFile, buf, 0, mAdiFile.mLength)) {
                return Code.ERROR;
            }

        } else {
            addTracerLog("bad CRC", out);
            writeTo_ExchangeLog("bad CRC", outExch);
            // Bad records count only after the first good one, so a file whose early records all
            // fail is still read up to mMaxRecordsCnt. After a good record, five bad ones in a row
            // end the file and move on to the next catalog.
            if (mGoodCrc > 0) ++mBadCrc;
            if (mBadCrc >= MAX_BAD_CRC) {
                strOperation = String.format(Locale.getDefault(),
                        "Ошибки CRC %d раз подряд. Возможно, файл не закольцован. Успешное окончание чтения файла",
                        mBadCrc);
                addTracerLog(strOperation, out);
                notify_Log(" - Чтение файла завершено", out);
                notify_Operation("Чтение файла завершено", out);
                writeTo_ExchangeLog("Чтение файла завершено", outExch);
                mState = State.read_catalog_state;
                return Code.OK;
            }
        }

        return Code.OK;
    }

}
