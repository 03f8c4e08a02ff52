// Stand-in for androidx.lifecycle.ViewModelStoreOwner: minimal working replacement written from the app's callers.
// The store is a plain map (one ViewModel per class), kept by the owner for as long as it lives.
package androidx.lifecycle;

import java.util.Map;

public interface ViewModelStoreOwner {
    Map<Class<?>, ViewModel> getViewModelStore();
}
