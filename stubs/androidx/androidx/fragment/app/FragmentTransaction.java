// Stand-in for androidx.fragment.app.FragmentTransaction: minimal working replacement written from the app's callers.
// commit() is asynchronous: the operations run later on the main thread, in commit order.
package androidx.fragment.app;

import java.util.ArrayList;

public class FragmentTransaction {
    private final FragmentManager mManager;
    private final ArrayList<Runnable> mOps = new ArrayList<>();
    private boolean mCommitted;

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    // containerViewId == 0: фрагмент без контейнера (диалог)
    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        mOps.add(() -> mManager.addFragment(containerViewId, fragment, tag));
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        return replace(containerViewId, fragment, null);
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        mOps.add(() -> {
            mManager.removeFromContainer(containerViewId);
            mManager.addFragment(containerViewId, fragment, tag);
        });
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        mOps.add(() -> mManager.removeFragment(fragment));
        return this;
    }

    // Анимации не воспроизводятся
    public FragmentTransaction setCustomAnimations(int enter, int exit) {
        return this;
    }

    /**
     * No saved-state check is made, so commit() does not throw after the activity has saved its
     * state, as androidx's commit() does there.
     */
    public int commit() {
        if (mCommitted) {
            throw new IllegalStateException("commit already called");
        }
        mCommitted = true;
        mManager.enqueue(this);
        return -1;
    }

    public int commitAllowingStateLoss() {
        return commit();
    }

    void run() {
        for (Runnable op : mOps) {
            op.run();
        }
    }
}
