package com.jalvazo.yuanxingjiankang.alipay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Map;

/**
 * Turns the result of PayTask.payV2 into a callback on the main thread.
 */
public class AlipayManager {
    private static final int SDK_PAY_FLAG = 1;

    public interface OnResponse {
        void onPaySucc(String msg);
        void onPayFail();
    }

    /**
     * The handler takes a message with what = 1 and obj = the PayTask result map. resultStatus
     * "9000" means paid and calls onPaySucc with the "result" text; anything else calls onPayFail.
     */
    public Handler getHandler(final OnResponse onResponse) {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what != SDK_PAY_FLAG) {
                    return;
                }
                @SuppressWarnings("unchecked")
                Map<String, String> result = (Map<String, String>) msg.obj;
                if ("9000".equals(result.get("resultStatus"))) {
                    onResponse.onPaySucc(result.get("result"));
                } else {
                    onResponse.onPayFail();
                }
            }
        };
    }
}
