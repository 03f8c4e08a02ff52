// Stand-in for androidx.viewbinding.ViewBinding: minimal working replacement written from the app's callers.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
