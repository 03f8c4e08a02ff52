/*
 * Static helpers for the verification-info screen: one opens VerificationInfo_Dlg through a
 * FragmentManager, and the other shows or hides a button depending on the state carried by an
 * ArshinResults.
 */
package ru.vellevik.mobile.ttm.ui.verificationinfo;

import android.view.View;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import ru.vellevik.mobile.ttm.arshin.ArshinResults;
import ru.vellevik.mobile.ttm.helper.Tracer;
import ru.vellevik.mobile.ttm.ui.VerificationInfo_Dlg;

public class Utils {
    public static void ShowVerificationInfo_Dlg(final String methodName, final FragmentManager fm) {
        DialogFragment dlg = VerificationInfo_Dlg.newInstance();
        // methodName doubles as the fragment tag, so the dialog can later be found by that tag in
        // the same FragmentManager.
        dlg.show(fm, methodName);
    }

    /**
     * обновить контролы формы информации о поверке
     */
    public static void updateArshinControls(ArshinResults results, Button button, final String methodName) {
        try {
            if (results != null) {
                // Only the four listed states make the button visible; any other state, like null
                // results, hides it.
                switch (results.state) {
                    case Success:
                    case NoRecords:
                    case Error:
                    case NotFound:
                        button.setVisibility(View.VISIBLE);
                        break;
                    default:
                        button.setVisibility(View.GONE);
                }
            } else {
                button.setVisibility(View.GONE);
            }

        } catch (Exception ex) {
            // On an exception the failure is traced under methodName and the button falls back to
            // hidden.
            Tracer.get().traceException(methodName, "Exception", ex);
            button.setVisibility(View.GONE);
        }
    }
}
