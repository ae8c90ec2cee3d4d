/*
 * Logs the title, alert text and extras of each JPush notification broadcast to the JPush Logger
 * under the "Constraints" tag. A second routine reads "openPage" from the extras JSON. For "chat",
 * "post_detail" or "pincan_detail" it starts MainActivity in a new task with the whole broadcast
 * bundle copied in, and for any other value it starts nothing.
 */
package com.jalvazo.yuanxingjiankang.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.helper.Logger;

import com.jalvazo.yuanxingjiankang.MainActivity;

import org.json.JSONObject;

public class PushServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        receivingNotification(context, bundle);
    }

    /**
     * 收到通知时记录其标题、内容和附加字段
     */
    private void receivingNotification(Context context, Bundle bundle) {

        // The keys are the JPush extra names for the notification title, the alert text and the
        // custom extras string.
        Logger.d("Constraints", " title : " + bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE"));

        Logger.d("Constraints", "msg : " + bundle.getString("cn.jpush.android.ALERT"));

        Logger.d("Constraints", "extras : " + bundle.getString("cn.jpush.android.EXTRA"));

    }

    /**
     * 打开通知处理函数。
     * @param context 上下文
     */
    private void openNotification(Context context, Bundle bundle) {

        String extras = bundle.getString("cn.jpush.android.EXTRA");

        String contentType;

        try {

            JSONObject extrasJSON = new JSONObject(extras);


            // optString does not throw when "openPage" is missing, so that case matches no branch
            // below and starts nothing.
            contentType = extrasJSON.optString("openPage");

            Logger.e("Constraints", "Unexpected: extras is not a valid json"+bundle.toString());

        } catch (Exception e) {

            Logger.e("Constraints", "Unexpected: extras is not a valid json", e);

            return;

        }

        if("chat".equals(contentType)){

            Intent intent = new Intent(context, MainActivity.class);
            // The full bundle is passed on, so MainActivity receives the same JPush keys as the
            // broadcast, including the raw extras string.
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        }else if("post_detail".equals(contentType)){

            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        }else if("pincan_detail".equals(contentType)){

            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        }

    }
}
