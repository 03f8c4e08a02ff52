/*
 * Empty ViewModel for the verification-info screen, holding no state.
 */
package ru.vellevik.mobile.ttm.ui.verificationinfo;

import androidx.lifecycle.ViewModel;

public class VerificationInfoViewModel extends ViewModel {
}
