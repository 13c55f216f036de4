// Stand-in for the WeChat SDK (not served anywhere reachable): the app's handle on WeChat.
// Protocol: sendReq starts an Intent (action com.tencent.mm.sdk.REQ, package com.tencent.mm, NEW_TASK), extras
// wx_appId, wx_type, wx_transaction and the request's fields as wx_<field>. WeChat answers by starting
// <package>.wxapi.WXEntryActivity with wx_type (int), wx_errCode (int, missing = ERR_SENT_FAILED), wx_errStr,
// wx_transaction and, for sign-in, wx_code, wx_state; handleIntent turns that into a BaseResp.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Only four of the WeChat SDK's IWXAPI methods are declared here.
 */
public interface IWXAPI {
    boolean registerApp(String appId);
    boolean isWXAppInstalled();
    boolean sendReq(BaseReq req);
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
