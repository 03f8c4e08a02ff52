/*
 * Empty ViewModel type that PiterflowFragment obtains, scoped to itself.
 */
package ru.vellevik.mobile.ttm.ui.piterflow;

import androidx.lifecycle.ViewModel;

public class PiterflowViewModel extends ViewModel {
}
