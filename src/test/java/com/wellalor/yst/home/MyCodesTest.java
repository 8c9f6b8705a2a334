/*
 * Checks the personal centre's saved codes list and scan badges against rows written straight
 * through DBService. Each saved code carries a copy of a drawable picture, so deleting a row can
 * be checked by the file vanishing. The list has a header row and a load-more row at the end,
 * which the index arithmetic skips. The badge test reads the grid's adapter and looks at each
 * item's "ID" entry.
 */
package com.wellalor.yst.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.wellalor.yst.R;
import com.wellalor.yst.Screens;
import com.wellalor.yst.main.GrzxActivity;
import com.wellalor.yst.main.TmxqActivity;
import com.wellalor.yst.main.WdtmActivity;
import com.wellalor.yst.service.DBService;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The personal centre's "my codes" and scan badges. */
@RunWith(RobolectricTestRunner.class)
public class MyCodesTest {

    /**
     * Copies the app's QR drawable into the cache so a saved code points at a real file; each name
     * must be new, since Files.copy without options throws when the target exists.
     */
    private static File image(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.copy(new File("src/main/res/drawable/qr.png").toPath(), file.toPath());
        return file;
    }

    private static WdtmActivity openMyCodes() throws Exception {
        // Built without an intent, then the "my codes" row is clicked and the list screen it
        // starts is followed.
        GrzxActivity centre = Robolectric.buildActivity(GrzxActivity.class).setup().get();
        centre.findViewById(R.id.grzx_wdtm).performClick();
        return Screens.follow(centre);
    }

    @Test
    public void savedCodesAreListedDeletedAndOpened() throws Exception {
        File first = image("first.png");
        DBService.addMyCode("http://www.example.com", "二维码", "2026-12-01 10:00:00", first.getPath());
        DBService.addMyCode("6901234567892", "EAN-13", "2026-12-02 10:00:00", image("second.png").getPath());
        WdtmActivity myCodes = openMyCodes();
        ListView list = myCodes.findViewById(R.id.wdtm_list);
        // populateItems lays out the rows, so getChildAt returns real row views.
        shadowOf(list).populateItems();
        assertTrue(Screens.texts(myCodes).contains("6901234567892"));
        assertTrue(Screens.texts(myCodes).contains("http://www.example.com"));

        // Rows are newest first: row 1 is the 12-02 code and row 2 the 12-01 one, whose delete
        // removes both its row and its picture file.
        list.getChildAt(2).findViewById(R.id.wdtm_delete).performClick(); // the older one (row 0 is the header)
        assertEquals(1, DBService.getWdtm(1).size());
        assertFalse(first.exists());

        shadowOf(list).populateItems();
        // After the delete, row 1 still holds the 12-02 EAN-13 code, which opens the detail
        // screen.
        shadowOf(list).performItemClick(1);
        TmxqActivity detail = Screens.follow(myCodes);
        assertTrue(Screens.texts(detail).contains("2026-12-02 10:00:00"));
        assertTrue(Screens.texts(detail).contains("EAN-13"));
    }

    @Test
    public void moreLoadsTheNextTwentyCodesOnly() throws Exception {
        for (int i = 0; i < 45; i++) {
            // 45 codes with times 10:00 to 10:44, all distinct, and no picture path.
            DBService.addMyCode("code " + i, "二维码", String.format("2026-12-01 10:%02d:00", i), "");
        }
        WdtmActivity myCodes = openMyCodes();
        ListView list = myCodes.findViewById(R.id.wdtm_list);
        // The first page shows 20 codes; the 2 subtracted are the header and the load-more row.
        assertEquals(20, list.getAdapter().getCount() - 2);
        shadowOf(list).populateItems();
        list.getChildAt(list.getChildCount() - 1).performClick(); // 加载更多
        List<String> shown = new ArrayList<>();
        // Indexes 1 to count minus 2 skip the header and the load-more row; 40 distinct codes mean
        // one click added 20 codes without repeating any.
        for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
            shown.add(((com.wellalor.yst.model.WdtmInfo) list.getAdapter().getItem(i)).getTMNR());
        }
        assertEquals(40, shown.size());
        assertEquals(40, shown.stream().distinct().count());
    }

    @Test
    public void scanBadgesLightUpForTheKindsScanned() throws Exception {
        // Only the QR kind is recorded as scanned.
        DBService.addMyCodeLx("QR_CODE");
        GrzxActivity centre = Robolectric.buildActivity(GrzxActivity.class).setup().get();
        centre.findViewById(R.id.grzx_smxz).performClick();
        SimpleAdapter badges = (SimpleAdapter) ((android.widget.GridView) Screens.follow(centre)
                .findViewById(R.id.smxz_grid)).getAdapter();
        List<Object> shown = new ArrayList<>();
        for (int i = 0; i < badges.getCount(); i++) {
            shown.add(((Map<?, ?>) badges.getItem(i)).get("ID"));
        }
        // All 13 badges are listed; the QR badge uses qr_j instead of qr_h, while EAN-13, not
        // scanned here, keeps ean_13_h.
        assertEquals(13, shown.size());
        assertTrue(shown.contains(R.drawable.qr_j));
        assertFalse(shown.contains(R.drawable.qr_h));
        assertTrue(shown.contains(R.drawable.ean_13_h));
    }
}
