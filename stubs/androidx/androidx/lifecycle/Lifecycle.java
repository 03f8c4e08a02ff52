// Stand-in for androidx.lifecycle.Lifecycle: minimal working replacement written from the app's callers.
// The owner (FragmentActivity) sets the state; MutableLiveData listens to the changes.
package androidx.lifecycle;

import java.util.ArrayList;

public class Lifecycle {
    public enum State {
        DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED;

        public boolean isAtLeast(State state) {
            return compareTo(state) >= 0;
        }
    }

    // Слушатель смены состояния владельца
    public interface StateListener {
        void onStateChanged(State state);
    }

    private State mState = State.INITIALIZED;
    private final ArrayList<StateListener> mListeners = new ArrayList<>();

    public State getCurrentState() {
        return mState;
    }

    public void setCurrentState(State state) {
        mState = state;
        for (StateListener listener : new ArrayList<>(mListeners)) {
            listener.onStateChanged(state);
        }
        if (state == State.DESTROYED) {
            mListeners.clear();
        }
    }

    public void addListener(StateListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(StateListener listener) {
        mListeners.remove(listener);
    }
}
