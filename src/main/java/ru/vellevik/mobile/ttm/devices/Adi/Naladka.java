/*
 * Decodes a 26-byte block of adjustment data. It holds two ADC and current float pairs, two 4-byte
 * counters and a 2-byte jumper value. fromBuffer clears all fields, reads them in order and
 * returns the bytes consumed, which equals Size().
 */
package ru.vellevik.mobile.ttm.devices.Adi;

import ru.vellevik.service.Service;

public class Naladka {
    public float _adc1;
    public float _cur1;
    public float _adc2;
    public float _cur2;
    public long _n1;
    public long _n2;
    public int _jumpers;

    //Номер таблицы или диапазона в READ_ADDR
    public static final int READ_ADDR = 0x140; //320

    private void clear() {
        _adc1 = 0;
        _cur1 = 0;
        _adc2 = 0;
        _cur2 = 0;
        _n1 = 0;
        _n2 = 0;
        _jumpers = 0;
    }

    public int fromBuffer(byte []buff, int offset) //byte[26]
    {
        int pos = offset;

        clear();

        _adc1 = Service.byteArrayToFloat(buff, pos); pos += 4;
        _cur1 = Service.byteArrayToFloat(buff, pos); pos += 4;

        _adc2 = Service.byteArrayToFloat(buff, pos); pos += 4;
        _cur2 = Service.byteArrayToFloat(buff, pos); pos += 4;

        // The 4-byte counters are stored in long fields, leaving room for the full unsigned 32-bit
        // range if byteArrayToInt yields it.
        _n1 = Service.byteArrayToInt(buff, pos, 4); pos += 4;
        _n2 = Service.byteArrayToInt(buff, pos, 4); pos += 4;
        _jumpers = Service.byteArrayToInt(buff, pos, 2); pos += 2;

        return pos - offset;
    }
    public int Size() {return 26;}
}
