// Stand-in for the Android support library's ViewPager (no usable support-v4 is served): shows one
// page of its adapter at a time; a horizontal swipe or setCurrentItem moves to another page and
// tells the listener.
package android.support.v4.view;

import android.content.Context;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Shows only the current page, made by the adapter. Unlike the library's ViewPager, it neither
 * animates nor keeps neighbouring pages laid out, and it calls only onPageSelected, never
 * onPageScrolled or onPageScrollStateChanged.
 */
public class ViewPager extends FrameLayout {
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private static final int SWIPE = 50;
    private FragmentPagerAdapter adapter;
    private OnPageChangeListener listener;
    private int current = -1;
    private float downX;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(FragmentPagerAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        current = -1;
        setCurrentItem(0);
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setCurrentItem(int item) {
        if (adapter == null || item < 0 || item >= adapter.getCount() || item == current) {
            return;
        }
        View page = adapter.instantiateItem(this, item);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(GONE);
        }
        if (page.getParent() == null) {
            addView(page);
        }
        page.setVisibility(VISIBLE);
        boolean changed = current != -1;
        current = item;
        if (changed && listener != null) {
            listener.onPageSelected(item);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        }
        return ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > SWIPE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && Math.abs(ev.getX() - downX) > SWIPE) {
            setCurrentItem(current + (ev.getX() < downX ? 1 : -1));
        }
        return true;
    }
}
