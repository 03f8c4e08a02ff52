// Stand-in for androidx.cardview.widget.CardView: minimal working replacement written from the app's callers
// (a FrameLayout: bindings use it as a container for child fragments).
package androidx.cardview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {
    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
