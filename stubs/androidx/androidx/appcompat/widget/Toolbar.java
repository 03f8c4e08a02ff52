// Stand-in for androidx.appcompat.widget.Toolbar: minimal working replacement written from the app's callers
// (the framework Toolbar, so that Activity.setActionBar(toolbar) accepts it).
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {
    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
