/*
 * Exercises the address screens against the test backend. The tests add an address from settings
 * through every form check and the region picker, edit addresses, move the default, delete, and
 * pick one in select mode. Addresses are seeded straight into the server's addresses table, and
 * assertions read those same JsonObject rows, so changes the app makes through the API show up in
 * them. Each test signs in the same phone first.
 */
package com.bellalor.www.activity.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalor.common.bean.address.AddressBean;
import com.bellalor.www.AppTest;
import com.bellalor.www.R;
import com.bellalor.www.activity.user.SettingActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** J65 manage shipping addresses, J66 pick one in select mode. */
public class AddressTest extends AppTest {
    private static final String PHONE = "13812000001";

    private static JsonObject address(String name, boolean isDefault) {
        JsonObject a = new JsonObject();
        // Ids are 91000 plus the table's current size, so seeding into a table of 3 rows gives
        // 91003, and the next seed gives 91004.
        a.addProperty("address_id", server.table("addresses").size() + 91000);
        a.addProperty("user_id", 1201);
        a.addProperty("address", "南京东路" + name);
        a.addProperty("contact_name", name);
        a.addProperty("contact_phone", "13900001111");
        a.addProperty("default", isDefault);
        server.table("addresses").add(a);
        return a;
    }

    /** The list's row whose contact name is the given one. */
    private static View row(AddressActivity list, String name) {
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        View[] found = new View[1];
        // Scans only the rows currently laid out as children, and rescans until one shows the
        // contact name; if several match, the last one wins.
        waitUntil("row " + name, () -> {
            for (int i = 0; i < rows.getChildCount(); i++) {
                View row = rows.getChildAt(i);
                TextView contact = row.findViewById(R.id.tv_user_name);
                if (contact != null && name.equals(contact.getText().toString())) found[0] = row;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static AddAddressActivity edit(AddressActivity list, String name) {
        row(list, name).findViewById(R.id.iv_edit_address).performClick();
        // The edit icon starts AddAddressActivity; the test builds it from that intent, since
        // Robolectric does not launch started activities by itself.
        return start(AddAddressActivity.class, nextStarted(list));
    }

    @Test
    public void addAnAddressWithItsRegionFromSettings() throws Exception {
        signIn(PHONE);
        SettingActivity setting = start(SettingActivity.class);
        click(setting, R.id.tv_edit_address);
        AddressActivity list = start(AddressActivity.class, nextStarted(setting));
        click(list, R.id.iv_right);
        AddAddressActivity add = start(AddAddressActivity.class, nextStarted(list));
        // The checks answer in this order: name, phone present, phone of 11 digits, then detail
        // address, each with its own toast.
        clickExpecting(add, R.id.tv_save, "联系人姓名不能为空");
        type(add, R.id.edit_address_name, "张三");
        clickExpecting(add, R.id.tv_save, "手机号不能为空");
        type(add, R.id.edit_phone, "1390000");
        clickExpecting(add, R.id.tv_save, "手机号为11位数字");
        type(add, R.id.edit_phone, "13900002222");
        clickExpecting(add, R.id.tv_save, "详细地址不能为空");
        type(add, R.id.edit_detail_address, "长安街1号");
        click(add, R.id.tv_address_place);
        Dialog picker = ShadowDialog.getLatestDialog();
        // Finds the picker's confirm control by its position in the view tree, so a change to the
        // picker's layout breaks this line. Confirming without scrolling takes the first entries,
        // as the next assertion shows.
        ViewGroup pickerRoot = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) pickerRoot.getChildAt(0)).getChildAt(2).performClick(); // 选定
        assertEquals("北京市  北京市 东城区", ((TextView) add.findViewById(R.id.edit_address_place)).getText().toString());
        click(add, R.id.iv_default_address);
        click(add, R.id.tv_save);
        waitForToast("保存成功");
        JsonObject saved = server.find("addresses", "contact_name", "张三");
        assertEquals("东城区", saved.get("district").getAsString());
        assertEquals("长安街1号", saved.get("address").getAsString());
        assertTrue(saved.get("default").getAsBoolean());
        assertTrue(add.isFinishing());
    }

    @Test
    public void editKeepsOneDefaultAndDeletes() throws Exception {
        signIn(PHONE);
        JsonObject home = address("家", true), office = address("公司", false);
        // isSelect is passed as the string "false", not a boolean, to open the list in manage
        // mode.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressActivity.class).putExtra("isSelect", "false");
        AddressActivity list = start(AddressActivity.class, intent);

        AddAddressActivity edit = edit(list, "家");
        type(edit, R.id.edit_phone, "13900003333");
        click(edit, R.id.tv_save);
        waitForToast("保存成功");
        assertEquals("13900003333", home.get("contact_phone").getAsString());
        assertTrue("editing keeps the default", home.get("default").getAsBoolean());

        edit = edit(list, "公司");
        click(edit, R.id.iv_default_address);
        click(edit, R.id.tv_save);
        // Waits for the edit screen to finish, rather than for a toast, before reading the rows.
        waitUntil("saved", edit::isFinishing);
        assertTrue(office.get("default").getAsBoolean());
        assertFalse(home.get("default").getAsBoolean());

        edit = edit(list, "家");
        click(edit, R.id.iv_right);
        waitUntil("deleted", edit::isFinishing);
        // On the edit screen the top bar's right icon deletes; a deleted row is gone from the
        // table, so find returns null.
        assertNull(server.find("addresses", "address_id", home.get("address_id").getAsLong()));
    }

    @Test
    public void pickAnAddressForAnOrder() throws Exception {
        signIn(PHONE);
        address("收货点", false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressActivity.class).putExtra("isSelect", "true");
        AddressActivity list = start(AddressActivity.class, intent);
        row(list, "收货点").performClick();
        // In select mode, tapping a row sets RESULT_OK, puts the AddressBean under addressBean and
        // finishes the list.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(list).getResultCode());
        AddressBean picked = (AddressBean) Shadows.shadowOf(list).getResultIntent().getSerializableExtra("addressBean");
        assertEquals("南京东路收货点", picked.getAddress());
        assertTrue(list.isFinishing());
    }
}
