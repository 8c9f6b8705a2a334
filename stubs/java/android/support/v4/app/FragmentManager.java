// Stand-in for the Android support library's FragmentManager (no usable support-v4 is served):
// attaches fragments to their activity and creates their views.
package android.support.v4.app;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FragmentManager {
    private final FragmentActivity activity;

    FragmentManager(FragmentActivity activity) {
        this.activity = activity;
    }

    /** Attaches the fragment and returns its view, created once inside the container. */
    View show(Fragment fragment, ViewGroup container) {
        if (fragment.view == null) {
            fragment.activity = activity;
            fragment.view = fragment.onCreateView(LayoutInflater.from(activity), container, null);
        }
        return fragment.view;
    }
}
