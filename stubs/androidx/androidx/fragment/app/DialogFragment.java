// Stand-in for androidx.fragment.app.DialogFragment: minimal working replacement written from the app's callers.
// show() adds the fragment without a container; onCreateDialog runs before onCreateView, a non-null view becomes
// the dialog's content, the dialog is shown at onStart. Dismissing or cancelling removes and destroys the
// fragment; the same instance can be shown again later.
package androidx.fragment.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DialogFragment extends Fragment
        implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
    private Dialog mDialog;
    private boolean mDismissed;
    private boolean mViewDestroyed;

    public void show(FragmentManager manager, String tag) {
        mDismissed = false;
        manager.beginTransaction().add(0, this, tag).commit();
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(requireContext());
    }

    public Dialog getDialog() {
        return mDialog;
    }

    public void dismiss() {
        if (mDismissed) {
            return;
        }
        if (mDialog != null) {
            mDialog.setOnDismissListener(null);
            mDialog.dismiss();
            onDismiss(mDialog);
        } else {
            removeSelf();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    // Диалог закрыт: убираем фрагмент, если это не следствие уничтожения его вью
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!mViewDestroyed) {
            removeSelf();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mDialog != null) {
            mDialog.show();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mDialog != null) {
            mDialog.hide();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mDialog != null) {
            Dialog dialog = mDialog;
            mViewDestroyed = true;
            dialog.setOnDismissListener(null);
            dialog.dismiss();
            if (!mDismissed) {
                onDismiss(dialog);
            }
            mDialog = null;
        }
    }

    @Override
    View performCreateView(ViewGroup container) {
        mViewDestroyed = false;
        mDialog = onCreateDialog(null);
        mDialog.setOnCancelListener(this);
        mDialog.setOnDismissListener(this);
        View view = onCreateView(LayoutInflater.from(mDialog.getContext()), null, null);
        if (view != null) {
            mDialog.setContentView(view);
        }
        return view;
    }

    private void removeSelf() {
        if (!mDismissed) {
            mDismissed = true;
            if (mFragmentManager != null) {
                mFragmentManager.beginTransaction().remove(this).commit();
            }
        }
    }
}
