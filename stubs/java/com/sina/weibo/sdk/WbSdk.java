// Stand-in for the Weibo SDK (not served anywhere reachable): holds the installed app key.
package com.sina.weibo.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    private static AuthInfo authInfo;

    public static void install(Context context, AuthInfo info) {
        if (info == null || TextUtils.isEmpty(info.getAppKey())) throw new RuntimeException("no Weibo app key");
        authInfo = info;
    }

    public static AuthInfo getAuthInfo() {
        return authInfo;
    }
}
