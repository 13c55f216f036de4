// Stand-in for the WeChat SDK (not served anywhere reachable): makes the IWXAPI (protocol in IWXAPI.java).
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public final class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    /**
     * checkSignature is ignored: unlike the WeChat SDK, nothing here checks WeChat's signature,
     * and handleIntent takes any intent that carries wx_type.
     */
    public static IWXAPI createWXAPI(final Context context, final String id, boolean checkSignature) {
        return new IWXAPI() {
            String appId = id;

            public boolean registerApp(String appId) {
                this.appId = appId;
                return true;
            }

            public boolean isWXAppInstalled() {
                try {
                    return context.getPackageManager().getPackageInfo("com.tencent.mm", 0) != null;
                } catch (Exception e) {
                    return false;
                }
            }

            public boolean sendReq(BaseReq req) {
                Bundle b = new Bundle();
                req.toBundle(b);
                b.putString("wx_appId", appId);
                try {
                    context.startActivity(new Intent("com.tencent.mm.sdk.REQ").setPackage("com.tencent.mm")
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtras(b));
                    return true;
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            }

            public boolean handleIntent(Intent i, IWXAPIEventHandler handler) {
                if (i == null || !i.hasExtra("wx_type")) return false;
                final int type = i.getIntExtra("wx_type", 0);
                BaseResp r = new BaseResp() {
                    public int getType() { return type; }
                };
                if (type == ConstantsAPI.COMMAND_SENDAUTH) {
                    SendAuth.Resp a = new SendAuth.Resp();
                    a.code = i.getStringExtra("wx_code");
                    a.state = i.getStringExtra("wx_state");
                    r = a;
                }
                r.errCode = i.getIntExtra("wx_errCode", BaseResp.ErrCode.ERR_SENT_FAILED);
                r.errStr = i.getStringExtra("wx_errStr");
                r.transaction = i.getStringExtra("wx_transaction");
                handler.onResp(r);
                return true;
            }
        };
    }
}
