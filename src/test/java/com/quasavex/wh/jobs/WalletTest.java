/*
 * Follows a woman's diamond wallet in MyQianbaoActivity: the fake backend credits her with
 * diamonds and can bind an account, she signs in, and the screen is returned once the balance
 * shows. Helpers click a button, fill the text dialog fragment found by its tag, and read and
 * close the alert fragment, idling the main looper after each click so dialogs and their results
 * are in place. The first test binds an account, withdraws twice and pages the record list. The
 * second feeds invalid amounts and accounts and checks that the balance and the account do not
 * change.
 */
package com.quasavex.wh.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quasavex.wh.AppTestBase;
import com.quasavex.wh.R;
import com.quasavex.wh.activity.MyQianbaoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class WalletTest extends AppTestBase {

    /** A new woman who earned diamonds from a call (op=xh), signed in; her wallet opened. */
    private static FragmentActivity wallet(int earned, String account) throws Exception {
        String mid = newMember(2);
        // newMember(1) makes a man for the other side of the call that earns her the diamonds.
        backendCall("zuanshi", "op=xh&zuanshi=" + earned + "&mid=" + newMember(1) + "&id=" + mid);
        if (account != null) {
            backendCall("zuanshi", "op=bind&mid=" + mid + "&zuanshi_account=" + account);
        }
        signIn(mid, 2);
        FragmentActivity w = Robolectric.buildActivity(MyQianbaoActivity.class).setup().get();
        idleUntil("balance", () -> text(w, R.id.wode_wallet_tv_money).equals(String.valueOf(earned)));
        return w;
    }

    private static String text(FragmentActivity w, int id) {
        return ((TextView) w.findViewById(id)).getText().toString();
    }

    private static DialogFragment dialog(FragmentActivity w, String tag) {
        // Fragment transactions are committed asynchronously, so the looper is drained before the
        // fragment is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) w.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Clicks a button that opens the text dialog; returns its title after typing the input and OK. */
    private static String enter(FragmentActivity w, int button, String input) {
        w.findViewById(button).performClick();
        View d = dialog(w, "TextDialogFragment").getView();
        ((EditText) d.findViewById(R.id.text_content_edit)).setText(input);
        d.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The title is read after OK so the caller can tell which dialog, binding or withdrawing,
        // was shown.
        return ((TextView) d.findViewById(R.id.dialog_title)).getText().toString();
    }

    /** The message of the alert on screen, closed with its OK. */
    private static String alert(FragmentActivity w) {
        View d = dialog(w, "AlertDialogFragment").getView();
        String msg = ((TextView) d.findViewById(R.id.txt_message)).getText().toString();
        d.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return msg;
    }

    private static int records(FragmentActivity w) {
        ListAdapter a = ((PullToRefreshListView) w.findViewById(R.id.qianbao_tx_list)).getRefreshableView().getAdapter();
        // A ListView with header or footer views wraps its adapter, and the wrapper's count
        // includes those views; unwrapping counts only the records.
        return (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a).getCount();
    }

    @Test
    public void womanBindsAnAccountWithdrawsTwiceAndPages() throws Exception {
        FragmentActivity w = wallet(200, null);
        assertEquals(View.GONE, w.findViewById(R.id.ll_zuanshi_account).getVisibility());
        assertEquals(View.VISIBLE, w.findViewById(R.id.tv_no_record_info).getVisibility());

        // no account bound: withdrawing asks for one first
        assertEquals("绑定支付宝", enter(w, R.id.tv_qianbao_tixian, "13800138000"));
        idleUntil("bound", () -> text(w, R.id.member_zuanshi_account).equals("13800138000"));
        assertEquals("支付宝账号绑定成功", ShadowToast.getTextOfLatestToast());

        // 70 diamonds leave 200 - 70 = 130 and, per the toast, are worth 7 yuan, ten diamonds to
        // the yuan.
        assertEquals("钻石提现", enter(w, R.id.tv_qianbao_tixian, "70"));
        idleUntil("first withdrawal", () -> text(w, R.id.wode_wallet_tv_money).equals("130"));
        assertEquals("申请提现7元，消耗了70钻石", ShadowToast.getTextOfLatestToast());
        assertEquals(1, records(w));
        enter(w, R.id.tv_qianbao_tixian, "100");
        // 100 more leaves 130 - 100 = 30 and adds a second record.
        idleUntil("second withdrawal", () -> text(w, R.id.wode_wallet_tv_money).equals("30"));
        assertEquals(2, records(w));  // the reload after a withdrawal lists each record once
        String text = screenText(w);
        // Records appear newest first: the 100-diamond request for ￥10, then the 70-diamond one
        // for ￥7, each pending and stamped with a time.
        assertTrue(text, text.matches("(?s).*\n100\n￥10\n审核中\n[-0-9 :]+\n70\n￥7\n审核中\n.*"));

        // pulling the list up asks for op=more: nothing further, nothing repeated
        PullToRefreshListView list = w.findViewById(R.id.qianbao_tx_list);
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        // Moves the finger from y 195 up to -300 in steps of 5, 100 moves in all, so the list sees
        // one continuous upward drag past its end.
        for (int y = 195; y >= -300; y -= 5) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, -300, 0));
        assertTrue(list.isRefreshing());
        idleUntil("page", () -> !list.isRefreshing());
        assertEquals(2, records(w));

        // 30 left: below the 50 needed to withdraw
        w.findViewById(R.id.tv_qianbao_tixian).performClick();
        assertEquals("钻石满50才能提现", alert(w));
    }

    @Test
    public void withdrawalAndAccountInputIsChecked() throws Exception {
        // A balance of 120 with an account already bound sets up each failing case below.
        FragmentActivity w = wallet(120, "a@b.com");
        assertEquals("a@b.com", text(w, R.id.member_zuanshi_account));
        enter(w, R.id.tv_qianbao_tixian, "");
        assertEquals("数字不能为空。", alert(w));
        enter(w, R.id.tv_qianbao_tixian, "7o");
        assertEquals("输入的不是数字。", alert(w));
        // 130 is more than the 120 held, 40 is below the 50 minimum and 75 is not a multiple of
        // 10; none of them changes the balance.
        enter(w, R.id.tv_qianbao_tixian, "130");
        assertEquals("钻石余额不足", alert(w));
        enter(w, R.id.tv_qianbao_tixian, "40");
        assertEquals("每次至少提现50钻石", alert(w));
        enter(w, R.id.tv_qianbao_tixian, "75");
        assertEquals("提现钻石数须为10的整数倍", alert(w));
        assertEquals("120", text(w, R.id.wode_wallet_tv_money));

        assertEquals("修改支付宝", enter(w, R.id.tv_qianbao_change_zhifubao, "alipay"));
        assertEquals("支付宝账号须为手机号或邮箱", alert(w));
        enter(w, R.id.tv_qianbao_change_zhifubao, "12345678901");  // 12... is no mobile number
        assertEquals("支付宝账号须为手机号或邮箱", alert(w));
        // Rejected formats leave the bound account as it was.
        assertEquals("a@b.com", text(w, R.id.member_zuanshi_account));
    }
}
