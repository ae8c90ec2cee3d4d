/*
 * Opens the order detail screen for an id and reads its fields. open() waits until the order
 * number fills or a toast appears, which covers both a found and a missing order. text() reports a
 * hidden view as an empty string, so a row that should not show compares as "". Tests edit the
 * served order data before open(), so the screen loads the changed copy.
 */
package com.jalvazo.yuanxingjiankang;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class OrderDetailTest extends AppTest {
    private OrderDetailActivity activity;

    private void open(long id) {
        activity = start(OrderDetailActivity.class, new Intent().putExtra("id", id));
        await(() -> text(R.id.tv_order_id).length() > 0 || ShadowToast.getTextOfLatestToast() != null);
        // Idling after the wait lets layout and any remaining posted work finish before fields are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        TextView view = activity.findViewById(id);
        // isShown is false when the view or any ancestor is not visible, so a hidden row's stale
        // text is not read.
        return view.isShown() ? view.getText().toString() : "";
    }

    private String copied(int icon) {
        activity.findViewById(icon).performClick();
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        // Reads the first item of the primary clip, which holds the text the tapped icon copied.
        return ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void showsTheOrderCopiesItsNumbersAndOpensAProduct() throws Exception {
        JSONArray lines = order(1032).getJSONArray("ordersGoodsDto");
        // Appending a copy of the first goods line gives the order three lines, so the list must
        // bind three children. Position 1 then keeps the order's original second line.
        lines.put(new JSONObject(lines.getJSONObject(0).toString()));
        open(1032);
        // Joining every field with "|" checks them in one assertion, so a mismatch shows the whole
        // screen state at once.
        assertEquals("交易成功|收货人：小明|13800000001|收货地址：东华门街道1号|顺丰速运 SF101032|￥0.00|-￥1.00|￥243.00"
                        + "|订单号：1032|创建时间：2024-05-02 15:00:00|支付时间：2024-05-02 15:10:00|支付方式：支付宝",
                String.join("|", text(R.id.tv_order_state), text(R.id.tv_name), text(R.id.tv_tel), text(R.id.tv_target_address),
                        text(R.id.tv_tranport_number), text(R.id.tv_tranport_fee), text(R.id.tv_redbagnum), text(R.id.tv_totalpayment),
                        text(R.id.tv_order_id), text(R.id.tv_creattime), text(R.id.tv_pay_time), text(R.id.tv_payment_type)));
        assertEquals("1032", copied(R.id.iv_copy_orderId));
        assertEquals("SF101032", copied(R.id.iv_copy_transport));
        RecyclerView goods = activity.findViewById(R.id.rcv_shoppinglist);
        assertEquals(3, goods.getChildCount());
        View second = goods.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("坚果礼盒 750g ￥128.00 x1", ((TextView) second.findViewById(R.id.tv_title)).getText() + " "
                + ((TextView) second.findViewById(R.id.tv_type)).getText() + " " + ((TextView) second.findViewById(R.id.tv_price)).getText()
                + " " + ((TextView) second.findViewById(R.id.tv_number)).getText());
        second.findViewById(R.id.tv_title).performClick();
        Intent intent = started(activity);
        assertEquals(ProductDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The product screen is opened with the tapped line's uid, here 3.
        assertEquals(3, intent.getLongExtra("uid", 0));
    }

    // Before 待收货 no tracking shows; the red bag row only when one was used; each pay method has its name.
    @Test
    public void whatShowsFollowsTheStateRedBagAndPayMethod() {
        open(1028);
        // Order 1028 is awaiting shipment, so its tracking row is empty and no red bag row shows.
        // It was paid by wallet.
        assertEquals("待发货||收货人：小明|￥29.90||支付方式：钱包支付", String.join("|", text(R.id.tv_order_state),
                text(R.id.tv_tranport_number), text(R.id.tv_name), text(R.id.tv_totalpayment), text(R.id.tv_redbagnum), text(R.id.tv_payment_type)));
        open(1029);
        assertEquals("待收货|顺丰速运 SF101029|支付方式：微信支付", String.join("|", text(R.id.tv_order_state),
                text(R.id.tv_tranport_number), text(R.id.tv_payment_type)));
        // No order has id 999, so the toast must report it and the order number view stays empty.
        open(999);
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(R.id.tv_order_id));
    }
}
