/*
 * Exercises the card list CardActivity against cards stored with DBService.addMyCard. The tests
 * cover ordering by pinyin with non-letter names last, search by pinyin prefix, the side letter
 * bar, swipe to edit or delete, reloading on return, sharing, and the detail screen. cardList
 * opens the list as the home shortcut does and idles the main looper so posted list loads have
 * run. Names are read from the laid-out rows, so assertions see what is drawn.
 */
package com.wellalor.yst.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wellalor.yst.R;
import com.wellalor.yst.Screens;
import com.wellalor.yst.control.SwipeListView;
import com.wellalor.yst.model.CardInfo;
import com.wellalor.yst.service.DBService;

import cn.sharesdk.onekeyshare.OnekeyShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CardsTest {

    /** The card list as the home shortcut opens it. */
    private static CardActivity cardList() {
        // An empty Intent with no extras is how the shortcut opens the list.
        CardActivity list = Robolectric.buildActivity(CardActivity.class, new Intent()).setup().get();
        // Idling lets work posted during setup fill the list before it is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        // Only the child views laid out on screen are read, not the whole adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.append(((TextView) list.getChildAt(i).findViewById(R.id.four_item_card_text)).getText()).append(' ');
        }
        return names.toString().trim();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void listSortsByPinyinWithOthersLastAndSearchesByPinyinPrefix() {
        for (String name : new String[] {"张三", "123", "李四", "Bob"}) {
            DBService.addMyCard("CARD:N:" + name + ";M:13800000000;;", "/none.png", "2026/01/01");
        }
        CardActivity screen = cardList();
        ListView list = (ListView) screen.findViewById(R.id.card_four_list);
        // Latin and Chinese names are ordered together by their first pinyin letter: Bob (B), 李四
        // (L), 张三 (Z); 123 starts with no letter and goes last.
        assertEquals("Bob 李四 张三 123", names(list));

        // "zh" matches the pinyin start of 张三 only, and the filter takes effect once the looper
        // runs.
        type(screen, R.id.card_four_sousuok, "zh");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("张三", names(list));
    }
    /**
     * Sends a down, two moves and an up at one height, 10 ms apart, so the list sees a horizontal
     * drag.
     */
    private static void swipe(View view, float fromX, float toX, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void letterBarJumpsToTheFirstCardOfTheTouchedLetter() {
        // Twelve B names fill more than the visible rows, so the Z card starts out of view.
        for (int i = 0; i < 12; i++) {
            DBService.addMyCard("CARD:N:Bob" + i + ";M:13800000000;;", "/none.png", "2026/01/01");
        }
        DBService.addMyCard("CARD:N:张三;M:13800000000;;", "/none.png", "2026/01/01");
        CardActivity screen = cardList();
        ListView list = (ListView) screen.findViewById(R.id.card_four_list);
        View bar = screen.findViewById(R.id.sidrbar);
        TextView letter = (TextView) screen.findViewById(R.id.dialog);
        assertTrue(list.getLastVisiblePosition() < 12);
        // With the bar split into 27 equal slots, 25.5/27 of its height is the middle of the slot
        // at index 25, which the test expects to read Z.
        float z = bar.getHeight() * 25.5f / 27;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, z, 0));
        // The overlay shows the touched letter as soon as ACTION_DOWN arrives.
        assertEquals("Z", letter.getText().toString());
        assertEquals(View.VISIBLE, letter.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        // After the jump the Z card, at position 12, is the last visible row.
        assertEquals(12, list.getLastVisiblePosition());
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, z, 0));
        // Releasing the touch hides the overlay again.
        assertEquals(View.INVISIBLE, letter.getVisibility());
    }

    @Test
    public void swipedRowDeletesItsCardOrOpensItForEditing() throws Exception {
        java.io.File picture = java.io.File.createTempFile("card", ".png");
        DBService.addMyCard("CARD:N:Ann;M:13800000000;;", picture.getPath(), "2026/01/01");
        DBService.addMyCard("CARD:N:Bea;M:13900000000;;", "/none.png", "2026/01/01");
        CardActivity screen = cardList();
        SwipeListView list = (SwipeListView) screen.findViewById(R.id.card_four_list);
        View row = list.getChildAt(0);
        // A 200 px leftward drag reveals the row's buttons, and the row must end up scrolled by
        // exactly the list's right view width.
        swipe(list, 300, 100, row.getHeight() / 2f);
        assertEquals(list.getRightViewWidth(), row.getScrollX());

        // Edit starts CreateCardActivity with the tapped card under "tmxx".
        row.findViewById(R.id.card_four_bianji).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(CreateCardActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("Ann", ((CardInfo) edit.getSerializableExtra("tmxx")).getN());

        // Delete closes the row and removes both the database row and the card's picture file; the
        // list itself refreshes after the looper runs.
        row.findViewById(R.id.item_right).performClick();
        assertEquals(0, row.getScrollX());
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertFalse(picture.exists());
        assertEquals("Bea", DBService.getMyCard().get(0).getN());
        assertEquals(1, DBService.getMyCard().size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Bea", names(list));
    }

    @Test
    public void lastCardDeletedElsewhereIsGoneOnReturn() {
        DBService.addMyCard("CARD:N:Ann;M:13800000000;;", "/none.png", "2026/01/01");
        ActivityController<CardActivity> screen = Robolectric.buildActivity(CardActivity.class, new Intent()).setup();
        ListView list = (ListView) screen.get().findViewById(R.id.card_four_list);
        // The card is deleted while the screen is paused, so the empty list and the no-cards toast
        // after resume show that resuming reloads the cards.
        screen.pause();
        DBService.deleteWdCard(DBService.getMyCard().get(0).getID());
        screen.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("没有名片！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareIconSharesTheCardPictureAndRecordsTheShare() {
        DBService.addMyCard("CARD:N:Ann;M:13800000000;;", "/cards/ann.png", "2026/01/01");
        CardActivity screen = cardList();
        ((ListView) screen.findViewById(R.id.card_four_list)).getChildAt(0).findViewById(R.id.card_four_fenxiang)
                .performClick();
        // Sharing passes the stored picture path as the share image and records one share row of
        // type 1.
        assertEquals("/cards/ann.png", OnekeyShare.lastShown.get("imagePath"));
        assertEquals("一扫通-名片分享", OnekeyShare.lastShown.get("title"));
        assertEquals(1, DBService.getWdfx(1).size());
    }

    @Test
    public void tappedCardShowsItsFilledFieldsAndACustomPairSetAfterAnEmptyFirst() {
        // Only UE1 is given, so the custom pair must still show although the first custom slot is
        // empty, and fields that are not given, such as email, are left out.
        DBService.addMyCard("CARD:N:Ann;TIL:Manager;M:13800000000;UE1:Hobby,chess;;", "/none.png", "2026/01/01");
        CardActivity screen = cardList();
        ListView list = (ListView) screen.findViewById(R.id.card_four_list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        CardMoreActivity more = Robolectric.buildActivity(CardMoreActivity.class, detail).setup().get();
        String texts = Screens.texts(more);
        assertTrue(texts, texts.contains("Ann\n职位\nManager\n手机\n13800000000\n自定义\n\nHobby,chess\n"));
        assertFalse(texts, texts.contains("邮箱"));
    }
}
