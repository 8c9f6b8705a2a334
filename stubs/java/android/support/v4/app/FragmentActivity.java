// Stand-in for the Android support library's FragmentActivity (no usable support-v4 is served):
// the app uses no Fragment API on it, so it is the framework Activity.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
