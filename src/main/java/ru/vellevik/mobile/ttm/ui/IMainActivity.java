/*
 * Operations the main screen offers the rest of the app: permission checks and requests, screen
 * switching, and the about dialog with its result callback.
 */
package ru.vellevik.mobile.ttm.ui;

import ru.vellevik.mobile.ttm.gloabals.Activities;

public interface IMainActivity {

    void requestForExternalStoragePermission(int requestCode);

    boolean checkForExternalStoragePermission();

    void onAbout();

    void showScreen(Activities.Screens screen);

    void onAboutResult(int aParam);

    boolean checkForBluetoothConnectPermission();

    void requestBluetoothAllNeededPermission(Object activityHolder, int requestCode);

    boolean checkForBluetoothScanPermission();

    boolean checkForFineLocationPermission();
}
