/*
 * Exercises the My space tab of the main screen. It checks the profile summary and the
 * verification badge, the screen and extras each row opens, an avatar change through the picker,
 * and logout. It also shows that only a paid man gets the diamond and visitor rows, and that an
 * unknown member is sent to sign-up. openMyspace signs in and starts the main screen on this tab,
 * and click() returns the screen a row starts and fails when there is none.
 */
package com.quasavex.wh.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.quasavex.wh.AppTestBase;
import com.quasavex.wh.R;
import com.quasavex.wh.UserSession;
import com.quasavex.wh.activity.BuyServiceActivity;
import com.quasavex.wh.activity.MainActivity;
import com.quasavex.wh.activity.MyAuthActivity;
import com.quasavex.wh.activity.MyDetailInfo;
import com.quasavex.wh.activity.MyDiamondActivity;
import com.quasavex.wh.activity.MyPhotosActivity;
import com.quasavex.wh.activity.MyQianbaoActivity;
import com.quasavex.wh.activity.RegWizard1ChooseSexActivity;
import com.quasavex.wh.activity.WhoCareActivity;
import com.quasavex.wh.activity.ZhenYouActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MyspaceTest extends AppTestBase {

    private static Activity openMyspace(String mid, int sex) {
        signIn(mid, sex);
        // The "view_myspace" action makes the main screen open on this tab.
        return Robolectric.buildActivity(MainActivity.class, new Intent("view_myspace")).setup().get();
    }

    /** Clicks a row and returns the screen it starts. */
    private static Intent click(Activity main, int id) {
        main.findViewById(id).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // A row that starts nothing fails here rather than with a null pointer in target().
        assertTrue(next != null);
        return next;
    }

    private static String target(Intent i) {
        return i.getComponent().getClassName();
    }

    @Test
    public void womanSeesHerProfileOpensHerScreensChangesAvatarAndLogsOut() throws Exception {
        Activity main = openMyspace("1001", 2);
        // The profile loads asynchronously; the nickname appearing marks it done.
        idleUntil("profile", () -> screenText(main).contains("小雨"));
        String text = screenText(main);
        assertTrue(text, text.contains("34岁·北京市东城区"));
        assertTrue(text, text.contains("立即开通"));
        // An unpaid woman sees a wallet row whose count equals zuanshi from geren, and no diamond
        // or who-cares rows.
        assertTrue(text, text.contains("我的钱包\n" + backendCall("geren", "mid=1001").getInt("zuanshi") + " 颗"));
        assertFalse(text, text.contains("我的钻石") || text.contains("谁关注我"));
        // mobile_auth 1 but card_auth 0: not verified
        assertEquals(R.drawable.f1_video_no_auth, shadowOf(((ImageView) main.findViewById(R.id.iv_getphone))
                .getDrawable()).getCreatedFromResId());

        Intent vip = click(main, R.id.rl_getvip);
        assertEquals(BuyServiceActivity.class.getName(), target(vip));
        assertEquals("cz", vip.getStringExtra("do"));
        assertEquals(MyAuthActivity.class.getName(), target(click(main, R.id.rl_myauth)));
        assertEquals(MyQianbaoActivity.class.getName(), target(click(main, R.id.rl_my_qianbao)));
        assertEquals(MyPhotosActivity.class.getName(), target(click(main, R.id.rl_my_photograph)));
        assertEquals(MyDetailInfo.class.getName(), target(click(main, R.id.rl_my_info)));
        assertEquals(ZhenYouActivity.class.getName(), target(click(main, R.id.rl_my_friend)));
        // The settings row opens the web page with do=setting.
        assertEquals("setting", click(main, R.id.rl_setting).getStringExtra("do"));

        // avatar change: picker dialog -> local picture -> the picked file goes to MatchApi.getThumbs,
        // whose hidden strings give no "r": nothing is uploaded, no toast, the dialog closes
        main.findViewById(R.id.img_user_header_pic).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.local_picture).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A directory of its own, so the file count shows whether the app wrote a copy.
        File dir = new File(main.getCacheDir(), "pick");
        dir.mkdirs();
        File photo = new File(dir, "me.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Two entries: me.jpg and the compressed copy written beside it.
        assertEquals(2, dir.list().length);  // the compressed copy MatchApi.getThumbs was handed
        assertNull(ShadowToast.getLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The logout row starts the sex-choice screen, ends the session and finishes the main
        // screen.
        assertEquals(RegWizard1ChooseSexActivity.class.getName(), target(click(main, R.id.rl_exit)));
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertTrue(main.isFinishing());
    }

    @Test
    public void manSeesDiamondsOnlyWhenPaidAndUnknownMemberIsSentToSignUp() throws Exception {
        // unpaid man on the recommendation tab; the upload-face prompt's intent reaches the running
        // main screen (onNewIntent) and opens My space, whose profile comes from MatchApi.getProfile
        // (hidden strings): nothing shown
        signIn("1005", 1);
        // The controller is kept so newIntent reaches this same running instance.
        ActivityController<MainActivity> running = Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(screenText(running.get()).contains("退出登录"));
        running.newIntent(new Intent("view_myspace").putExtra("action", "upload_user_face_tips"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        String text = screenText(running.get());
        assertTrue(text, text.contains("退出登录"));
        // The tab opens, but 1005's name never shows.
        assertFalse(text, text.contains("阿杰"));

        backend.setPaid("1007", true);
        UserSession.getInstance().setReady(true);  // as the recommendation tab's checkmember leaves it
        // openMyspace signs 1007 in; the paid flag was set first, so the tab treats him as a
        // member.
        Activity main = openMyspace("1007", 1);
        idleUntil("profile", () -> screenText(main).contains("明哲"));
        int diamonds = backendCall("geren", "mid=1007").getInt("zuanshi");
        text = screenText(main);
        // A paid man sees his member status and a diamond row with the geren count, and no wallet
        // row.
        assertTrue(text, text.contains("会员\n会员") && text.contains("我的钻石\n" + diamonds + " 颗"));
        assertFalse(text, text.contains("我的钱包"));
        // mobile_auth and card_auth both 1: verified
        assertEquals(R.drawable.f1_video_auth_sel, shadowOf(((ImageView) main.findViewById(R.id.iv_getphone))
                .getDrawable()).getCreatedFromResId());
        Intent zuanshi = click(main, R.id.rl_my_zuanshi);
        assertEquals(MyDiamondActivity.class.getName(), target(zuanshi));
        // The balance goes to MyDiamondActivity as an int extra; -1 would mean it was missing.
        assertEquals(diamonds, zuanshi.getIntExtra("zuanshi", -1));
        Intent love = click(main, R.id.rl_who_care);
        assertEquals(WhoCareActivity.class.getName(), target(love));
        assertEquals("love", love.getStringExtra("type"));
        // who_care and recent_come both open WhoCareActivity, told apart by type "love" or
        // "visit".
        assertEquals("visit", click(main, R.id.rl_recent_come).getStringExtra("type"));
        backend.setPaid("1007", false);

        // 9999 is not a known member, so loading the profile leads to sign-up.
        Activity gone = openMyspace("9999", 2);
        // Empties queued screens one at a time until the sign-up screen turns up, since others may
        // have been started before it.
        idleUntil("sign-up", () -> {
            Intent next = shadowOf(gone).getNextStartedActivity();
            return next != null && RegWizard1ChooseSexActivity.class.getName().equals(target(next));
        });
    }
}
