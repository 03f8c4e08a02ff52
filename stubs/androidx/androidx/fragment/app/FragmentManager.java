// Stand-in for androidx.fragment.app.FragmentManager: minimal working replacement written from the app's callers.
// One manager per activity (getSupportFragmentManager) and one per fragment (getChildFragmentManager).
// Its fragments follow the host: the activity lifecycle, or the parent fragment's state. A fragment gets its
// view only once its container can be found in the host view (activity content or parent fragment view).
package androidx.fragment.app;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.lifecycle.Lifecycle;

import java.util.ArrayList;

public class FragmentManager {
    private final FragmentActivity mHostActivity;
    private final Fragment mParent;
    private final ArrayList<Fragment> mAdded = new ArrayList<>();
    private final ArrayList<FragmentTransaction> mPending = new ArrayList<>();
    private Handler mHandler;
    private boolean mExecuting;
    private int mLevel = Fragment.DETACHED;

    FragmentManager(FragmentActivity activity) {
        mHostActivity = activity;
        mParent = null;
    }

    FragmentManager(Fragment parent) {
        mHostActivity = null;
        mParent = parent;
    }

    public Fragment findFragmentByTag(String tag) {
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            Fragment fragment = mAdded.get(i);
            if (tag != null && tag.equals(fragment.mTag)) {
                return fragment;
            }
        }
        return null;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    // Выполняет отложенные транзакции сразу (главный поток)
    public boolean executePendingTransactions() {
        // A nested call just returns false here, while the library throws IllegalStateException
        // when transactions are executed during execution.
        if (mExecuting) {
            return false;
        }
        boolean executed = false;
        mExecuting = true;
        try {
            while (!mPending.isEmpty()) {
                mPending.remove(0).run();
                executed = true;
            }
        } finally {
            mExecuting = false;
        }
        return executed;
    }

    void enqueue(FragmentTransaction transaction) {
        mPending.add(transaction);
        if (mPending.size() == 1) {
            if (mHandler == null) {
                mHandler = new Handler(Looper.getMainLooper());
            }
            mHandler.post(this::executePendingTransactions);
        }
    }

    void addFragment(int containerId, Fragment fragment, String tag) {
        if (fragment.mState != Fragment.DETACHED || mAdded.contains(fragment)) {
            throw new IllegalStateException("Fragment already added: " + fragment);
        }
        fragment.mContainerId = containerId;
        fragment.mTag = tag;
        mAdded.add(fragment);
        moveTo(fragment, mLevel);
    }

    void removeFragment(Fragment fragment) {
        if (mAdded.remove(fragment)) {
            moveTo(fragment, Fragment.DETACHED);
        }
    }

    void removeFromContainer(int containerId) {
        for (Fragment fragment : new ArrayList<>(mAdded)) {
            if (fragment.mContainerId == containerId) {
                removeFragment(fragment);
            }
        }
    }

    // Новый предельный уровень от хоста: все фрагменты идут к нему
    void dispatch(int level) {
        mLevel = level;
        for (Fragment fragment : new ArrayList<>(mAdded)) {
            if (mAdded.contains(fragment)) {
                moveTo(fragment, level);
            }
        }
    }

    private FragmentActivity activity() {
        return mHostActivity != null ? mHostActivity : mParent.mActivity;
    }

    // Вью, в которой ищутся контейнеры; null - её ещё нет
    private View hostView() {
        if (mParent != null) {
            return mParent.mView;
        }
        Window window = mHostActivity.getWindow();
        return window == null ? null : window.peekDecorView();
    }

    private void moveTo(Fragment f, int target) {
        while (f.mState < target) {
            if (f.mState == Fragment.DETACHED) {
                f.mFragmentManager = this;
                f.mActivity = activity();
                f.mState = Fragment.CREATED;
                f.onCreate(null);
                f.mChildFragmentManager.dispatch(Fragment.CREATED);
            } else if (f.mState == Fragment.CREATED) {
                ViewGroup container = null;
                if (f.mContainerId != 0) {
                    View root = hostView();
                    if (root == null) {
                        return; // вью появится позже: продолжим при следующем dispatch
                    }
                    View found = root.findViewById(f.mContainerId);
                    if (!(found instanceof ViewGroup)) {
                        throw new IllegalArgumentException("No view found for id 0x"
                                + Integer.toHexString(f.mContainerId) + " for fragment " + f);
                    }
                    container = (ViewGroup) found;
                }
                f.mViewLifecycle = new Lifecycle();
                f.mViewLifecycle.setCurrentState(Lifecycle.State.CREATED);
                f.mView = f.performCreateView(container);
                if (f.mView != null && container != null) {
                    container.addView(f.mView);
                    f.mContainer = container;
                }
                f.mState = Fragment.VIEW_CREATED;
                f.mChildFragmentManager.dispatch(Fragment.VIEW_CREATED);
            } else {
                f.mState = Fragment.STARTED;
                f.onStart();
                f.mViewLifecycle.setCurrentState(Lifecycle.State.STARTED);
                f.mChildFragmentManager.dispatch(Fragment.STARTED);
            }
        }
        while (f.mState > target) {
            if (f.mState == Fragment.STARTED) {
                f.mChildFragmentManager.dispatch(Fragment.VIEW_CREATED);
                f.mViewLifecycle.setCurrentState(Lifecycle.State.CREATED);
                f.onStop();
                f.mState = Fragment.VIEW_CREATED;
            } else if (f.mState == Fragment.VIEW_CREATED) {
                f.mChildFragmentManager.dispatch(Fragment.CREATED);
                f.mViewLifecycle.setCurrentState(Lifecycle.State.DESTROYED);
                f.onDestroyView();
                f.mViewLifecycle = null;
                if (f.mContainer != null) {
                    f.mContainer.removeView(f.mView);
                }
                f.mView = null;
                f.mContainer = null;
                f.mState = Fragment.CREATED;
            } else {
                f.mChildFragmentManager.dispatch(Fragment.DETACHED);
                f.onDestroy();
                f.performDetach();
            }
        }
    }
}
