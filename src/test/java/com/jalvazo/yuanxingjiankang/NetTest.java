/*
 * Checks that network and payment callbacks arrive on the main thread, plus the string helpers.
 * Every callback records through hear(), which also notes the thread it ran on. Tests then wait
 * for the expected count of entries and compare the list's text.
 */
package com.jalvazo.yuanxingjiankang;

import android.os.Looper;
import android.os.Message;

import com.jalvazo.yuanxingjiankang.alipay.AlipayManager;
import com.jalvazo.yuanxingjiankang.net.OkhttpManager;
import com.jalvazo.yuanxingjiankang.util.StringUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class NetTest extends AppTest {
    /**
     * Synchronized because hear() may be called from worker threads and the main thread alike.
     */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<>());

    /** No server listening: GET and POST callers hear onFailure, on the main thread; the cart says err_server. */
    @Test
    public void noServerCallsOnFailureOnTheMainThread() throws Exception {
        // Port 0 binds any free port, and closing the socket leaves that port with nothing
        // listening. Only the number is kept for app.server.
        try (ServerSocket free = new ServerSocket(0)) {
            System.setProperty("app.server", "http://127.0.0.1:" + free.getLocalPort());
        }
        OkhttpManager.getInstance().getAsyn("https://203.0.113.1:9022/v1/pv/mall_cart_list?user_uid=1", new OkhttpManager.MyCallback() {
            public void onFailure(Call call, IOException e) { hear("get failed"); }
            public void onResponse(Call call, String response) { hear("get answered"); }
            public void onNoToken() { }
            public void onTokenInvalid() { }
        }, "token-1", RuntimeEnvironment.getApplication(), true);
        Map<String, Object> params = new HashMap<>();
        params.put("uid", 1);
        OkhttpManager.getInstance().postAsyn("https://203.0.113.10:9022/v1/pv/mall_cart_add", params, new OkhttpManager.OnResponseString() {
            public void onFailure(Call call, IOException e) { hear("post failed"); }
            public void onResponse(Call call, String response) { hear("post answered"); }
            public void onNoToken() { }
            public void onTokenInvalid() { }
            public void onDialogShow() { }
        }, true, RuntimeEnvironment.getApplication());
        // The GET and POST fail in no fixed order, so the list is sorted before comparing.
        await(() -> heard.size() == 2);
        Collections.sort(heard);
        assertEquals("[get failed on main, post failed on main]", heard.toString());
        // With the server still unreachable, opening the cart must end in the err_server toast.
        start(ShoppingCarActivity.class);
        String error = RuntimeEnvironment.getApplication().getString(R.string.err_server);
        await(() -> error.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** AlipayManager's handler, fed from a worker thread: 9000 is paid (with its result text), anything else is not. */
    @Test
    public void alipayHandlerTellsPaidFromUnpaid() throws Exception {
        AlipayManager alipay = new AlipayManager();
        // 9000 is the one status expected to count as paid, while 6001 and 5000 must both reach
        // onPayFail.
        for (String status : new String[]{"9000", "6001", "5000"}) {
            Map<String, String> result = new HashMap<>();
            result.put("resultStatus", status);
            result.put("result", "r" + status);
            // Each message is sent from a fresh worker thread, yet every entry must end in "on
            // main". That shows the handler delivers its callbacks on the main looper.
            Thread worker = new Thread(() -> {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                alipay.getHandler(new AlipayManager.OnResponse() {
                    public void onPaySucc(String msg) { hear("paid " + msg); }
                    public void onPayFail() { hear("unpaid " + status); }
                }).sendMessage(msg);
            });
            worker.start();
            // Joining before the next status keeps the three entries in send order, so this test
            // compares without sorting.
            worker.join();
        }
        await(() -> heard.size() == 3);
        assertEquals("[paid r9000 on main, unpaid 6001 on main, unpaid 5000 on main]", heard.toString());
    }

    /** Amounts in fen shown in yuan, the date format, and what counts as empty. */
    @Test
    public void stringRules() {
        // getFormat2 shows a count of fen as yuan with two decimals and no grouping: 5 gives 0.05,
        // 128000 gives 1280.00, and 13107201 gives 131072.01.
        assertEquals("19.90 0.05 0.00 1280.00 131072.01", StringUtil.getFormat2(1990) + " " + StringUtil.getFormat2(5) + " "
                + StringUtil.getFormat2(0) + " " + StringUtil.getFormat2(128000) + " " + StringUtil.getFormat2(13107201));
        // GregorianCalendar months are zero-based, so 4 is May. The 23:59 time is dropped from the
        // output.
        assertEquals("2024-05-01", StringUtil.getTimeDate(new GregorianCalendar(2024, 4, 1, 23, 59).getTime()));
        assertTrue(StringUtil.isNull(null) && StringUtil.isNull(""));
        // A single space is not empty, so isNull does not trim its input.
        assertFalse(StringUtil.isNull(" "));
    }

    private void hear(String what) {
        // The thread name is recorded only when the callback runs off the main looper.
        heard.add(what + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : " on " + Thread.currentThread().getName()));
    }
}
