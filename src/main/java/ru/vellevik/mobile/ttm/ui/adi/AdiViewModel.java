/*
 * Empty ViewModel that AdiFragment obtains scoped to itself.
 */
package ru.vellevik.mobile.ttm.ui.adi;

import androidx.lifecycle.ViewModel;

public class AdiViewModel extends ViewModel {
}
