/*
 * A lazily created, process-wide instance turns JPush operation callbacks into log lines. Each of
 * the four public handlers builds a result text from its message and hands it to one shared
 * logger. The logger picks info or error by the message's error code. The handlers ignore their
 * Context and keep no state besides the single instance.
 */
package com.jalvazo.yuanxingjiankang.util;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushMessage;

/**
 * Logs the results of JPush tag, alias and mobile-number operations.
 */
public class TagAliasOperatorHelper {
    private static final String TAG = "TagAliasOperatorHelper";
    private static TagAliasOperatorHelper instance;

    /**
     * synchronized stops two threads from each creating an instance on the first call, so every
     * caller shares one object.
     */
    public static synchronized TagAliasOperatorHelper getInstance() {
        if (instance == null) {
            instance = new TagAliasOperatorHelper();
        }
        return instance;
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        log("tag", jPushMessage, "tags=" + jPushMessage.getTags());
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        log("check tag", jPushMessage, jPushMessage.getCheckTag() + " bound=" + jPushMessage.getTagCheckStateResult());
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        log("alias", jPushMessage, "alias=" + jPushMessage.getAlias());
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        log("mobile number", jPushMessage, "mobileNumber=" + jPushMessage.getMobileNumber());
    }

    /**
     * Only error code 0 counts as success; the caller has already built the result text, but it is
     * printed only on success, and a failure line carries just the code.
     */
    private void log(String operation, JPushMessage jPushMessage, String result) {
        if (jPushMessage.getErrorCode() == 0) {
            Log.i(TAG, operation + " success, " + result);
        } else {
            Log.e(TAG, operation + " failed, errorCode=" + jPushMessage.getErrorCode());
        }
    }
}
