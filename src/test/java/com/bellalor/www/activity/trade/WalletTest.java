/*
 * Walks a signed-in user through the wallet screens with the test base's helpers, then checks what
 * the screens show against the server's own figures and tables. openWallet follows the same taps a
 * user makes from the main tab to the purse page, and smsCode asks for a code on the current
 * screen and reads it back from the server. One test checks the balance and the record list, one
 * runs a withdrawal through each of its refusals to success, and one shows that a user with no
 * account is sent to the binding page before the withdrawal page can be used.
 */
package com.bellalor.www.activity.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bellalor.www.AppTest;
import com.bellalor.www.MainActivity;
import com.bellalor.www.R;
import com.bellalor.www.activity.user.WithdrawActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.math.BigDecimal;
import java.util.List;

/** J53–J55: the wallet's balance and records, withdrawing with an SMS code, binding the withdrawal account. */
public class WalletTest extends AppTest {

    /** The Mine tab → 我的交易 → 我的钱包, as the user goes. */
    private static MinePurseActivity openWallet() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tab_mine);
        // The Mine tab's content is built after the tab click, so iv_trade may not exist yet;
        // clicking before it is shown would find no view.
        waitUntil("the Mine tab", () -> main.findViewById(R.id.iv_trade) != null && main.findViewById(R.id.iv_trade).isShown());
        click(main, R.id.iv_trade);
        // next(main, ...) gives the intent that the click made main start, so the trade screen is
        // built as the app itself launches it rather than from a fresh intent.
        MineTradeActivity trade = start(MineTradeActivity.class, next(main, MineTradeActivity.class));
        TextView balance = trade.findViewById(R.id.tv_user_balance);
        // The balance still reading "0" is taken as the trade screen not having its data yet, so
        // the purse is opened only after the text changes.
        waitUntil("the balance", () -> !balance.getText().toString().equals("0"));
        click(trade, R.id.layout_purse);
        return start(MinePurseActivity.class, next(trade, MinePurseActivity.class));
    }

    /** Asks for the code to the user's own phone; answers it once the countdown shows it was sent. */
    private static String smsCode(Activity activity, String phone) {
        click(activity, R.id.tv_get_code);
        waitUntil("the countdown", () -> text(activity, R.id.tv_get_code).contains("60"));
        // The server is asked for the code only after the countdown shows 60, so the request has
        // already reached it when the code is read.
        return server.smsCode(phone);
    }

    @Test
    public void theWalletShowsTheBalanceAndTheRecords() throws Exception {
        signIn("13800000002");
        MinePurseActivity purse = openWallet();
        // The page must show "¥" followed by the server's balance for user 1002 in BigDecimal
        // string form, so a stored 420.00 gives "¥420.00".
        waitUntil("the balance", () -> text(purse, R.id.tv_user_balance).equals("¥" + balance(1002)));
        RecyclerView list = purse.findViewById(R.id.recycler_view);
        waitUntil("the records", () -> list.getAdapter().getItemCount() >= 2);
        // Measuring and laying out the list with a fixed 1000 by 2000 size makes it create child
        // views. Without this getChildAt would have no children, and the last record's child index
        // would not match its adapter position.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        TextView last = list.getChildAt(list.getAdapter().getItemCount() - 1).findViewById(R.id.tv_account_money);
        assertEquals("钱包余额 ¥420.00", last.getText().toString());
    }

    @Test
    public void withdrawToTheBoundAccountWithAnSmsCode() throws Exception {
        signIn("13800000002");
        MinePurseActivity purse = openWallet();
        waitUntil("the balance", () -> text(purse, R.id.tv_user_balance).equals("¥" + balance(1002)));
        click(purse, R.id.tv_withdrawals);
        WithdrawActivity withdraw = start(WithdrawActivity.class, next(purse, WithdrawActivity.class));
        waitUntil("the account", () -> text(withdraw, R.id.tv_w_type).equals("支付宝 hongjiu@example.com"));
        // With an account already bound, the withdrawal page starts nothing further.
        assertNull("bound: the binding page stays shut", nextStarted(withdraw));
        BigDecimal before = balance(1002);
        // With the amount empty the commit stops at the amount check before anything else is
        // looked at.
        clickExpecting(withdraw, R.id.tv_withdrawals_commit, "请输入金额");
        // Tapping this control on the withdrawal page fills the amount with the whole balance, in
        // plain form with no exponent.
        click(withdraw, R.id.tv_withdrawals);
        assertEquals(before.toPlainString(), text(withdraw, R.id.edit_number));
        clickExpecting(withdraw, R.id.tv_withdrawals_commit, "请输入验证码");

        String code = smsCode(withdraw, "13800000002");
        type(withdraw, R.id.tv_message_code, code);
        // One more than the balance is entered together with the real code, so the refusal can
        // come only from the amount check.
        type(withdraw, R.id.edit_number, before.add(BigDecimal.ONE).toPlainString());
        click(withdraw, R.id.tv_withdrawals_commit);
        waitForToast("余额不足");
        type(withdraw, R.id.edit_number, "10");
        // Any wrong code works, as long as it differs from the real one: "111111" when the real
        // code is "000000", and "000000" otherwise.
        type(withdraw, R.id.tv_message_code, code.equals("000000") ? "111111" : "000000");
        click(withdraw, R.id.tv_withdrawals_commit);
        waitForToast("验证码错误");
        type(withdraw, R.id.tv_message_code, code);
        click(withdraw, R.id.tv_withdrawals_commit);
        waitForToast("提现成功，请注意查收");
        assertTrue(withdraw.isFinishing());
        // The balance falls by exactly the 10 entered. The newest asset record stores -10.00, and
        // the fee of 0.06 appears only in its mark text.
        assertEquals(before.subtract(BigDecimal.TEN), balance(1002));
        List<JsonObject> records = server.table("asset_records");
        // The last row of asset_records is taken to be the one this withdrawal just added.
        JsonObject record = records.get(records.size() - 1);
        assertEquals("-10.00", record.get("money").getAsString());
        assertEquals("提现（手续费¥0.06）", record.get("mark").getAsString());
    }

    @Test
    public void withoutAnAccountTheWithdrawPageOpensTheBindingFirst() throws Exception {
        signIn("13800000004");
        MinePurseActivity purse = openWallet();
        click(purse, R.id.tv_withdrawals);
        // The intent is kept so that the same withdrawal page can be started a second time once
        // binding is done.
        Intent toWithdraw = next(purse, WithdrawActivity.class);
        WithdrawActivity withdraw = start(WithdrawActivity.class, toWithdraw);
        // Without a bound account, creating the withdrawal page is enough to make it start the
        // binding page.
        BindAccountActivity bind = start(BindAccountActivity.class, next(withdraw, BindAccountActivity.class));
        // Each empty field is refused in turn, in this order: account, name, code.
        clickExpecting(bind, R.id.tv_bind, "请输入账号");
        type(bind, R.id.edit_account, "qingjiu@example.com");
        clickExpecting(bind, R.id.tv_bind, "请输入姓名");
        type(bind, R.id.et_name, "林清");
        clickExpecting(bind, R.id.tv_bind, "请输入验证码");
        type(bind, R.id.tv_message_code, smsCode(bind, "13800000004"));
        click(bind, R.id.tv_bind);
        waitForToast("绑定成功");
        assertTrue(bind.isFinishing());
        // The binding is checked in withdraw_accounts by looking up user 1004's row and reading
        // the name typed on the form.
        assertEquals("林清", server.find("withdraw_accounts", "user_id", 1004).get("name").getAsString());

        // Started again from the same intent, the page now shows the new account and opens nothing
        // else.
        WithdrawActivity again = start(WithdrawActivity.class, toWithdraw);
        waitUntil("the account", () -> text(again, R.id.tv_w_type).equals("支付宝 qingjiu@example.com"));
        assertNull(nextStarted(again));
    }
}
