// Stand-in for the Android design library's NavigationView (no usable support-design is served):
// its child 0 is a NavigationMenuView holding the app:headerLayout and a row for each item of the
// app:menu; a tap on a row performs the item (its android:onClick method, as the menu inflater
// binds it).
package android.support.design.widget;

import android.content.Context;
import android.support.design.internal.NavigationMenuView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

public class NavigationView extends FrameLayout {
    private final NavigationMenuView menuView;
    private View header;

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        menuView = new NavigationMenuView(context);
        addView(menuView);
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            int res = attrs.getAttributeResourceValue(i, 0);
            if ("headerLayout".equals(attrs.getAttributeName(i))) {
                header = LayoutInflater.from(context).inflate(res, menuView, false);
                menuView.addView(header, 0);
            } else if ("menu".equals(attrs.getAttributeName(i))) {
                final Menu menu = new PopupMenu(context, this).getMenu();
                new MenuInflater(context).inflate(res, menu);
                for (int j = 0; j < menu.size(); j++) {
                    final MenuItem item = menu.getItem(j);
                    TextView row = new TextView(context);
                    row.setText(item.getTitle());
                    row.setPadding(32, 24, 32, 24);
                    row.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            menu.performIdentifierAction(item.getItemId(), 0);
                        }
                    });
                    menuView.addView(row);
                }
            }
        }
    }

    /**
     * The index is ignored: this stub returns its single header or null, while the library indexes
     * a header list.
     */
    public View getHeaderView(int index) {
        return header;
    }
}
