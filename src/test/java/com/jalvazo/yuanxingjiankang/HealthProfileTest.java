/*
 * Drives MyHealthActivity and EditHealthDataActivity against the user record in db(). The profile
 * loads asynchronously, so open waits for the BMI text before any assertion. menuOpened reads the
 * last intent the profile started to check menu links. The editor's pickers are driven through
 * AddressBookTest's wheel helpers, and the saved record is then read back from db().
 */
package com.jalvazo.yuanxingjiankang;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HealthProfileTest extends AppTest {
    private MyHealthActivity health;

    /**
     * Appends each view's text followed by '|', so one assertion covers several fields and an
     * empty view still shows as "|".
     */
    private static String text(Activity activity, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            s.append(((TextView) activity.findViewById(id)).getText()).append('|');
        }
        return s.toString();
    }

    /**
     * Checks that the profile's last started intent targets the menu detail screen and returns its
     * id extra, or 0 when the extra is absent.
     */
    private long menuOpened() {
        Intent intent = started(health);
        assertEquals(HealthMenuDetailActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getLongExtra("id", 0);
    }

    private void open() {
        health = start(MyHealthActivity.class);
        // A length above 1 means the BMI view holds more than the separator alone, so the profile
        // has arrived.
        await(() -> text(health, R.id.tv_bmi).length() > 1);
    }

    @Test
    public void showsTheProfileAndItsMenuOpensTheRecipe() {
        open();
        assertEquals("小明|97|55kg|21.5|您的体重在正常范围内，请继续保持均衡饮食和规律运动。|",
                text(health, R.id.tv_nickname, R.id.tv_health_score, R.id.tv_weight, R.id.tv_bmi, R.id.tv_result));
        Spanned recommend = (Spanned) ((TextView) health.findViewById(R.id.tv_recommend)).getText();
        assertEquals("为您推荐#均衡膳食#方法，帮助体重突击更有效！ 一起开始健康之旅吧！", recommend.toString());
        ClickableSpan[] spans = recommend.getSpans(0, recommend.length(), ClickableSpan.class);
        assertEquals("#均衡膳食#", recommend.subSequence(recommend.getSpanStart(spans[0]), recommend.getSpanEnd(spans[0])).toString());
        spans[0].onClick(health.findViewById(R.id.tv_recommend));
        assertEquals(2, menuOpened());
        health.findViewById(R.id.btn_detail).performClick();
        assertEquals(2, menuOpened());
    }

    @Test
    public void aUserWithNoHealthDataIsAskedToFillItIn() throws Exception {
        // Dropping the first user's health object makes the profile ask for data instead of
        // showing it.
        db().getJSONArray("users").getJSONObject(0).remove("health");
        health = start(MyHealthActivity.class);
        await(() -> "请完善健康信息".equals(ShadowToast.getTextOfLatestToast()));
        health.findViewById(R.id.iv_health).performClick();
        assertEquals(EditHealthDataActivity.class.getName(), shadowOf(health).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    // Pickers fill sex, birthday, height and weight; an unfilled one blocks saving; the profile reloads after.
    @Test
    public void editingSavesToTheServerAndTheProfileReloads() throws Exception {
        open();
        health.findViewById(R.id.tv_health).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(health).getNextStartedActivityForResult();
        assertEquals(10, edit.requestCode);
        EditHealthDataActivity editor = start(EditHealthDataActivity.class, edit.intent);
        editor.findViewById(R.id.cl_sex).performClick();
        // The sex wheel offers 男 and 女 and starts on position 1; picking 0 selects 男.
        assertEquals("男,女 1", String.join(",", AddressBookTest.wheels().get(0).getDisplayedValues()) + " " + AddressBookTest.wheels().get(0).getValue());
        AddressBookTest.pick(0);
        editor.findViewById(R.id.tv_birthday).performClick();
        AddressBookTest.pick(1990, 3, 15);
        editor.findViewById(R.id.cl_height).performClick();
        assertEquals(100, AddressBookTest.wheels().get(0).getValue());
        AddressBookTest.pick(120);
        // Weight is still unpicked and shows 请选择, so the save that follows is refused with the
        // fill-in toast.
        assertEquals("男|1990-03-15|180cm|请选择|", text(editor, R.id.tv_sex, R.id.tv_birthday, R.id.tv_height, R.id.tv_weight));
        editor.findViewById(R.id.btn_save).performClick();
        assertEquals("请完善健康信息", ShadowToast.getTextOfLatestToast());
        editor.findViewById(R.id.cl_weight).performClick();
        AddressBookTest.pick(85);
        editor.findViewById(R.id.btn_save).performClick();
        await(editor::isFinishing);
        JSONObject saved = db().getJSONArray("users").getJSONObject(0).getJSONObject("health");
        assertEquals("男 1990-03-15 180cm 90kg", saved.getString("sex") + " " + saved.getString("birthday") + " "
                + saved.getString("height") + " " + saved.getString("weight"));
        // The result arrives as cancelled, yet the profile still reloads, and the wait that
        // follows depends on that.
        shadowOf(health).receiveResult(edit.intent, Activity.RESULT_CANCELED, null);
        await(() -> text(health, R.id.tv_weight).equals("90kg|"));
        // At 180cm and 90kg the BMI is 90 / 1.8² = 27.78, shown as 27.8. That falls under the
        // overweight advice, which links to menu 3 instead of 2.
        assertEquals("71|27.8|您的体重偏重，建议控制总热量，减少油脂和甜食，多做有氧运动。|",
                text(health, R.id.tv_health_score, R.id.tv_bmi, R.id.tv_result));
        health.findViewById(R.id.btn_detail).performClick();
        assertEquals(3, menuOpened());
    }
}
