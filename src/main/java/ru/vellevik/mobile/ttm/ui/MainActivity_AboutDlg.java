/*
 * About dialog fragment that shows the app name with its version and build date, and on OK reports
 * an integer back to the main activity. newInstance stores the caller's integer in the fragment
 * arguments, onCreateDialog reads it while building the view, and the OK handler passes that
 * integer plus one to onAboutResult on the activity registered in Activities.
 */
package ru.vellevik.mobile.ttm.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Locale;

import ru.vellevik.mobile.ttm.R;
import ru.vellevik.mobile.ttm.gloabals.Activities;
import ru.vellevik.mobile.ttm.helper.Tracer;
import ru.vellevik.service.Service;

public class MainActivity_AboutDlg extends DialogFragment {
    /**
     * Evaluated at construction, so Tracer.create must already have run, or Tracer.get returns
     * null and this line throws.
     */
    private String TAG = Tracer.get().getAppName() + "/"
            + this.getClass().getSimpleName();

    private static final String ARG_OBJECT_IN = "dataIn";

    private int mParamIn;

    private TextView mTextVersion;
    private TextView mTextBuild;

    public MainActivity_AboutDlg() {
    }

    /**
     * Keeping the value in the arguments rather than only in a field lets it survive the framework
     * recreating the fragment.
     */
    public static MainActivity_AboutDlg newInstance(int aDataIn) {
        Bundle args = new Bundle();
        args.putInt(ARG_OBJECT_IN, aDataIn);

        MainActivity_AboutDlg fragment = new MainActivity_AboutDlg();
        fragment.setArguments(args);

        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Tracer.get().traceActivities(TAG, "onCreateDialog: savedInstanceState "
                + (savedInstanceState == null ? "== null" : "!= null"));
        mParamIn = getArguments().getInt(ARG_OBJECT_IN);

        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View view = layoutInflater.inflate(R.layout.ttm_main_about_dlg, null);

        String versionLabel, buildLabel;
        versionLabel = getResources().getString(R.string.app_version);
        buildLabel = getResources().getString(R.string.app_build);

        mTextVersion = view.findViewById(R.id.textViewVersion);
        mTextBuild = view.findViewById(R.id.textViewBuild);

        // The version line reads as app name, localized version label, then the version reported
        // by Service, separated by spaces.
        String s = String.format(Locale.getDefault(), "%s %s %s",
                Tracer.get().getAppName(),
                versionLabel,
                Service.getAppVersion(getActivity()));
        mTextVersion.setText(s);

        s = String.format(Locale.getDefault(), "%s %s",
                buildLabel,
                Service.getBuildDate(getActivity()));
        mTextBuild.setText(s);

        return new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme)
                .setView(view)
                .setTitle(R.string.app_about)
                .setPositiveButton(android.R.string.ok,
                        new Dialog.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                onFinish();
                            }
                        })
                .create();
    }

    private void onFinish() {
        // Example: newInstance(5) leads to onAboutResult(6) when OK is pressed.
        sendResult(Activity.RESULT_OK, mParamIn + 1);
    }

    /**
     * Any exception while reaching the main activity is logged through traceException instead of
     * escaping the click handler.
     */
    private void sendResult(int resultCode, int aParam) {
        try {
            Activities.get().getMainActivity().onAboutResult(aParam);
        } catch (Exception e) {
            Tracer.get().traceException(TAG, "Exception", e);
        }
    }
}
