/*
 * Checks the mailbox tab of the main screen: a chat-message intent opens it, and its list and
 * recent-visitor row follow the member's sex and payment state. A paid member without a phone
 * check gets a prompt whose OK button opens the phone-check page. Loading is tracked through
 * CustomProgressDialog, whose dismissal idleUntilLoaded waits for.
 */
package com.quasavex.wh.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quasavex.wh.AppTestBase;
import com.quasavex.wh.R;
import com.quasavex.wh.UserSession;
import com.quasavex.wh.activity.BuyServiceActivity;
import com.quasavex.wh.activity.MainActivity;
import com.quasavex.wh.fragment.MailboxFragment;
import com.quasavex.wh.fragment.dialog.CustomProgressDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The mailbox tab (messages through MatchApi, recent contacts entry, phone-check prompt). */
public class MailboxTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The type check comes first, so a closed dialog of some other kind can't be taken for the end
     * of loading.
     */
    private static void idleUntilLoaded() {
        idleUntil("messages loaded", () -> ShadowDialog.getLatestDialog() instanceof CustomProgressDialog
                && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void messageNoticeOpensMailboxWhichEndsEmpty() {
        // 1004: woman, unpaid, no phone check
        signIn("1004", 2);
        // The "view_chat_message" action makes the main screen start on the mailbox tab rather
        // than its default.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent("view_chat_message")).setup().get();
        Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        assertTrue(tab instanceof MailboxFragment);
        assertTrue(tab.isVisible());
        idleUntilLoaded();
        // The screen text starts with the tab's title.
        assertTrue(screenText(main).startsWith("\n信箱\n"));
        // the list comes from MatchApi.getMessageList, whose strings are hidden: nothing is listed
        assertEquals(0, ((HeaderViewListAdapter) ((PullToRefreshListView) main.findViewById(R.id.list))
                .getRefreshableView().getAdapter()).getWrappedAdapter().getCount());
        assertEquals(8, main.findViewById(R.id.rl_recentcome).getVisibility());  // sex 2: GONE
        // unpaid: no checkmember, no phone-check prompt
        assertNull(main.getSupportFragmentManager().findFragmentByTag("AlertDialogFragment"));
    }

    @Test
    public void paidMemberWithoutPhoneCheckIsAskedForIt() {
        // 1002: woman without phone check; paid, so the recommendation tab marks the session ready
        backend.setPaid("1002", true);
        try {
            signIn("1002", 2);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Paid members get the checkmember call, which sets the session ready; the prompt only
            // comes after that.
            idleUntil("checkmember", () -> UserSession.getInstance().isReady());
            // Empties the queue of every screen the startup opened, so the read after the OK click
            // returns only the screen the prompt starts.
            while (shadowOf(app).getNextStartedActivity() != null) {
            }
            main.findViewById(R.id.tab_mailbox).performClick();
            // The prompt is a DialogFragment added under this tag, and its dialog carries the
            // message and buttons.
            idleUntil("prompt", () -> main.getSupportFragmentManager().findFragmentByTag("AlertDialogFragment") != null);
            Dialog prompt = ((DialogFragment) main.getSupportFragmentManager()
                    .findFragmentByTag("AlertDialogFragment")).getDialog();
            assertEquals(app.getString(R.string.str_mobile_auth_tips),
                    ((TextView) prompt.findViewById(R.id.txt_message)).getText().toString());
            prompt.findViewById(R.id.btn_ok).performClick();
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(BuyServiceActivity.class.getName(), next.getComponent().getClassName());
            // The phone-check page is BuyServiceActivity with do=mobile, the same target the
            // verification status page uses.
            assertEquals("mobile", next.getStringExtra("do"));
        } finally {
            backend.setPaid("1002", false);
        }
    }
}
