/*
 * Checks the history screen. Scans are made either through the capture screen and the result
 * screen it starts, or by writing rows straight into the database with DBService.addHistory. The
 * history screen is then opened and its tabs' lists are inspected. AsyncTasks run inline during
 * each test so that a result screen has recorded its scan before the history is read. tab() taps a
 * tab header and returns the visible pager page; row() builds a row view from the adapter.
 */
package com.wellalor.yst.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.wellalor.yst.R;
import com.wellalor.yst.Screens;
import com.wellalor.yst.main.HistroyActivity;
import com.wellalor.yst.scanner.CaptureActivity;
import com.wellalor.yst.scanner.result.DeliveryResultActivity;
import com.wellalor.yst.scanner.result.MagazineResultActivity;
import com.wellalor.yst.service.DBService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The scan history: five tabs by category, each row with its scan type's icon, reopened from there. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Before
    public void recordAtOnce() throws Exception {
        Screens.startBackEnd();
        // Every AsyncTask runs on the calling thread at once, so recording a scan finishes inside
        // scan().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void restoreAsyncTasks() {
        // Puts the default executor back so that other test classes see normal AsyncTask
        // behaviour.
        ShadowPausedAsyncTask.reset();
    }

    /** Scans the code and opens the result screen the scanner chose, which records it. */
    private static void scan(String code, BarcodeFormat format) throws Exception {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // Feeds the code to the capture screen; the scanner then starts the result screen it
        // picked.
        Screens.showToCamera(capture, code, format, 400, 100);
        Intent result = shadowOf(capture).getNextStartedActivity();
        // The result screen is built from the intent's class name, so whichever screen was picked
        // runs its setup and records the scan.
        Robolectric.buildActivity(Class.forName(result.getComponent().getClassName()).asSubclass(Activity.class), result)
                .setup();
    }

    /** The list of the tab, after tapping it. */
    private static ListView tab(HistroyActivity history, int tab) {
        history.findViewById(tab).performClick();
        ViewPager pager = history.findViewById(R.id.myViewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The pager holds several pages as children; the visible one belongs to the tab just
            // tapped.
            if (pager.getChildAt(i).getVisibility() == View.VISIBLE) {
                return (ListView) pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    private static View row(ListView list, int position) {
        // Asks the adapter for a fresh row view instead of a laid-out child, so rows that are off
        // screen can be checked too.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void twoScansAreListedUnderTheirTabsAndOneIsReopened() throws Exception {
        scan("9771671216014", BarcodeFormat.EAN_13);
        scan("123456789012", BarcodeFormat.CODE_128);
        HistroyActivity history = Robolectric.buildActivity(HistroyActivity.class, FromScanner.press("历史")).setup().get();
        // Neither scan lands under goods: the EAN-13 one is under the other tab and the CODE-128
        // one under delivery.
        assertEquals(0, tab(history, R.id.tv_goods).getAdapter().getCount());

        ListView delivery = tab(history, R.id.tv_delivery);
        assertEquals(1, delivery.getAdapter().getCount());
        assertTrue(Screens.texts(row(delivery, 0)).startsWith("123456789012\n未知区域\n"));
        // The selected tab's title takes the highlight colour and the others turn grey; only two
        // of the tabs are checked.
        assertEquals(Color.parseColor("#6ec8a5"), ((TextView) history.findViewById(R.id.tv_delivery)).getCurrentTextColor());
        assertEquals(Color.parseColor("#969696"), ((TextView) history.findViewById(R.id.tv_goods)).getCurrentTextColor());

        ListView other = tab(history, R.id.tv_other);
        assertEquals(1, other.getAdapter().getCount());
        // Tapping the row reopens the magazine screen with the stored format and history "1", and
        // with no isHand, because the code was scanned.
        other.performItemClick(row(other, 0), 0, 0);
        Intent reopened = shadowOf(history).getNextStartedActivity();
        assertEquals(MagazineResultActivity.class.getName(), reopened.getComponent().getClassName());
        assertEquals("9771671216014", reopened.getStringExtra("result"));
        assertEquals("EAN_13", reopened.getStringExtra("mBarcodeFormat"));
        assertEquals("1", reopened.getStringExtra("history"));
        assertNull(reopened.getStringExtra("isHand"));
    }

    @Test
    public void eachScanTypeShowsItsOwnIconUnderItsOldId() {
        // Icon names in scan-type order: index n holds the icon expected for type n.
        String[] icons = {"ic_otherlogo", "ic_goodslogo", "ic_booklogo", "ic_magazinelogo", "ic_gtinailogo",
                "ic_druglogo", "ic_ecodelogo", "ic_netlogo", "ic_hanxinlogo", "ic_deliverylogo"};
        for (int type = 0; type < 10; type++) {
            // Type n gets second n in its time, so higher types are newer; every row uses "4" as
            // its second argument, and all ten appear under the other tab.
            DBService.addHistory("code" + type, "4", String.valueOf(type), "QR_CODE", "2024-01-01 00:00:0" + type, "");
        }
        HistroyActivity history = Robolectric.buildActivity(HistroyActivity.class).setup().get();
        ListView other = tab(history, R.id.tv_other);
        assertEquals(10, other.getAdapter().getCount());
        for (int position = 0; position < 10; position++) {
            View row = row(other, position);
            // The list shows the newest first, so position 0 holds type 9 and position 9 holds
            // type 0.
            int type = 9 - position;
            // The first six characters are the five-character code and the newline after it.
            assertEquals("code" + type + "\n", Screens.texts(row).substring(0, 6));
            int id = shadowOf(((ImageView) row.findViewById(R.id.scantype)).getDrawable()).getCreatedFromResId();
            // Resource entry names are compared instead of ids, so a failure names the icon that
            // was expected.
            assertEquals(icons[type], RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id));
        }
    }

    @Test
    public void aCodeTypedByHandIsReopenedAsTyped() {
        // With "0" as its second argument the row lists under goods; its empty format is reopened
        // with isHand "1".
        DBService.addHistory("6901234567892", "0", "1", "", "2024-01-01 00:00:00", "");
        HistroyActivity history = Robolectric.buildActivity(HistroyActivity.class).setup().get();
        ListView goods = tab(history, R.id.tv_goods);
        goods.performItemClick(row(goods, 0), 0, 0);
        Intent reopened = shadowOf(history).getNextStartedActivity();
        assertEquals("1", reopened.getStringExtra("isHand"));
        assertEquals("1", reopened.getStringExtra("history"));
    }
}
