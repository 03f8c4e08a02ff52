/*
 * Aggregates device settings and decodes them as one contiguous block. The constructor creates one
 * common block and as many input and output blocks as each class's count constant gives: 2
 * discrete inputs, 2 current inputs, 1 current output and 1 discrete output. fromBuffer reads each
 * part in that fixed order, advancing by what each part returns. Size(version) adds the same
 * parts, so both must use the same version.
 */
package ru.vellevik.mobile.ttm.devices.Adi;

public class Settings {
    public Settings_Common mCommon = null;
    public Settings_DIInput[] mDIInputs = null;
    public Settings_IInput[] mIInputs = null;
    public Settings_IOutput[] mIOuputs = null;
    public Settings_DOutput[] mDOoutputs = null;

    public static final int READ_ADDR = 0x40; //64

    public Settings() {
        mCommon = new Settings_Common();

        mDIInputs = new Settings_DIInput[Settings_DIInput.DIINPUTCNT];
        for (int i = 0; i < mDIInputs.length; ++i)
            mDIInputs[i] = new Settings_DIInput();

        mIInputs = new Settings_IInput[Settings_IInput.IINPUTCNT];
        for (int i = 0; i < mIInputs.length; ++i)
            mIInputs[i] = new Settings_IInput();

        mIOuputs = new Settings_IOutput[Settings_IOutput.IOUTPUTCNT];
        for (int i = 0; i < mIOuputs.length; ++i)
            mIOuputs[i] = new Settings_IOutput();

        mDOoutputs = new Settings_DOutput[Settings_DOutput.DOUTPUTCNT];
        for (int i = 0; i < mDOoutputs.length; ++i)
            mDOoutputs[i] = new Settings_DOutput();
    }

    /**
     * Worked totals: 10 + 2×10 + 2×4 + 1×8 gives 46. The discrete output adds 6 below version
     * 0x201, for 52, or 14 from 0x201 on, for 60.
     */
    public int Size(int version) {
        int size = mCommon.Size();

        for (int i = 0; i < mDIInputs.length; ++i)
            size += mDIInputs[i].Size();

        for (int i = 0; i < mIInputs.length; ++i)
            size += mIInputs[i].Size();

        for (int i = 0; i < mIOuputs.length; ++i)
            size += mIOuputs[i].Size();

        for (int i = 0; i < mDOoutputs.length; ++i)
            size += mDOoutputs[i].Size(version);

        return size;
    }

    public int fromBuffer(byte[] buff, int offset, int version) {
        int pos = offset;

        pos += mCommon.fromBuffer(buff, pos);

        for (int i = 0; i < mDIInputs.length; ++i)
            pos += mDIInputs[i].fromBuffer(buff, pos);

        for (int i = 0; i < mIInputs.length; ++i)
            pos += mIInputs[i].fromBuffer(buff, pos);

        for (int i = 0; i < mIOuputs.length; ++i)
            pos += mIOuputs[i].fromBuffer(buff, pos);

        // Only the discrete outputs depend on version, so this is the only loop that passes it
        // through.
        for (int i = 0; i < mDOoutputs.length; ++i)
            pos += mDOoutputs[i].fromBuffer(buff, pos, version);

        return pos - offset;
    }
}
