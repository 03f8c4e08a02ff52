/*
 * Dialog fragment that presents stored verification lookup results. onCreateDialog inflates the
 * layout, captures the message view and results container, then fills them from the ArshinResults
 * value held by ContextProvider before building an alert with an OK button. The result state
 * decides the output: successful results become rows in the container, while empty, error,
 * not-found and other states show a single message, colored red except for the empty list.
 */
package ru.vellevik.mobile.ttm.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import ru.vellevik.mobile.ttm.R;
import ru.vellevik.mobile.ttm.arshin.ArshinResults;
import ru.vellevik.mobile.ttm.arshin.ResultsRepresenter;
import ru.vellevik.mobile.ttm.gloabals.ContextProvider;
import ru.vellevik.mobile.ttm.helper.Tracer;

public class VerificationInfo_Dlg extends DialogFragment {
    /**
     * As in the about dialog, Tracer.create must have run before this fragment is constructed, or
     * this initializer throws.
     */
    private String TAG = Tracer.get().getAppName() + "/" + this.getClass().getSimpleName();

    // UI Elements
    private TextView mTvMessage;
    private LinearLayout mResultsContainer;

    public VerificationInfo_Dlg() {
    }

    /**
     * The arguments stay empty; the dialog takes its data from ContextProvider, not from the
     * bundle.
     */
    public static VerificationInfo_Dlg newInstance() {
        Bundle args = new Bundle();
        VerificationInfo_Dlg fragment = new VerificationInfo_Dlg();
        fragment.setArguments(args);

        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Tracer.get().traceActivities(TAG, "onCreateDialog: savedInstanceState " + (savedInstanceState == null ? "== null" : "!= null"));

        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View view = layoutInflater.inflate(R.layout.verification_info_dlg, null);

        // Инициализация UI элементов
        mTvMessage = view.findViewById(R.id.tvMessage);
        // Both views must be found before UpdateData runs, since it writes into them.
        mResultsContainer = view.findViewById(R.id.resultsContainer);

        // Заполнение UI данными
        UpdateData();

        return new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme)
                .setView(view)
                .setTitle(R.string.menu_verification_info)
                .setPositiveButton(android.R.string.ok,
                        new Dialog.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                onFinish();
                            }
                        })
                .create();
    }

    private void onFinish() {

    }

    private void UpdateData() {
        // Read once when the dialog is built; this code does not read it again while the dialog
        // stays open.
        ArshinResults arshinResults = ContextProvider.get().getArshinResults().getValue();

        if (arshinResults != null) {
            // The container is cleared before the state switch, so the rows shown reflect only
            // this snapshot.
            ResultsRepresenter.clearResults(mResultsContainer);

            // Обработка в зависимости от состояния результатов
            switch (arshinResults.state) {
                case Success:
                    ResultsRepresenter.displayResults(arshinResults.records, mResultsContainer, requireContext());
                    break;

                case NoRecords:
                    showMessage(getResources().getString(R.string.verification_info_empty_list), false);
                    break;

                case Error:
                    // The error text from the results is appended directly after the localized
                    // prefix, with no separator added here.
                    showMessage(getResources().getString(R.string.verification_info_error) + arshinResults.errorMessage, true);
                    break;

                case NotFound:
                    showMessage(getResources().getString(R.string.verification_info_not_found), true);
                    break;

                // Any state not listed above falls back to the red not-available message.
                default:
                    showMessage(getResources().getString(R.string.verification_info_not_available), true);
                    break;
            }

        } else {
            // With no results object only the container is cleared; the message view is left as
            // the layout set it.
            ResultsRepresenter.clearResults(mResultsContainer);
        }

    }

    /**
     * Makes the message visible and colors it red for failures or with the normal control text
     * color otherwise; it relies on the fragment being attached so that getContext is not null.
     */
    private void showMessage(String message, boolean setRed) {
        Context context = getContext();
        mTvMessage.setVisibility(View.VISIBLE);
        mTvMessage.setText(message);

        if (setRed) {
            mTvMessage.setTextColor(context.getColor(R.color.colorRed));
        } else {
            mTvMessage.setTextColor(context.getColor(R.color.colorControlText));
        }
    }

    private void hideMessage() {
        Context context = getContext();
        mTvMessage.setVisibility(View.GONE);
        mTvMessage.setText("");
        mTvMessage.setTextColor(context.getColor(R.color.colorControlText));
    }
}
