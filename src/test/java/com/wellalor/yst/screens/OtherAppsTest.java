/*
 * Checks the other-apps screen, which lists the back end's apps with a tick box on each row and
 * saves the ticked ones through DBService on confirm. open() waits for the first page: a header,
 * two apps and a more row. tap() clicks a row and waits for the relayout. tick() reads the
 * drawable on a row's box: duoxuan is ticked and duoxuan01 unticked in these tests. saved() lists
 * the stored app ids in order.
 */
package com.wellalor.yst.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellalor.yst.R;
import com.wellalor.yst.Screens;
import com.wellalor.yst.main.QtyyActivity;
import com.wellalor.yst.model.APPMInfo;
import com.wellalor.yst.service.DBService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Other apps: the server's apps page by page, ticked, and the ticked ones saved as my apps with their logos. */
@RunWith(RobolectricTestRunner.class)
public class OtherAppsTest {

    @Before
    public void startServer() throws Exception {
        Screens.startBackEnd();
    }

    /** The screen once its first page is shown: a header row, the two apps, the "more" row. */
    private static QtyyActivity open() throws Exception {
        QtyyActivity apps = Robolectric.buildActivity(QtyyActivity.class, FromScanner.press("应用")).setup().get();
        ListView list = apps.findViewById(R.id.qtyy_listlb);
        // Four children means the header, the two apps and the more row.
        Screens.await(() -> list.getChildCount() == 4);
        return apps;
    }

    private static void tap(QtyyActivity apps, int position) throws Exception {
        ListView list = apps.findViewById(R.id.qtyy_listlb);
        // Both the position and the id passed are the row index.
        list.performItemClick(list.getChildAt(position), position, position);
        // The click relays out the list; once no layout is pending, the row views show the new
        // tick.
        Screens.await(() -> !list.isLayoutRequested());
    }

    private static int tick(QtyyActivity apps, int position) {
        View row = ((ListView) apps.findViewById(R.id.qtyy_listlb)).getChildAt(position);
        // The background's resource id tells which tick image is set.
        return shadowOf(row.findViewById(R.id.wdapp_dxk).getBackground()).getCreatedFromResId();
    }

    private static List<String> saved() {
        List<String> ids = new ArrayList<>();
        for (APPMInfo app : DBService.getWdAPP()) {
            ids.add(app.getAppid());
        }
        return ids;
    }

    @Test
    public void twoOtherAppsAreTickedAndSavedWithTheirLogos() throws Exception {
        QtyyActivity apps = open();
        ListView list = apps.findViewById(R.id.qtyy_listlb);
        assertEquals("快递查询\n", Screens.texts(list.getChildAt(1)));
        assertEquals("溯源助手\n", Screens.texts(list.getChildAt(2)));
        // Before any tap, the first app is unticked.
        assertEquals(R.drawable.duoxuan01, tick(apps, 1));
        tap(apps, 1);
        tap(apps, 2);
        assertEquals(R.drawable.duoxuan, tick(apps, 1));
        assertEquals(R.drawable.duoxuan, tick(apps, 2));
        File logos = new File(Environment.getExternalStorageDirectory(), "ShareSDK");
        // The app logos are expected as files named by app id in a folder on external storage, and
        // on row 1's icon, before confirming.
        Screens.await(() -> new File(logos, "A1001.png").exists() && new File(logos, "A1003.png").exists()
                && ((ImageView) list.getChildAt(1).findViewById(R.id.wdapp_tb)).getDrawable() != null);

        apps.findViewById(R.id.qtyy_qr).performClick();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // Confirming saves the apps, shows the success toast and closes the screen.
        assertTrue(apps.isFinishing());
        List<APPMInfo> mine = DBService.getWdAPP();
        assertEquals(List.of("A1001", "A1003"), saved());
        APPMInfo first = mine.get(0);
        assertEquals("快递查询", first.getAppname());
        // The saved logo is the local file path, not a server link.
        assertEquals(new File(logos, "A1001.png").getPath(), first.getApplogo());
        assertEquals("http://www.app-server.example/app/A1001", first.getApplink());
        assertEquals("查询各家快递的物流进度", first.getAppjj());
    }

    @Test
    public void aSavedAppComesTickedAndUntickingItDropsIt() throws Exception {
        // A1003 is saved beforehand, so its row opens ticked.
        DBService.addMyAPP("A1003", "溯源助手", "", "", "", "2024-01-01 00:00:00");
        QtyyActivity apps = open();
        assertEquals(R.drawable.duoxuan01, tick(apps, 1));
        assertEquals(R.drawable.duoxuan, tick(apps, 2));
        // Unticking row 2 and ticking row 1 leaves only A1001 saved after confirming.
        tap(apps, 2);
        tap(apps, 1);
        apps.findViewById(R.id.qtyy_qr).performClick();
        assertEquals(List.of("A1001"), saved());
    }

    @Test
    public void anAppSavedFromAPageNotLoadedStaysWhenTheFirstPageIsConfirmed() throws Exception {
        // A1021 is not on the first page; confirming keeps it ahead of the newly ticked A1001.
        DBService.addMyAPP("A1021", "条码打印", "", "", "", "2024-01-01 00:00:00");
        QtyyActivity apps = open();
        tap(apps, 1);
        apps.findViewById(R.id.qtyy_qr).performClick();
        assertEquals(List.of("A1021", "A1001"), saved());
    }

    @Test
    public void askingForMoreAfterTheLastPageSaysThereIsNoMore() throws Exception {
        QtyyActivity apps = open();
        TextView more = (TextView) ((ListView) apps.findViewById(R.id.qtyy_listlb)).getChildAt(3);
        // The more row is a TextView, and clicking it asks for the next page.
        more.performClick();
        Screens.await(() -> "没有更多应用信息..".equals(ShadowToast.getTextOfLatestToast()));
        // When no further page exists, the label reads 加载更多 again and the adapter still has four
        // entries.
        assertEquals("加载更多", more.getText().toString());
        assertEquals(4, ((ListView) apps.findViewById(R.id.qtyy_listlb)).getAdapter().getCount());
    }

    @Test
    public void confirmingBeforeTheListHasComeKeepsMyApps() throws Exception {
        DBService.addMyAPP("A1003", "溯源助手", "", "", "", "2024-01-01 00:00:00");
        // With only create() run the list has not arrived, so confirming leaves A1003 saved and
        // the screen stays open.
        QtyyActivity apps = Robolectric.buildActivity(QtyyActivity.class).create().get();
        apps.findViewById(R.id.qtyy_qr).performClick();
        assertEquals(List.of("A1003"), saved());
        assertFalse(apps.isFinishing());
    }
}
