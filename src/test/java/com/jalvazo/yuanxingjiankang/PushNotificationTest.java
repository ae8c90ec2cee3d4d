/*
 * Checks the notification path without the push service. open() sends the NOTIFICATION_OPENED
 * broadcast with a title, an alert and JSON extras, lets the app's receiver run, and returns the
 * activity it started. page() then builds MainActivity from that intent and reports the screen it
 * forwards to, so routing is checked across both steps. The last test calls
 * MyJPushMessageReceiver's operation callbacks directly and compares the lines logged under
 * "TagAliasOperatorHelper".
 */
package com.jalvazo.yuanxingjiankang;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.jalvazo.yuanxingjiankang.receiver.MyJPushMessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.jpush.android.api.JPushMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    /** Broadcasts an opened notification as the push service does; returns the MainActivity intent it started, or null. */
    private static Intent open(String extras) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "新回复").putExtra("cn.jpush.android.ALERT", "有人回复了你")
                .putExtra("cn.jpush.android.EXTRA", extras));
        // The broadcast is delivered on the main looper, so the receiver has not run until it
        // idles.
        shadowOf(Looper.getMainLooper()).idle();
        // null when the receiver started nothing, which is what the bad-extras loop asserts.
        return shadowOf(app).getNextStartedActivity();
    }

    /** The page MainActivity opens when started with the receiver's intent, as "Screen extraKey=value". */
    private static String page(String extras) {
        Intent main = open(extras);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Starting an activity from a receiver's non-activity context needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent page = shadowOf(Robolectric.buildActivity(MainActivity.class, main).setup().get()).getNextStartedActivity();
        // The routed intent is expected to carry one extra. Its key and long value are read, e.g.
        // ".PostDetailActivity postUid=7".
        String key = page.getExtras().keySet().iterator().next();
        return page.getComponent().getShortClassName() + " " + key + "=" + page.getLongExtra(key, -1);
    }

    private static List<String> logs(String tag) {
        List<String> out = new ArrayList<>();
        // ShadowLog keeps the messages in the order they were logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        return out;
    }

    @Test
    public void openedPostNotificationOpensThePostAndIsLogged() {
        assertEquals(".PostDetailActivity postUid=7", page("{\"type\":1,\"targetId\":7}"));
        // The receiver logs the title, alert and extras under "Constraints". Note the leading
        // space in " title : ".
        assertEquals(Arrays.asList(" title : 新回复", "msg : 有人回复了你", "extras : {\"type\":1,\"targetId\":7}"), logs("Constraints"));
    }

    @Test
    public void typesRouteToTopicOrUserAndBadExtrasOpenNothing() {
        assertEquals(".TopicDetailActivity id=8", page("{\"type\":2,\"targetId\":8}"));
        assertEquals(".MyInfoActivity userId=9", page("{\"type\":3,\"targetId\":9}"));
        // A targetId sent as the string "10" is still read as user 10. Types 3 and 4 both open
        // MyInfoActivity.
        assertEquals(".MyInfoActivity userId=10", page("{\"type\":4,\"targetId\":\"10\"}"));
        // Non-JSON text, unknown type 5, no targetId, no type and a non-numeric type must each
        // start nothing.
        for (String bad : new String[]{"帖子", "{\"type\":5,\"targetId\":1}", "{\"type\":1}", "{\"targetId\":1}", "{\"type\":\"a\",\"targetId\":1}"}) {
            assertNull(bad, open(bad));
        }
        Intent main = open("{\"type\":1,\"targetId\":7}");
        // The first getNextStartedActivity takes the post page that MainActivity forwards to. The
        // next line checks that recreating it starts no second one.
        shadowOf(Robolectric.buildActivity(MainActivity.class, main).setup().recreate().get()).getNextStartedActivity();
        assertNull("recreated MainActivity opens the post again", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void tagAliasAndMobileResultsReachTheHelper() {
        // The callbacks are called directly on a new receiver, and the same message is reused for
        // all five calls.
        MyJPushMessageReceiver receiver = new MyJPushMessageReceiver();
        Application app = RuntimeEnvironment.getApplication();
        JPushMessage message = new JPushMessage();
        message.setTags(Collections.singleton("vip"));
        message.setAlias("user1");
        message.setMobileNumber("13800000000");
        message.setCheckTag("vip");
        message.setTagCheckStateResult(true);
        receiver.onTagOperatorResult(app, message);
        receiver.onCheckTagOperatorResult(app, message);
        receiver.onAliasOperatorResult(app, message);
        receiver.onMobileNumberOperatorResult(app, message);
        // Error code 6002 turns the next alias result into the "alias failed" line.
        message.setErrorCode(6002);
        receiver.onAliasOperatorResult(app, message);
        assertEquals(Arrays.asList("tag success, tags=[vip]", "check tag success, vip bound=true", "alias success, alias=user1",
                "mobile number success, mobileNumber=13800000000", "alias failed, errorCode=6002"), logs("TagAliasOperatorHelper"));
    }
}
