/*
 * Exercises the page's native bridge. Each test calls the JsInterface object that the WebView
 * exposes as android, follows the share or pay screen it starts, and plays the other app's answer.
 * It then checks the last script evaluated on the page and the latest toast. The helpers consume
 * the application's queue of started intents in order, and await keeps idling the main looper for
 * results produced on other threads.
 */
package com.pribebex.h5appshell.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.webkit.WebView;
import com.alipay.sdk.app.PayTask;
import com.pribebex.h5appshell.R;
import com.pribebex.h5appshell.model.SetingsModel;
import com.pribebex.h5appshell.utils.SharedPreferencesUtility;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

/** Jobs 6-11: the page starts a share or payment, the other app answers, the page gets the result. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    static final String ICON = "android.resource://com.pribebex.h5appshell/drawable/guide_background";
    /**
     * WeChat pay data without its closing brace: tests append either a sign and the brace, or only
     * the brace.
     */
    static final String WX = "{appid:A,partnerid:p,package:k,noncestr:n,timestamp:1,prepayid:P";
    /**
     * KEY keeps the configured Weibo key for restoring; ALI is Alipay data that holds only an
     * order string.
     */
    static final String KEY = SetingsModel.Sina_AppKey, ALI = "{orderInfo:o}";
    ActivityController<X5WebActivity> web;
    WebView page;
    X5WebActivity.JsInterface js;

    @Before public void open() {
        // The token is stored before the activity is built, so it reaches the loaded URL.
        SharedPreferencesUtility.setUserToken(RuntimeEnvironment.getApplication(), "tk");
        web = Robolectric.buildActivity(X5WebActivity.class, new Intent().putExtra("QQ_nickName", "Ann")).setup();
        page = web.get().findViewById(R.id.webView);
        // The shadow returns the very object registered under android, so tests call it as page
        // script would.
        js = (X5WebActivity.JsInterface) shadowOf(page).getJavascriptInterface("android");
    }

    @After public void close() {
        web.destroy();
        SetingsModel.Sina_AppKey = KEY;
    }

    static ShadowApplication app() { return shadowOf(RuntimeEnvironment.getApplication()); }

    /**
     * Consumes the next intent started anywhere in the application, whichever activity started it.
     */
    static Intent started() { return app().getNextStartedActivity(); }

    static <T extends Activity> ActivityController<T> next(Class<T> c) {
        Intent i = started();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // 100 tries with 50 ms sleeps bound the wait to about five seconds.
        for (int n = 0; n < 100; n++, Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
        }
        fail("timed out");
    }

    static Intent other(String action) throws InterruptedException {
        // peek does not consume, so the intent is still there to be taken and checked.
        await(() -> app().peekNextStartedActivity() != null);
        Intent i = started();
        assertEquals(action, i.getAction());
        return i;
    }

    void result(String callback, String toast) {
        assertEquals(callback, shadowOf(page).getLastEvaluatedJavascript());
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    static void tap(Activity a, String id, float at) {
        View v = a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
        int[] p = new int[2];
        v.getLocationInWindow(p);
        // Dispatches a down and an up at fraction at of the view's size from its top-left, through
        // the decor view, so the touch hits whatever view lies there: .5 is the centre, .02 is
        // near the corner.
        for (int act : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            a.getWindow().getDecorView().dispatchTouchEvent(
                    MotionEvent.obtain(0, 0, act, p[0] + v.getWidth() * at, p[1] + v.getHeight() * at, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page shares, the other app answers. */
    Activity qq(boolean toFriend, int code, Intent answer) {
        js.shareQQ("T", "M", "http://u", ICON, toFriend);
        Activity a = next(QQShareActivity.class).get();
        Intent req = started();
        // toFriend true must give type qq, false type qzone.
        assertEquals(toFriend ? "qq" : "qzone", req.getStringExtra("type"));
        assertEquals("http://u", req.getBundleExtra("params").getString("targetUrl"));
        shadowOf(a).receiveResult(req, code, answer);
        return a;
    }

    Activity weibo(Intent answer) throws InterruptedException {
        js.shareWeiBo("T", "M", "http://u", ICON);
        var a = next(WeiBoShareActivity.class);
        Intent req = other("com.sina.weibo.sdk.SHARE");
        assertEquals("http://u", req.getStringExtra("wb_actionUrl"));
        // Weibo's answer arrives as a new intent to the running share screen, not as an activity
        // result.
        return a.newIntent(answer).get();
    }

    Activity chooser(String data) {
        js.pay(data);
        return next(ChoosePayTypeActivity.class).get();
    }

    static Activity pay(String type, String data) {
        // Builds PayActivity directly, without the chooser, so each payType can be tried.
        return Robolectric.buildActivity(PayActivity.class, new Intent().putExtra("payType", type).putExtra("data", data)).setup().get();
    }

    @Test public void pageLoadsWithLoginExtrasAndToken() {
        Uri url = Uri.parse(shadowOf(page).getLastLoadedUrl());
        assertTrue(url.toString().startsWith(SetingsModel.webURL));
        assertEquals("Ann", url.getQueryParameter("QQ_nickName"));
        assertEquals("tk", url.getQueryParameter("token"));
    }

    @Test public void qqShare() {
        // An OK result with an empty JSON response counts as success and closes the screen.
        assertTrue(qq(true, Activity.RESULT_OK, new Intent().putExtra("response", "{}")).isFinishing());
        result("shareCallback(1)", "QQ分享成功！");
    }

    @Test public void shareCancelAndFailure() throws Exception {
        qq(true, Activity.RESULT_CANCELED, null);
        result("shareCallback(3)", "QQ分享取消！");
        // A result code that is neither OK nor cancelled, with an error_code, is reported as
        // failure, with the space-share text because toFriend is false.
        qq(false, 10103, new Intent().putExtra("error_code", -6));
        result("shareCallback(2)", "QQ空间分享失败！");
        // wb_errCode 1 is reported as cancelled, and an answer without wb_errCode as failed.
        weibo(new Intent().putExtra("wb_errCode", 1));
        result("shareCallback(3)", "微博分享取消！");
        weibo(new Intent());
        result("shareCallback(2)", "微博分享失败!");
    }

    @Test public void weChatShareToChatOrTimeline() throws Exception {
        for (int scene = 0; scene < 2; scene++) {
            // scene 0 shares to a chat (toFriend true) and scene 1 to the timeline; the request's
            // wx_scene must match.
            js.shareWeChat("T", "M", "http://u", ICON, scene == 0);
            Activity wx = next(WeChatShareActivity.class).get();
            Intent req = other("com.tencent.mm.sdk.REQ");
            assertEquals(scene, req.getIntExtra("wx_scene", -1));
            assertEquals("http://u", req.getStringExtra("wx_webpageUrl"));
            assertTrue(wx.isFinishing());
        }
    }

    @Test public void weiBoShare() throws Exception {
        assertTrue(weibo(new Intent().putExtra("wb_errCode", 0)).isFinishing());
        result("shareCallback(1)", "微博分享成功");
    }

    @Test public void shareWithoutIconCloses() {
        // Without an icon both share screens close, and only Weibo reports a failure to the page.
        js.shareWeChat("T", "M", "http://u", null, true);
        assertTrue(next(WeChatShareActivity.class).get().isFinishing());
        js.shareWeiBo("T", "M", "http://u", null);
        assertTrue(next(WeiBoShareActivity.class).get().isFinishing());
        result("shareCallback(2)", "微博分享失败!");
    }

    @Test public void weiBoInitFailure() {
        // An empty app key makes Weibo's setup fail; the page still receives a shareCallback, and
        // the init failure is toasted.
        SetingsModel.Sina_AppKey = "";
        js.shareWeiBo("T", "M", "http://u", null);
        assertTrue(next(WeiBoShareActivity.class).get().isFinishing());
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().startsWith("shareCallback("));
        assertEquals("微博分享初始化失败，请检查配置参数!", ShadowToast.getTextOfLatestToast());
    }

    @Test public void payChooser() {
        for (String[] b : new String[][] {{"btn_pay_wechat", "WEIXIN"}, {"btn_pay_alipay", "ALIPAY"}}) {
            Activity c = chooser("D");
            // Each button passes its payType and the page's data on unchanged, then closes the
            // chooser.
            tap(c, b[0], .5f);
            Intent i = started();
            assertEquals(PayActivity.class.getName(), i.getComponent().getClassName());
            assertEquals(b[1], i.getStringExtra("payType"));
            assertEquals("D", i.getStringExtra("data"));
            assertTrue(c.isFinishing());
        }
        Activity c = chooser("D");
        // A tap just inside the dialog panel keeps the chooser open; a tap near the corner of the
        // outer layout closes it, as the close button does.
        tap(c, "ll_window", .02f);
        assertFalse(c.isFinishing());
        tap(c, "rl_main", .02f);
        assertTrue(c.isFinishing());
        tap(c = chooser("D"), "btn_close", .5f);
        assertTrue(c.isFinishing());
    }

    @Test public void alipayFromPage() throws Exception {
        // Sets the status the next PayTask returns. Payment finishes off the main thread, so the
        // test waits for PayActivity to close.
        PayTask.setNextResultStatus("9000");
        tap(chooser(ALI), "btn_pay_alipay", .5f);
        await(next(PayActivity.class).get()::isFinishing);
        result("payCallback(\"9000\")", "支付宝：支付成功");
    }

    @Test public void alipayResultCodes() throws Exception {
        for (String[] c : new String[][] {{"8000", "支付结果确认中"}, {"6001", "支付取消"}, {"6002", "网络异常"},
                {"5000", "重复请求"}, {"4000", "支付失败"}}) {
            PayTask.setNextResultStatus(c[0]);
            await(pay("ALIPAY", ALI)::isFinishing);
            // Each status reaches the page unchanged, except 4000, which comes back as an empty
            // code; each one has its own toast.
            result("payCallback(\"" + (c[0].equals("4000") ? "" : c[0]) + "\")", "支付宝：" + c[1]);
        }
    }

    @Test public void weChatPaySendsPayReq() throws Exception {
        tap(chooser(WX + ",sign:S}"), "btn_pay_wechat", .5f);
        Activity pay = next(PayActivity.class).get();
        // Complete WeChat data with a sign yields a pay request sent to WeChat.
        Intent req = other("com.tencent.mm.sdk.REQ");
        // The request carries type 5 and the appid, prepayid and sign copied from the data.
        assertEquals(5, req.getIntExtra("wx_type", 0));
        assertEquals("A", req.getStringExtra("wx_appId"));
        assertEquals("P", req.getStringExtra("wx_prepayId"));
        assertEquals("S", req.getStringExtra("wx_sign"));
        assertTrue(pay.isFinishing());
    }

    @Test public void badPayRequests() {
        // An unknown payType, WeChat data without a sign, and Alipay given WeChat data each close
        // PayActivity, send an empty code to the page and toast their own error.
        for (String[] c : new String[][] {{"CARD", "参数有误"}, {"WEIXIN", "微信支付参数异常"}, {"ALIPAY", "调用支付宝支付异常"}}) {
            assertTrue(pay(c[0], WX + "}").isFinishing());
            result("payCallback(\"\")", c[1]);
        }
    }
}
