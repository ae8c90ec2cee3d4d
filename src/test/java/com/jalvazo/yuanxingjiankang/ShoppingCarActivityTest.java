/*
 * Exercises ShoppingCarActivity against the cart and orders held in db(). open() starts the page
 * and waits for three cart rows. rows() and total() read the screen, while cart() and lines() read
 * user 1's server cart as sorted "spec x number" strings. Each change that goes to the server is
 * awaited on screen before the stored data is compared.
 */
package com.jalvazo.yuanxingjiankang;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ShoppingCarActivityTest extends AppTest {
    private ShoppingCarActivity car;

    /** Job 2: the cart lists, checks and 全选 total up, + and − change the server's cart, 结算 orders the checked lines. */
    @Test
    public void listTotalChangeAndSettle() throws Exception {
        open();
        // The starting cart: 29.90×2, 58.00×1 and 128.00×1.
        assertEquals("[有机燕麦片 500g ￥29.90 2, 低脂牛奶 250ml×12 ￥58.00 1, 坚果礼盒 750g ￥128.00 1]", rows().toString());
        click(0, R.id.iv_check);
        // Only row 0 is checked: 29.90×2 = 59.80.
        assertEquals("59.80", total());
        car.findViewById(R.id.iv_slect_all).performClick();
        // All checked: 59.80 + 58.00 + 128.00 = 245.80.
        assertEquals("245.80", total());
        click(1, R.id.btn_up);
        await(() -> "2".equals(text(row(1), R.id.tv_number)));
        click(0, R.id.btn_down);
        await(() -> "1".equals(text(row(0), R.id.tv_number)));
        // Spec 21 went from 1 to 2 and spec 11 from 2 to 1.
        assertEquals("[11x1, 21x2, 31x1]", lines(cart()));
        // 29.90×1 + 58.00×2 + 128.00 = 273.90.
        assertEquals("273.90", total());
        car.findViewById(R.id.btn_pay).performClick();
        await(() -> shadowOf(car).peekNextStartedActivity() != null);
        Intent pay = started(car);
        JSONArray orders = db().getJSONArray("orders");
        JSONObject order = orders.getJSONObject(orders.length() - 1);
        assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(order.getLong("orders_uid"), pay.getLongExtra("id", 0));
        assertEquals("[11x1, 21x2, 31x1]", lines(order.getJSONArray("ordersGoodsDto")));
        // The order sum is in cents: 27390 is 273.90.
        assertEquals(27390, order.getInt("sum"));
        // Every line was checked, so settling empties the cart.
        assertEquals(0, cart().length());
    }

    /** − on a line of one removes it on the server and from the screen and the total. */
    @Test
    public void minusAtOneRemovesTheLine() throws Exception {
        open();
        car.findViewById(R.id.iv_slect_all).performClick();
        // Row 1 holds one 58.00 item, so minus removes the line.
        click(1, R.id.btn_down);
        await(() -> rows().size() == 2);
        assertEquals("[有机燕麦片 500g ￥29.90 2, 坚果礼盒 750g ￥128.00 1]", rows().toString());
        assertEquals("[11x2, 31x1]", lines(cart()));
        // All is still checked: 29.90×2 + 128.00 = 187.80.
        assertEquals("187.80", total());
    }

    /** 编辑 shows 删除, which deletes the checked lines (all of their number) on the server and on screen. */
    @Test
    public void deleteRemovesCheckedLines() throws Exception {
        open();
        click(0, R.id.iv_check);
        click(2, R.id.iv_check);
        car.findViewById(R.id.tv_edit).performClick();
        assertEquals("完成", text(car.getWindow().getDecorView(), R.id.tv_edit));
        View delete = car.findViewById(R.id.btn_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        await(() -> rows().size() == 1);
        assertEquals("[低脂牛奶 250ml×12 ￥58.00 1]", rows().toString());
        // Rows 0 and 2 were checked, so only spec 21 is left.
        assertEquals("[21x1]", lines(cart()));
        // The row that is left was never checked, so the total is 0.00.
        assertEquals("0.00", total());
        // Deleting also leaves edit mode and hides the delete button.
        assertEquals(View.GONE, delete.getVisibility());
    }

    /** 全选 twice unchecks all again; 结算 with nothing checked only says so. */
    @Test
    public void settleNeedsACheckedLine() throws Exception {
        open();
        int orders = db().getJSONArray("orders").length();
        car.findViewById(R.id.iv_slect_all).performClick();
        car.findViewById(R.id.iv_slect_all).performClick();
        assertEquals("0.00", total());
        car.findViewById(R.id.btn_pay).performClick();
        await(() -> true);
        assertEquals("请先勾选需要的商品", ShadowToast.getTextOfLatestToast());
        assertNull(started(car));
        assertEquals(orders, db().getJSONArray("orders").length());
    }

    /** A line gone from the server (changed elsewhere): − shows the server's message and the row stays. */
    @Test
    public void refusedChangeLeavesTheRow() throws Exception {
        open();
        // Removes the server's cart entry at index 1 while the screen still shows that row.
        db().getJSONArray("cart").remove(1);
        click(1, R.id.btn_down);
        await(() -> "购物车中没有该商品".equals(ShadowToast.getTextOfLatestToast()));
        // All three rows and their counts stay as first listed.
        assertEquals("[有机燕麦片 500g ￥29.90 2, 低脂牛奶 250ml×12 ￥58.00 1, 坚果礼盒 750g ￥128.00 1]", rows().toString());
    }

    private void open() {
        car = start(ShoppingCarActivity.class);
        await(() -> rows().size() == 3);
    }

    /**
     * getChildAt gives null past the last laid-out child, which ends the loop in rows().
     */
    private View row(int i) {
        return ((RecyclerView) car.findViewById(R.id.pullRefreshRecyclerView)).getChildAt(i);
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; row(i) != null; i++) {
            rows.add(text(row(i), R.id.tv_title) + " " + text(row(i), R.id.tv_type) + " "
                    + text(row(i), R.id.tv_price) + " " + text(row(i), R.id.tv_number));
        }
        return rows;
    }

    private void click(int row, int id) {
        row(row).findViewById(id).performClick();
    }

    private String total() {
        return text(car.getWindow().getDecorView(), R.id.tv_totalpay);
    }

    /**
     * Keeps only entries whose user_uid is 1.
     */
    private JSONArray cart() throws Exception {
        JSONArray all = db().getJSONArray("cart"), mine = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getLong("user_uid") == 1) {
                mine.put(all.getJSONObject(i));
            }
        }
        return mine;
    }

    /** Cart or order lines as sorted "spec x number". */
    private static String lines(JSONArray lines) throws Exception {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lines.length(); i++) {
            out.add(lines.getJSONObject(i).getLong("goods_speci_uid") + "x" + lines.getJSONObject(i).getInt("nums"));
        }
        // Sorting makes the comparison independent of row and server order.
        Collections.sort(out);
        return out.toString();
    }
}
