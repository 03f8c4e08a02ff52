/*
 * Reusable byte array that get() replaces with a larger, zeroed one only when a request exceeds
 * its length; it never shrinks.
 */
package ru.vellevik.service;

public class DynamicBuffer {
    private byte[] mBuffer;

    public DynamicBuffer(int capacity){
        mBuffer = new byte[capacity];
    }

    public byte[] get(int sizeToGet) {
        if (sizeToGet > mBuffer.length)
            mBuffer = new byte[sizeToGet];
        return mBuffer;
    }

    public byte[] getBuffer() { return mBuffer; }
}
