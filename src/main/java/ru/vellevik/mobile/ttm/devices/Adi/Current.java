package ru.vellevik.mobile.ttm.devices.Adi;

import ru.vellevik.service.Chrono;
import ru.vellevik.service.Service;

public class Current {
    public Chrono mChrono = new Chrono();
    public float mDischargelin;
    public double[] mVintegral = new double[2];
    public float[] mPressure = new float[2];
    public byte mDins;
    public byte mDout;
    public float mIout;
    /**
     * Bit field. The _hrderr constants below are bit numbers 0..12, not masks, so adc_hrderr (2)
     * is mask 1 << 2 = 0x4. size_hrderr is the count, 13.
     */
    public long mErrors;
    public long mTimecorr;
    public double mVintegralpluslin;
    public double mVintegralminuslin;
    public long mNarabotka;
    public long mNopower;
	public long mPcserial;

	//Номер таблицы или диапазона в READ_ADDR
	public static final int READ_ADDR = 0x140; //320
	
	//Биты значения mErrors
	public static final int kalibr_enable_hrderr = 0x00; //разрешение юстировки
	public static final int access_enable_hrderr = 0x01; //разрешение записи
	public static final int adc_hrderr = 0x02; //ошибка АЦП
	public static final int flash_hrderr = 0x03; //ошибка фэш-памяти
	public static final int p1min_hrderr = 0x04; //обрыв цепи первичного преобразователя канала 1
	public static final int p1max_hrderr = 0x05; //короткое замыкание цепи первичного преобразователя канала 1 
	public static final int p2min_hrderr = 0x06; //обрыв цепи первичного преобразователя канала 2
	public static final int p2max_hrderr = 0x07; //короткое замыкание цепи первичного преобразователя канала 2
	public static final int nolin_hrderr = 0x08; //нет информации о линии
	public static final int change_tunes_hrderr = 0x09; //изменение юстировки или настроек
	public final static int no_pwr_hrderr = 0x0A; //нет внешнего питания
	public final static int key_hrderr = 0x0B; //ошибка ключа
	public final static int calibr_hrderr = 0x0C; //ошибка юстировки
	public final static int size_hrderr = 0x0D; //размер битового поля ошибок
	
	private void clear()
		{
		mChrono.clear();
		mDischargelin = 0;
		for(int i = 0; i < mVintegral.length; ++i)
			mVintegral[i] = 0;
		for(int i = 0; i < mPressure.length; ++i)
			mPressure[i] = 0;
		mDins = 0;
		mDout = 0;
		mIout = 0;
		mErrors = 0;
		mTimecorr = 0;
		mVintegralpluslin = 0;
		mVintegralminuslin = 0;
		mNarabotka = 0;
		mNopower = 0;
		mPcserial = 0;
		}
	
	/**
	 * Reads the BCD time, then 70 bytes of values. Size() returns 76, so the two agree only while
	 * the time takes 6 bytes.
	 */
	public int fromBuffer(byte []buff, int offset) //byte[76]
		{
        int pos = offset;

		// Zeroes every field first, so if reading stops partway the unread fields are zero, not
		// left over from the previous record.
		clear();
		
		pos += mChrono.fromBuffer_bcd(buff, pos);

		mDischargelin = Service.byteArrayToFloat(buff, pos); pos += 4;

		// The plus and minus totals come before mVintegral in the buffer, unlike the field order.
		mVintegralpluslin = Service.byteArrayToDouble(buff, pos); pos += 8;
		mVintegralminuslin = Service.byteArrayToDouble(buff, pos); pos += 8;
		for(int i = 0; i < mVintegral.length; ++i)
			{
			mVintegral[i] = Service.byteArrayToDouble(buff, pos); pos += 8;
			}

		for(int i = 0; i < mPressure.length; ++i)
			{
			mPressure[i] = Service.byteArrayToFloat(buff, pos); pos += 4;
			}

		// Raw bytes are signed in Java; mask with 0xFF to get 0..255.
		mDins = buff[pos++];
		mDout = buff[pos++];
		mIout = Service.byteArrayToFloat(buff, pos); pos += 4;
		mErrors = Service.byteArrayToInt(buff, pos, 4); pos += 4;
		mTimecorr = Service.byteArrayToInt(buff, pos, 4); pos += 4;
		mNarabotka = Service.byteArrayToInt(buff, pos, 4); pos += 4;
		mNopower = Service.byteArrayToInt(buff, pos, 4); pos += 4;
		mPcserial = Service.byteArrayToInt(buff, pos, 4); pos += 4;
		
		return pos - offset;
		}
	public int Size() {return 76;}
}
