/*
 * Robolectric tests of the address list and edit screens, run against the stub server. The server
 * is seeded with three addresses; two belong to the signed-in user (userUid 1), and the first of
 * those is the default. Tests open the list with a type extra, 0 to manage and 10 to choose. They
 * drive the edit screen through its fields, region picker dialog and buttons, then read the
 * server's stored rows back. Helpers run the main looper before reading views, because server
 * answers arrive off the main thread.
 */
package com.jalvazo.yuanxingjiankang;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddressBookTest extends AppTest {
    /**
     * The controller is kept so reopen can pause and resume the same activity; tests after reopen
     * wait for the list to reload from the server.
     */
    private ActivityController<MyAddressActivity> book;
    private EditAddressActivity edit;

    // The visible wheels of the picker shown last; pick sets them top level first and taps its submit button.
    static List<NumberPicker> wheels() {
        List<NumberPicker> found = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), found);
        return found;
    }

    private static void collect(View view, List<NumberPicker> found) {
        // A visible picker is taken without searching inside it. Hidden pickers are skipped, so
        // list indexes follow only the levels shown, top first.
        if (view instanceof NumberPicker && view.getVisibility() == View.VISIBLE) {
            found.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    static void pick(int... values) {
        for (int i = 0; i < values.length; i++) {
            // Order matters: setting an upper wheel rebuilds the names on the wheels below it, as
            // the first test checks. Values for lower wheels are set afterwards, so they index the
            // rebuilt lists.
            wheels().get(i).setValue(values[i]);
        }
        // The picked region is applied only when the dialog's 确定 button is tapped.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
    }

    private static String names(NumberPicker wheel) {
        return String.join(",", wheel.getDisplayedValues());
    }

    private void open(int type, int rows) {
        book = Robolectric.buildActivity(MyAddressActivity.class, new Intent().putExtra("type", type)).setup();
        // Waiting for a bound name field in row 0 rules out the empty-list placeholder row; the
        // count check waits until the server's answer is fully shown.
        await(() -> has(0, R.id.tv_name) && list().getAdapter().getItemCount() == rows);
    }

    private void reopen() {
        book.pause().resume();
    }

    private RecyclerView list() {
        return book.get().findViewById(R.id.rcv_address);
    }

    private View row(int position) {
        // Idling first lets pending layout passes bind the holder; a position that is not laid out
        // gives null.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list().findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private boolean has(int position, int id) {
        return row(position) != null && row(position).findViewById(id) != null;
    }

    private String row(int position, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            // Each text is followed by '|', so the result ends with a separator, as the expected
            // strings do.
            s.append(((TextView) row(position).findViewById(id)).getText()).append('|');
        }
        return s.toString();
    }

    private boolean checked(int position) {
        ImageView check = row(position).findViewById(R.id.iv_check);
        // The tick is read from the resource the check icon's drawable was created from.
        return shadowOf(check.getDrawable()).getCreatedFromResId() == R.drawable.icon_checked;
    }

    private void editRow(int position) {
        row(position).findViewById(R.id.iv_edit).performClick();
        // The edit screen is built from the intent the list recorded, so it receives the same
        // extras the row's edit button sent.
        edit = start(EditAddressActivity.class, started(book.get()));
    }

    private String field(int id) {
        return ((TextView) edit.findViewById(id)).getText().toString();
    }

    private void type(String name, String tel, String detail) {
        ((EditText) edit.findViewById(R.id.et_name)).setText(name);
        ((EditText) edit.findViewById(R.id.et_tel)).setText(tel);
        ((EditText) edit.findViewById(R.id.et_addressdetail)).setText(detail);
    }

    private void save() {
        edit.findViewById(R.id.btn_save).performClick();
        // The edit screen finishes only after a save succeeds, so stored rows can be read right
        // after this returns.
        await(edit::isFinishing);
    }

    private JSONObject address(long uid) throws Exception {
        return find("addresses", "uid", uid);
    }

    @Test
    public void listsAddressesAndAddsOneWithTheRegionPicker() throws Exception {
        open(0, 2);
        assertEquals("北京市北京市东城区|东华门街道1号|小明|13800000001|", row(0, R.id.tv_title, R.id.tv_detail, R.id.tv_name, R.id.tv_tel));
        // The cover shows on the default address (row 0) and not on the other row.
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.iv_cover).getVisibility());
        assertEquals(View.GONE, row(1).findViewById(R.id.iv_cover).getVisibility());
        book.get().findViewById(R.id.btn_newaddress).performClick();
        edit = start(EditAddressActivity.class, started(book.get()));
        edit.findViewById(R.id.et_address).performClick();
        List<NumberPicker> wheels = wheels();
        assertEquals("广东省,浙江省,江苏省,四川省|广州市,深圳市|天河区,越秀区,海珠区",
                names(wheels.get(0)) + "|" + names(wheels.get(1)) + "|" + names(wheels.get(2)));
        // Choosing 浙江省 (index 1) refills the city and district wheels; city index 1, 宁波市, then
        // gives 海曙区, 江北区 and 鄞州区.
        wheels.get(0).setValue(1);
        assertEquals("杭州市,宁波市|西湖区,上城区,拱墅区", names(wheels.get(1)) + "|" + names(wheels.get(2)));
        wheels.get(1).setValue(1);
        assertEquals("海曙区,江北区,鄞州区", names(wheels.get(2)));
        pick(1, 1, 2);
        assertEquals("浙江省宁波市鄞州区", field(R.id.et_address));
        type("小华", "13900000009", "中山路8号");
        save();
        // The new row gets uid 4, after the three seeded ones; type 0 means it is not the default.
        JSONObject added = address(4);
        assertEquals("1 小华 13900000009 浙江省宁波市鄞州区 中山路8号 0", added.getLong("userUid") + " " + added.getString("receiver") + " "
                + added.getString("tel") + " " + added.getString("area") + " " + added.getString("address") + " " + added.getInt("type"));
        // After the reload, the new address is the third of the user's rows.
        reopen();
        await(() -> list().getAdapter().getItemCount() == 3);
        assertEquals("浙江省宁波市鄞州区|中山路8号|", row(2, R.id.tv_title, R.id.tv_detail));
    }

    // Each empty or invalid field is named, and nothing reaches the server.
    @Test
    public void savingSaysWhichFieldIsMissing() throws Exception {
        edit = start(EditAddressActivity.class);
        // Each case gives a name, phone and detail, plus the expected toast. The region field
        // starts empty, so the first case reports the region; a 10-digit phone is rejected.
        String[][] cases = {{"小华", "13900000009", "中山路8号", "请完善地址"}, {"", "13900000009", "中山路8号", "请完善姓名"},
                {"小华", "1390000000", "中山路8号", "请完善手机号"}, {"小华", "13900000009", "", "请完善详细地址"}};
        for (String[] c : cases) {
            ShadowToast.reset();
            type(c[0], c[1], c[2]);
            edit.findViewById(R.id.btn_save).performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
            // Exactly one toast per tap, so only the first missing field is named.
            assertEquals(c[3], 1, ShadowToast.shownToastCount());
            // The region is filled after the first case, so the later cases reach the name, phone
            // and detail checks.
            if (field(R.id.et_address).isEmpty()) {
                edit.findViewById(R.id.et_address).performClick();
                pick(0, 0, 0);
                assertEquals("广东省广州市天河区", field(R.id.et_address));
            }
        }
        // The short sleep and idle give any stray save request time to land before checking that
        // the screen stayed open and the server still holds three addresses.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(edit.isFinishing());
        assertEquals(3, db().getJSONArray("addresses").length());
    }

    @Test
    public void editingIsPrefilledAndCanMakeAnotherAddressTheDefault() throws Exception {
        open(0, 2);
        editRow(1);
        // Row 1 is the second address (uid 2), with the same receiver as the first.
        assertEquals("小明|13800000001|上海市上海市黄浦区|南京东路100号", String.join("|", field(R.id.et_name), field(R.id.et_tel),
                field(R.id.et_address), field(R.id.et_addressdetail)));
        assertFalse(((Switch) edit.findViewById(R.id.sw_default)).isChecked());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.cl_delete).getVisibility());
        edit.findViewById(R.id.sw_default).performClick();
        ((EditText) edit.findViewById(R.id.et_addressdetail)).setText("南京东路200号");
        save();
        // Turning the switch on for uid 2 makes it the default and sets uid 1 to type 0, so only
        // one address stays the default.
        assertEquals("南京东路200号 1 0", address(2).getString("address") + " " + address(2).getInt("type") + " " + address(1).getInt("type"));
    }

    // Issue 7 slip 1: saving the default address without touching the switch keeps it the default.
    @Test
    public void savingTheDefaultAddressUntouchedKeepsItTheDefault() throws Exception {
        open(0, 2);
        editRow(0);
        assertTrue(((Switch) edit.findViewById(R.id.sw_default)).isChecked());
        ((EditText) edit.findViewById(R.id.et_tel)).setText("13800000002");
        save();
        assertEquals("13800000002 1", address(1).getString("tel") + " " + address(1).getInt("type"));
    }

    // Issue 7 slip 6: after the ticked third address is deleted, ticking another after the reload works.
    @Test
    public void deletingTheTickedAddressThenTickingAnotherWorks() throws Exception {
        // A copy of uid 2, parsed again from its text so no JSONObject is shared, is given uid 4
        // and another detail, giving the user three rows.
        db().getJSONArray("addresses").put(new JSONObject(address(2).toString()).put("uid", 4).put("address", "南京东路300号"));
        open(0, 3);
        row(2).performClick();
        assertTrue(checked(2));
        editRow(2);
        edit.findViewById(R.id.cl_delete).performClick();
        await(edit::isFinishing);
        // The deleted address is gone from the server's table.
        assertEquals(null, address(4));
        reopen();
        await(() -> list().getAdapter().getItemCount() == 2);
        row(1).performClick();
        // After the reload, a tap ticks row 1 and row 0 stays unticked.
        assertTrue(checked(1));
        assertFalse(checked(0));
    }

    @Test
    public void choosingModeReturnsTheTickedAddress() {
        // In choosing mode the bottom button reads 确定 and returns the ticked address instead of
        // adding one.
        open(10, 2);
        TextView button = book.get().findViewById(R.id.btn_newaddress);
        assertEquals("确定", button.getText().toString());
        row(1).findViewById(R.id.iv_check).performClick();
        assertTrue(checked(1));
        button.performClick();
        Intent result = shadowOf(book.get()).getResultIntent();
        // The result code equals the type extra, 10, and the intent carries the chosen row's id
        // and fields.
        assertEquals(10, shadowOf(book.get()).getResultCode());
        assertEquals("2 上海市上海市黄浦区 南京东路100号 小明 13800000001", result.getLongExtra("id", 0) + " " + result.getStringExtra("area") + " "
                + result.getStringExtra("address") + " " + result.getStringExtra("name") + " " + result.getStringExtra("tel"));
        assertTrue(book.get().isFinishing());
    }

    @Test
    public void noAddressesShowsThePlaceholderAndTheButtonAddsOne() throws Exception {
        open(10, 2);
        JSONArray all = db().getJSONArray("addresses");
        // Rows are removed from the end backwards, so each removal leaves the indexes still to
        // visit unchanged.
        for (int i = all.length() - 1; i >= 0; i--) {
            if (all.getJSONObject(i).getLong("userUid") == 1) {
                all.remove(i);
            }
        }
        reopen();
        // With no addresses, the list shows a single placeholder row at position 0.
        await(() -> has(0, R.id.tv_empty));
        assertEquals("新建一个收货地址吧！", ((TextView) row(0).findViewById(R.id.tv_empty)).getText().toString());
        book.get().findViewById(R.id.btn_newaddress).performClick();
        assertEquals(EditAddressActivity.class.getName(), started(book.get()).getComponent().getClassName());
        // In choosing mode with no addresses, the button opens the edit screen and the list stays
        // open.
        assertFalse(book.get().isFinishing());
    }
}
