/*
 * Builds the login screen with QQ and WeChat buttons, each shown only when its SetingsModel switch
 * is on. A tap shows the loading image and starts QQLoginActivity or WeChatLoginActivity. Their
 * results come back through the static ThirdLoginModel fields. onResume reads those fields and
 * POSTs the credentials with SetingsModel.Apply_Id. The reply reaches mhandler or qqhandler. On
 * status "200" they store the token, mark the user logged in and open X5WebActivity with profile
 * extras; otherwise they toast and hide the loading image. Failure events with what 1 also hide
 * it, and its visibility serves as the busy state for the back key.
 */
package com.pribebex.h5appshell.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pribebex.h5appshell.entity.EventBusBean;
import com.pribebex.h5appshell.model.SetingsModel;
import com.pribebex.h5appshell.model.ThirdLoginModel;
import com.pribebex.h5appshell.urls.Urls;
import com.pribebex.h5appshell.utils.MCHInflaterUtils;
import com.pribebex.h5appshell.utils.OkhttpUtils;
import com.pribebex.h5appshell.utils.SharedPreferencesUtility;
import com.pribebex.h5appshell.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class ThirdPartyLoginActivity extends Activity{
    private LinearLayout WeChatLogin;
    private LinearLayout QQLogin;
    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press
     * always shows the hint.
     */
    private long exitTime;
    /**
     * Its visibility is the busy flag read by isShowing and the back key.
     */
    private ImageView gifLoading;

    private final String TAG = "ThirdPartyLoginActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MCHInflaterUtils.getLayout(this,"activity_third_login"));
        initView();
    }

    private void initView() {
        WeChatLogin = (LinearLayout)findViewById(MCHInflaterUtils.getControl(this,"WeChat_login"));
        QQLogin = (LinearLayout)findViewById(MCHInflaterUtils.getControl(this,"QQ_login"));
        gifLoading = (ImageView) findViewById(MCHInflaterUtils.getControl(this,"gif_loading"));
        // Loads the drawable once; startGif and stopGif later toggle only its visibility.
        Glide.with(this).load(MCHInflaterUtils.getDrawable(this,"loading")).diskCacheStrategy(DiskCacheStrategy.ALL).into(gifLoading);
        // Passes false to SharedPreferencesUtility.setState each time the screen is built; the
        // handlers pass true after a successful login.
        SharedPreferencesUtility.setState(this,false);

        // 开启QQ登录
        if (SetingsModel.openQQLogin){
            QQLogin.setVisibility(View.VISIBLE);
            QQLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The loading image stays up until a failure event or a server reply hides it.
                    startGif();
                    QQLogin();
                }
            });
        }else{
            QQLogin.setVisibility(View.GONE);
        }

        // 开启微信登录
        if (SetingsModel.openWeChatLogin){
            WeChatLogin.setVisibility(View.VISIBLE);
            WeChatLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startGif();
                    WXLogin();
                }
            });
        }else {
            WeChatLogin.setVisibility(View.GONE);
        }
    }

    /**
     * Called by EventBus while registered, from onResume until onDestroy; only what 1, posted by
     * QQLoginActivity on failure or cancel, is acted on.
     */
    @Subscribe
    public void getEventBus(EventBusBean bean){
        switch (bean.what){
            case 1:
                stopGif();
                ToastUtil.show(this,bean.msg);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. It first hides the loading image if shown. Otherwise, a press
        // more than 2000 ms after the last hint shows the hint again, and a press within 2000 ms
        // exits. Example: presses at 10000 and 11500 ms are 1500 ms apart, so the second schedules
        // the exit.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isShowing()) {
                stopGif();
            } else {
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    ToastUtil.show(this, "再按一次退出应用！");
                    exitTime = System.currentTimeMillis();
                } else {
                    // The exit runs 100 ms later through exitHandler on the main thread.
                    exitHandler.sendEmptyMessageDelayed(MSG_DELAY_EXIT_APP, 100);
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }

    private static final int MSG_DELAY_EXIT_APP = 0;
    @SuppressLint("HandlerLeak")
    private Handler exitHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DELAY_EXIT_APP:
                    finish();
                    // After finish, the whole process is stopped with status 0, not just this
                    // activity.
                    Runtime.getRuntime().exit(0);
                    break;
                default:
                    break;
            }
        };
    };
    /**
     *微信登录
     */
    private void WXLogin(){
        Log.e("开始微信登录","");
        Intent intent = new Intent(this, WeChatLoginActivity.class);
        startActivity(intent);
    }

    /**
     * QQ登录
     */
    private void QQLogin(){
        Intent intent = new Intent(this, QQLoginActivity.class);
        startActivity(intent);
    }

    private void startGif(){
        if(gifLoading.getVisibility() == View.GONE){
            gifLoading.setVisibility(View.VISIBLE);
        }
    }

    private void stopGif(){
        if(gifLoading.getVisibility() == View.VISIBLE){
            gifLoading.setVisibility(View.GONE);
        }
    }

    private Boolean isShowing(){
        return gifLoading.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fullscreen and keep-screen-on are reapplied on every resume.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The check avoids a second register call on later resumes, which EventBus rejects for an
        // already registered subscriber.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        // Both flags are checked on every resume, including the first; QQLoginActivity clears
        // isWeChatLogin whenever it sets isQQLogin.
        if (ThirdLoginModel.isWeChatLogin){
            LoginWeChat(ThirdLoginModel.resp.code);
        }
        if (ThirdLoginModel.isQQLogin){
            LoginQQ(ThirdLoginModel.QQ_openId,ThirdLoginModel.QQ_accessToken);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mhandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        String status = jsonObject.getString("status");
                        // data is read before status is checked, so any reply missing status or
                        // data throws JSONException and ends in the catch.
                        JSONObject Data = jsonObject.getJSONObject("data");
                        if (status.equals("200")){
                            Intent intent = new Intent(ThirdPartyLoginActivity.this, X5WebActivity.class);
                            intent.putExtra("WeChat_nickName",Data.getString("nickname"));
                            intent.putExtra("WeChat_icon",Data.getString("icon"));
                            intent.putExtra("WeChat_openID",Data.getString("openid"));
                            // The token and state are saved before X5WebActivity starts; this
                            // screen then finishes, so it is gone from the back stack.
                            SharedPreferencesUtility.setUserToken(ThirdPartyLoginActivity.this,Data.getString("token"));
                            SharedPreferencesUtility.setState(ThirdPartyLoginActivity.this,true);
                            startActivity(intent);
                            finish();
                        }else{
                            // For any status other than "200", the server's return_code is shown
                            // as the message.
                            ToastUtil.show(ThirdPartyLoginActivity.this,jsonObject.getString("return_code"));
                            stopGif();
                        }
                    }catch (Exception e){
                        ToastUtil.showToastInThread(ThirdPartyLoginActivity.this, "微信登录异常");
                        Log.e(TAG,"发送微信code给后端异常"+e.toString());
                        stopGif();
                    }
                    break;
                case 2:
                    ToastUtil.show(ThirdPartyLoginActivity.this,"网络错误");
                    stopGif();
                    break;
            }
        }
    };

    /**
     * Sends code and apply_id; the reply arrives on mhandler.
     */
    private void LoginWeChat(String code){
        Map<String,String> map = new HashMap<>();
        map.put("code",code);
        map.put("apply_id", SetingsModel.Apply_Id);
        OkhttpUtils.POST(mhandler, Urls.WeChatLogin,map);
    }

    @SuppressLint("HandlerLeak")
    private Handler qqhandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    try {
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        String status = jsonObject.getString("status");
                        JSONObject Data = jsonObject.getJSONObject("data");
                        if (status.equals("200")){
                            Intent intent = new Intent(ThirdPartyLoginActivity.this, X5WebActivity.class);
                            intent.putExtra("QQ_nickName",Data.getString("nickname"));
                            intent.putExtra("QQ_icon",Data.getString("icon"));
                            intent.putExtra("QQ_openID",Data.getString("openid"));
                            SharedPreferencesUtility.setUserToken(ThirdPartyLoginActivity.this,Data.getString("token"));
                            SharedPreferencesUtility.setState(ThirdPartyLoginActivity.this,true);
                            startActivity(intent);
                            finish();
                        }else{
                            ToastUtil.show(ThirdPartyLoginActivity.this,jsonObject.getString("return_code"));
                            stopGif();
                        }
                    }catch (Exception e){
                        ToastUtil.showToastInThread(ThirdPartyLoginActivity.this, "QQ登录异常");
                        Log.e(TAG,"发送QQ openid给后端异常"+e.toString());
                        stopGif();
                    }
                    break;
                case 2:
                    ToastUtil.show(ThirdPartyLoginActivity.this,"网络错误");
                    stopGif();
                    break;
            }
        }
    };

    /**
     * Sends open_id, access_token and apply_id; the reply arrives on qqhandler.
     */
    private void LoginQQ(String openid,String access_token){
        Map<String,String> map = new HashMap<>();
        map.put("open_id",openid);
        map.put("access_token",access_token);
        map.put("apply_id", SetingsModel.Apply_Id);
        OkhttpUtils.POST(qqhandler, Urls.QQLogin,map);
    }
}
