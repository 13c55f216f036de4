/*
 * Runs a QQ login without showing a layout of its own. onCreate starts the SDK login, and the
 * result comes back through onActivityResult to the shared listener. On success the listener
 * stores the openid and token in the static ThirdLoginModel fields, which ThirdPartyLoginActivity
 * reads in its onResume. On failure or cancel it posts a what 1 event instead, which that screen
 * shows as a toast. The activity finishes itself on every outcome.
 */
package com.pribebex.h5appshell.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.pribebex.h5appshell.entity.EventBusBean;
import com.pribebex.h5appshell.model.SetingsModel;
import com.pribebex.h5appshell.model.ThirdLoginModel;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class QQLoginActivity extends Activity {

    private static String TAG = "QQLoginActivity";
    private Tencent mTencent;
    /**
     * One listener serves both the login call and the onActivityResult forwarding, so the SDK
     * result reaches the same callbacks.
     */
    private LogInListener mListener;
    /**
     * One event object is reused by every failure path; its what and msg are overwritten before
     * each post.
     */
    private EventBusBean bean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTencent = Tencent.createInstance(SetingsModel.QQ_AppId,this.getApplicationContext());

        mListener = new LogInListener();
        bean = new EventBusBean();

        // Scope "all" is requested; the outcome arrives through onActivityResult below.
        mTencent.login(QQLoginActivity.this,"all", mListener);
    }

    /**
     * QQ登录返回后，把结果交给回调类处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the returned data to the SDK, which calls back into mListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, mListener);
    }

    /**
     * QQ登录回调类
     */
    private class LogInListener implements IUiListener {

        @Override
        public void onComplete(Object object) {
            Log.e(TAG, "QQ登陆：成功");
            // Success posts no event; the caller learns of it only through the ThirdLoginModel
            // fields set in initOpenidAndToken.
            initOpenidAndToken((JSONObject)object);
        }


        @Override
        public void onError(UiError uiError) {
            Log.e(TAG, "QQ登陆：失败，失败信息："+uiError.toString());
            // Clearing the flag keeps ThirdPartyLoginActivity.onResume from sending QQ credentials
            // to the server.
            ThirdLoginModel.isQQLogin = false;
            // what 1 is the only value ThirdPartyLoginActivity.getEventBus acts on: it hides the
            // loading image and toasts msg.
            bean.what = 1;
            bean.msg = "QQ登录失败";
            EventBus.getDefault().post(bean);
            finish();
        }

        @Override
        public void onCancel() {
            Log.e(TAG, "QQ登陆：取消");
            ThirdLoginModel.isQQLogin = false;
            bean.what = 1;
            bean.msg = "QQ登录取消";
            EventBus.getDefault().post(bean);
            finish();
        }
    }

    /**
     *初始化open_id和access_token
     */
    private void initOpenidAndToken(JSONObject jsonObject){
        try {

            // getString throws JSONException if any of the three keys is missing, which leads to
            // the catch below.
            String open_id = jsonObject.getString("openid");
            String access_token = jsonObject.getString("access_token");
            String expires_in = jsonObject.getString("expires_in");

            // The session is stored on the SDK instance as well as in the shared model.
            mTencent.setAccessToken(access_token,expires_in);
            mTencent.setOpenId(open_id);

            ThirdLoginModel.QQ_openId = open_id;
            ThirdLoginModel.QQ_accessToken = access_token;
            // Setting isQQLogin and clearing isWeChatLogin makes the next
            // ThirdPartyLoginActivity.onResume post only the QQ credentials.
            ThirdLoginModel.isQQLogin = true;
            ThirdLoginModel.isWeChatLogin = false;
            // Finishing returns to the previous screen, whose onResume picks up the flags.
            finish();
        }catch (Exception e){
            Log.e(TAG,"获取QQ open_id和access_token信息异常："+e.toString());
            ThirdLoginModel.isQQLogin = false;
            bean.what = 1;
            bean.msg = "QQ登录失败";
            EventBus.getDefault().post(bean);
            finish();
        }
    }
}
