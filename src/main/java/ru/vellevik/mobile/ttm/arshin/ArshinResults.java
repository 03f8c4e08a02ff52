/*
 * Mutable holder that groups the records found by one verification lookup with the numbers
 * searched and the outcome; callers read and write its public fields directly, with no checks.
 */
package ru.vellevik.mobile.ttm.arshin;

import java.util.List;

import ru.vellevik.mobile.ttm.devices.BasicDevice;

public class ArshinResults
{
    public enum State
    {
        Empty,
        Success,
        NoRecords,
        Error,
        NotFound,
        Size,
    }

    public List<VriItem> records;
    public String mitNumber;
    public String serialNumber;
    public State state;                    // Состояние получения данных
    public BasicDevice device;
    public String errorMessage;
    public String startDate;
}
