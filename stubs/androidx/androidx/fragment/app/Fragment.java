// Stand-in for androidx.fragment.app.Fragment: minimal working replacement written from the app's callers.
// The lifecycle is driven by the FragmentManager that holds the fragment (see FragmentManager.moveTo).
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelStoreOwner;

import java.util.HashMap;
import java.util.Map;

public class Fragment implements ViewModelStoreOwner {
    // Состояния, по которым FragmentManager ведёт фрагмент
    static final int DETACHED = 0;
    static final int CREATED = 1;
    static final int VIEW_CREATED = 2;
    static final int STARTED = 3;

    int mState = DETACHED;
    int mContainerId;
    String mTag;
    FragmentManager mFragmentManager;
    FragmentActivity mActivity;
    FragmentManager mChildFragmentManager = new FragmentManager(this);
    View mView;
    ViewGroup mContainer;
    // Жизненный цикл вью: от onCreateView до onDestroyView
    Lifecycle mViewLifecycle;
    private Bundle mArguments;
    private final Map<Class<?>, ViewModel> mViewModelStore = new HashMap<>();

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    // Хост-активность, пока фрагмент присоединён; после onDestroy - null
    public FragmentActivity getActivity() {
        return mActivity;
    }

    // Фрагмент присоединён к активности
    public final boolean isAdded() {
        return mActivity != null;
    }

    public Context getContext() {
        return mActivity;
    }

    public Context requireContext() {
        if (mActivity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        }
        return mActivity;
    }

    public Resources getResources() {
        return requireContext().getResources();
    }

    // id контейнера, в который фрагмент добавлен
    public final int getId() {
        return mContainerId;
    }

    public LifecycleOwner getViewLifecycleOwner() {
        Lifecycle lifecycle = mViewLifecycle;
        if (lifecycle == null) {
            throw new IllegalStateException("Fragment " + this + " has no view.");
        }
        return () -> lifecycle;
    }

    public Bundle getArguments() {
        return mArguments;
    }

    public void setArguments(Bundle args) {
        mArguments = args;
    }

    public FragmentManager getChildFragmentManager() {
        return mChildFragmentManager;
    }

    public FragmentManager getParentFragmentManager() {
        if (mFragmentManager == null) {
            throw new IllegalStateException("Fragment " + this + " not associated with a fragment manager.");
        }
        return mFragmentManager;
    }

    public void startActivity(Intent intent) {
        requireContext().startActivity(intent);
    }

    // Результат вернётся в onActivityResult этого фрагмента через FragmentActivity
    public void startActivityForResult(Intent intent, int requestCode) {
        requireContext();
        mActivity.startActivityForResult(intent, mActivity.registerRequest(this, requestCode));
    }

    // Результат вернётся в onRequestPermissionsResult этого фрагмента через FragmentActivity
    public void requestPermissions(String[] permissions, int requestCode) {
        requireContext();
        mActivity.requestPermissions(permissions, mActivity.registerRequest(this, requestCode));
    }

    @Override
    public Map<Class<?>, ViewModel> getViewModelStore() {
        return mViewModelStore;
    }

    // Вызывается менеджером при переходе CREATED -> VIEW_CREATED
    View performCreateView(ViewGroup container) {
        return onCreateView(mActivity.getLayoutInflater(), container, null);
    }

    // После onDestroy: фрагмент можно добавить снова, с чистым дочерним менеджером
    void performDetach() {
        mState = DETACHED;
        mFragmentManager = null;
        mActivity = null;
        mChildFragmentManager = new FragmentManager(this);
        mViewModelStore.clear();
    }
}
