// Stand-in for the Android support library's FragmentActivity (no usable support-v4 is served):
// the framework Activity with the support FragmentManager that the pager screens hand their
// fragments to.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
    /**
     * A new manager on every call, unlike the library's one per activity.
     */
    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(this);
    }
}
