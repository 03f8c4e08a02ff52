// Stand-in for androidx.lifecycle.ViewModel: minimal working replacement written from the app's callers.
package androidx.lifecycle;

/**
 * Has no onCleared(), unlike the androidx ViewModel.
 */
public abstract class ViewModel {
}
