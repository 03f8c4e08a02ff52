/*
 * Callbacks for communication status changes and refreshed current values.
 */
package ru.vellevik.mobile.ttm.ui;

public interface INotifier {
    void onCommunicationStatusChanged();

    void onUpdateCurrentValues();
}
