/*
 * Drives a Modbus-connected flow meter. getConnect reads the version block and a fixed series of
 * parameter blocks into the struct fields. workLoop then either polls current values or runs a
 * full archive readout, and static helpers format device values for display. Commands reach the
 * polling side through mCmd and the four read flags, guarded by mCmdSync, and workLoop snapshots
 * and resets them so each startReadOutArchive request runs once. The readout is a state machine
 * kept in mState and advanced one step per readOutArchiveInt call; it writes typed
 * header-plus-payload blocks to the DoubleLogger data file and sends progress text to the exchange
 * log, the Tracer and the optional IReadArchiveMessenger. A stop request set through setQuit is
 * consumed at the start of the next step and sends the machine down the failure path, which calls
 * logger.deleteFiles.
 */
package ru.vellevik.mobile.ttm.devices.Piterflow;

import java.io.OutputStream;
import java.util.HashMap;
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

@SuppressWarnings({"unused", "JavaDoc"})
public class PiterflowDevice extends BasicDevice {

    // Block type codes written as mType in each block header of the data file. A successful
    // readout writes them in this order: start marker, version, the four parameter blocks, then
    // for each archive file one header block followed by its records, and finally the end marker.
    @SuppressWarnings({"PointlessArithmeticExpression", "unused"})
    private static final int START_FILE_TYPE_R7 = (0 & 0xffff);
    @SuppressWarnings({"PointlessArithmeticExpression", "unused"})
    private static final int VERSION_TYPE_R7 = (1 & 0xffff);
    @SuppressWarnings({"PointlessArithmeticExpression", "unused"})
    private static final int IRRO_TYPE_R7 = (2 & 0xffff);
    @SuppressWarnings({"PointlessArithmeticExpression", "unused"})
    private static final int HRRWBUTTON_TYPE_R7 = (3 & 0xffff);
    @SuppressWarnings({"PointlessArithmeticExpression", "unused"})
    private static final int HRRWPASS_TYPE_R7 = (4 & 0xffff);
    @SuppressWarnings({"PointlessArithmeticExpression", "unused"})
    private static final int HRRWKEY_TYPE_R7 = (5 & 0xffff);
    @SuppressWarnings({"PointlessArithmeticExpression", "unused"})
    private static final int FILE_HEADER_TYPE_R7 = (6 & 0xffff);
    @SuppressWarnings({"PointlessArithmeticExpression", "unused"})
    private static final int ARCH_RECORD_TYPE_R7 = (7 & 0xffff);
    @SuppressWarnings({"PointlessArithmeticExpression", "unused"})
    private static final int END_FILE_TYPE_R7 = (65535);

    // Marker text written as the payload of the first and last blocks of the data file; the CRLF
    // is part of the payload, and its byte length becomes the block's mLength.
    private static final String mStrStartDataFile = "START PC DATA FILE\r\n";
    private static final String mStrEndDataFile = "END PC DATA FILE\r\n";

    // Count of consecutive bad-CRC records, counted only after the first good record of a file, at
    // which readArchiveInfo treats the file as finished and goes back to the catalog step.
    private static final int MAX_BAD_CRC = 5;
    // Byte length of the catalog that readCatalogInfo fetches as record 0 of each archive file; it
    // is read as 5 registers and written whole as a FILE_HEADER block.
    private static final int CATALOG_SIZE = 10;
    // Upper bound for one archive record in bytes, 124 registers per 0x14 read; a longer length
    // from the catalog is clamped inside mHeader itself, so the clamp holds for the rest of that
    // file.
    private static final int MAX_RECORD_LEN = 248;

    private static final int mOwnSoftwareVersion = 1;

    // Scratch buffer for every device read here; each read asks it for a byte array through get(n)
    // and parses or writes the result before the next read asks again.
    DynamicBuffer mDynamicBuffer = new DynamicBuffer (2);

    // Parsed copies of the device's parameter blocks. getConnect fills all of them except mRTC,
    // and updateCurrent refreshes mIrRo, mIBobbin and mRTC. The getters hand out these same
    // objects, so holders see later refreshes.
    private VersionInfo mVersionInfo = new VersionInfo();
    private SerialNumber mSerialNumber = new SerialNumber();
    private IrRo mIrRo = new IrRo();
    private Authorization mAuthorization = new Authorization();
    private HrRwButton mHrRwButton = new HrRwButton();
    private HrRwPass mHrRwPass = new HrRwPass();
    private HrRwKey mHrRwKey = new HrRwKey();
    private Hidden mHidden = new Hidden();
    private IBobbin mIBobbin = new IBobbin();
    private RTC mRTC = new RTC();

    // Minimum spacing between polls in updateCurrent; mTimeout and mTryCnt are passed unchanged to
    // every Modbus read.
    private final long mWorkLoopPeriod = 1500L;
    private final int mTimeout = 5000;
    private final int mTryCnt = 3;

    // Steps of the archive readout. size_state is the terminal value that ends the loop in
    // readOutArchive and is also set by unsuccessfulQuit.
    private enum State {
        start_state,
        read_version_state,
        read_alldata_state,
        read_catalog_state,
        read_archive_state,
        stop_success_state,
        stop_fail_state,
        size_state
    }

    private State mState;

    // Pending command for workLoop. Size means no command, and workLoop writes it back after every
    // snapshot, so ReadArchive is consumed once.
    private enum Cmd {
        ReadArchive,
        Size
    }

    private Cmd mCmd = Cmd.Size;

    // Archive kinds requested by startReadOutArchive; readCatalogInfo reads these fields directly
    // to decide which files to skip.
    private boolean mReadMin;
    private boolean mReadHour;
    private boolean mReadDaily;
    private boolean mReadEvents;

    // Readout cursors. mOpNum indexes the four parameter blocks, mFileNum is the archive file last
    // requested, mRecNum is the record within it, and the CRC counters cover the current file
    // only.
    private int mOpNum = 0;
    private int mFileNum = 0;
    private int mRecNum = 0;
    private int mBadCrc = 0;
    private int mGoodCrc = 0;

    private IReadArchiveMessenger mIReadArchiveMessenger = null;
    // Stop request, read and cleared by getQuit; both accessors are synchronized so a request set
    // from another thread is seen by the readout.
    private boolean mQuit;

    private final Object mCmdSync = new Object();
    // Starts one period plus 1 ms in the past, so the first updateCurrent call passes the period
    // check and polls at once.
    private long mLastWorkLoopTime = System.currentTimeMillis() - mWorkLoopPeriod - 1;

    // Tag for Tracer output: the application name, a slash, then the runtime class name.
    private String TAG = Tracer.get().getAppName() + "/" + this.getClass().getSimpleName();

    // Reusable block headers for the data file. mTV7File writes only the start marker and mPCFile
    // every later block; each use sets all four fields before writeInfo, so no value carries over
    // between blocks.
    private TV7File mTV7File = new TV7File();
    private PCFile mPCFile = new PCFile();

    // Catalog of the current archive file. readCatalogInfo clears and refills it, and
    // readArchiveInfo reads the record count and record length from it.
    private FileHeader mHeader = new FileHeader();

    public PiterflowDevice () {
        super();
    }

    public int getSerialNumber() {
        return mSerialNumber.getSerialNumber();
    }

    public VersionInfo getVersionInfo() {
        return mVersionInfo;
    }

    public IrRo getIrRo() {
        return mIrRo;
    }

    public Authorization getAuthorization() {
        return mAuthorization;
    }

    public HrRwButton getHrRwButton() {
        return mHrRwButton;
    }

    public HrRwPass getHrRwPass() {
        return mHrRwPass;
    }

    public HrRwKey getHrRwKey() {
        return mHrRwKey;
    }

    public Hidden getHidden() {
        return mHidden;
    }

    public IBobbin getIBobbin() {
        return mIBobbin;
    }

    public RTC getRTC() {
        return mRTC;
    }

    // True when bit 0 of the version block's status register is set; meaningful only after
    // getConnect or a readout has parsed the version block.
    public static boolean doesHaveArchive (final PiterflowDevice pd) {
        return (pd.getVersionInfo().mStatusRegister & 0x01) != 0;
    }

    public IReadArchiveMessenger getIReadArchiveMessenger() {
        return mIReadArchiveMessenger;
    }

    // The messenger may be null; every notify helper checks for that before forwarding.
    public void setIReadArchiveMessenger (IReadArchiveMessenger iReadArchiveMessenger) {
        mIReadArchiveMessenger = iReadArchiveMessenger;
    }

    // returns the stop request and clears it
    public synchronized boolean getQuit () {
        boolean res = mQuit;
        mQuit = false;
        return res;
    }

    // A true value is noticed at the start of the next readout step; readOutArchive clears it when
    // a readout begins, so only a request made during the readout stops it.
    public synchronized void setQuit (boolean b) {
        mQuit = b;
    }

    // Queues an archive readout for the next workLoop call and does not run it itself; calling
    // again before that call just overwrites the flags.
    public void startReadOutArchive (boolean readMin, boolean readHour, boolean readDaily, boolean readEvents) {
        synchronized (mCmdSync) {
            mCmd = Cmd.ReadArchive;
            mReadMin = readMin;
            mReadHour = readHour;
            mReadDaily = readDaily;
            mReadEvents = readEvents;
        }
    }

    // Reads a register block with function 0x03 or 0x04. size is in bytes and is halved into the
    // 16-bit register count, so 80 bytes become 40 registers and an odd size loses its last byte.
    // The boolean Modbus result is reduced to OK or ERROR.
    public PiterflowDevice.Code readData_0x03_0x04 (OutputStream logFile,
                                                    OutputStream exchangeFile,
                                                    int startAddress,
                                                    int size,
                                                    byte FuncCode,
                                                    byte[] buf) {
        boolean bbRes = super.mModbus.read_0x03_0x04 (logFile,
                exchangeFile,
                super.getNetNum(),
                startAddress,
                size / 2,
                buf,
                FuncCode,
                mComm_Basic,
                mTransportProtocol,
                mTimeout,
                mTryCnt);
        if (bbRes) {
            return PiterflowDevice.Code.OK;
        } else {
            return PiterflowDevice.Code.ERROR;
        }
    }

    // Reads one file record with Modbus function 0x14 into buf starting at offset, with ByteCnt
    // halved into registers as above. On ERROR the callers inspect mModbus.mResultG and
    // mModbus.mResultR to tell a fatal failure from a device exception; every call in this class
    // passes clearRxOnError as false.
    public PiterflowDevice.Code readData_0x14 (OutputStream logFile,
                                               OutputStream exchangeFile,
                                               int FileNum,
                                               int RecordNum,
                                               int ByteCnt,
                                               byte[] buf,
                                               int offset,
                                               boolean clearRxOnError) {
        boolean bbRes = super.mModbus.read_0x14 (
                logFile,
                exchangeFile,
                super.getNetNum(),
                FileNum,
                RecordNum,
                ByteCnt / 2,
                buf,
                offset,
                mComm_Basic,
                mTransportProtocol,
                mTimeout,
                mTryCnt,
                clearRxOnError);
        if (bbRes) {
            return PiterflowDevice.Code.OK;
        } else {
            return PiterflowDevice.Code.ERROR;
        }
    }

    // Sets up the session by reading the version block and then eight parameter blocks in fixed
    // order. The first failed read returns its code at once, leaving earlier structs updated and
    // later ones untouched. Each buffer size is the block length in bytes that readData_0x03_0x04
    // halves into registers.
    @Override
    public PiterflowDevice.Code getConnect (OutputStream logFile, OutputStream exchangeFile) {
        Tracer.get ();
        addTracerLog ("ReadVersion attempt", logFile);
        PiterflowDevice.Code res = bareReadVersionInfo (logFile, exchangeFile);
        if (res != PiterflowDevice.Code.OK) {
            return res;
        }
        addTracerLog ("read serial number struct", logFile);
        byte[] bbSerialNumberStruct = mDynamicBuffer.get (4);
        res = readData_0x03_0x04 (logFile,
                exchangeFile,
                SerialNumber.READ_ADDR,
                SerialNumber.READ_SIZE,
                Modbus.FUNCTION_04,
                bbSerialNumberStruct);
        if (res != PiterflowDevice.Code.OK) {
            return res;
        }
        // Parsed only after a successful read, so a failed read leaves the struct's previous
        // contents.
        mSerialNumber.fromBuffer (bbSerialNumberStruct, 0);

        addTracerLog ("read IrRo struct", logFile);
        byte[] bbIrRoStruct = mDynamicBuffer.get (36);
        res = readData_0x03_0x04 (logFile, exchangeFile, IrRo.READ_ADDR, IrRo.READ_SIZE, Modbus.FUNCTION_04, bbIrRoStruct);
        if (res != PiterflowDevice.Code.OK) {
            return res;
        }
        mIrRo.fromBuffer (bbIrRoStruct, 0);

        addTracerLog ("read authorization struct", logFile);
        byte[] bbAuthorizationStruct = mDynamicBuffer.get (22);
        res = readData_0x03_0x04 (logFile, exchangeFile, Authorization.READ_ADDR, Authorization.READ_SIZE, Modbus.FUNCTION_04, bbAuthorizationStruct);
        if (res != PiterflowDevice.Code.OK) {
            return res;
        }
        mAuthorization.fromBuffer (bbAuthorizationStruct, 0);

        addTracerLog ("read HrRwButton struct", logFile);
        byte[] bbHrRwButtonStruct = mDynamicBuffer.get (80);
        res = readData_0x03_0x04 (logFile, exchangeFile, HrRwButton.READ_ADDR, HrRwButton.READ_SIZE, Modbus.FUNCTION_04, bbHrRwButtonStruct);
        if (res != PiterflowDevice.Code.OK) {
            return res;
        }
        mHrRwButton.fromBuffer (bbHrRwButtonStruct, 0);

        addTracerLog ("read HrRwPass struct", logFile);
        byte[] bbHrRwPassStruct = mDynamicBuffer.get (82);
        res = readData_0x03_0x04 (logFile, exchangeFile, HrRwPass.READ_ADDR, HrRwPass.READ_SIZE, Modbus.FUNCTION_04, bbHrRwPassStruct);
        if (res != PiterflowDevice.Code.OK) {
            return res;
        }
        mHrRwPass.fromBuffer (bbHrRwPassStruct, 0);

        addTracerLog ("read HrRwKey struct", logFile);
        byte[] bbHrRwKeyStruct = mDynamicBuffer.get (320);
        res = readData_0x03_0x04 (logFile, exchangeFile, HrRwKey.READ_ADDR, HrRwKey.READ_SIZE, Modbus.FUNCTION_04, bbHrRwKeyStruct);
        if (res != PiterflowDevice.Code.OK) {
            return res;
        }
        mHrRwKey.fromBuffer (bbHrRwKeyStruct, 0);

        addTracerLog ("read Hidden struct", logFile);
        byte[] bbHiddenStruct = mDynamicBuffer.get (64);
        res = readData_0x03_0x04 (logFile, exchangeFile, Hidden.READ_ADDR, Hidden.READ_SIZE, Modbus.FUNCTION_04, bbHiddenStruct);
        if (res != PiterflowDevice.Code.OK) {
            return res;
        }
        mHidden.fromBuffer (bbHiddenStruct, 0);

        addTracerLog ("read IBobbin struct", logFile);
        byte[] bbIBobbinStruct = mDynamicBuffer.get (64);
        res = readData_0x03_0x04 (logFile, exchangeFile, IBobbin.READ_ADDR, IBobbin.READ_SIZE, Modbus.FUNCTION_04, bbIBobbinStruct);
        if (res != PiterflowDevice.Code.OK) {
            return res;
        }
        mIBobbin.fromBuffer (bbIBobbinStruct, 0);

        // Serial number zero-padded to six digits, so 1234 is logged as 001234.
        addTracerLog (String.format (Locale.getDefault(),
                "Piterflow serial number: %06d",
                mSerialNumber.getSerialNumber()),
                logFile);
        addTracerLog ("completed successfully", logFile);
        return PiterflowDevice.Code.OK;
    }

    // Snapshots the command and flags under mCmdSync, then resets mCmd so a readout starts once
    // per request. A readout runs to completion inside this call; otherwise the call polls current
    // values, which is throttled to one poll per mWorkLoopPeriod.
    @Override
    public PiterflowDevice.Code workLoop (OutputStream logFile, OutputStream exchangeFile) {
        boolean rIsEvents = false;
        boolean rIsMin = false;
        boolean rIsHour = false;
        boolean rIsDaily = false;
        Cmd command;
        // Copying inside the lock keeps the command and its four flags consistent even if
        // startReadOutArchive runs at the same moment.
        synchronized (mCmdSync) {
            //copy to var
            command = mCmd;
            rIsMin = mReadMin;
            rIsHour = mReadHour;
            rIsDaily = mReadDaily;
            rIsEvents = mReadEvents;
            //reset
            mCmd = Cmd.Size;
        }
        // Any value other than ReadArchive, including Size, means an ordinary poll.
        switch (command) {
            case ReadArchive:
                return readOutArchive (logFile, rIsMin, rIsHour, rIsDaily, rIsEvents);
            default:
                return updateCurrent (logFile, exchangeFile);
        }
    }

    // Formats a class code. When bits 8–15 are clear the value is printed as a character, so 65
    // gives A; otherwise it prints K plus the decimal value, so 0x0105 gives K261.
    public static String get_Class (int val) {
        if ((val & 0x00FF00) == 0) {
            return String.format (Locale.getDefault(), "%c", val);
        } else {
            return String.format (Locale.getDefault(), "K%d", (val));
        }
    }

    // Builds a short text from an error word. The low byte prints as two hex digits, with bits
    // 8–11 appended after a dot when nonzero. Each set flag in the upper half that appears in
    // bitMasks adds the name at the same index, and any leftover bits print in hex. For example
    // 0x40000105 gives 05.1,RTC, and zero gives an empty string.
    public static String printSysError (int sysError) {
        // bitMasks and nameData are parallel arrays. Bits 21–23 have no entry, so they land in the
        // hex remainder: 0x00200000 prints as 0x00200000.
        long[] bitMasks = {0x40000000,
                0x20000000,
                0x10000000,
                0x08000000,
                0x04000000,
                0x02000000,
                0x01000000,
                0x00100000,
                0x00080000,
                0x00040000,
                0x00020000,
                0x00010000};
        String[] nameData = {"RTC",
                "MG",
                "W",
                "IN",
                "IC",
                "MX",
                "OF",
                "GR",
                "WC",
                "FR",
                "RR",
                "K"};

        String sR = "";
        String sN = "";

        // Bits 12–15 fall in none of low, min or high and are ignored entirely.
        long low = (sysError & 0x0000FF);
        long min = (sysError & 0x000F00) >> 8;
        // A nonzero min with a zero low byte prints nothing for the code part.
        if (low != 0) {
            if (min == 0) {
                sR = String.format (Locale.getDefault(), "%02X", low);
            } else {
                sR = String.format (Locale.getDefault(), "%02X%s%X", low, ".", min);
            }
        }
        long high = sysError & 0xFFFF0000;
        if (high != 0) {
            sN = "";
            for (int i = 0; i < nameData.length; i++) {
                if ((bitMasks[i] & high) != 0) {
                    if (!sN.equals ("")) {
                        sN += ",";
                    }
                    sN += nameData[i];
                    // Clearing each named bit leaves only unnamed bits in high for the hex suffix.
                    high = high & (~bitMasks[i]);

                }
            }
            if (high != 0) {
                String tmp = String.format (Locale.getDefault(), "0x%08X", high);
                if (!sN.equals ("")) {
                    sN += ",";
                }
                sN += tmp;
            }
            // The named part follows the code part after a comma, or stands alone when the low
            // byte is zero.
            if (!sR.equals ("")) {
                sR += "," + sN;
            } else {
                sR = sN;
            }
        }
        return sR;
    }

    // Fixed-precision formatters; the decimal separator follows the default locale, so 1.5 can
    // print as 1,5000 in a comma locale.
    public static String get_K (float k) {
        return String.format (Locale.getDefault(), "%.4f", k);
    }

    public static String get_A (float A) {
        return String.format (Locale.getDefault(), "%.5f", A);
    }

    // Keeps about six significant digits by dropping decimals as the magnitude grows: 3.14159
    // prints 3.14159 and 123.4567 prints 123.457. From 10000 up the value is cast to long, so
    // 12345.9 prints 12345, truncated rather than rounded. NaN fails every range test and prints
    // 0.
    public static String get_B (float B) {
        float c = Math.abs (B);
        if (c < 10) {
            return String.format (Locale.getDefault(), "%.5f", B);
        } else if (c >= 10 & c < 100) {
            return String.format (Locale.getDefault(), "%.4f", B);
        } else if (c >= 100 & c < 1000) {
            return String.format (Locale.getDefault(), "%.3f", B);
        } else if (c >= 1000 & c < 10000) {
            return String.format (Locale.getDefault(), "%.2f", B);
        } else {
            return String.format (Locale.getDefault(), "%d", (long) B);
        }
    }

    // Maps a device code to its digit text by exact match, so 0xA0 gives 3; any code not in the
    // table yields null, which callers have to handle. The map is rebuilt on each call.
    public static String get_F (int f) {
        HashMap<Integer, String> digitByCode = new HashMap<Integer, String>();
        digitByCode.put (0x60, "0");
        digitByCode.put (0xE0, "1");
        digitByCode.put (0x20, "2");
        digitByCode.put (0xA0, "3");
        digitByCode.put (0x40, "4");
        digitByCode.put (0xC0, "5");
        digitByCode.put (0x01, "6");
        digitByCode.put (0x81, "7");
        digitByCode.put (0x02, "8");
        digitByCode.put (0x382, "9");
        digitByCode.put (0x03, "10");
        try {
            return digitByCode.get (f);
        } catch (Exception e) {
            Tracer.get().traceException ("", "get_F", e);
            return null;
        }
    }

    ////////////////////////////////////////////////////////////////////////////////  private part

    private void writeTo_ExchangeLog(String msg, OutputStream exchangeLog) {
        if (exchangeLog != null) try {
            String dLoc = Tracer.formatCurrentDate();
            String msg_Formatted_For_ExLog = dLoc + ": " + msg + "\r\n";
            exchangeLog.write(msg_Formatted_For_ExLog.getBytes());
        } catch (Exception e) {
            Tracer.get().traceException(TAG, "writeTo_ExchangeLog", e);
        }
    }

    // Writes only to the Tracer; the logFile argument is not used.
    private void addTracerLog (String msg, OutputStream logFile) {
        try {
            Tracer.get().traceLogicProtocolFunctions(TAG, msg);
        } catch (Exception e) {
            Tracer.get().traceException (TAG, "addTracerLog", e);
        }
    }

    // The notify helpers forward to the optional messenger and do nothing when none is set; an
    // exception thrown by the messenger is traced and swallowed.
    private void notify_Log(String msg, OutputStream logFile) {
        try {
            if (mIReadArchiveMessenger != null) {
                mIReadArchiveMessenger.appendlog(msg);
            }
        } catch (Exception e) {
            Tracer.get().traceException(TAG, "notify_Log", e);
        }
    }

    private void notify_Operation(String operation, OutputStream logFile) {
        try {
            if (mIReadArchiveMessenger != null) {
                mIReadArchiveMessenger.operation(operation);
            }
        } catch (Exception e) {
            Tracer.get().traceException(TAG, "notify_Operation", e);
        }
    }

    private void notify_Toast(String msg, OutputStream logFile) {
        try {
            if (mIReadArchiveMessenger != null) {
                mIReadArchiveMessenger.notify(msg);
            }
        } catch (Exception e) {
            Tracer.get().traceException(TAG, "notify_Toast", e);
        }
    }

    private void notify_EnableSleep(final boolean enable, OutputStream logFile) {
        try {
            if (mIReadArchiveMessenger != null) {
                mIReadArchiveMessenger.enableSleep(enable);
            }
        } catch (Exception e) {
            Tracer.get().traceException(TAG, "notify_Toast", e);
        }
    }

    private void notify_Start(OutputStream logFile) {
        try {
            if (mIReadArchiveMessenger != null) {
                mIReadArchiveMessenger.start();
            }
        } catch (Exception e) {
            Tracer.get().traceException(TAG, "notify_Toast", e);
        }
    }

    private void notify_Stop(OutputStream logFile) {
        try {
            if (mIReadArchiveMessenger != null) {
                mIReadArchiveMessenger.stop();
            }
        } catch (Exception e) {
            Tracer.get().traceException(TAG, "notify_Toast", e);
        }
    }

    // Reads the 80-byte version block and parses it into mVersionInfo. Both getConnect and the
    // readout use it, and the readout then also saves the raw bytes.
    private PiterflowDevice.Code bareReadVersionInfo (OutputStream logFile, OutputStream exchangeFile) {
        Tracer.get ();
        addTracerLog ("read version struct", logFile);
        byte[] bbVersionStruct = mDynamicBuffer.get (80);
        PiterflowDevice.Code res = readData_0x03_0x04 (logFile, exchangeFile,
                VersionInfo.READ_ADDR,
                VersionInfo.READ_SIZE,
                Modbus.FUNCTION_04,
                bbVersionStruct);
        if (res != PiterflowDevice.Code.OK) {
            return res;
        }
        mVersionInfo.fromBuffer (bbVersionStruct, 0);
        return PiterflowDevice.Code.OK;
    }

    // Polls IrRo, IBobbin and RTC at most once per mWorkLoopPeriod. The absolute difference keeps
    // a backwards clock jump from blocking polls. With the last poll at 10000 ms, a call at 11000
    // ms gives 1000 < 1500 and returns TIMEOUT without I/O. mLastWorkLoopTime advances before the
    // reads, so a failed read also waits a full period before the next try.
    private PiterflowDevice.Code updateCurrent (OutputStream logFile, OutputStream exchangeLog) {
        Tracer.get ();
        PiterflowDevice.Code res = PiterflowDevice.Code.OK;
        long currTime = System.currentTimeMillis();
        long deltaTime = currTime - mLastWorkLoopTime;
        if (deltaTime < 0) {
            deltaTime *= (-1);
        }
        boolean bbPeriodPassed = (deltaTime >= mWorkLoopPeriod);
        if (!bbPeriodPassed) {
            res = PiterflowDevice.Code.TIMEOUT;
        } else {
            mLastWorkLoopTime = currTime;
            addTracerLog ("workLoop", logFile);
            // irRo
            addTracerLog ("read IrRo struct", logFile);
            byte[] bbIrRoStruct = mDynamicBuffer.get (36);
            byte FuncCode = 0x04;
            res = readData_0x03_0x04 (logFile, exchangeLog, IrRo.READ_ADDR, IrRo.READ_SIZE, FuncCode, bbIrRoStruct);
            if (res != PiterflowDevice.Code.OK) {
                return res;
            }
            mIrRo.fromBuffer (bbIrRoStruct, 0);
            // ibobbin
            addTracerLog ("read IBobbin struct", logFile);
            byte[] bbIBobbinStruct = mDynamicBuffer.get (64);
            res = readData_0x03_0x04 (logFile, exchangeLog, IBobbin.READ_ADDR, IBobbin.READ_SIZE, FuncCode, bbIBobbinStruct);
            if (res != PiterflowDevice.Code.OK) {
                return res;
            }
            mIBobbin.fromBuffer (bbIBobbinStruct, 0);
            // rtc
            addTracerLog ("read RTC struct", logFile);
            byte[] bbRTCStruct = mDynamicBuffer.get (6);
            res = readData_0x03_0x04 (logFile, exchangeLog, RTC.READ_ADDR, RTC.READ_SIZE, FuncCode, bbRTCStruct);
            if (res != PiterflowDevice.Code.OK) {
                return res;
            }
            mRTC.fromBuffer (bbRTCStruct, 0);
            addTracerLog ("completed successfully", logFile);
            // Listeners are told only after all three reads succeeded.
            Notifier.get().getINotifier().onUpdateCurrentValues();
        }
        return res;
    }

    // Writes Count bytes of buf starting at Offset. An exception is traced and returned as false,
    // and every caller turns false into ERROR.
    private boolean writeBytesToFile (OutputStream file, byte[] buf, final int Offset, final int Count) {
        try {
            file.write (buf, Offset, Count);
            return true;
        } catch (Exception e) {
            Tracer.get().traceException (TAG, "writeInfo", e);
            return false;
        }
    }

    // Runs a complete archive readout synchronously. It opens the data and log files named after
    // the HrRwKey serial number, such as Piterflow_001234, then steps readOutArchiveInt until the
    // state reaches size_state. If the files cannot be opened, it goes through unsuccessfulQuit
    // with no exchange stream and returns ERROR. A step that reports failure also makes it return
    // ERROR, and an exception from a step is traced rather than thrown.
    private PiterflowDevice.Code readOutArchive (OutputStream logFile, boolean rIsMin, boolean rIsHour, boolean rIsDaily, boolean rIsEvents) {
        PiterflowDevice.Code result = PiterflowDevice.Code.OK;

        // start

        DeviceManager devManager = DeviceManager.get();
        String sBaseFileName =
                String.format(Locale.getDefault(), "Piterflow_%06d", getHrRwKey().mSerialNumber);
        DoubleLogger logger = devManager.getDoubleLogger();
        boolean bbRes = logger.openFiles(devManager.getAppContext(), sBaseFileName);

        if (!bbRes) {
            String errorStr = "Не удалось открыть файлы";
            addTracerLog(errorStr, logFile);
            notify_Log(errorStr, logFile);
            notify_Operation(errorStr, logFile);
            unsuccessfulQuit(logFile, logger, null);
            notify_Stop(logFile);
            return PiterflowDevice.Code.ERROR;
        }

        try {
            setQuit(false);
            notify_Start(logFile);

            // Each pass performs one step; the state changes only inside readOutArchiveInt and its
            // step methods.
            mState = State.start_state;
            while (mState != State.size_state) {
                result = readOutArchiveInt(logFile, logger, rIsMin, rIsHour, rIsDaily, rIsEvents);
                if (result != PiterflowDevice.Code.OK) {
                    return PiterflowDevice.Code.ERROR;
                }
            }
        }catch (Exception e){
            Tracer.get().traceException(TAG,"readOutArchive",e);
        } finally {
            notify_Stop(logFile);
        }

        return PiterflowDevice.Code.OK;
    }

    // Performs one readout step for mState. A pending stop request first forces the failure state,
    // so it takes effect before any further I/O. Step methods that fail set stop_fail_state and
    // still return OK here, which lets the next pass run the cleanup; the cleanup then returns
    // ERROR and ends the loop.
    private PiterflowDevice.Code readOutArchiveInt (OutputStream logFile,
                                                    DoubleLogger logger,
                                                    boolean rIsMin,
                                                    boolean rIsHour,
                                                    boolean rIsDaily,
                                                    boolean rIsEvents) {

        PiterflowDevice.Code result = PiterflowDevice.Code.OK;
        OutputStream exchangeFile = logger.getLogFile();

        if (getQuit()) {
            mState = State.stop_fail_state;
            String errStr = "Чтения остановлено пользователем";
            addTracerLog (errStr, logFile);
            notify_Log (errStr, logFile);
            notify_Operation (errStr, logFile);
            writeTo_ExchangeLog (errStr, exchangeFile);
        }

        switch (mState) {
            case start_state:
                String infoStr = "Старт чтения архива";
                writeTo_ExchangeLog (infoStr, exchangeFile);
                // All readout cursors restart here, so a second readout on the same object begins
                // from the first block and file 1.
                mOpNum = 0;
                mFileNum = 0;
                mRecNum = 0;
                mBadCrc = 0;
                mGoodCrc = 0;
                mState = State.read_version_state;
                // Clears the link's receive buffer before the first readout request.
                super.mModbus.clearRxBuf (logFile, mComm_Basic);
                break;
            case read_version_state:
                result = readVersionInfo (logFile, exchangeFile, logger);
                if (result != PiterflowDevice.Code.OK) {
                    mState = State.stop_fail_state;
                    return PiterflowDevice.Code.OK;
                }
                break;
            case read_alldata_state:
                result = readAllDataInfo (logFile, logger, exchangeFile);
                if (result != PiterflowDevice.Code.OK) {
                    mState = State.stop_fail_state;
                    return PiterflowDevice.Code.OK;
                }
                break;
            case read_catalog_state:
                result = readCatalogInfo (logFile, logger, exchangeFile);
                if (result != PiterflowDevice.Code.OK) {
                    mState = State.stop_fail_state;
                    return PiterflowDevice.Code.OK;
                }
                break;
            case read_archive_state:
                result = readArchiveInfo (logFile, logger, exchangeFile);
                if (result != PiterflowDevice.Code.OK) {
                    mState = State.stop_fail_state;
                    return PiterflowDevice.Code.OK;
                }
                break;
            case stop_success_state:
                // Writes the end marker, then closes the files before success is reported.
                result = stopRead (logFile, logger);
                result = PiterflowDevice.Code.OK;
                logger.closeFiles();

                mState = State.size_state;
                String successMsg = "Чтение данных успешно завершено";
                notify_Log (successMsg, logFile);
                notify_Operation (successMsg, logFile);
                notify_Toast (successMsg, logFile);
                writeTo_ExchangeLog (successMsg, exchangeFile);
                return result;
            case stop_fail_state:
                unsuccessfulQuit (logFile, logger, exchangeFile);
                return PiterflowDevice.Code.ERROR;
            // Not reached from readOutArchive, whose loop stops at size_state; it returns without
            // doing anything.
            case size_state:
                return result;
            default:
                return result;
        }
        return result;
    }

    /**
     * Специальная функция завершения, которая не записывает EOF
     */
    public void unsuccessfulQuit(OutputStream logFile, DoubleLogger logger, OutputStream exchangeFile) {
        logger.deleteFiles(true, false);
        mState = State.size_state;
        String unsuccMsg = "Завершено не успешно";
        notify_Log(unsuccMsg, logFile);
        notify_Operation(unsuccMsg, logFile);
        notify_Toast(unsuccMsg, logFile);
        writeTo_ExchangeLog(unsuccMsg, exchangeFile);
    }

    // First data step. It reads the version block, then writes the start-marker block and a
    // VERSION block with the 80 raw bytes, and moves to read_alldata_state only if both writes
    // succeed.
    private PiterflowDevice.Code readVersionInfo (OutputStream logFile, OutputStream exchangeFile, DoubleLogger logger) {
        OutputStream dataFile = logger.getDataFile();
        String verStr = "Чтение информации о приборе:";
        addTracerLog (verStr, logFile);
        notify_Log (verStr, logFile);
        notify_Operation (verStr, logFile);
        writeTo_ExchangeLog (verStr, exchangeFile);
        PiterflowDevice.Code result = bareReadVersionInfo (logFile, exchangeFile);
        if (result != PiterflowDevice.Code.OK) {
            return result;
        }
        byte[] bbStartFile = mStrStartDataFile.getBytes();
        mTV7File.mType    = START_FILE_TYPE_R7;
        mTV7File.mLength  = bbStartFile.length;
        mTV7File.mCnt     = 1;
        mTV7File.mExtInfo = 0;
        mTV7File.writeInfo (dataFile);
        if (!writeBytesToFile (dataFile, bbStartFile, 0, mTV7File.mLength)) {
            return PiterflowDevice.Code.ERROR;
        }
        mPCFile.mType    = VERSION_TYPE_R7;
        mPCFile.mLength  = 80;
        mPCFile.mCnt     = 1;
        mPCFile.mExtInfo = 0;
        mPCFile.writeInfo (dataFile);
        // Takes the version bytes from the scratch buffer that bareReadVersionInfo has just
        // filled, so no other read may come between the two.
        if (!writeBytesToFile (dataFile, mDynamicBuffer.getBuffer(), 0, mPCFile.mLength)) {
            return PiterflowDevice.Code.ERROR;
        }
        mState = State.read_alldata_state;
        return result;
    }

    // Reads one parameter block per call, indexed by mOpNum over the parallel arrays below, and
    // writes it as a typed block. After the fourth block, the next call only switches to
    // read_catalog_state. Sizes are in bytes, so the 320-byte key block is read as 160 registers.
    // A failed read returns before mOpNum advances, and the caller then stops.
    private PiterflowDevice.Code readAllDataInfo (OutputStream logFile, DoubleLogger logger, OutputStream exchangeFile) {
        int[] StartAddress = {100,
                300,
                400,
                500};
        int[] Size = {36,
                80,
                82,
                320};
        int[] FileType = {IRRO_TYPE_R7,
                HRRWBUTTON_TYPE_R7,
                HRRWPASS_TYPE_R7,
                HRRWKEY_TYPE_R7};
        OutputStream dataFile = logger.getDataFile();
        PiterflowDevice.Code res = PiterflowDevice.Code.OK;

        String[] strName = {"текущих показаний",
                "настроек (часть 1)",
                "настроек (часть 2)",
                "настроек (часть 3)"};
        String readStartStr;
        String readInfoStr;

        if (mOpNum < 4) {
            if (mOpNum == 0) {
                readStartStr = "Старт чтения данных:";
                addTracerLog (readStartStr, logFile);
                notify_Log (readStartStr, logFile);
                notify_Operation (readStartStr, logFile);
                writeTo_ExchangeLog (readStartStr, exchangeFile);
            }
            readInfoStr = String.format ("Чтение %s", strName[mOpNum]);
            addTracerLog (readInfoStr, logFile);
            notify_Log (" - " + readInfoStr, logFile);
            notify_Operation (readInfoStr, logFile);
            writeTo_ExchangeLog (readInfoStr, exchangeFile);

            byte[] bbReadDataBuf = mDynamicBuffer.get (Size[mOpNum]);
            res = readData_0x03_0x04 (logFile, exchangeFile, StartAddress[mOpNum], Size[mOpNum], Modbus.FUNCTION_04, bbReadDataBuf);
            if (res != PiterflowDevice.Code.OK) {
                return res;
            }
            mPCFile.mType = FileType[mOpNum];
            mPCFile.mLength = Size[mOpNum];
            mPCFile.mCnt = 1;
            mPCFile.mExtInfo = 0;
            mPCFile.writeInfo (dataFile);
            if (!writeBytesToFile (dataFile, bbReadDataBuf, 0, mPCFile.mLength)) {
                return PiterflowDevice.Code.ERROR;
            }
            mOpNum += 1;
        } else {
            mState = State.read_catalog_state;
        }
        return res;
    }

    // Advances to the next archive file, reads its 10-byte catalog as record 0 into mHeader, and
    // switches to read_archive_state. Files 1–5 are events, 6 minutes, 7 hours and 8 daily. A file
    // whose kind was not requested returns OK with the state unchanged, so the next call tries the
    // next number; numbers above 8 are always read. With only daily requested, calls for 1–7 skip,
    // 8 is read, then 9 is tried.
    private PiterflowDevice.Code readCatalogInfo (OutputStream logFile, DoubleLogger logger, OutputStream exchangeFile) {

        PiterflowDevice.Code res = PiterflowDevice.Code.OK;
        OutputStream dataFile = logger.getDataFile();

        mHeader.clear();
        // mFileNum is incremented before the filter, so a skipped file still uses up its number.
        mFileNum = mFileNum + 1;
        String title = String.format(Locale.getDefault(),
                "Чтение каталога файла №%d",
                mFileNum);
        switch (mFileNum) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                if (!mReadEvents) return PiterflowDevice.Code.OK;
                title =
                        String.format(Locale.getDefault(),
                                "Чтение каталога архива событий (файл №%d)",
                                mFileNum);
                break;

            case 6:
                if (!mReadMin) return PiterflowDevice.Code.OK;
                title =
                        String.format(Locale.getDefault(),
                                "Чтение каталога минутного архива (файл №%d)",
                                mFileNum);
                break;

            case 7:
                if (!mReadHour) return PiterflowDevice.Code.OK;
                title = String.format(Locale.getDefault(),
                        "Чтение каталога часового архива (файл №%d)",
                        mFileNum);
                break;

            case 8:
                if (!mReadDaily) return PiterflowDevice.Code.OK;
                title = String.format(Locale.getDefault(),
                        "Чтение каталога суточного архива (файл №%d)",
                        mFileNum);
                break;
        }

        addTracerLog (title, logFile);
        notify_Log (title, logFile);
        notify_Operation (title, logFile);
        writeTo_ExchangeLog (title, exchangeFile);

        byte[] bbFileHdrBuf = mDynamicBuffer.get (CATALOG_SIZE);
        res = readData_0x14 (logFile, exchangeFile, mFileNum, 0,
                CATALOG_SIZE,
                bbFileHdrBuf,
                0,
                false);
        // A device reply of illegal data address means the file number does not exist and is the
        // normal end of the archive, which finishes with success. A nonzero mResultG.mRes or any
        // other device code stops the readout as failed.
        if (res != PiterflowDevice.Code.OK) {
            if (mModbus.mResultG.mRes != 0) {
                String ErrorTitle = "Произошла фатальная ошибка";
                addTracerLog (ErrorTitle, logFile);
                notify_Log (" - " + ErrorTitle, logFile);
                notify_Operation (ErrorTitle, logFile);
                writeTo_ExchangeLog (ErrorTitle, exchangeFile);
                return PiterflowDevice.Code.ERROR;
            } else {
                if (mModbus.mResultR.mRes == Modbus.illegal_data_address) {
                    String fileMissTitle = "Файл отсутствует";
                    addTracerLog (fileMissTitle, logFile);
                    notify_Log (" - " + fileMissTitle, logFile);
                    notify_Operation (fileMissTitle, logFile);
                    writeTo_ExchangeLog (fileMissTitle, exchangeFile);

                    addTracerLog ("Чтение архива завершено (файлов больше нет)", logFile);
                    String fileOkTitle = "Чтение архива завершено";
                    notify_Log (fileOkTitle, logFile);
                    notify_Operation (fileOkTitle, logFile);
                    writeTo_ExchangeLog (fileOkTitle, exchangeFile);
                    mState = State.stop_success_state;
                    return PiterflowDevice.Code.OK;
                } else {
                    addTracerLog(String.format(Locale.getDefault(),
                            "Чтения каталога файла прекращено из-за ошибки %d",
                            mModbus.mResultR.mRes),
                            logFile);
                }
                String errorTitle = String.format(Locale.getDefault(),
                        "Не успешно (код %d)",
                        mModbus.mResultR.mRes);
                notify_Log (errorTitle, logFile);
                notify_Operation (errorTitle, logFile);
                writeTo_ExchangeLog (errorTitle, exchangeFile);
            }
            return PiterflowDevice.Code.ERROR;
        }

        notify_Log (" - Успешно завершено", logFile);
        notify_Operation ("Успешно завершено", logFile);
        writeTo_ExchangeLog ("Успешно завершено", exchangeFile);

        mHeader.fromBuffer (bbFileHdrBuf, 0);

        addTracerLog(String.format(Locale.getDefault(),
                "Файл №%d: длина первой записи=%d, тип записи=%d, кол-во записей=%d, длина записи=%d, тип записей=%d",
                mFileNum,
                mHeader.mRecLength,
                mHeader.mRecType,
                mHeader.mInfo1RecordsCnt,
                mHeader.mInfo1RecLength,
                mHeader.mInfo1FileType),
                logFile);

        mPCFile.mType = FILE_HEADER_TYPE_R7;
        mPCFile.mLength = CATALOG_SIZE;
        mPCFile.mCnt = 1;
        // mExtInfo carries the file number for this header block.
        mPCFile.mExtInfo = mFileNum;
        mPCFile.writeInfo (dataFile);
        if (!writeBytesToFile (dataFile, bbFileHdrBuf, 0, mPCFile.mLength)) {
            return PiterflowDevice.Code.ERROR;
        }
        // Per-file counters restart here, so the next file begins with record 1 and no CRC
        // history.
        mRecNum = 0;
        mBadCrc = 0;
        mGoodCrc = 0;
        mState = State.read_archive_state;
        return PiterflowDevice.Code.OK;
    }

    // Reads the next record of the current file on each call. mRecNum is incremented first, so
    // with mInfo1RecordsCnt 3 the calls read records 1, 2 and 3, and the fourth call returns to
    // read_catalog_state. A count of 0 returns to the catalog on the first call.
    private PiterflowDevice.Code readArchiveInfo (OutputStream logFile, DoubleLogger logger, OutputStream exchangeFile) {
        OutputStream dataFile = logger.getDataFile();
        PiterflowDevice.Code res = PiterflowDevice.Code.OK;

        String initOperationTitle;
        if (mRecNum == 0) {
            switch (mFileNum) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    initOperationTitle = String.format(Locale.getDefault(),
                            "Чтение архива событий (файл №%d)",
                            mFileNum);
                    break;
                case 6:
                    initOperationTitle = String.format(Locale.getDefault(),
                            "Чтение минутного архива (файл №%d)",
                            mFileNum);
                    break;
                case 7:
                    initOperationTitle = String.format(Locale.getDefault(),
                            "Чтение часового архива (файл №%d)",
                            mFileNum);
                    break;
                case 8:
                    initOperationTitle = String.format(Locale.getDefault(),
                            "Чтение суточного архива (файл №%d)",
                            mFileNum);
                    break;
                default:
                    initOperationTitle = String.format(Locale.getDefault(),
                            "Чтение файла №%d",
                            mFileNum);
            }
            addTracerLog (initOperationTitle, logFile);
            notify_Log (initOperationTitle, logFile);
            notify_Operation (initOperationTitle, logFile);
            writeTo_ExchangeLog (initOperationTitle, exchangeFile);
        }
        mRecNum = mRecNum + 1;
        if (mRecNum > mHeader.mInfo1RecordsCnt) {

            String stopInfo = "Чтение файла завершено";
            addTracerLog (stopInfo, logFile);
            notify_Log (" - " + stopInfo, logFile);
            notify_Operation (stopInfo, logFile);
            writeTo_ExchangeLog (stopInfo, exchangeFile);
            mState = State.read_catalog_state;
            return PiterflowDevice.Code.OK;
        }
        // Per-record progress goes to the operation line and logs but not to the appended UI log,
        // which gets one line per file.
        String readBlockStr = String.format(Locale.getDefault(),
                "Чтение записи №%d из %d (файл №%d)",
                mRecNum,
                mHeader.mInfo1RecordsCnt,
                mFileNum);
        addTracerLog (readBlockStr, logFile);
        notify_Operation (readBlockStr, logFile);
        writeTo_ExchangeLog (readBlockStr, exchangeFile);

        // The clamp writes into mHeader, so it also governs the requested register count and the
        // written block length.
        if (mHeader.mInfo1RecLength > MAX_RECORD_LEN) {
            String msg = "Принудительное ограничение длины файла!";
            addTracerLog (msg, logFile);
            mHeader.mInfo1RecLength = MAX_RECORD_LEN;
        }
        byte[] bbFileDataBuf = mDynamicBuffer.get (mHeader.mInfo1RecLength);
        bbFileDataBuf[0] = (byte) (bbFileDataBuf[0] + 1);
        res = readData_0x14 (logFile,
                exchangeFile,
                mFileNum,
                mRecNum,
                mHeader.mInfo1RecLength,
                bbFileDataBuf,
                0,
                false);
        // A non-fatal read error gives up only on this file: the state returns to the catalog and
        // OK keeps the readout going. Only a nonzero mResultG.mRes stops it.
        if (res != PiterflowDevice.Code.OK) {
            if (mModbus.mResultG.mRes != 0) {
                String errorStr = "Произошла фатальная ошибка";
                addTracerLog (errorStr, logFile);
                notify_Log (errorStr, logFile);
                notify_Operation (errorStr, logFile);
                writeTo_ExchangeLog (errorStr, exchangeFile);
                return PiterflowDevice.Code.ERROR;
            } else {
                addTracerLog (String.format (Locale.getDefault(),
                        "Чтения файла прекращено из-за ошибки %d",
                        mModbus.mResultR.mRes), logFile);
                String errStr = String.format (Locale.getDefault(),
                        "Не успешно (код %d)",
                        mModbus.mResultR.mRes);
                notify_Log (errStr, logFile);
                notify_Operation (errStr, logFile);
                writeTo_ExchangeLog (errStr, exchangeFile);
            }
            mState = State.read_catalog_state;
            return PiterflowDevice.Code.OK;
        }

        // A positive CheckSum.CRC32 result over the record counts as good. Only good records are
        // written, as ARCH_RECORD blocks carrying the record number in mExtInfo, and each good one
        // resets the bad run.
        if (CheckSum.CRC32(bbFileDataBuf, 0, mHeader.mInfo1RecLength) > 0) {
            String crcOKStr = "CRC OK";
            addTracerLog (crcOKStr, logFile);
            writeTo_ExchangeLog (crcOKStr, exchangeFile);
            // only marks that at least one good record was read
            if (mGoodCrc == 0) {
                mGoodCrc = mGoodCrc + 1;
            }
            mBadCrc = 0;

            mPCFile.mType = ARCH_RECORD_TYPE_R7;
            mPCFile.mLength = mHeader.mInfo1RecLength;
            mPCFile.mCnt = 1;
            mPCFile.mExtInfo = mRecNum;

            mPCFile.writeInfo (dataFile);
            if (!writeBytesToFile (dataFile, bbFileDataBuf, 0, mPCFile.mLength)) {
                return PiterflowDevice.Code.ERROR;
            }
        } else {
            String badCRCStr = "bad CRC";
            addTracerLog (badCRCStr, logFile);
            writeTo_ExchangeLog (badCRCStr, exchangeFile);
            // bad records are counted only after a good one
            if (mGoodCrc > 0) {
                mBadCrc = mBadCrc + 1;
            }
            // With one good record followed by five bad ones in a row, mBadCrc reaches 5 and the
            // file is treated as finished with success. Bad records before the first good one
            // never end the file early.
            if (mBadCrc >= MAX_BAD_CRC) {
                addTracerLog (String.format (Locale.getDefault(),
                        "Ошибки CRC %d раз подряд. Возможно, файл не закольцован. Успешное окончание чтения файла",
                        mBadCrc), logFile);
                String crcLoopStr = "Чтение файла завершено";
                notify_Log (" - " + crcLoopStr, logFile);
                notify_Operation (crcLoopStr, logFile);
                writeTo_ExchangeLog (crcLoopStr, exchangeFile);
                mState = State.read_catalog_state;
                return PiterflowDevice.Code.OK;
            }
        }
        return res;
    }

    // Writes the END block with the end-marker text as its payload, returning ERROR if the payload
    // write fails.
    private PiterflowDevice.Code stopRead (OutputStream logFile, DoubleLogger logger) {
        String stopInfo = "Останов";
        addTracerLog (stopInfo, logFile);

        OutputStream dataFile = logger.getDataFile();
        byte[] bbEndFile = mStrEndDataFile.getBytes();
        mPCFile.mType = END_FILE_TYPE_R7;
        mPCFile.mLength = bbEndFile.length;
        mPCFile.mCnt = 1;
        mPCFile.mExtInfo = 0;

        mPCFile.writeInfo (dataFile);
        if (!writeBytesToFile (dataFile, bbEndFile, 0, bbEndFile.length)) {
            return PiterflowDevice.Code.ERROR;
        }
        return PiterflowDevice.Code.OK;
    }

    // Zero-pads to six digits, so 42 gives 000042; numbers with more digits print in full.
    public static String formatSerialNumber (int sn) {
        return String.format (Locale.getDefault(), "%06d", sn);
    }


}
