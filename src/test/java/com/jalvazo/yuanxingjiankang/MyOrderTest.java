/*
 * Exercises the order list through its tab bar and pull-to-refresh list. open() must run first
 * because every helper reads the activity and list fields. tab() switches tab and waits for the
 * adapter to hold one item more than the expected order rows. row() brings a position into view,
 * and tapped() clicks it and returns the launched intent's id extra.
 */
package com.jalvazo.yuanxingjiankang;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.jalvazo.yuanxingjiankang.widget.PullRefreshRecyclerView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MyOrderTest extends AppTest {
    private MyOrderActivity activity;
    private PullRefreshRecyclerView list;

    private void open() {
        activity = start(MyOrderActivity.class);
        list = activity.findViewById(R.id.pullRefreshRecyclerView);
    }

    private void tab(int position, int rows) {
        ((TabLayout) activity.findViewById(R.id.tl_order)).getTabAt(position).view.performClick();
        // Waiting for rows + 1 items means the call returns only once the new tab's data is bound.
        // For example, tab(1, 20) returns at 21 items.
        await(() -> list.getAdapter().getItemCount() == rows + 1);
    }

    private View row(int position) {
        list.scrollToPosition(position);
        // Scrolling only requests a layout, so the main looper is idled to run it. Without that,
        // findViewHolderForAdapterPosition could return null for a row not yet laid out.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private long tapped(int position, Class<?> screen) {
        row(position).performClick();
        Intent intent = started(activity);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Reads 0 when the intent carries no id extra, so a missing id fails the caller's
        // assertion rather than throwing.
        return intent.getLongExtra("id", 0);
    }

    private String footer() {
        // A hidden footer counts as an empty string, which lets the placeholder test assert that
        // no footer text shows.
        return list.mFooterView.getVisibility() == View.VISIBLE ? list.mFooterView.getText().toString() : "";
    }

    private void pull() {
        long t = SystemClock.uptimeMillis();
        // One gesture at x 100: down at y 10, moves to 200 and 400, then up at 400. That is a
        // 390-pixel downward drag, and every event shares one timestamp.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
    }

    @Test
    public void tabsListTheirStatesAndATapOpensPaymentOrDetail() {
        open();
        await(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("有机燕麦片|待付款|￥149.70", text(row(0), R.id.tv_title) + "|" + text(row(0), R.id.tv_order_state) + "|" + text(row(0), R.id.tv_price));
        assertEquals("低脂牛奶 等2件商品", text(row(1), R.id.tv_title));
        assertEquals("￥244.00", text(row(1), R.id.tv_price));
        // The first row of the first tab is unpaid, so tapping it opens the payment screen with
        // order 1003.
        assertEquals(1003, tapped(0, OrderPayActivity.class));
        tab(3, 4);
        assertEquals("交易成功", text(row(3), R.id.tv_order_state));
        assertEquals(1031, tapped(3, OrderDetailActivity.class));
    }

    // Issue 7 slip 5: after a tab of under 20 orders, a full tab still loads its next page at the end, also after a failed try.
    @Test
    public void aFullTabLoadsTheNextPageAtTheEndAndPullingDownRefreshes() throws Exception {
        open();
        await(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("没有更多了", footer());
        tab(1, 20);
        assertEquals("上拉加载更多", footer());
        // Pointing the server at this address makes the next-page request fail, shown by the
        // err_server toast. The footer must still offer more, so a failed load does not mark the
        // tab finished.
        System.setProperty("app.server", "http://127.0.0.1:9");
        list.scrollBy(0, 100000);
        await(() -> activity.getString(R.string.err_server).equals(ShadowToast.getTextOfLatestToast()));
        // Idling 300 ms lets delayed main-thread work run before the footer text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("上拉加载更多", footer());
        System.setProperty("app.server", server.base());
        // Scrolling back a little and then to the end again reaches the end afresh, which retries
        // the load. 26 items means 25 order rows, a second page of 5 after the first 20.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        await(() -> list.getAdapter().getItemCount() == 26);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("没有更多了", footer());
        // Position 24 is the last order row of the two pages.
        assertEquals(1004, tapped(24, OrderDetailActivity.class));
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Setting order 1028 to type 2, the type the third tab shows, drops it from this tab
        // before the pull. The refresh reloads a first page of 20 rows (21 items) now led by 1027,
        // and load-more is offered again.
        order(1028).put("type", 2);
        pull();
        await(() -> list.getAdapter().getItemCount() == 21);
        assertEquals(1027, tapped(0, OrderDetailActivity.class));
        assertEquals("上拉加载更多", footer());
    }

    @Test
    public void aTabWithNoOrdersShowsThePlaceholder() throws Exception {
        JSONArray orders = db().getJSONArray("orders");
        // Removing from the end keeps the indexes of entries not yet visited from shifting.
        for (int i = orders.length() - 1; i >= 0; i--) {
            if (orders.getJSONObject(i).getInt("type") == 2) {
                orders.remove(i);
            }
        }
        open();
        tab(2, 1);
        assertEquals("快去买买买吧！", text(row(0), R.id.tv_empty));
        assertEquals("", footer());
        // The placeholder row launches nothing when clicked.
        row(0).performClick();
        assertNull(started(activity));
    }
}
