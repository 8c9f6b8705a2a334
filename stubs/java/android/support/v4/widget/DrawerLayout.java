// Stand-in for the Android support library's DrawerLayout (no usable support-v4 is served): child 0
// is the content; a child with a horizontal layout_gravity is a drawer, hidden until openDrawer
// shows it. The listener hears the slide, the state and the open/close of each move.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Toggles a drawer's visibility at once instead of sliding it. Unlike the library's DrawerLayout,
 * edge swipes and taps on the scrim do nothing here, and each open or close reports a single slide
 * offset of 1 or 0 between the settling and idle states.
 */
public class DrawerLayout extends FrameLayout {
    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }

    private DrawerListener listener;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(INVISIBLE);
        }
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    public boolean isDrawerOpen(int gravity) {
        View drawer = findDrawer(gravity);
        return drawer != null && drawer.getVisibility() == VISIBLE;
    }

    public void openDrawer(int gravity) {
        move(findDrawer(gravity), true);
    }

    public void closeDrawer(int gravity) {
        move(findDrawer(gravity), false);
    }

    private void move(View drawer, boolean open) {
        if (drawer == null || (drawer.getVisibility() == VISIBLE) == open) {
            return;
        }
        drawer.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onDrawerStateChanged(2); // settling
            listener.onDrawerSlide(drawer, open ? 1f : 0f);
        }
        drawer.setVisibility(open ? VISIBLE : INVISIBLE);
        if (listener != null) {
            listener.onDrawerStateChanged(0); // idle
            if (open) {
                listener.onDrawerOpened(drawer);
            } else {
                listener.onDrawerClosed(drawer);
            }
        }
    }

    private View findDrawer(int gravity) {
        int side = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        for (int i = 1; i < getChildCount(); i++) {
            int childGravity = ((LayoutParams) getChildAt(i).getLayoutParams()).gravity;
            if ((Gravity.getAbsoluteGravity(childGravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK) == side) {
                return getChildAt(i);
            }
        }
        return null;
    }
}
