/*
 * Exercises the profile editor, the partner-criteria screen, the photo grid and a member's video
 * list, plus the shared picker dialogs, under Robolectric. Cases without stubs show each screen
 * ending with no data and sending nothing, judged by the backend request log from an index taken
 * before the screen opens. Cases that wrap MatchApi in a static mock, matched on the op parameter,
 * feed fixed JSON replies instead. Dialog cases show a DialogFragment with a listener and idle the
 * main looper so it attaches, then press OK or recreate the host to check its saved state.
 */
package com.quasavex.wh.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.RETURNS_DEFAULTS;
import static org.mockito.Mockito.mock;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quasavex.wh.AppTestBase;
import com.quasavex.wh.R;
import com.quasavex.wh.activity.MyDetailInfo;
import com.quasavex.wh.activity.MyPhotosActivity;
import com.quasavex.wh.activity.UserVideosActivity;
import com.quasavex.wh.activity.ZhenYouActivity;
import com.quasavex.wh.fragment.dialog.BirthdayDialogFragment;
import com.quasavex.wh.fragment.dialog.RangeDialogFragment;
import com.quasavex.wh.fragment.dialog.TextDialogFragment;
import com.quasavex.wh.fragment.dialog.WheelDialogFragment;
import com.quasavex.wh.network.MatchApi;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kankan.wheel.widget.WheelView;

import org.json.JSONObject;
import org.junit.Test;
import org.mockito.MockedStatic;
import org.mockito.Mockito;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * My details, partner criteria, my photos, a member's videos. Their loads and saves go
 * through MatchApi, whose strings are hidden: each ends without a result and sends nothing. The
 * cases that stub MatchApi check how the screens take its replies.
 */
public class DetailsPhotosVideosTest extends AppTestBase {

    /**
     * Supplies the cache directory for test pictures and the resource strings.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Nothing from the app reached the backend since then (the version check aside). */
    private static void nothingSentSince(int from) {
        // from is the log's size when the case began, so the sublist holds only what the screen
        // sent, and paths under /channel/ are dropped.
        List<String> all = backend.requests();
        // Comparing against "[]" prints any unexpected paths when the check fails.
        assertEquals("[]", all.subList(from, all.size()).stream()
                .filter(r -> !r.startsWith("/channel/")).collect(Collectors.toList()).toString());
    }

    private static View dialogView(FragmentActivity host, String tag) {
        // Showing a DialogFragment commits its transaction asynchronously, so the looper is idled
        // before the fragment is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        return host.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    @Test
    public void myDetailsEditorEndsWithoutAProfile() {
        signIn("1001", 2);
        int from = backend.requests().size();
        MyDetailInfo editor = Robolectric.buildActivity(MyDetailInfo.class).setup().get();
        assertEquals("", ((EditText) editor.findViewById(R.id.et_nicheng)).getText().toString());
        assertEquals("", ((TextView) editor.findViewById(R.id.tv_shengao)).getText().toString());
        // The loading dialog is no longer showing, so the load ended rather than hung.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        nothingSentSince(from);
        // without a profile every row would crash on it: the screen says so and closes
        assertEquals("网络错误，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
    }

    private static Map<String, String> op(String op) {
        // Matches a parameter map whose op entry equals the given value, so each stub answers one
        // kind of request. A null map never matches.
        return Mockito.argThat(p -> p != null && op.equals(p.get("op")));
    }

    @Test
    public void myDetailsShowTheLoadedEducationAndAFailedSave() throws Exception {
        signIn("1001", 2);
        try (MockedStatic<MatchApi> matchApi = Mockito.mockStatic(MatchApi.class, Mockito.CALLS_REAL_METHODS)) {
            matchApi.when(() -> MatchApi.getProfile(op("detail"))).thenReturn(new JSONObject(
                    "{r:0,sex:2,nicheng:'小雨',year:1992,month:1,day:1,province:11,city:1,education:'本科'}"));
            matchApi.when(() -> MatchApi.getProfile(op("add"))).thenReturn(new JSONObject("{r:0}"));
            MyDetailInfo editor = Robolectric.buildActivity(MyDetailInfo.class).setup().get();
            // The education from the stubbed detail reply is shown, and the screen stays open
            // because the profile loaded.
            assertEquals("本科", ((TextView) editor.findViewById(R.id.tv_xueli)).getText().toString());
            assertFalse(editor.isFinishing());

            editor.findViewById(R.id.btn_tijiao).performClick();  // a reply without its msg
            assertEquals("网络错误，请稍后重试", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void partnerCriteriaFailuresAreShown() throws Exception {
        signIn("1005", 1);
        try (MockedStatic<MatchApi> matchApi = Mockito.mockStatic(MatchApi.class, Mockito.CALLS_REAL_METHODS)) {
            matchApi.when(() -> MatchApi.getProfile(op("match"))).thenReturn(new JSONObject(
                    "{r:0,province:11,match:{age:1,province:11,income:0,education:0,height:0}}"));
            matchApi.when(() -> MatchApi.getProfile(op("matchadd"))).thenReturn(new JSONObject("{r:0}"));
            ZhenYouActivity criteria = Robolectric.buildActivity(ZhenYouActivity.class).setup().get();
            assertEquals("18-25岁", ((TextView) criteria.findViewById(R.id.tv_age)).getText().toString());
            criteria.findViewById(R.id.btn_push).performClick();  // a reply without its msg
            assertEquals("网络错误，请稍后重试", ShadowToast.getTextOfLatestToast());

            // a load without its match: no labels for a push to misread
            ShadowToast.reset();
            // Re-stubbing replaces only the match reply, which the next screen built reads.
            matchApi.when(() -> MatchApi.getProfile(op("match"))).thenReturn(new JSONObject("{r:0,province:11}"));
            criteria = Robolectric.buildActivity(ZhenYouActivity.class).setup().get();
            assertEquals("网络错误，请稍后重试", ShadowToast.getTextOfLatestToast());
            // Without the match object, the screen toasts and closes instead of showing labels.
            assertTrue(criteria.isFinishing());
        }
    }

    @Test
    public void partnerCriteriaWheelOkShowsTheChoiceAndSavingSendsNothing() {
        signIn("1005", 1);
        int from = backend.requests().size();
        ZhenYouActivity criteria = Robolectric.buildActivity(ZhenYouActivity.class).setup().get();
        TextView age = criteria.findViewById(R.id.tv_age);
        // With no loaded criteria, the age row starts empty.
        assertEquals("", age.getText().toString());

        criteria.findViewById(R.id.rl_age).performClick();
        View wheel = dialogView(criteria, "WheelDialogFragment");
        ((WheelView) wheel.findViewById(R.id.number_picker_1)).setCurrentItem(3);
        wheel.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("36-45岁", age.getText().toString());
        // OK also dismisses the dialog, so after idling no fragment has the tag.
        assertNull(criteria.getSupportFragmentManager().findFragmentByTag("WheelDialogFragment"));

        criteria.findViewById(R.id.btn_push).performClick();
        // The push leaves no dialog showing and, as checked next, sends no request.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        nothingSentSince(from);
    }

    @Test
    public void rangeAndTextDialogsHandTheChoiceToTheirListener() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Array slots let the lambdas store results, since captured locals must be effectively
        // final.
        String[] got = new String[2];
        RangeDialogFragment.showDialog(25, 30, host.getSupportFragmentManager(), R.string.key_he_age,
                R.string.age_unit, 18, 60, 18, 60, (start, end) -> {
                    got[0] = start;
                    got[1] = end;
                });
        View range = dialogView(host, "RangeDialogFragment");
        range.findViewById(R.id.btn_ok).performClick();
        // Pressing OK without moving a wheel hands back the starting values as strings.
        assertEquals("25-30", got[0] + "-" + got[1]);

        RangeDialogFragment.showDialog(25, 30, host.getSupportFragmentManager(), R.string.key_he_age,
                R.string.age_unit, 18, 60, 18, 60, (start, end) -> {
                    got[0] = start;
                    got[1] = end;
                });
        range = dialogView(host, "RangeDialogFragment");
        // moving the start wheel restarts the end wheel at the new start
        ((WheelView) range.findViewById(R.id.from_view)).setCurrentItem(10);
        range.findViewById(R.id.btn_ok).performClick();
        assertEquals("28-28", got[0] + "-" + got[1]);

        TextDialogFragment.showDialog("old", R.string.title_tixian, R.string.hint_input_tixian,
                host.getSupportFragmentManager(), text -> got[0] = text);
        View text = dialogView(host, "TextDialogFragment");
        EditText edit = text.findViewById(R.id.text_content_edit);
        assertEquals("old", edit.getText().toString());
        edit.setText(" 100 ");
        text.findViewById(R.id.btn_ok).performClick();
        // The text comes back as typed, spaces included; the dialog does not trim it.
        assertEquals(" 100 ", got[0]);
    }

    @Test
    public void rangeWheelAndTextDialogsKeepTheirValuesWhenTheScreenTurns() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        RangeDialogFragment.showDialog(25, 30, screen.get().getSupportFragmentManager(), R.string.key_he_age,
                R.string.age_unit, 18, 60, 18, 60, (start, end) -> { });
        WheelDialogFragment.showDialog(170, screen.get().getSupportFragmentManager(), R.string.key_he_height,
                R.string.height_unit, 140, 220, value -> { });
        TextDialogFragment.showDialog("old", R.string.title_tixian, R.string.hint_input_tixian,
                screen.get().getSupportFragmentManager(), text -> { });
        shadowOf(Looper.getMainLooper()).idle();

        screen.recreate();  // the device is rotated: the framework rebuilds the dialogs
        FragmentActivity host = screen.get();
        View range = dialogView(host, "RangeDialogFragment");
        // The title survives recreation, so the rebuilt fragment restores its own arguments
        // without a new showDialog call.
        assertEquals(host.getString(R.string.key_he_age), ((TextView) range.findViewById(R.id.dialog_title)).getText().toString());
        // 25 - 18 = 7, so the start wheel kept its saved value.
        assertEquals(7, ((WheelView) range.findViewById(R.id.from_view)).getCurrentItem());  // 25
        View wheel = dialogView(host, "WheelDialogFragment");
        assertEquals(host.getString(R.string.key_he_height), ((TextView) wheel.findViewById(R.id.age_dialog_title)).getText().toString());
        // 140 + 30 = 170, so the height wheel kept its saved value.
        assertEquals(30, ((WheelView) wheel.findViewById(R.id.number_picker_1)).getCurrentItem());  // 170
        View text = dialogView(host, "TextDialogFragment");
        assertEquals(host.getString(R.string.title_tixian), ((TextView) text.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("old", ((EditText) text.findViewById(R.id.text_content_edit)).getText().toString());
    }

    @Test
    public void birthdayLeavesTheLeapDayWhenTheYearHasNone() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        int[] got = new int[3];
        // Starts on 29 February 2000, a leap year.
        BirthdayDialogFragment.showDialog(2000, 2, 29, host.getSupportFragmentManager(), (year, month, day) -> {
            got[0] = year;
            got[1] = month;
            got[2] = day;
        });
        View birthday = dialogView(host, "BirthdayDialogFragment");
        WheelView years = birthday.findViewById(R.id.number_picker_year);
        years.setCurrentItem(years.getCurrentItem() + 1);  // 2001
        // February 2001 has 28 days, so the day wheel is rebuilt with 28 entries.
        assertEquals(28, ((WheelView) birthday.findViewById(R.id.number_picker_day)).getViewAdapter().getItemsCount());
        birthday.findViewById(R.id.btn_ok).performClick();
        // The day comes back as 1, not 28: once the leap day is gone, the day wheel starts over at
        // the first.
        assertEquals("2001-2-1", got[0] + "-" + got[1] + "-" + got[2]);
    }

    @Test
    public void myPhotosAndMemberVideosEndWithoutAResult() throws Exception {
        signIn("1001", 2);
        int from = backend.requests().size();
        MyPhotosActivity photos = Robolectric.buildActivity(MyPhotosActivity.class).setup().get();
        RecyclerView grid = photos.findViewById(R.id.recycler);
        // The photo load yields nothing, so the grid is empty and no toast is shown.
        assertEquals(0, grid.getAdapter().getItemCount());
        assertNull(ShadowToast.getTextOfLatestToast());

        // add one from the gallery: the upload goes through MatchApi too
        File picture = new File(app.getCacheDir(), "pick.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        photos.findViewById(R.id.iv_addiv).performClick();
        // The add button opens a chooser, and local_picture starts a gallery pick.
        ShadowDialog.getLatestDialog().findViewById(R.id.local_picture).performClick();
        Intent pick = shadowOf(photos).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Feeds the file's Uri back as the gallery's answer to that exact intent.
        shadowOf(photos).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        shadowOf(Looper.getMainLooper()).idle();
        // The upload ends with no progress dialog left open, no new photo and no toast.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, grid.getAdapter().getItemCount());
        assertNull(ShadowToast.getTextOfLatestToast());

        UserVideosActivity videos = Robolectric.buildActivity(UserVideosActivity.class,
                new Intent(app, UserVideosActivity.class).putExtra("id", "1007")).setup().get();
        ListView list = ((PullToRefreshListView) videos.findViewById(R.id.my_list_video)).getRefreshableView();
        // The pull-to-refresh list's header and footer views are subtracted, leaving only video
        // rows.
        assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        nothingSentSince(from);
    }

    @Test
    public void memberVideosPullDownReloadsTheList() throws Exception {
        signIn("1001", 2);
        try (MockedStatic<MatchApi> matchApi = Mockito.mockStatic(MatchApi.class, Mockito.CALLS_REAL_METHODS)) {
            // The reply holds one video, so each load fills exactly one row.
            matchApi.when(() -> MatchApi.getChatDetail(op("video"))).thenReturn(new JSONObject(
                    "{r:0,video:{sex:1,nicheng:'阿杰',avatar:'a.jpg',videos:[{title:'海边',picurl:'p.jpg'}]}}"));
            UserVideosActivity videos = Robolectric.buildActivity(UserVideosActivity.class,
                    new Intent(app, UserVideosActivity.class).putExtra("id", "1007")).setup().get();
            PullToRefreshListView ptr = videos.findViewById(R.id.my_list_video);
            // All events share one timestamp; only their positions change.
            long t = SystemClock.uptimeMillis();
            // A press at y 10, a drag to 600 in 5-pixel steps, then a release: a pull long enough
            // that the list reloads.
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
            for (int y = 15; y <= 600; y += 5) {
                ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
            }
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
            shadowOf(Looper.getMainLooper()).idle();
            // Two calls: one when the screen opened and one from the pull.
            matchApi.verify(() -> MatchApi.getChatDetail(op("video")), Mockito.times(2));
            // The refresh has finished, and the reload replaced the list rather than adding to it,
            // so one row remains.
            assertFalse(ptr.isRefreshing());
            ListView list = ptr.getRefreshableView();
            assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        }
    }

    /** Picks a picture from the gallery on the My photos screen. */
    private static void pick(MyPhotosActivity photos, Uri picture) {
        photos.findViewById(R.id.iv_addiv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.local_picture).performClick();
        Intent pick = shadowOf(photos).getNextStartedActivity();
        // Idling after the result lets the screen handle the picked picture before the caller
        // checks anything.
        shadowOf(photos).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPickedPhotoIsCompressedAsJpegAndOneWithoutAFilePathIsToldOf() throws Exception {
        signIn("1001", 2);
        MyPhotosActivity photos = Robolectric.buildActivity(MyPhotosActivity.class).setup().get();
        // A folder of its own, so any new file in it after the pick is the copy the screen made.
        File dir = new File(app.getCacheDir(), "big");
        dir.mkdirs();
        File picture = new File(dir, "big.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        pick(photos, Uri.fromFile(picture));
        // Every file but the original is a copy written next to it.
        File[] copies = dir.listFiles((d, name) -> !name.equals("big.jpg"));
        assertEquals(1, copies.length);
        // A JPEG file begins with the bytes FF D8, so the copy's first two bytes show its format.
        assertArrayEquals(new byte[] {(byte) 0xFF, (byte) 0xD8},  // JPEG, as its suffix says
                Arrays.copyOf(Files.readAllBytes(copies[0].toPath()), 2));

        // a gallery whose provider gives no file path
        ShadowContentResolver.registerProviderInternal("pictures.test", mock(ContentProvider.class,
                i -> Cursor.class.equals(i.getMethod().getReturnType())
                        ? new MatrixCursor(new String[] {"_display_name"}) : RETURNS_DEFAULTS.answer(i)));
        pick(photos, Uri.parse("content://pictures.test/1"));
        // With no path found, the screen shows the cant_find_pictures toast.
        assertEquals(app.getString(R.string.cant_find_pictures), ShadowToast.getTextOfLatestToast());
    }
}
