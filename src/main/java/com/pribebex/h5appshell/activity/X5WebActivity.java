/*
 * Hosts the web page in a WebView and bridges it to the native share and pay screens. onCreate
 * builds the page URL from webURL, every intent extra and the stored token, then registers with
 * EventBus. The JsInterface methods, called from page script, only start the matching screen with
 * the page's arguments as extras. Results that come back as an EventBusBean with what 2 or 3 are
 * turned by getEventBus into a call of the page's callback plus a toast, for as long as the
 * activity is registered.
 */
package com.pribebex.h5appshell.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pribebex.h5appshell.base.BaseActivity;
import com.pribebex.h5appshell.entity.EventBusBean;
import com.pribebex.h5appshell.model.SetingsModel;
import com.pribebex.h5appshell.utils.MCHInflaterUtils;
import com.pribebex.h5appshell.utils.SharedPreferencesUtility;
import com.pribebex.h5appshell.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * The web page. The login extras and the stored token go to the page as query parameters; the
 * page starts sharing and payment through the "android" JavaScript object and gets their results
 * back through its shareCallback(code) and payCallback(code) functions.
 */
public class X5WebActivity extends BaseActivity {
    private WebView webView;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MCHInflaterUtils.getLayout(this, "activity_x5web"));
        webView = (WebView) findViewById(MCHInflaterUtils.getControl(this, "webView"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        // The object is exposed to page script as window.android. Its annotated methods run on a
        // WebView thread, not on the UI thread.
        webView.addJavascriptInterface(new JsInterface(), "android");

        // Each extra becomes a query parameter, and the token is appended last: with the extra
        // QQ_nickName=Ann and the token tk, the URL ends ?QQ_nickName=Ann&token=tk.
        Uri.Builder url = Uri.parse(SetingsModel.webURL).buildUpon();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                // Every extra is read with getString, so the login screen must put its values as
                // strings for them to reach the page.
                url.appendQueryParameter(key, extras.getString(key));
            }
        }
        // The token is appended on every load. With nothing stored, its value is the default from
        // getUserToken.
        url.appendQueryParameter("token", SharedPreferencesUtility.getUserToken(this));
        webView.loadUrl(url.build().toString());
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void getEventBus(EventBusBean bean) {
        // What 1, which carries login results, falls through here; only share (2) and pay (3)
        // reach the page.
        switch (bean.what) {
            case 2:
                // shareCallback is an int, so it goes in as a bare number: a failed share runs
                // shareCallback(2).
                webView.evaluateJavascript("shareCallback(" + bean.shareCallback + ")", null);
                ToastUtil.show(this, bean.msg);
                break;
            case 3:
                // The pay code is quoted as a JSON string literal so that quotes or backslashes in
                // it cannot break the script; a code of 9000 runs payCallback("9000").
                webView.evaluateJavascript("payCallback(" + JSONObject.quote(bean.payCallback) + ")", null);
                ToastUtil.show(this, bean.msg);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without unregistering, EventBus would keep this destroyed activity and its WebView
        // reachable and would keep delivering results to them.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 网页调用的原生接口
     */
    public class JsInterface {
        /**
         * The arguments go on unchanged as extras; QQShareActivity turns toFriend into the chat or
         * space share.
         */
        @JavascriptInterface
        public void shareQQ(String title, String msg, String url, String icon, boolean toFriend) {
            share(QQShareActivity.class, title, msg, url, icon, toFriend);
        }

        @JavascriptInterface
        public void shareWeChat(String title, String msg, String url, String icon, boolean toFriend) {
            share(WeChatShareActivity.class, title, msg, url, icon, toFriend);
        }

        @JavascriptInterface
        public void shareWeiBo(String title, String msg, String url, String icon) {
            // Weibo has no friend choice, so toFriend is always true here.
            share(WeiBoShareActivity.class, title, msg, url, icon, true);
        }

        @JavascriptInterface
        public void pay(String data) {
            // The page's data goes to the chooser untouched, and the chooser passes it on to
            // PayActivity with the chosen payType.
            startActivity(new Intent(X5WebActivity.this, ChoosePayTypeActivity.class).putExtra("data", data));
        }

        /**
         * The intent is started from the outer activity because the interface object is not a
         * Context. All three share screens receive the same five extras.
         */
        private void share(Class<?> screen, String title, String msg, String url, String icon, boolean toFriend) {
            startActivity(new Intent(X5WebActivity.this, screen).putExtra("title", title).putExtra("msg", msg)
                    .putExtra("url", url).putExtra("icon", icon).putExtra("toFriend", toFriend));
        }
    }
}
