/*
 * A NestedScrollView whose scrolling can be switched off at run time. While locked it never takes
 * touch events from its children and declines the start of any gesture that reaches it, so no
 * scroll begins; otherwise it behaves as the base class.
 */
package markit.android.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

public class LockableNestedScrollView extends NestedScrollView {

    private boolean isScrollable = true;

    public LockableNestedScrollView(Context context) {
        super(context);
    }

    public LockableNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockableNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public boolean isScrollable() {
        return isScrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves the touch with the child views.
        if (!isScrollable) return false;
        else return super.onInterceptTouchEvent(ev);
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A view that refuses ACTION_DOWN gets no further events of that gesture, so
                // declining here blocks scrolling.
                if (isScrollable) return super.onTouchEvent(ev);
                return false;
            default:
                return super.onTouchEvent(ev);
        }
    }
    public void setScrollingEnabled(boolean enabled) {
        isScrollable = enabled;
    }
}
