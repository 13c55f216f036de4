/*
 * Shares a link to QQ or to Qzone, built from the title, msg, url and icon intent extras. The
 * boolean toFriend extra picks the target and defaults to true. type is set before the share
 * starts so each callback can name the target. The SDK result, forwarded from onActivityResult,
 * reaches one listener. That listener posts a single EventBusBean with what 2, a message naming
 * the target, and shareCallback 1 for success, 2 for failure or 3 for cancel, then finishes the
 * activity.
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

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class QQShareActivity extends Activity {

    private static final String TAG = "QQShareActivity";
    private Tencent mTencent;
    private LogInListener mListener;
    /**
     * One event object is reused; each callback overwrites what, msg and shareCallback before
     * posting.
     */
    private EventBusBean bean;

    private String title;
    private String url;
    private String message;
    private String icon;
    private Boolean toFriend;

    /**
     * A new bundle is built in each onCreate and filled by exactly one of the two share methods.
     */
    private Bundle params;

    /**
     * Holds "QQ" or "QQ空间"; it prefixes every log line and message posted by the listener.
     */
    private String type;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bean = new EventBusBean();

        mTencent = Tencent.createInstance(SetingsModel.QQ_AppId,this.getApplicationContext());

        title = getIntent().getStringExtra("title");
        message = getIntent().getStringExtra("msg");
        url = getIntent().getStringExtra("url");
        icon = getIntent().getStringExtra("icon");
        // Because the default is true, an intent without toFriend shares to QQ.
        toFriend = getIntent().getBooleanExtra("toFriend",true);

        Log.e("QQShareActivity","QQ分享参数title:"+title+",message:"+message+",icon:"+icon+",url:"+url);

        mListener = new LogInListener();

        params = new Bundle();
        if (toFriend){
            type = "QQ";
            shareToQQ();
        }else {
            type = "QQ空间";
            shareToQzone();
        }

    }

    private void shareToQQ(){
        // This path sends imageUrl as a single string, unlike the Qzone path below.
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary",  message);
        params.putString("targetUrl",  url);
        params.putString("imageUrl", icon);
        mTencent.shareToQQ(this, params, mListener);
    }

    /**
     * 分享到QQ空间
     */
    private void shareToQzone(){
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary",  message);
        params.putString("targetUrl",  url);
        // Qzone takes imageUrl as a string list, so the single icon is wrapped; a null icon still
        // yields a one-element list.
        ArrayList<String> iconUrl = new ArrayList<>();
        iconUrl.add(icon);
        params.putStringArrayList("imageUrl", iconUrl);
        mTencent.shareToQzone(this,params,mListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the returned data to the SDK, which calls back into mListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, mListener);

        // For request code 10100 with result code 10103, 10104 or 11103, the same data is also
        // passed to handleResultData with the same listener.
        if (requestCode == 10100 && (resultCode == 10103 || resultCode == 10104 || resultCode == 11103)){
            Tencent.handleResultData(data,mListener);
        }
    }

    /**
     * QQ分享回调类
     */
    private class LogInListener implements IUiListener {

        @Override
        public void onComplete(Object object) {
            Log.e("QQShareActivity", type+"分享成功");
            // what 2 is not acted on by ThirdPartyLoginActivity.getEventBus, which handles only 1;
            // shareCallback 1 marks success.
            bean.what = 2;
            bean.msg = type + "分享成功！";
            bean.shareCallback = 1;
            EventBus.getDefault().post(bean);
            finish();
        }


        @Override
        public void onError(UiError uiError) {
            Log.e("QQShareActivity", type+"分享失败:"+uiError.errorMessage);
            bean.what = 2;
            bean.msg = type + "分享失败！";
            // shareCallback 2 marks failure; only the log line includes the SDK error message.
            bean.shareCallback = 2;
            EventBus.getDefault().post(bean);
            finish();
        }

        @Override
        public void onCancel() {
            Log.e("QQShareActivity", type+"分享取消");
            bean.what = 2;
            bean.msg = type + "分享取消！";
            // shareCallback 3 marks cancel.
            bean.shareCallback = 3;
            EventBus.getDefault().post(bean);
            finish();
        }
    }
}
