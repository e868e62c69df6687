/*
 * Covers the verification screens. The status page shows the phone and ID-card flags and opens
 * either the phone-check page or the ID form. The ID form takes a name, a number and three photos,
 * checks the fields in order, uploads everything and then shows its under-review state. Photos
 * come back as results from the picker dialog's gallery or camera row; pick() returns the started
 * request so receiveResult can answer it.
 */
package com.quasavex.wh.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quasavex.wh.AppTestBase;
import com.quasavex.wh.R;
import com.quasavex.wh.activity.BuyServiceActivity;
import com.quasavex.wh.activity.IDAuthActivity;
import com.quasavex.wh.activity.MyAuthActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MyAuthTest extends AppTestBase {

    private static File photo(File f, int width) throws IOException {
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Width x 30 JPEGs with widths 40, 50 and 60 give the three files different bytes, so
            // the upload check can tell them apart.
            Bitmap.createBitmap(width, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return f;
    }

    /** Clicks a photo slot, then the picker's row; returns the started picker/camera request. */
    private static Intent pick(Activity a, int slot, int row) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);  // the camera needs it
        a.findViewById(slot).performClick();
        // The row is clicked in the latest dialog, the picker opened by the slot.
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
        // The request for a result is returned so receiveResult can route the reply to the request
        // code the app used.
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    private static void submit(Activity a) {
        // btn_right is the submit button; the form hides it after a successful submission.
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
        // The flags load asynchronously, and the wait ends when the phone row has text.
        idleUntil("status", () -> phone.getText().length() > 0);
        assertEquals("已认证", phone.getText().toString());
        assertEquals("未认证", ((TextView) auth.findViewById(R.id.txt_auth_id)).getText().toString());
        auth.findViewById(R.id.ll_auth_phone).performClick();
        // The phone row leads to the web page with do=mobile, and the ID row leads to the ID form.
        Intent mobile = shadowOf(auth).getNextStartedActivity();
        assertEquals(BuyServiceActivity.class.getName(), mobile.getComponent().getClassName());
        assertEquals("mobile", mobile.getStringExtra("do"));
        auth.findViewById(R.id.ll_auth_id).performClick();
        assertEquals(IDAuthActivity.class.getName(),
                shadowOf(auth).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void womanPicksHerPhotosSubmitsAndSeesHerIdCardUnderReview() throws Exception {
        // A new member has no ID record, so the form starts empty and the submission is her first.
        String mid = newMember(2);
        signIn(mid, 2);
        Activity id = Robolectric.buildActivity(IDAuthActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();  // no record yet (r:-1): form stays empty
        ((EditText) id.findViewById(R.id.id_card_eit_name)).setText("李小雨");
        ((EditText) id.findViewById(R.id.id_card_eit_id_card)).setText("110101199201010027");
        // front from the gallery as a content Uri, back as a file Uri, hand-held from the camera
        final File front = photo(new File(id.getCacheDir(), "front.jpg"), 40);
        Uri content = Uri.parse("content://gallery.example/images/7");
        // The resolver knows nothing of this content Uri until the cursor is set; the cursor then
        // maps its DATA column to the front photo's path.
        shadowOf(id.getContentResolver()).setCursor(content, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            // Only DATA exists, at index 0; every other column gives -1.
            @Override public int getColumnIndex(String column) { return MediaStore.Images.ImageColumns.DATA.equals(column) ? 0 : -1; }
            @Override public String getString(int column) { return front.getAbsolutePath(); }
            @Override public void close() { }
        });
        shadowOf(id).receiveResult(pick(id, R.id.id_card_apv_front_photo, R.id.local_picture),
                Activity.RESULT_OK, new Intent().setData(content));
        // The back photo comes as a file Uri, read straight from disk.
        shadowOf(id).receiveResult(pick(id, R.id.id_card_apv_tail_photo, R.id.local_picture),
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(new File(id.getCacheDir(), "back.jpg"), 50))));
        // The app puts its EXTRA_OUTPUT path into the camera request; the test writes the photo
        // there and replies with no data, as a camera app does.
        Intent camera = pick(id, R.id.id_card_apv_hand_photo, R.id.take_picture);
        File shot = photo(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 60);
        shadowOf(id).receiveResult(camera, Activity.RESULT_OK, null);

        submit(id);
        // The success toast appears after the upload answers.
        idleUntil("submitted", () -> "提交成功，请等待审核".equals(toast()));
        assertEquals(View.VISIBLE, id.findViewById(R.id.id_card_ll_the_certification_audit).getVisibility());
        assertEquals(View.GONE, id.findViewById(R.id.btn_right).getVisibility());
        // the three files reached the server under their part names
        JSONObject card = backendCall("idcard", "mid=" + mid).getJSONObject("idcard");
        // Pairs a server field with the local file sent for it; "take" uses the camera file.
        for (String[] side : new String[][] {{"front", "front.jpg"}, {"back", "back.jpg"}, {"take", null}}) {
            File sent = side[1] == null ? shot : new File(id.getCacheDir(), side[1]);
            // The server returns an address for each part, and the downloaded bytes must equal the
            // sent file byte for byte.
            try (InputStream in = new URL(card.getString(side[0])).openStream()) {
                assertArrayEquals(Files.readAllBytes(sent.toPath()), in.readAllBytes());
            }
        }

        // the record is read back when the screen opens again
        Activity again = Robolectric.buildActivity(IDAuthActivity.class).setup().get();
        EditText name = again.findViewById(R.id.id_card_eit_name);
        idleUntil("record", () -> name.getText().length() > 0);
        assertEquals("李小雨", name.getText().toString());
        assertEquals("110101199201010027",
                ((EditText) again.findViewById(R.id.id_card_eit_id_card)).getText().toString());
        assertEquals(View.VISIBLE, again.findViewById(R.id.id_card_ll_the_certification_audit).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.btn_right).getVisibility());
    }

    @Test
    public void submitStopsAtTheFirstMissingField() throws Exception {
        signIn("1002", 2);
        // 1002 has no record, so every field starts empty.
        Activity id = Robolectric.buildActivity(IDAuthActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        submit(id);
        // Each submit stops at the first empty field and toasts for it, in the order name, number,
        // front photo.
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
        // A file Uri that names a file that doesn't exist.
        shadowOf(id).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(id.getCacheDir(), "missing.jpg"))));
        assertEquals("找不到图片", toast());
        submit(id);
        assertEquals("请选择身份证正面照片", toast());
        // None of these failed submissions shows the under-review panel.
        assertEquals(View.GONE, id.findViewById(R.id.id_card_ll_the_certification_audit).getVisibility());
    }
}
