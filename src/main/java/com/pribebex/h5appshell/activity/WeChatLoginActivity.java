/*
 * When the WeChat app is installed, sends a WeChat authorization request with scope
 * snsapi_userinfo and a fixed state string; otherwise it toasts. It finishes immediately in both
 * cases and shows no content. No result callback is handled in this activity.
 */
package com.pribebex.h5appshell.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.pribebex.h5appshell.model.SetingsModel;

public class WeChatLoginActivity extends Activity {

    private final String TAG = "WeiXinLoginActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window flags and the no-title feature are set before super.onCreate, since
        // requestWindowFeature must come before any content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        IWXAPI mApi = WXAPIFactory.createWXAPI(this,SetingsModel.WeChat_AppId,true);
        // The app id from SetingsModel is registered before any request is sent.
        mApi.registerApp(SetingsModel.WeChat_AppId);

        if (mApi.isWXAppInstalled()){
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            mApi.sendReq(req);
        }else {
            Toast.makeText(this,"用户未安装微信",Toast.LENGTH_SHORT).show();
        }
        // Runs whether or not the request was sent, so this activity never waits for WeChat.
        finish();
    }
}
