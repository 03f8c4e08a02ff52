// Stand-in for androidx.lifecycle.LifecycleOwner: minimal working replacement written from the app's callers.
package androidx.lifecycle;

public interface LifecycleOwner {
    Lifecycle getLifecycle();
}
