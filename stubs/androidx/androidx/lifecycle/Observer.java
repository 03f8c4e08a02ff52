// Stand-in for androidx.lifecycle.Observer: minimal working replacement written from the app's callers.
package androidx.lifecycle;

public interface Observer<T> {
    void onChanged(T value);
}
