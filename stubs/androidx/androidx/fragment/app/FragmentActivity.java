// Stand-in for androidx.fragment.app.FragmentActivity: minimal working replacement written from the app's callers.
// Drives getSupportFragmentManager()'s fragments and its Lifecycle with the activity callbacks (subclasses call
// super), and routes activity and permission results requested by a fragment back to that fragment.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

public class FragmentActivity extends Activity implements LifecycleOwner {
    private final FragmentManager mFragments = new FragmentManager(this);
    private final Lifecycle mLifecycle = new Lifecycle();
    // Код запроса -> фрагмент, который его сделал
    private final SparseArray<Fragment> mFragmentRequests = new SparseArray<>();
    private int mNextRequestIndex;

    public FragmentManager getSupportFragmentManager() {
        return mFragments;
    }

    @Override
    public Lifecycle getLifecycle() {
        return mLifecycle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLifecycle.setCurrentState(Lifecycle.State.CREATED);
        mFragments.dispatch(Fragment.VIEW_CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mLifecycle.setCurrentState(Lifecycle.State.STARTED);
        mFragments.dispatch(Fragment.STARTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the activity's own Lifecycle moves to RESUMED and nothing is dispatched to the
        // fragments, unlike androidx, where the activity resumes its fragments as well.
        mLifecycle.setCurrentState(Lifecycle.State.RESUMED);
    }

    @Override
    protected void onPause() {
        // The fragments get no pause here either, while androidx pauses them together with the
        // activity.
        mLifecycle.setCurrentState(Lifecycle.State.STARTED);
        super.onPause();
    }

    @Override
    protected void onStop() {
        mFragments.dispatch(Fragment.VIEW_CREATED);
        mLifecycle.setCurrentState(Lifecycle.State.CREATED);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mFragments.dispatch(Fragment.DETACHED);
        mLifecycle.setCurrentState(Lifecycle.State.DESTROYED);
        super.onDestroy();
    }

    // Код запроса фрагмента: номер запроса в старших битах, его собственный код в младших 16
    int registerRequest(Fragment fragment, int requestCode) {
        mNextRequestIndex = mNextRequestIndex % 0x7ffe + 1;
        int code = (mNextRequestIndex << 16) | (requestCode & 0xffff);
        mFragmentRequests.put(code, fragment);
        return code;
    }

    private Fragment takeRequester(int code) {
        Fragment fragment = mFragmentRequests.get(code);
        mFragmentRequests.remove(code);
        return fragment != null && fragment.mActivity == this ? fragment : null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment fragment = takeRequester(requestCode);
        if (fragment != null) {
            fragment.onActivityResult(requestCode & 0xffff, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Fragment fragment = takeRequester(requestCode);
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode & 0xffff, permissions, grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
