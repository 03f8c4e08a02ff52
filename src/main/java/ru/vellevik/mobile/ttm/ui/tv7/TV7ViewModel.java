/*
 * Stateless ViewModel that TV7Fragment obtains through ViewModelProvider, scoped to itself.
 */
package ru.vellevik.mobile.ttm.ui.tv7;

import androidx.lifecycle.ViewModel;

public class TV7ViewModel extends ViewModel {
}
