/*
 * Decodes the computer's configuration block from a byte buffer into a tree of setting objects:
 * system settings first, then two database sets, then the extra pulse-channel parameters. All
 * parts are read back to back from one starting offset. Each part's fromBuffer returns the bytes
 * it consumed, which moves a shared cursor forward. The firmware version given to the constructor
 * picks the register address and packet size to read, and is handed to each database set so its
 * layout matches.
 */
package ru.vellevik.mobile.ttm.devices.TV7;

public class Settings {
    /**
     *
     * структура описывает набор настроек, загружаемых в вычислитель
     *
     */
    public static final int MAX_ORGAN_CODE = 10;
    /**
     * Pipe and Wi counts differ by firmware version; the arrays in Settings_Bd are sized by the
     * larger values.
     */
    public static final int MAX_PIPES_CNT_LESS0500 = 6;
    public static final int MAX_PIPES_CNT_MORE0500 = 7;
    public static final int MAX_WI_CNT_LESS0500 = 2;
    public static final int MAX_WI_CNT_MORE0500 = 3;
    public static final int MODEM_COMM_PORTS_CNT = 2;  // Количество коммуникационных портов
    public static final int MAX_ABSTRACT_CTRL_CNT = 4;  // Количество настраиваемых независимых регуляторов в котле
    public static final int MAX_SIZE_ALARM = 4;
    public static final int SIZE_CONFIG = 2;
    public static final int MAX_SERVER_ON_COM_CNT = 2;
    
    static final int READ_LESS0500_ADDR = 105;
    static final int READ_LESS0500_SIZE = 510;
    static final int READ_MORE0500_ADDR = 5000;
    static final int READ_MORE0500_SIZE = 666;

    public Settings_System mSystemSettings;
    public Settings_Bd[] mBd;
    public Settings_ExtPar mExtPar;

    private VersionInfo mVersion;

    public Settings(VersionInfo version) {
        mVersion = version;
        mSystemSettings = new Settings_System();
        // Two database sets are always built, and fromBuffer always reads both.
        mBd = new Settings_Bd[SIZE_CONFIG];
        for (int i = 0; i < mBd.length; i++)
            mBd[i] = new Settings_Bd(mVersion);
        mExtPar = new Settings_ExtPar();
    }

    /**
     * Returns the number of bytes consumed, not the end offset. The call order must match the
     * buffer layout, because each part starts exactly where the previous one stopped.
     */
    public int fromBuffer(byte[] buffer, int offset) {
        int lshift = offset;
        lshift += mSystemSettings.fromBuffer(buffer, lshift);
        for (int iBd = 0; iBd < mBd.length; iBd++) {
            lshift += mBd[iBd].fromBuffer(buffer, lshift);
        }
        lshift += mExtPar.fromBuffer(buffer, lshift);

        return lshift - offset;
    }

    /**
     * Адрес, начиная с которого считываются конфигурационные данные вычислителя
     * @return адрес регистра
     */
    public int GetReadAddr()
    {
        // Versions before 0.5.00 read 510 bytes from address 105; newer ones read 666 bytes from
        // address 5000.
        if (VersionInfo.isLess0500(mVersion))
            return READ_LESS0500_ADDR;
        else
            return READ_MORE0500_ADDR;
    }

    /**
     * Размер пакета, в котором считываются конфигурационные данные вычислителя
     * @return размер пакета в байтах
     */
    public int GetReadSize()
    {
        if (VersionInfo.isLess0500(mVersion))
            return READ_LESS0500_SIZE;
        else
            return READ_MORE0500_SIZE;
    }
}
