/*
 * Packs three 16-bit fields, transaction id, protocol id and length, into six big-endian bytes at
 * an offset, and reads them back.
 */
package ru.vellevik.service;

public class MBAPHeader {

    public final static int Size = 6; // Transaction id + Protocol id + length

    public int mTransactionId; //  разбивка на байты идет big-endian
    public int mProtocolId;
    public int mLength;

    /**
     * Writes only the low 16 bits of each field; mLength 0x0112 becomes bytes 0x01, 0x12.
     */
    public void toBuffer(byte[] buf, int offset) {
        buf[offset] = (byte)((mTransactionId >> 8) & 0x000000FF);
        buf[offset+1] = (byte)(mTransactionId & 0x000000FF);
        buf[offset+2] = (byte)((mProtocolId >> 8) & 0x000000FF);
        buf[offset+3] = (byte)(mProtocolId & 0x000000FF);
        buf[offset+4] = (byte)((mLength >> 8) & 0x000000FF);
        buf[offset+5] = (byte)(mLength & 0x000000FF);
    }

    public void fromBuffer(byte[] buf, int offset) {
        // Masks undo the sign extension of the bytes, so every field reads back in 0 to 65535.
        mTransactionId = (buf[offset] << 8) & 0x0000FF00;
        mTransactionId |= buf[offset + 1] & 0x000000FF;
        mProtocolId = (buf[offset + 2] << 8) & 0x0000FF00;
        mProtocolId |= buf[offset + 3] & 0x000000FF;
        mLength = (buf[offset + 4] << 8) & 0x0000FF00;
        mLength |= buf[offset + 5] & 0x000000FF;
    }
}
