/*
 * Drives the drag list in the grid demo screen with touch events under Robolectric. open() reaches
 * the screen through the scanner's button, drag() sends a down, a hold on the paused main looper,
 * a move and an up, and rows() reads the adapter's order back. Each test opens its own screen, so
 * no order survives from one test to the next.
 */
package com.wellalor.yst.screens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.wellalor.yst.R;
import com.wellalor.yst.Screens;
import com.wellalor.yst.main.MainGridActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The list demo, from the scanner's 列表 button: rows of the first list are moved by a long press and a drag. */
@RunWith(RobolectricTestRunner.class)
public class DragListTest {

    private static ListView open() {
        // The scanner only returns the intent it would start; the assertion checks that it targets
        // the grid screen before that screen is built from it.
        Intent intent = FromScanner.press("列表");
        assertEquals(MainGridActivity.class.getName(), intent.getComponent().getClassName());
        MainGridActivity demo = Robolectric.buildActivity(MainGridActivity.class, intent).setup().get();
        // Runs whatever setup posted to the main looper, so the list has laid out its rows before
        // getChildAt is used.
        shadowOf(Looper.getMainLooper()).idle();
        return demo.findViewById(R.id.other_drag_list);
    }

    private static void touch(ListView list, int action, float y) {
        // Each event takes the current uptime as both its down time and its event time; x stays at
        // 40, so only y varies.
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 40, y, 0));
    }

    /** Puts a finger on the row, holds it there for the given time, moves it to y and lifts it. */
    private static void drag(ListView list, int row, long holdMillis, float y) {
        // Five pixels below the row's top keeps the touch inside that row.
        touch(list, MotionEvent.ACTION_DOWN, list.getChildAt(row).getTop() + 5);
        // Advancing the paused looper's clock while the finger is down lets timed callbacks posted
        // by the down event run, such as a long-press check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
        touch(list, MotionEvent.ACTION_MOVE, y);
        touch(list, MotionEvent.ACTION_UP, y);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long longPress() {
        // Tap timeout plus long-press timeout is the earliest point at which a held touch counts
        // as long; the extra 100 ms is margin.
        return ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100;
    }

    private static List<String> rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add((String) adapter.getItem(i));
        }
        return rows;
    }

    @Test
    public void aRowIsDraggedToItsNewPlace() {
        ListView list = open();
        assertEquals(10, list.getChildCount());
        // Row 1 is dropped on row 4's top: rows 2 to 4 each move up one place and row 1 lands at
        // index 4.
        drag(list, 1, longPress(), list.getChildAt(4).getTop() + 5);
        assertEquals(List.of("测试0目录", "测试2目录", "测试3目录", "测试4目录", "测试1目录", "测试5目录", "测试6目录",
                "测试7目录", "测试8目录", "测试9目录"), rows(list));
        assertEquals("测试1目录\n", Screens.texts(list.getChildAt(4)));
        // An alpha of 1 means the dropped row is drawn normally again once the drag has ended.
        assertEquals(1f, list.getChildAt(4).getAlpha(), 0f);
    }

    @Test
    public void onlyALongPressPicksARowUpAndBeyondTheEndsItGoesToTheEnd() {
        ListView list = open();
        // A 10 ms hold is well under a long press, so the move must not reorder anything and row 2
        // stays at index 2.
        drag(list, 2, 10, list.getChildAt(6).getTop() + 5);
        assertEquals("测试2目录", rows(list).get(2));
        // A y of -50 is above the list, so the row goes to index 0; that same row is then dropped
        // below the list's height and lands at index 9, the last of ten.
        drag(list, 2, longPress(), -50);
        assertEquals("测试2目录", rows(list).get(0));
        drag(list, 0, longPress(), list.getHeight() + 50);
        assertEquals("测试2目录", rows(list).get(9));
    }
}
