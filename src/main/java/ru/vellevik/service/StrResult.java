/*
 * Mutable holder for a single String, mRes, initialised to empty.
 */
package ru.vellevik.service;

public class StrResult {

    public StrResult() {
        mRes = "";
    }

    public String mRes;

}
