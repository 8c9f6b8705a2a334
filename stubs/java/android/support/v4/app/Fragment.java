// Stand-in for the Android support library's Fragment (no usable support-v4 is served): a page
// whose view its FragmentManager creates in the activity it is attached to.
package android.support.v4.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    FragmentActivity activity;
    View view;
    private Bundle arguments;

    public void setArguments(Bundle args) {
        arguments = args;
    }

    public final Bundle getArguments() {
        return arguments;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public final FragmentActivity getActivity() {
        return activity;
    }

    /**
     * Unattached, this throws NullPointerException, not the library's IllegalStateException.
     */
    public void startActivity(Intent intent) {
        activity.startActivity(intent);
    }
}
