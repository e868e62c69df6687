package com.quasavex.wh.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quasavex.wh.AppTestBase;
import com.quasavex.wh.R;
import com.quasavex.wh.activity.BuyServiceActivity;
import com.quasavex.wh.activity.IDAuthActivity;
import com.quasavex.wh.activity.MyAuthActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class Job11MyAuthTest extends AppTestBase {

    /** Clicks a photo slot, then the picker's row; returns the started picker/camera request. */
    private static Intent pick(Activity a, int slot, int row) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);  // the camera needs it
        a.findViewById(slot).performClick();
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    private static void submit(Activity a) {
        a.findViewById(R.id.btn_right).performClick();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void womanSeesHerStatusAndOpensThePhoneAndIdChecks() {
        signIn("1001", 2);  // mobile_auth 1, card_auth 0
        Activity auth = Robolectric.buildActivity(MyAuthActivity.class).setup().get();
        TextView phone = auth.findViewById(R.id.txt_auth_phone);
        idleUntil("status", () -> phone.getText().length() > 0);
        assertEquals("已认证", phone.getText().toString());
        assertEquals("未认证", ((TextView) auth.findViewById(R.id.txt_auth_id)).getText().toString());
        auth.findViewById(R.id.ll_auth_phone).performClick();
        Intent mobile = shadowOf(auth).getNextStartedActivity();
        assertEquals(BuyServiceActivity.class.getName(), mobile.getComponent().getClassName());
        assertEquals("mobile", mobile.getStringExtra("do"));
        auth.findViewById(R.id.ll_auth_id).performClick();
        assertEquals(IDAuthActivity.class.getName(),
                shadowOf(auth).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void submitStopsAtTheFirstMissingField() throws Exception {
        signIn("1002", 2);
        Activity id = Robolectric.buildActivity(IDAuthActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        submit(id);
        assertEquals("验证码不能为空。", toast());
        ((EditText) id.findViewById(R.id.id_card_eit_name)).setText("静静");
        submit(id);
        assertEquals("密码不能为空。", toast());
        ((EditText) id.findViewById(R.id.id_card_eit_id_card)).setText("310101199401010021");
        submit(id);
        assertEquals("请选择身份证正面照片", toast());
        // camera left without a shot: the path is set but no file exists
        pick(id, R.id.id_card_apv_front_photo, R.id.take_picture);
        submit(id);
        assertEquals("请选择身份证正面照片", toast());
        // a picked picture that can't be found keeps the slot empty
        Intent gallery = pick(id, R.id.id_card_apv_front_photo, R.id.local_picture);
        shadowOf(id).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(id.getCacheDir(), "missing.jpg"))));
        assertEquals("找不到图片", toast());
        submit(id);
        assertEquals("请选择身份证正面照片", toast());
        assertEquals(View.GONE, id.findViewById(R.id.id_card_ll_the_certification_audit).getVisibility());
    }
}
