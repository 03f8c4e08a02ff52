/*
 * Mutable holder for a single int, mRes, initialised to zero.
 */
package ru.vellevik.service;

public class Result {

    public Result() {
        mRes = 0;
    }

    public int mRes;

}
