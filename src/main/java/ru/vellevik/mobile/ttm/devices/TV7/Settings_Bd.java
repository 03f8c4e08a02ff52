/*
 * Decodes one database set: a run of pipe-tune records followed by a run of Settings_Wi records.
 * The arrays are sized for the newer layout (7 and 3), so one object serves both versions.
 */
package ru.vellevik.mobile.ttm.devices.TV7;

public class Settings_Bd {
    /**
     * Структура, описывающая конфигурационный/конструктивный набор параметров
     *
     */

    public Settings_PipeTunes[] mPipes;
    public Settings_Wi[] mWis;

    private VersionInfo mVersion;

    public Settings_Bd(VersionInfo version) {
        mVersion = version;

        mPipes = new Settings_PipeTunes[Settings.MAX_PIPES_CNT_MORE0500];
        for (int i = 0; i < mPipes.length; i++)
            mPipes[i] = new Settings_PipeTunes(mVersion);
        mWis = new Settings_Wi[Settings.MAX_WI_CNT_MORE0500];
        for (int i = 0; i < mWis.length; i++)
            mWis[i] = new Settings_Wi(mVersion);
    }

    public int fromBuffer(byte[] buffer, int offset) {
        int lshift = offset;

        // Before 0.5.00 only 6 pipes and 2 Wi records are read. The last array entries are then
        // left at their constructed state.
        int pipesCnt = Settings.MAX_PIPES_CNT_MORE0500;
        int wiCnt = Settings.MAX_WI_CNT_MORE0500;
        if (VersionInfo.isLess0500(mVersion)) {
            pipesCnt = Settings.MAX_PIPES_CNT_LESS0500;
            wiCnt = Settings.MAX_WI_CNT_LESS0500;
        }

        for (int i = 0; i < pipesCnt; i++)
            lshift += mPipes[i].fromBuffer(buffer, lshift);

        for (int i = 0; i < wiCnt; i++)
            lshift += mWis[i].fromBuffer(buffer, lshift);

        // The returned size depends on the version, because the element records also change length
        // with it.
        return lshift - offset;
    }
}
