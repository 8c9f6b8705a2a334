/*
 * Opens the goods trace list for a code and waits until its adapter holds the expected number of
 * data rows. Rows are then read through the adapter's getView rather than from on-screen children.
 * The "more" footer loads the next page: the first page has ten rows, the next adds three, and a
 * further press only shows a toast. A row's batch field and details button either open the batch
 * detail screen or show a toast that the batch is unknown. The row's voice button fills the batch
 * field from the recognizer's text. The open screen and its list are kept in fields for the
 * helpers.
 */
package com.wellalor.yst.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.iflytek.cloud.ui.RecognizerDialog;
import com.wellalor.yst.R;
import com.wellalor.yst.Screens;
import com.wellalor.yst.scanner.result.GoodsResultSPSYActivity;
import com.wellalor.yst.scanner.result.GoodsResultSPSYXQActivity;
import com.wellalor.yst.util.DynamicListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The goods trace list (paged by ten), a row's batch detail and the row's voice input. */
@RunWith(RobolectricTestRunner.class)
public class TraceTest {
    /**
     * Set by open() and read by the row helpers; tests that use the helpers call open() first.
     */
    private GoodsResultSPSYActivity trace;
    private DynamicListView list;

    @Before
    public void startServer() throws Exception {
        Screens.startBackEnd();
    }

    @After
    public void forgetSpokenText() {
        // The spoken text is set through a static call, so it is cleared after each test to keep
        // it out of the next one.
        RecognizerDialog.setSpokenText(null);
    }

    private void open(String code, int rows) throws Exception {
        trace = Robolectric.buildActivity(GoodsResultSPSYActivity.class, new Intent().putExtra("result", code))
                .setup().get();
        list = trace.findViewById(R.id.spsy_listlb);
        // Waits for the loaded row count rather than for the list to lay out, since rows are read
        // from the adapter.
        Screens.await(() -> rows() == rows);
    }

    /** Data rows: the list's adapter also counts its refresh header and "more" footer. */
    private int rows() {
        return list.getAdapter().getCount() - 2;
    }

    /** The view of data row i (from 0), as the list binds it. */
    private View row(int i) {
        // Position i + 1 skips the header at adapter position 0, and a null convertView makes the
        // adapter build a fresh view.
        return list.getAdapter().getView(i + 1, null, list);
    }

    private void more() {
        ListAdapter adapter = list.getAdapter();
        // The footer is the last adapter position; clicking its view asks for the next page.
        adapter.getView(adapter.getCount() - 1, null, list).performClick();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void traceListPagesByTenUntilThereIsNoMore() throws Exception {
        open("6901234567892", 10);
        assertEquals("青山矿泉水 第10批", text(row(9), R.id.spsy_lb_textview1));
        more();
        // The second page brings three rows, 13 in all, so the last one is row 12.
        Screens.await(() -> rows() == 13);
        View last = row(12);
        assertEquals("青山矿泉水 第13批", text(last, R.id.spsy_lb_textview1));
        assertEquals("商品编码 : 6901234567892", text(last, R.id.spsy_spbh));
        assertEquals("溯源时间 : 2025-01-05 08:00:00", text(last, R.id.spsy_lb_textview2));
        // The update time is asserted with nothing after its label.
        assertEquals("更新时间 : ", text(last, R.id.spsy_lb_textview3));
        more();
        // A third page has no data: a toast says so and the row count stays at 13.
        Screens.await(() -> "没有更多溯源信息..".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(13, rows());
    }

    @Test
    public void closedTraceListEndsItsRequestThreads() throws Exception {
        long before = GoodsTest.volleyThreads();
        Robolectric.buildActivity(GoodsResultSPSYActivity.class, new Intent().putExtra("result", "6901234567892"))
                .setup().pause().stop().destroy();
        // The list is destroyed right after setup, yet the Volley dispatchers started for it must
        // end and the count must return to its earlier value.
        Screens.await(() -> GoodsTest.volleyThreads() == before);
    }

    @Test
    public void productWithoutTraceSaysSo() throws Exception {
        // Zero data rows means the adapter holds only the header and footer.
        open("6923450657713", 0);
        Screens.await(() -> "没有该商品的溯源信息".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void batchQueryOpensTheBatchDetailOrSaysThereIsNone() throws Exception {
        open("6901234567892", 10);
        View row = row(0);
        EditText batch = row.findViewById(R.id.spsylb_scpc);
        batch.setText("B20240105");
        // With a known batch the details button starts a screen, and its intent is then used to
        // build the detail screen directly.
        row.findViewById(R.id.btn_xq).performClick();
        Screens.await(() -> shadowOf(trace).peekNextStartedActivity() != null);
        Intent next = shadowOf(trace).getNextStartedActivity();
        GoodsResultSPSYXQActivity detail = Robolectric.buildActivity(GoodsResultSPSYXQActivity.class, next).setup().get();
        assertEquals("青山食品有限公司\n北京市朝阳区青山路1号\n"
                + "生产厂商 : 青山食品有限公司\n生产日期 : 2024-01-05\n生产批次 : B20240105\n"
                + "供货单位名称 : 京东方商贸有限公司\n进货日期 : 2024-01-12\n",
                text(detail.getWindow().getDecorView(), R.id.splb_xq_jbxx) + "\n"
                        + text(detail.getWindow().getDecorView(), R.id.splb_xq_scxx) + "\n"
                        + text(detail.getWindow().getDecorView(), R.id.splb_xq_jhxx) + "\n");

        // The same row view is used with an unknown batch: no screen may start, and a toast says
        // so.
        batch.setText("B19990101");
        row.findViewById(R.id.btn_xq).performClick();
        Screens.await(() -> "没有该批次信息..".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(trace).getNextStartedActivity());
    }

    @Test
    public void rowReusedForAnotherProductHasAnEmptyBatchField() throws Exception {
        open("6901234567892", 10);
        View row = row(0);
        ((EditText) row.findViewById(R.id.spsylb_scpc)).setText("B20240105");
        // Passing row as convertView for position 6 rebinds the edited view to another row; the
        // batch text typed for row 0 must not carry over.
        assertEquals("", text(list.getAdapter().getView(6, row, list), R.id.spsylb_scpc));
    }

    @Test
    public void spokenBatchNumberFillsTheRowsBatchField() throws Exception {
        open("6901234567892", 10);
        View row = row(1);
        // The recognizer hands back "B2024 0201", and the field must hold it with the space
        // removed.
        RecognizerDialog.setSpokenText("B2024 0201");
        row.findViewById(R.id.spsylb_yysr).performClick();
        assertEquals("B20240201", text(row, R.id.spsylb_scpc));
    }
}
