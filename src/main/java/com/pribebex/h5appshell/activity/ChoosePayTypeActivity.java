/*
 * Shows a translucent payment-method chooser and hands the choice on to PayActivity. onCreate
 * fixes the orientation from SetingsModel.landscapeScreen and inflates the layout by name, and
 * initView attaches the shared onClick to every clickable view. Picking a method starts
 * PayActivity with a "payType" tag and the caller's "data" extra, then closes the chooser.
 */
package com.pribebex.h5appshell.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pribebex.h5appshell.model.SetingsModel;
import com.pribebex.h5appshell.utils.MCHInflaterUtils;

/**
 * 支付方式选择
 */
public class ChoosePayTypeActivity extends Activity implements View.OnClickListener{
    private String TAG = "ChoosePayTypeActivity";
    /** 主布局 */
    private RelativeLayout rlMain;
    /** 窗口布局 */
    private LinearLayout llWindow;
    /** 关闭按钮 */
    private ImageView btnClose;
    /** 微信支付按钮 */
    private LinearLayout btnPayWeChat;
    /** 支付宝支付按钮 */
    private LinearLayout btnPayAlipay;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In landscape mode the orientation is changed only when the device is currently portrait,
        // so a screen that is already landscape keeps its side. Otherwise portrait is always
        // forced.
        if (SetingsModel.landscapeScreen){
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }else {
            setRequestedOrientation ( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        }
        // A translucent surface format is needed for see-through parts of the layout to render as
        // transparent.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(MCHInflaterUtils.getLayout(ChoosePayTypeActivity.this,"activity_choose_pay_type"));
        initView();
    }

    @Override
    public void onClick(View v) {
        // Ids are looked up by name on each click, so the layout must define rl_main, btn_close,
        // btn_pay_wechat and btn_pay_alipay. Tapping the background and tapping the close icon
        // both dismiss without paying.
        if (v.getId() == MCHInflaterUtils.getControl(this,"rl_main")) {
            finish();
        }
        if (v.getId() == MCHInflaterUtils.getControl(this,"btn_close")) {
            finish();
        }

        if (v.getId() == MCHInflaterUtils.getControl(this,"btn_pay_wechat")) {
            // 微信支付
            WeChatPay();
        }
        if (v.getId() == MCHInflaterUtils.getControl(this,"btn_pay_alipay")) {
            // 支付宝支付
            Alipay();
        }
    }

    private void initView() {
        rlMain = (RelativeLayout)findViewById(MCHInflaterUtils.getControl(this,"rl_main"));
        llWindow = (LinearLayout)findViewById(MCHInflaterUtils.getControl(this,"ll_window"));
        btnClose = (ImageView)findViewById(MCHInflaterUtils.getControl(this,"btn_close"));
        btnPayWeChat = (LinearLayout)findViewById(MCHInflaterUtils.getControl(this,"btn_pay_wechat"));
        btnPayAlipay = (LinearLayout)findViewById(MCHInflaterUtils.getControl(this,"btn_pay_alipay"));

        rlMain.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        btnPayWeChat.setOnClickListener(this);
        btnPayAlipay.setOnClickListener(this);

        // setAlpha takes 0 to 255, so 200 makes the window's background drawable about 78% opaque.
        // ll_window must have a background set in the layout.
        llWindow.getBackground().setAlpha(200);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void WeChatPay() {
        startPay("WEIXIN");
    }

    private void Alipay() {
        startPay("ALIPAY");
    }

    /**
     * The "data" extra is passed through untouched. finish() removes the chooser, so leaving
     * PayActivity does not return to it.
     */
    private void startPay(String payType) {
        startActivity(new Intent(this, PayActivity.class).putExtra("payType", payType)
                .putExtra("data", getIntent().getStringExtra("data")));
        finish();
    }


}
