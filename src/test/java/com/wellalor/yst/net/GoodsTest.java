/*
 * Drives the goods result screen against the local back end, which is started before each test,
 * and then reads its views. A known barcode must fill the product rows, list four offer rows whose
 * first click opens an item page, and load a bitmap 6 pixels wide and 4 high. An unknown code must
 * show only the not-found block. One test counts live Volley dispatcher threads before opening the
 * screen and after destroying it, and the trace tests reuse that counter.
 */
package com.wellalor.yst.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.wellalor.yst.R;
import com.wellalor.yst.Screens;
import com.wellalor.yst.scanner.result.GoodsResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Goods (EAN/UPC): the product rows, the 1-store offers (asked for by the Des-encrypted code) and the picture. */
@RunWith(RobolectricTestRunner.class)
public class GoodsTest {

    @Before
    public void startServer() throws Exception {
        Screens.startBackEnd();
    }

    /**
     * setup() takes the screen through create, start and resume, with the code as "result" and
     * "EAN_13" as the format, so its requests start as the screen comes up.
     */
    private static GoodsResultActivity open(String code) {
        return Robolectric.buildActivity(GoodsResultActivity.class,
                new Intent().putExtra("result", code).putExtra("mBarcodeFormat", "EAN_13")).setup().get();
    }

    @Test
    public void knownGoodsShowTheirRowsOffersAndPicture() throws Exception {
        GoodsResultActivity goods = open("6901234567892");
        TableLayout offers = goods.findViewById(R.id.yhdtablelayout);
        ImageView picture = goods.findViewById(R.id.jbspxx_image);
        // Offers and picture load separately, so the wait covers both: four table rows and a
        // bitmap six pixels wide. Any drawable that is not a BitmapDrawable keeps the wait going.
        Screens.await(() -> offers.getChildCount() == 4 && picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 6);
        assertEquals(4, ((BitmapDrawable) picture.getDrawable()).getBitmap().getHeight());
        String rows = Screens.texts(goods.findViewById(R.id.spjbxx));
        assertTrue(rows, rows.contains("公司名称:\n青山食品有限公司\n地址:\n北京市朝阳区青山路1号\n产品名称:\n青山矿泉水\n"
                + "品牌名称:\n青山\n商品规格:\n550ml\n"));
        assertTrue(rows, rows.contains("青山矿泉水 550ml*24瓶\n评价数量:1285   好评率:98%\n数据来源:一号店\n"
                + "青山矿泉水 550ml*12瓶\n评价数量:342   好评率:95%\n"));
        assertEquals(View.GONE, goods.findViewById(R.id.myspxx).getVisibility());
        // Clicking the first offer row must start an activity whose data is that offer's page
        // address.
        offers.getChildAt(0).performClick();
        assertEquals("http://item.yhd.example/1001.html", shadowOf(goods).getNextStartedActivity().getDataString());
    }

    @Test
    public void closedGoodsScreenEndsItsRequestThreads() throws Exception {
        // The count is taken first because dispatcher threads of earlier screens in the same JVM
        // may still be alive; the test passes only when the count returns to this number.
        long before = volleyThreads();
        ActivityController<GoodsResultActivity> goods = Robolectric.buildActivity(GoodsResultActivity.class,
                new Intent().putExtra("result", "6900000000014").putExtra("mBarcodeFormat", "EAN_13")).setup();
        // The screen is destroyed right after setup, while its lookup may still be running, so its
        // threads must end without a reply arriving.
        goods.pause().stop().destroy();
        Screens.await(() -> volleyThreads() == before);
    }

    /**
     * Counts every live thread in the JVM that is a Volley cache or network dispatcher. A started
     * request queue adds such threads, so the number rises while a screen's queue runs.
     */
    static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t instanceof CacheDispatcher || t instanceof NetworkDispatcher).count();
    }

    @Test
    public void unknownGoodsShowTheNotFoundBlockAndNoOffers() throws Exception {
        GoodsResultActivity goods = open("6900000000014");
        View notFound = goods.findViewById(R.id.myspxx);
        Screens.await(() -> notFound.getVisibility() == View.VISIBLE);
        // For an unknown code the row container stays empty, and both the basic-info and offer
        // sections stay hidden.
        assertEquals(0, ((LinearLayout) goods.findViewById(R.id.jbxxcontent)).getChildCount());
        assertEquals(View.GONE, goods.findViewById(R.id.jbspxx).getVisibility());
        assertEquals(View.GONE, goods.findViewById(R.id.yhdspxx).getVisibility());
    }
}
