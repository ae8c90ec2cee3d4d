/*
 * Drives OrderPayActivity through Robolectric against the server records that db() and order()
 * expose. Each test first edits an order or user record. It then opens the page with open() and
 * acts on the screen. Finally it checks the toasts, the next started activity and the records left
 * behind. chooseAddress1 feeds an address straight into the activity's result callback, while the
 * first test goes through MyAddressActivity itself. installAlipay registers a package with
 * Robolectric's package manager, so the pay button gets past its installed-app check.
 */
package com.jalvazo.yuanxingjiankang;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderPayActivityTest extends AppTest {
    /**
     * Kept so the first test can pause, stop, restart and resume the same payment page around the
     * address book.
     */
    private ActivityController<OrderPayActivity> controller;
    private OrderPayActivity pay;

    /** Job 3: goods, freight, total and red bag show; an address is chosen in the address book; the wallet pays. */
    @Test
    public void showChooseAddressAndPayFromWallet() throws Exception {
        // Set before open() so the page starts with method 2. The final record still holds 2, and
        // the user's cashNumber drops, which marks 2 as the wallet.
        order(1002).put("pay_method", 2);
        JSONArray lines = order(1002).getJSONArray("ordersGoodsDto");
        for (int i = 0; i < 4; i++) {
            lines.put(new JSONObject(lines.getJSONObject(i % 2).toString()));
        }
        open(1002);
        assertTrue(goods().startsWith("[低脂牛奶 250ml×12 ￥58.00 x2, 坚果礼盒 750g ￥128.00 x1, 低脂牛奶"));
        assertEquals(6, ((RecyclerView) pay.findViewById(R.id.recyclerView)).getChildCount());
        // The total stays ￥244.00 (58.00×2 + 128.00, the two original rows) although six rows
        // show.
        assertEquals("￥0.00 ￥244.00 ￥5.00", text(R.id.tv_transport_fee) + " " + text(R.id.tv_totalpay) + " " + text(R.id.tv_redbag));
        View redBag = pay.findViewById(R.id.iv_redbagpay);
        // The red bag toggles: the first click takes ￥5.00 off, the second puts it back, and the
        // third leaves it on for the payment (recorded as redBagAmount 500).
        redBag.performClick();
        assertEquals("￥239.00", text(R.id.tv_totalpay));
        redBag.performClick();
        assertEquals("￥244.00", text(R.id.tv_totalpay));
        redBag.performClick();
        pay.findViewById(R.id.cl_choose_location).performClick();
        // Request code 10 and the extra type 10 are what the address book is opened with.
        ShadowActivity.IntentForResult choose = shadowOf(pay).getNextStartedActivityForResult();
        assertEquals(MyAddressActivity.class.getName(), started(pay).getComponent().getClassName());
        assertEquals(10, choose.requestCode);
        assertEquals(10, choose.intent.getIntExtra("type", 0));
        // Stops the payment page before the address book starts, as a real switch of activities
        // would.
        controller.pause().stop();
        MyAddressActivity book = start(MyAddressActivity.class, choose.intent);
        RecyclerView rows = book.findViewById(R.id.rcv_address);
        // Waits for both saved addresses and for the 确定 label the book shows when picking.
        await(() -> rows.getChildCount() == 2 && withText(book.getWindow().getDecorView(), "确定") != null);
        // Checks the second address, whose id later appears as address_uid 2. The button then
        // finishes the book with that choice as its result.
        rows.getChildAt(1).findViewById(R.id.iv_check).performClick();
        book.findViewById(R.id.btn_newaddress).performClick();
        assertTrue(book.isFinishing());
        // Hands the book's result back under the intent the payment page started it with.
        shadowOf(pay).receiveResult(choose.intent, shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
        controller.restart().resume();
        await(() -> true);
        // The name is followed by two spaces before the phone number.
        assertEquals("小明  13800000001 上海市上海市黄浦区 南京东路100号",
                text(R.id.tv_telandname) + " " + text(R.id.tv_address) + " " + text(R.id.tv_address_detail));
        assertEquals(View.GONE, pay.findViewById(R.id.tv_location).getVisibility());
        // The red bag chosen before the round trip is still subtracted.
        assertEquals("￥239.00", text(R.id.tv_totalpay));
        ((EditText) pay.findViewById(R.id.tv_tips)).setText("请尽快发货");
        pay.findViewById(R.id.btn_pay).performClick();
        // Both must hold: the success toast and a started OrderDetailActivity.
        await(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()) && shadowOf(pay).peekNextStartedActivity() != null);
        Intent detail = started(pay);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1002, detail.getLongExtra("id", 0));
        assertTrue(pay.isFinishing());
        JSONObject order = order(1002);
        // type 1 marks the order paid, whereas the failing tests keep it at 0.
        assertEquals("1 2 2 500 请尽快发货", order.getInt("type") + " " + order.getInt("pay_method") + " "
                + order.getLong("address_uid") + " " + order.getInt("redBagAmount") + " " + order.getString("note"));
        // 23900 is ￥239.00 in cents, the total after the red bag.
        assertEquals(100000 - 23900, db().getJSONArray("users").getJSONObject(0).getLong("cashNumber"));
    }

    /** Before any request: no Alipay, no WeChat, then no address, each says so; the order (with no note) stays as it was. */
    @Test
    public void payNeedsTheAppAndAnAddress() throws Exception {
        // The note is removed so the page opens an order that has none.
        order(1001).remove("note");
        open(1001);
        // With no method chosen, the first message is about Alipay, so Alipay is the default.
        pay.findViewById(R.id.btn_pay).performClick();
        assertEquals("请先安装支付宝", ShadowToast.getTextOfLatestToast());
        pay.findViewById(R.id.iv_wxpay).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        installAlipay();
        pay.findViewById(R.id.iv_alipay).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        // Once the app is present, the missing address is what stops the payment.
        assertEquals("请完善收货地址", ShadowToast.getTextOfLatestToast());
        await(() -> true);
        // Nothing is written to the order by any of the three refused clicks.
        assertTrue(order(1001).isNull("address_uid"));
    }

    /** Alipay installed: the server's order string goes to the pay call, which answers unpaid: 支付失败, the order stays unpaid. */
    @Test
    public void alipayAnswersUnpaid() throws Exception {
        installAlipay();
        open(1003);
        chooseAddress1();
        pay.findViewById(R.id.btn_pay).performClick();
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject order = order(1003);
        // Reads as type 0 (unpaid), pay_method 0 and address_uid 1. The chosen address is stored
        // even though the payment failed.
        assertEquals("0 0 1", order.getInt("type") + " " + order.getInt("pay_method") + " " + order.getLong("address_uid"));
        assertEquals(100000, db().getJSONArray("users").getJSONObject(0).getLong("cashNumber"));
    }

    /** The server refuses a wallet payment over the balance: its message shows, nothing is paid. */
    @Test
    public void walletShortOfMoneyShowsTheServerMessage() throws Exception {
        order(1001).put("pay_method", 2);
        // A balance of 100 (￥1.00) is below the order's total.
        db().getJSONArray("users").getJSONObject(0).put("cashNumber", 100);
        open(1001);
        chooseAddress1();
        pay.findViewById(R.id.btn_pay).performClick();
        await(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, order(1001).getInt("type"));
        assertEquals(100, db().getJSONArray("users").getJSONObject(0).getLong("cashNumber"));
        // A refused payment opens no order detail.
        assertNull(started(pay));
    }

    /**
     * Skips MyAddressActivity: it clicks so the chooser intent is recorded, then delivers address
     * 1 with result code 10 against that intent.
     */
    private void chooseAddress1() {
        pay.findViewById(R.id.cl_choose_location).performClick();
        shadowOf(pay).receiveResult(started(pay), 10, new Intent().putExtra("id", 1L)
                .putExtra("area", "北京市北京市东城区").putExtra("address", "东华门街道1号").putExtra("name", "小明").putExtra("tel", "13800000001"));
    }

    private void open(long id) {
        // setup() runs create, start, post-create, resume and visible, so the page loads the order
        // given by the id extra.
        controller = Robolectric.buildActivity(OrderPayActivity.class, new Intent().putExtra("id", id)).setup();
        pay = controller.get();
        // At least one goods row means the order has loaded and been bound.
        await(() -> ((RecyclerView) pay.findViewById(R.id.recyclerView)).getChildCount() > 0);
    }

    /**
     * One "title spec price count" string per laid-out row. tv_number carries its own "x", as in
     * "x2".
     */
    private String goods() {
        RecyclerView rows = pay.findViewById(R.id.recyclerView);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            out.add(text(row, R.id.tv_title) + " " + text(row, R.id.tv_type) + " " + text(row, R.id.tv_price) + " " + text(row, R.id.tv_number));
        }
        return out.toString();
    }

    private String text(int id) {
        return text(pay.getWindow().getDecorView(), id);
    }

    /**
     * Only the package name is set. That is enough for the package manager to report Alipay's
     * package as installed.
     */
    private static void installAlipay() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.eg.android.AlipayGphone";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
