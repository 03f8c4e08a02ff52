// Stand-in for androidx.drawerlayout.widget.DrawerLayout: minimal working replacement written from the app's
// callers. A FrameLayout: children with layout_gravity start/end are drawers, hidden (GONE) until opened;
// a touch outside an open drawer closes it.
package androidx.drawerlayout.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (drawerGravity(child) != 0) {
            child.setVisibility(GONE);
        }
    }

    public void openDrawer(int gravity) {
        // Shows the drawer at once by visibility, with no slide animation, scrim or edge swipe,
        // unlike the library's DrawerLayout.
        findDrawer(gravity).setVisibility(VISIBLE);
    }

    public void closeDrawer(int gravity) {
        findDrawer(gravity).setVisibility(GONE);
    }

    public boolean isDrawerOpen(int gravity) {
        View drawer = findDrawerOrNull(gravity);
        return drawer != null && drawer.getVisibility() == VISIBLE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Closes an open drawer on touch-down outside it and consumes the gesture; the library's
        // DrawerLayout closes on release of a tap on the scrim.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                Rect r = new Rect();
                child.getHitRect(r);
                if (drawerGravity(child) != 0 && child.getVisibility() == VISIBLE
                        && !r.contains((int) ev.getX(), (int) ev.getY())) {
                    child.setVisibility(GONE);
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    // Горизонтальная сторона ящика (LEFT/RIGHT) или 0 для обычного содержимого
    private int drawerGravity(View child) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        return absolute(lp.gravity);
    }

    private int absolute(int gravity) {
        int side = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        return side == Gravity.LEFT || side == Gravity.RIGHT ? side : 0;
    }

    private View findDrawerOrNull(int gravity) {
        int side = absolute(gravity);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (side != 0 && drawerGravity(child) == side) {
                return child;
            }
        }
        return null;
    }

    private View findDrawer(int gravity) {
        View drawer = findDrawerOrNull(gravity);
        if (drawer == null) {
            throw new IllegalArgumentException("No drawer view found with gravity 0x" + Integer.toHexString(gravity));
        }
        return drawer;
    }
}
