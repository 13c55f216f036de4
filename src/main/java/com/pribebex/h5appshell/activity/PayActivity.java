/*
 * Bridges the caller and the payment SDKs. onCreate reads the JSON payment parameters from "data"
 * and the method from "payType", and init sends them to WeChat or Alipay. One EventBusBean is
 * created up front and reused for every outcome posted. The WeChat path hands a request to WeChat
 * and finishes without posting on success. The Alipay path blocks a background thread on PayTask
 * and returns the raw result to the main thread through mHandler, which maps the status code to
 * msg and payCallback.
 */
package com.pribebex.h5appshell.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.pribebex.h5appshell.entity.EventBusBean;
import com.pribebex.h5appshell.model.SetingsModel;
import com.pribebex.h5appshell.utils.PayResult;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.xutils.x;

/**
 * 支付中转
 * Reads the "data" and "payType" extras and reports the outcome with an EventBus post before
 * finishing.
 */
public class PayActivity extends Activity{
    private String TAG = "PayActivity";
    /**
     * Message code that links the pay thread's result to its case in mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private String payData;
    private String payType;
    /**
     * Shared by every post from this activity. Only the named Alipay status branches set
     * payCallback.
     */
    private EventBusBean eventBusBean;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same orientation rule as the chooser: landscape is requested only when the device is
        // currently portrait, and portrait is forced otherwise.
        if (SetingsModel.landscapeScreen){
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }else {
            setRequestedOrientation ( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        eventBusBean = new EventBusBean();
        // Set once, so every post from this activity carries this what value.
        eventBusBean.what = 3;
        payData = getIntent().getStringExtra("data");
        payType = getIntent().getStringExtra("payType");

        init();
    }

    private void init() {
        // Matching is exact and case-sensitive. A missing payType (null) or any other value falls
        // to the parameter-error post.
        if ("WEIXIN".equals(payType)) {
            WeChatPay();
        } else if ("ALIPAY".equals(payType)) {
            AliPay();
        } else {
            eventBusBean.msg = "参数有误";
            EventBus.getDefault().post(eventBusBean);
            finish();
        }
    }

    /**
     * 调起微信支付
     */
    private void WeChatPay() {
        Log.e(TAG,"进入微信支付方法");
        try {
            if (payData != null) {
                // getString throws if a key is absent, so appid, partnerid, package, noncestr,
                // timestamp, prepayid and sign must all be present. Otherwise the catch posts the
                // parameter error.
                JSONObject wechatPayInfo = new JSONObject(payData);

                String appid = wechatPayInfo.getString("appid");
                String partnerid = wechatPayInfo.getString("partnerid");
                String packages = wechatPayInfo.getString("package");
                String noncestr = wechatPayInfo.getString("noncestr");
                String timestamp = wechatPayInfo.getString("timestamp");
                String prepayid = wechatPayInfo.getString("prepayid");
                String sign = wechatPayInfo.getString("sign");
                // 将该app注册到微信
                IWXAPI msgApi = WXAPIFactory.createWXAPI(x.app(), null);
                // Registers under the appid taken from the payment data, so the request below goes
                // out under that same id.
                msgApi.registerApp(appid);

                PayReq request = new PayReq();
                request.appId = appid;
                request.partnerId = partnerid;
                request.prepayId = prepayid;      //支付订单号
                request.nonceStr = noncestr;
                request.timeStamp = timestamp;
                request.packageValue = packages;
                request.sign = sign;
                // sendReq only hands the request to WeChat. The activity then finishes without
                // posting, so the payment outcome is not reported from this class.
                msgApi.sendReq(request);
                finish();
            }

        } catch (Exception e) {
            Log.e(TAG,"解析微信支付参数异常：" + e.toString());
            eventBusBean.msg = "微信支付参数异常";
            EventBus.getDefault().post(eventBusBean);
            finish();
        }
    }



    /**
     * 调起支付宝SDK
     */
    private void AliPay() {
        Log.e(TAG,"进入支付宝支付方法");
        try{
            // A null payData or a missing "orderInfo" key throws here, and the catch reports it as
            // an Alipay call error.
            JSONObject jsonObject = new JSONObject(payData);
            final String data = jsonObject.getString("orderInfo");
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    // PayTask.pay blocks until the Alipay flow returns, which is why it runs on
                    // its own thread instead of the main thread.
                    PayTask alipay = new PayTask(PayActivity.this);
                    String result = alipay.pay(data, true);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    // The result string returns to the main thread through mHandler, so finish()
                    // and the EventBus posts run there. mHandler was created with this activity,
                    // on the main thread.
                    mHandler.sendMessage(msg);
                }
            };

            // 在子线程中发起支付
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }catch (Exception e) {
            Log.e(TAG,"调用支付宝支付异常：" + e.toString());
            eventBusBean.msg = "调用支付宝支付异常";
            EventBus.getDefault().post(eventBusBean);
            finish();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    // PayResult splits the raw result into status and info. TextUtils.equals
                    // handles null, so a missing status falls through to the final failure branch.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    Log.e(TAG,"支付宝支付结果码:" + resultStatus);
                    Log.e(TAG,"支付宝支付结果信息:" + resultInfo);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Log.e(TAG,"支付宝：支付成功");
                        eventBusBean.msg = "支付宝：支付成功";
                        // payCallback carries the raw status code for receivers to branch on,
                        // while msg holds readable text.
                        eventBusBean.payCallback = "9000";
                        EventBus.getDefault().post(eventBusBean);
                        finish();
                    } else if (TextUtils.equals(resultStatus, "8000")) {

                        // 判断resultStatus 为"8000"则代表支付结果确认中
                        Log.e(TAG,"支付宝：支付结果确认中");
                        eventBusBean.msg = "支付宝：支付结果确认中";
                        eventBusBean.payCallback = "8000";
                        EventBus.getDefault().post(eventBusBean);
                        finish();
                    } else if (TextUtils.equals(resultStatus, "6001")) {

                        // 判断resultStatus 为"6001"则代表支付取消
                        Log.e(TAG,"支付宝：支付取消");
                        eventBusBean.msg = "支付宝：支付取消";
                        eventBusBean.payCallback = "6001";
                        EventBus.getDefault().post(eventBusBean);
                        finish();
                    } else if (TextUtils.equals(resultStatus, "6002")) {

                        // 判断resultStatus 为"6002"则代表网络异常
                        Log.e(TAG,"支付宝：网络异常");
                        eventBusBean.msg = "支付宝：网络异常";
                        eventBusBean.payCallback = "6002";
                        EventBus.getDefault().post(eventBusBean);
                        finish();
                    }else if (TextUtils.equals(resultStatus, "5000")) {

                        // 判断resultStatus 为"5000"则代表重复请求
                        Log.e(TAG,"支付宝：重复请求");
                        eventBusBean.msg = "支付宝：重复请求";
                        eventBusBean.payCallback = "5000";
                        EventBus.getDefault().post(eventBusBean);
                        finish();
                    }else {

                        // 其他值判断为支付失败
                        Log.e(TAG,"支付宝：支付失败");
                        // payCallback is left unset here, so it stays null for any status other
                        // than the five codes above.
                        eventBusBean.msg = "支付宝：支付失败";
                        EventBus.getDefault().post(eventBusBean);
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
