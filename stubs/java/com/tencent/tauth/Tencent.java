// Stand-in for the QQ SDK (not served anywhere reachable): login and share through the QQ app.
// Requests: startActivityForResult(Intent ACTION to package QQ, extras "app_id", "type"
// ("login" | "qq" | "qzone"), "scope" (login) or "params" (share Bundle), "openid", "access_token"),
// request code REQUEST_LOGIN (10101) or REQUEST_SHARE (10100). QQ answers (resultCode, data):
// RESULT_CANCELED or null data → onCancel(); extra "error_code" (int), "error_msg", "error_detail"
// → onError(UiError); extra "response" (JSON string) → onComplete(JSONObject); neither → onCancel().
// Share answers with resultCode 10103, 10104 or 11103 are left to handleResultData.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.open.a.f;
import com.tencent.open.utils.Global;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final String QQ = "com.tencent.mobileqq";
    public static final String ACTION = "com.tencent.tauth.action.REQUEST";
    public static final int REQUEST_SHARE = 10100;
    public static final int REQUEST_LOGIN = 10101;
    private static final String TAG = "openSDK_LOG.Tencent";

    private final String appId;
    private String openId;
    private String accessToken;

    private Tencent(String appId) {
        this.appId = appId;
    }

    /**
     * Builds a new object on every call, unlike the SDK, which keeps one instance and returns it
     * again for the same appId.
     */
    public static Tencent createInstance(String appId, Context context) {
        Global.setContext(context); // before f is first used: f's folder is chosen from it
        f.c(TAG, "createInstance() appId: " + appId);
        return new Tencent(appId);
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        start(activity, intent("login").putExtra("scope", scope), REQUEST_LOGIN, listener);
    }

    /**
     * expiresIn is ignored here; the SDK also keeps the expiry with the token.
     */
    public void setAccessToken(String token, String expiresIn) {
        accessToken = token;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        start(activity, intent("qq").putExtra("params", params), REQUEST_SHARE, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        start(activity, intent("qzone").putExtra("params", params), REQUEST_SHARE, listener);
    }

    private Intent intent(String type) {
        return new Intent(ACTION).setPackage(QQ).putExtra("app_id", appId).putExtra("type", type)
                .putExtra("openid", openId).putExtra("access_token", accessToken);
    }

    private void start(Activity activity, Intent i, int requestCode, IUiListener listener) {
        f.c(TAG, "start() type: " + i.getStringExtra("type"));
        try {
            activity.startActivityForResult(i, requestCode);
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiError(-1, "QQ is not installed", e.getMessage()));
        }
    }

    // true when the answer went to the listener
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
            IUiListener listener) {
        f.c(TAG, "onActivityResultData() request " + requestCode + ", result " + resultCode);
        if (requestCode != REQUEST_LOGIN && requestCode != REQUEST_SHARE) {
            return false;
        }
        if (requestCode == REQUEST_SHARE
                && (resultCode == 10103 || resultCode == 10104 || resultCode == 11103)) {
            return false; // the caller hands these to handleResultData
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
            return true;
        }
        return handleResultData(data, listener);
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        String response = data == null ? null : data.getStringExtra("response");
        if (data != null && data.hasExtra("error_code")) {
            listener.onError(new UiError(data.getIntExtra("error_code", -1),
                    data.getStringExtra("error_msg"), data.getStringExtra("error_detail")));
        } else if (response == null) {
            listener.onCancel();
        } else {
            try {
                listener.onComplete(new JSONObject(response));
            } catch (JSONException e) {
                listener.onError(new UiError(-4, "bad response", response));
            }
        }
        return true;
    }
}
