/*
 * Handles JPush callbacks. Results of tag, alias and mobile-number operations go to the
 * TagAliasOperatorHelper singleton before the default handling runs. An opened notification is
 * turned into a launch of MainActivity, where the extras JSON picks which launch extra carries the
 * target id. Extras that fail to parse, or a type no branch matches, launch nothing.
 */
package com.jalvazo.yuanxingjiankang.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.helper.Logger;
import cn.jpush.android.service.JPushMessageReceiver;

import com.jalvazo.yuanxingjiankang.MainActivity;
import com.jalvazo.yuanxingjiankang.util.TagAliasOperatorHelper;

import org.json.JSONObject;

public class MyJPushMessageReceiver extends JPushMessageReceiver{

    @Override

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // Each operator callback hands the result to the shared helper first, then lets the
        // superclass do its own handling.
        TagAliasOperatorHelper.getInstance().onTagOperatorResult(context, jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().onCheckTagOperatorResult(context, jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().onAliasOperatorResult(context, jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().onMobileNumberOperatorResult(context, jPushMessage);
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        super.onNotifyMessageOpened(context, message);
        Log.e("abc-------------------", message.notificationExtras);
        openNotification(context, message.notificationExtras);
    }

    /**

     * 打开通知处理函数。

     *

     * @param context 上下文

     * @param extras 通知附加字段(JSON)

     */

    private void openNotification(Context context, String extras) {



        int type = 0;
        long targetId = 0;



        try {

            JSONObject extrasJSON = new JSONObject(extras);
            // Both keys are required: getInt and getLong throw when a key is missing or not
            // numeric, so the catch logs and returns without launching anything.
            type = extrasJSON.getInt("type");
            targetId = extrasJSON.getLong("targetId");

        } catch (Exception e) {

            Logger.e("Constraints", "Unexpected: extras is not a valid json", e);

            return;

        }



        // The type decides the extra key, and in every branch the id goes in as a long. Example:
        // {"type":2,"targetId":15} starts MainActivity with "id" = 15L, while type 5 matches no
        // branch and nothing starts.
        if (type == 1) {

            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("postUid", targetId);
            // NEW_TASK is needed because the context here belongs to a receiver, not an Activity,
            // and Android refuses startActivity from a non-Activity context without it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        }else if(type == 2){
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("id", targetId);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        }else if(type == 3 || type == 4){
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("userId", targetId);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

}
