// Stand-in for the Weibo SDK (not served anywhere reachable): sends a share to Weibo.
// Protocol: shareMessage starts an Intent (action com.sina.weibo.sdk.SHARE, package com.sina.weibo), extras
// wb_appKey, wb_identify, wb_title, wb_description, wb_actionUrl, wb_thumbData. Weibo answers with an Intent
// to the activity (onNewIntent) carrying int wb_errCode: 0 ok, 1 cancel, else or missing fail.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WebpageObject;

public class WbShareHandler {
    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        return WbSdk.getAuthInfo() != null;
    }

    /**
     * Ignores color, unlike the SDK.
     */
    public void setProgressColor(int color) {
    }

    /**
     * clientOnly is ignored: without Weibo nothing is shared, where the SDK can fall back to the
     * web when clientOnly is false.
     */
    public void shareMessage(com.sina.weibo.sdk.api.WeiboMultiMessage message, boolean clientOnly) {
        WebpageObject o = message.mediaObject;
        if (!registerApp() || o == null) return;
        try {
            activity.startActivity(new Intent("com.sina.weibo.sdk.SHARE").setPackage("com.sina.weibo")
                    .putExtra("wb_appKey", WbSdk.getAuthInfo().getAppKey())
                    .putExtra("wb_identify", o.identify).putExtra("wb_title", o.title)
                    .putExtra("wb_description", o.description).putExtra("wb_actionUrl", o.actionUrl)
                    .putExtra("wb_thumbData", o.thumbData));
        } catch (ActivityNotFoundException e) {
            // no Weibo: no answer
        }
    }

    public void doResultIntent(Intent intent, WbShareCallback callback) {
        int code = intent == null ? -1 : intent.getIntExtra("wb_errCode", -1);
        if (code == 0) callback.onWbShareSuccess();
        else if (code == 1) callback.onWbShareCancel();
        else callback.onWbShareFail();
    }
}
