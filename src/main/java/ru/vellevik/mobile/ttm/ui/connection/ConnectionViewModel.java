/*
 * Empty ViewModel for the connection screen, holding no state.
 */
package ru.vellevik.mobile.ttm.ui.connection;

import androidx.lifecycle.ViewModel;

public class ConnectionViewModel extends ViewModel {
}
