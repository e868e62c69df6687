/*
 * Drives the diamond and VIP purchase flows against the backend from AppTestBase and checks that
 * each payment route sends exactly one order and never marks the member paid. Helpers put payment
 * apps into the shadow package manager and wait for the next started screen. A third helper slices
 * the backend's request log from an index recorded before a click, so each assertion sees only the
 * calls that click caused. One test turns on the backend's H5 switch, and the @After method turns
 * it off again, so the tests don't depend on their order.
 */
package com.quasavex.wh.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.quasavex.wh.AppTestBase;
import com.quasavex.wh.R;
import com.quasavex.wh.activity.BuyServiceActivity;
import com.quasavex.wh.activity.MyDiamondActivity;
import com.quasavex.wh.activity.UserDetailActivity;
import com.quasavex.wh.fragment.dialog.DiamondRechargeDialog;
import com.quasavex.wh.payment.alipay.AliPayActivity;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Diamonds and VIP purchase. Every purchase ends unpaid; only the order is recorded. */
public class DiamondsVipTest extends AppTestBase {

    /**
     * The Robolectric application the app under test runs in; its package manager and
     * started-activity queue are the ones the helpers read and change.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs after every test, so the H5 test can't leave checkH5Pay answering 1 for the WeChat
     * test, which expects the app-pay route.
     */
    @After
    public void wechatPayAgain() {
        backend.setH5Pay(false);
    }

    private void install(String pkg) {
        // A PackageInfo with only a package name is enough here: the WeChat test shows the app
        // refusing to order until com.tencent.mm is registered this way.
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(pi);
    }

    private Intent awaitStarted(Class<? extends Activity> screen) {
        // A one-element array lets the lambda keep the polled intent, because a captured local
        // must be effectively final.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so the one found when the
        // condition turns true has to be kept rather than fetched again.
        idleUntil(screen.getSimpleName(), () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        // Fails if some other screen was started first.
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** The app's calls and orders that reached the backend since then (not the version check). */
    private static String requestsSince(int from) {
        // Callers record backend.requests().size() before a click and pass it as from; keeping
        // only do= calls and /payment/ orders drops other traffic, and the list's toString gives
        // the bracketed, comma-separated text the assertions compare.
        List<String> all = backend.requests();
        return all.subList(from, all.size()).stream().filter(r -> r.startsWith("do=") || r.startsWith("/payment/"))
                .collect(Collectors.toList()).toString();
    }

    /** Member 1001 opens 1007's profile; his second photo is behind the VIP cover. */
    private View lockedPhoto() {
        // Builds a new profile screen on every call, so the second call shows the cover as the
        // backend's current state leaves it.
        UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class,
                new Intent(app, UserDetailActivity.class).putExtra("id", "1007")).setup().get();
        ViewGroup album = detail.findViewById(R.id.layout_userinfo_album);
        // The album fills asynchronously; two children means both photos are in, and child 1 is
        // the locked one.
        idleUntil("album", () -> album.getChildCount() == 2);
        return album.getChildAt(1);
    }

    @Test
    public void vipByAlipayFromLockedPhotoEndsUnpaid() {
        signIn("1001", 2);
        install("com.eg.android.AlipayGphone");
        View photo = lockedPhoto();
        assertEquals(View.VISIBLE, photo.findViewById(R.id.iv_cover).getVisibility());
        photo.performClick();
        AlertDialog vip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.str_open_vip_see_photo),
                ((TextView) vip.findViewById(R.id.open_vip_dialog_title)).getText().toString());
        vip.findViewById(R.id.ll_id50).performClick();
        // The log position is taken after the package is chosen, so requestsSince(from) holds only
        // the order the Alipay click sends (op=baoyue, fee=50).
        int from = backend.requests().size();
        vip.findViewById(R.id.idZfbPay).performClick();

        Intent alipay = awaitStarted(AliPayActivity.class);
        assertEquals("[/payment/alipay/appPay.php {op=baoyue, fee=50, mid=1001, weid=10}]", requestsSince(from));
        assertTrue(alipay.getStringExtra("orderInfo").endsWith("subject=baoyue&total_fee=50"));
        // Starting the payment screen with the captured intent is what yields the
        // unfinished-payment toast and makes the screen finish itself.
        Activity pay = Robolectric.buildActivity(AliPayActivity.class, alipay).setup().get();
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());

        // Neither the backend nor a reopened profile changes: 1001 stays unpaid and the cover
        // stays visible.
        assertFalse(backend.isPaid("1001"));
        assertEquals(View.VISIBLE, lockedPhoto().findViewById(R.id.iv_cover).getVisibility());
    }

    @Test
    public void diamondPackageByWechatNeedsTheAppAndEndsUnpaid() {
        signIn("1005", 1);
        // The zuanshi extra of 300 is the balance printed first in the screen text, ahead of the
        // three packages and their prices.
        MyDiamondActivity shop = Robolectric.buildActivity(MyDiamondActivity.class,
                new Intent(app, MyDiamondActivity.class).putExtra("zuanshi", 300)).setup().get();
        assertTrue(screenText(shop).contains("300\n50钻石\n￥5\n100钻石\n￥10\n600钻石\n￥60\n"));
        RecyclerView packages = shop.findViewById(R.id.wode_diamond_crl_list);
        // Child 2 is the third package, 600 diamonds for 60, which the order title then repeats.
        packages.getChildAt(2).findViewById(R.id.ll_diamond_item).performClick();
        AlertDialog order = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("订单信息：购买600钻石 60 元",
                ((TextView) order.findViewById(R.id.paylist_title)).getText().toString());

        // checkH5Pay answers 0: WeChat app pay, which first wants the WeChat app
        int from = backend.requests().size();
        // This first click happens before WeChat is registered, so only checkH5Pay reaches the
        // backend.
        order.findViewById(R.id.rl_pay_wechat).performClick();
        // The toast is posted after checkH5Pay answers, so the test waits for it.
        idleUntil("no-WeChat toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("亲,您的设备上面没有安装微信,请先安装微信", ShadowToast.getTextOfLatestToast());
        assertEquals("[do=checkH5Pay {}]", requestsSince(from));

        install("com.tencent.mm");
        from = backend.requests().size();
        order.findViewById(R.id.rl_pay_wechat).performClick();
        // Scans the whole log, because the order can arrive after the click returns.
        idleUntil("WeChat order", () -> requestsSince(0).contains("payment/wechat"));
        assertEquals("[do=checkH5Pay {}, /payment/wechat/appPay.php {op=zuanshi, fee=60, mid=1005, weid=10}]",
                requestsSince(from));
        // the WeChat stand-in takes the PayReq and never pays
        assertFalse(backend.isPaid("1005"));
        // The app-pay route starts no screen of its own.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void checkH5PayOneOpensThePayPageInBuyService() {
        signIn("1005", 1);
        install("com.tencent.mm");
        // With the switch on, checkH5Pay answers 1 and the order goes to the bbnpayh5 route.
        backend.setH5Pay(true);
        Activity shop = Robolectric.buildActivity(MyDiamondActivity.class).setup().get();
        DiamondRechargeDialog.getInstance().setActivity(shop).showDialog(false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // pay_item4 selects the package that the order sends as fee=300.
        dialog.findViewById(R.id.pay_item4).performClick();
        int from = backend.requests().size();
        dialog.findViewById(R.id.btn_d_wechat).performClick();

        Intent page = awaitStarted(BuyServiceActivity.class);
        assertEquals("[do=checkH5Pay {}, /payment/bbnpayh5/appPay.php {op=zuanshi, fee=300, mid=1005, weid=10}]",
                requestsSince(from));
        // BuyServiceActivity is told by do=loadUrl to open the url extra, which the web view must
        // then have loaded unchanged.
        assertEquals("loadUrl", page.getStringExtra("do"));
        String url = page.getStringExtra("url");
        assertTrue(url.startsWith("http://site.example/payment/bbnpayh5/pay.php?plid="));
        BuyServiceActivity web = Robolectric.buildActivity(BuyServiceActivity.class, page).setup().get();
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.buy_service_webview)).getLastLoadedUrl());

        // paying again from the pay page itself loads the new order's page in place
        DiamondRechargeDialog.getInstance().setActivity(web).showDialog(false);
        // No package is picked on this dialog; the order it sends carries fee=10.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_d_wechat).performClick();
        // from still marks the first click, so both orders are in the slice; the trailing comma in
        // "fee=10," keeps a fee such as 100 from matching.
        idleUntil("second H5 order", () -> requestsSince(from).contains("fee=10,"));
        // Done once the web view has loaded an address other than the first order's page.
        idleUntil("page in place", () -> !url.equals(
                shadowOf((WebView) web.findViewById(R.id.buy_service_webview)).getLastLoadedUrl()));
        // No new screen is queued, which shows the page was replaced in the same
        // BuyServiceActivity.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        assertFalse(backend.isPaid("1005"));
    }

    @Test
    public void buyServicePagesByDoExtra() {
        signIn("1005", 1);
        // Each do extra is appended to this address; "cz" gives ...&do=cz.
        String site = "http://site.example/app/love.php?i=10&c=entry&m=jy_ppp&do=";
        for (String what : new String[] {"cz", "setting", "mobile", "notice"}) {
            BuyServiceActivity screen = Robolectric.buildActivity(BuyServiceActivity.class,
                    new Intent(app, BuyServiceActivity.class).putExtra("do", what)).setup().get();
            String loaded = shadowOf((WebView) screen.findViewById(R.id.buy_service_webview)).getLastLoadedUrl();
            // "notice" loads nothing, and every other value loads site + value.
            assertEquals("notice".equals(what) ? null : site + what, loaded);
        }
        // Only the latest alert dialog is read, so this is the message of the last one the screens
        // in the loop left behind.
        assertEquals("支付通道暂时无法使用，请稍后再试",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
