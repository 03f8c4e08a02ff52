/*
 * Callbacks reporting archive reading: operation, notices, log text, start, stop, sleep toggle.
 */
package ru.vellevik.mobile.ttm.ui;

public interface IReadArchiveMessenger {

    void operation(String operation);

    void notify(String msg);

    void setlog(String msg);

    void appendlog(String msg);

    void start();

    void stop();

    void enableSleep(boolean aTurnOn);
}
