/*
 * Receives the intent WeChat sends back, lets the WeChat API decode it, and closes without showing
 * anything. The decoded answer reaches onResp, which records a granted auth for the login screen's
 * next resume or posts the refusal as an event.
 */
package com.pribebex.h5appshell.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.pribebex.h5appshell.entity.EventBusBean;
import com.pribebex.h5appshell.model.SetingsModel;
import com.pribebex.h5appshell.model.ThirdLoginModel;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat's answer to the auth request: a granted one is left in ThirdLoginModel for
 * ThirdPartyLoginActivity, a refused or cancelled one is posted as what 1.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent calls onResp before finish runs, so ThirdLoginModel is already set when
        // this screen closes.
        WXAPIFactory.createWXAPI(this, SetingsModel.WeChat_AppId, false).handleIntent(getIntent(), this);
        finish();
    }

    /**
     * Requests that start from WeChat are not handled.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Other response types, such as a share's, are dropped here.
        if (resp.getType() != ConstantsAPI.COMMAND_SENDAUTH) {
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            ThirdLoginModel.resp = (SendAuth.Resp) resp;
            ThirdLoginModel.isWeChatLogin = true;
            // The QQ flag is cleared so that on resume only the WeChat login request is sent.
            ThirdLoginModel.isQQLogin = false;
        } else {
            ThirdLoginModel.isWeChatLogin = false;
            EventBusBean bean = new EventBusBean();
            bean.what = 1;
            // Only the user-cancel code gets the cancel text; every other error, such as -4 in
            // LoginTest, gets the failure text.
            bean.msg = resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "微信登录取消" : "微信登录失败";
            EventBus.getDefault().post(bean);
        }
    }
}
