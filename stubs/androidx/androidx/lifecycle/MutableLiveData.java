// Stand-in for androidx.lifecycle.MutableLiveData: minimal working replacement written from the app's callers.
// Observers get the latest value while their owner is at least STARTED and are dropped when it is destroyed.
package androidx.lifecycle;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class MutableLiveData<T> {
    private T mValue;
    private int mVersion;
    private final ArrayList<Binding> mBindings = new ArrayList<>();
    private final Object mPostLock = new Object();
    private boolean mPostPending;
    private T mPostedValue;

    public MutableLiveData(T value) {
        mValue = value;
    }

    public T getValue() {
        return mValue;
    }

    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        Lifecycle lifecycle = owner.getLifecycle();
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        // An observer passed again gets a second binding and is called twice per change, whereas
        // androidx ignores a repeat with the same owner and throws for another owner.
        Binding binding = new Binding(lifecycle, observer);
        mBindings.add(binding);
        lifecycle.addListener(binding);
        binding.considerNotify();
    }

    // Только из главного потока
    public void setValue(T value) {
        // Nothing checks the thread here, whereas androidx's setValue() throws
        // IllegalStateException when called off the main thread.
        mValue = value;
        mVersion++;
        for (Binding binding : new ArrayList<>(mBindings)) {
            binding.considerNotify();
        }
    }

    // Из любого потока: до главного потока доходит последнее значение
    public void postValue(T value) {
        synchronized (mPostLock) {
            mPostedValue = value;
            if (mPostPending) {
                return;
            }
            mPostPending = true;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            T posted;
            synchronized (mPostLock) {
                posted = mPostedValue;
                mPostedValue = null;
                mPostPending = false;
            }
            setValue(posted);
        });
    }

    private class Binding implements Lifecycle.StateListener {
        private final Lifecycle mLifecycle;
        private final Observer<? super T> mObserver;
        private int mLastVersion = -1;

        Binding(Lifecycle lifecycle, Observer<? super T> observer) {
            mLifecycle = lifecycle;
            mObserver = observer;
        }

        @Override
        public void onStateChanged(Lifecycle.State state) {
            if (state == Lifecycle.State.DESTROYED) {
                mBindings.remove(this);
                mLifecycle.removeListener(this);
            } else {
                considerNotify();
            }
        }

        void considerNotify() {
            if (mLastVersion < mVersion && mBindings.contains(this)
                    && mLifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                mLastVersion = mVersion;
                mObserver.onChanged(mValue);
            }
        }
    }
}
