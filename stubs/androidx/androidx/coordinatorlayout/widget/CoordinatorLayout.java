// Stand-in for androidx.coordinatorlayout.widget.CoordinatorLayout: minimal working replacement written from
// the app's callers (a FrameLayout without behaviors: children are placed by their layout_gravity/margins).
package androidx.coordinatorlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CoordinatorLayout extends FrameLayout {
    public CoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
