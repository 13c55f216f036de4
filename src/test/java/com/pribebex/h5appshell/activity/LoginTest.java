/*
 * Drives ThirdPartyLoginActivity end to end against a local LoginServer. Each test taps a login
 * button, plays the QQ or WeChat app's answer, then resumes the login screen, which is when it
 * reads ThirdLoginModel and posts to the server. Helpers keep idling the main looper because
 * server replies come from another thread and only land there. Login flags and settings are
 * statics shared between tests, so setup clears the flags and teardown restores the settings.
 */
package com.pribebex.h5appshell.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import backend.LoginServer;
import com.pribebex.h5appshell.R;
import com.pribebex.h5appshell.model.SetingsModel;
import com.pribebex.h5appshell.model.ThirdLoginModel;
import com.pribebex.h5appshell.utils.SharedPreferencesUtility;
import com.pribebex.h5appshell.wxapi.WXEntryActivity;

import java.net.URI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3 to 5: the login screen, QQ login and WeChat login against the login server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private LoginServer server;
    private ActivityController<ThirdPartyLoginActivity> login;
    private ThirdPartyLoginActivity screen;

    @Before
    public void openLoginScreen() throws Exception {
        // A leftover flag from an earlier test would send a login on the first resume.
        ThirdLoginModel.isQQLogin = ThirdLoginModel.isWeChatLogin = false;
        server = new LoginServer(URI.create(SetingsModel.serverURL).getPort());
        login = Robolectric.buildActivity(ThirdPartyLoginActivity.class).setup();
        screen = login.get();
    }

    @After
    public void close() {
        login.destroy();
        server.stop();
        // SetingsModel statics carry over into the next test, so the two that tests change are put
        // back.
        SetingsModel.openQQLogin = true;
        SetingsModel.Apply_Id = "1";
    }

    private int loading() {
        // The loading animation's visibility shows whether a login is in progress.
        return screen.findViewById(R.id.gif_loading).getVisibility();
    }

    /** Taps QQ login and answers as the QQ app does. */
    private void qqAnswers(int resultCode, String response) {
        screen.findViewById(R.id.QQ_login).performClick();
        Activity qq = Robolectric.buildActivity(QQLoginActivity.class, next(QQLoginActivity.class)).setup().get();
        // The QQ screen starts the QQ app for a result, and that intent must target the QQ
        // package.
        ShadowActivity.IntentForResult toQQ = shadowOf(qq).getNextStartedActivityForResult();
        assertEquals("com.tencent.mobileqq", toQQ.intent.getPackage());
        // Returning the result as the QQ app would, with the JSON in the response extra, makes the
        // QQ screen record the login and finish.
        shadowOf(qq).receiveResult(toQQ.intent, resultCode, new Intent().putExtra("response", response));
        assertTrue(qq.isFinishing());
        // Pausing and resuming makes the login screen act on what was recorded.
        login.pause().resume();
    }

    /** Taps WeChat login and answers as WeChat does, through WXEntryActivity. */
    private void weChatAnswers(int errCode, String code) {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Installing the package makes WeChat look present, so WeChatLoginActivity sends the auth
        // request instead of toasting that WeChat is missing.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        screen.findViewById(R.id.WeChat_login).performClick();
        Robolectric.buildActivity(WeChatLoginActivity.class, next(WeChatLoginActivity.class)).setup();
        // next(null) takes the request sent to WeChat, whatever its target, and checks the
        // requested scope.
        assertEquals("snsapi_userinfo", next(null).getStringExtra("wx_scope"));
        // The answer reaches WXEntryActivity as extras, the way WeChat's reply does, and its
        // onResp runs during setup.
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("wx_type", 1)
                .putExtra("wx_errCode", errCode).putExtra("wx_code", code)).setup();
        login.pause().resume();
    }

    /** The next started activity of the given class (null: any), waiting for the server's answer. */
    private Intent next(Class<?> screenClass) {
        // 100 rounds of up to 50 ms each give the server about five seconds to answer.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity consumes the intent, so screens of another class seen while
            // waiting are dropped.
            Intent intent = shadowOf(screen).getNextStartedActivity();
            if (intent != null && (screenClass == null || intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(screenClass.getName()))) {
                return intent;
            }
            // When an intent of the wrong class was found there is no pause, so the queue is
            // drained at once.
            sleep(intent == null);
        }
        throw new AssertionError("not started: " + screenClass);
    }

    private String toast() {
        // The loop waits only while there is no toast at all. A toast from earlier in the same
        // test is returned at once, which is why it is reset before a second check.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            sleep(true);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static void sleep(boolean wait) {
        try {
            Thread.sleep(wait ? 50 : 0);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void loginScreenShowsButtonsPerSettingsAndBackHidesLoadingThenAsksTwice() {
        assertEquals(View.VISIBLE, screen.findViewById(R.id.WeChat_login).getVisibility());
        screen.findViewById(R.id.QQ_login).performClick();
        assertEquals(View.VISIBLE, loading());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // While loading shows, the first back only hides it and does not count towards exiting;
        // the second back asks to press again.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(View.GONE, loading());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出应用！", ShadowToast.getTextOfLatestToast());
        // A login screen created after the change hides the QQ button.
        SetingsModel.openQQLogin = false;
        Activity noQQ = Robolectric.setupActivity(ThirdPartyLoginActivity.class);
        assertEquals(View.GONE, noQQ.findViewById(R.id.QQ_login).getVisibility());
    }

    @Test
    public void qqLoginReachesWebPageWithUserAndStoresToken() {
        // The QQ answer gives the openid. The server's reply adds the nickname and the token that
        // end up in the web intent and in the preferences.
        qqAnswers(Activity.RESULT_OK, "{\"openid\":\"qq-1\",\"access_token\":\"t\",\"expires_in\":\"7776000\"}");
        Intent web = next(X5WebActivity.class);
        assertEquals("qq-1", web.getStringExtra("QQ_openID"));
        assertEquals("QQ用户1", web.getStringExtra("QQ_nickName"));
        // server.tokens holds the token the server issued for that open id.
        assertEquals(server.tokens.get("qq-1"), SharedPreferencesUtility.getUserToken(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void weChatLoginReachesWebPageWithUserAndStoresToken() {
        // errCode 0 is a granted auth with code wx-code, and the page receives that code as
        // WeChat_openID.
        weChatAnswers(0, "wx-code");
        Intent web = next(X5WebActivity.class);
        assertEquals("wx-code", web.getStringExtra("WeChat_openID"));
        assertEquals(server.tokens.get("wx-code"), SharedPreferencesUtility.getUserToken(screen));
    }

    @Test
    public void serverRefusalAndNoConnectionAreToasted() {
        // An empty Apply_Id makes the server refuse, and the refusal's message is toasted.
        SetingsModel.Apply_Id = "";
        qqAnswers(Activity.RESULT_OK, "{\"openid\":\"qq-2\",\"access_token\":\"t\",\"expires_in\":\"1\"}");
        assertEquals("缺少参数apply_id", toast());
        assertEquals(View.GONE, loading());
        // With the server stopped, the next resume repeats the QQ request, which now cannot
        // connect.
        server.stop();
        ShadowToast.reset();
        login.pause().resume();
        assertEquals("网络错误", toast());
    }

    @Test
    public void cancelledOrRefusedLoginsAreToastedOnLoginScreen() {
        qqAnswers(Activity.RESULT_CANCELED, null);
        assertEquals("QQ登录取消", toast());
        assertEquals(View.GONE, loading());
        // -4 is not the cancel code, so the failure text is expected.
        weChatAnswers(-4, null);
        assertEquals("微信登录失败", toast());
        // Without the WeChat package, opening WeChatLoginActivity only toasts that WeChat is
        // missing.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.tencent.mm");
        Robolectric.setupActivity(WeChatLoginActivity.class);
        assertEquals("用户未安装微信", toast());
    }
}
