// Stand-in for the Android design library's NavigationMenuView (no usable support-design is
// served): the vertical list inside a NavigationView that holds its header and menu rows.
package android.support.design.internal;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * A LinearLayout here, unlike the library's RecyclerView.
 */
public class NavigationMenuView extends LinearLayout {
    public NavigationMenuView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }
}
