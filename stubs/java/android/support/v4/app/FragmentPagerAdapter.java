// Stand-in for the Android support library's FragmentPagerAdapter (no usable support-v4 is
// served): the fragments a ViewPager shows, their views made by the FragmentManager.
package android.support.v4.app;

import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter {
    private final FragmentManager fm;

    public FragmentPagerAdapter(FragmentManager fm) {
        this.fm = fm;
    }

    public abstract Fragment getItem(int position);

    public abstract int getCount();

    /** The page's view, created the first time it is shown. */
    public View instantiateItem(ViewGroup container, int position) {
        // Returns the page's view, where the library returns the fragment.
        return fm.show(getItem(position), container);
    }
}
