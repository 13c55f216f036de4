/*
 * Shares a web page to Weibo using the title, msg, url and icon extras from the intent, and
 * reports the outcome to the rest of the app through EventBus. onCreate installs the Weibo SDK
 * with the configured key, callback and scope, reads the extras and registers a WbShareHandler.
 * initView then loads the icon with Glide, and once it arrives it compresses a thumbnail and sends
 * the message. The result comes back through onNewIntent into the three WbShareCallback methods,
 * and each one posts the shared EventBusBean with what 2 and a shareCallback code and then
 * finishes.
 */
package com.pribebex.h5appshell.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.sina.weibo.sdk.utils.Utility;
import com.pribebex.h5appshell.entity.EventBusBean;
import com.pribebex.h5appshell.model.SetingsModel;

import java.io.ByteArrayOutputStream;

import org.greenrobot.eventbus.EventBus;
import org.xutils.x;

public class WeiBoShareActivity extends Activity implements WbShareCallback {

    private String title;
    private String message;
    private String url;
    private String icon;
    private Bitmap bitmapIcon;
    private WbShareHandler shareHandler;
    /**
     * Permission scopes passed to AuthInfo when the SDK is installed, joined into one
     * comma-separated string.
     */
    private static String SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";
    private String TAG = "WeiBoShareActivity";
    /**
     * One bean is created per activity and reused for every post; what is always 2 here, and
     * shareCallback is 1 for success, 2 for failure and 3 for cancel, while an install failure
     * does not set it.
     */
    private EventBusBean bean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bean = new EventBusBean();
        try {
            // If installation throws, a what 2 message is posted, and the activity finishes and
            // returns before the extras are read or the share handler exists.
            WbSdk.install(this, new AuthInfo(this, SetingsModel.Sina_AppKey, SetingsModel.Sina_Callback, SCOPE));
        } catch (Exception e) {
            bean.what = 2;
            bean.msg = "微博分享初始化失败，请检查配置参数!";
            EventBus.getDefault().post(bean);
            finish();
            return;
        }
        title = getIntent().getStringExtra("title");
        message = getIntent().getStringExtra("msg");
        url = getIntent().getStringExtra("url");
        icon = getIntent().getStringExtra("icon");
        // 创建微博分享接口实例
        shareHandler = new WbShareHandler(this);
        // The handler must exist before initView starts the icon load, because the load callback
        // sends through it.
        shareHandler.registerApp();
        // 设置进度条颜色
        shareHandler.setProgressColor(0xff33b5e5);
        initView();
    }

    private void initView() {
        Glide.with(x.app()).load(icon)
                .asBitmap()
                .dontAnimate()
                .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                    // The message is sent only after the icon arrives. A failed icon load is
                    // reported as a failed share.
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                        //分享的图标大小不能超过32K，如果有需要则进行高质量压缩
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(resource, 150, 150, true);
                        // Same thumbnail rule as the WeChat share: scale to 150x150, then
                        // re-encode as JPEG at falling quality until the byte length divided by
                        // 1024 is 32 or less, that is, under 33792 bytes.
                        bitmapIcon = thumbBmp;
                        int quality = 100;//压缩参数
                        int filesize = thumbBmp.getByteCount() / 1024;
                        while (filesize > 32) {//循环判断如果压缩后图片是否大于32kb,大于继续压缩
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();//产生字节数组
                            thumbBmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                            byte[] bytes = baos.toByteArray();
                            bitmapIcon = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            filesize = bytes.length / 1024;
                            Log.e("wechat", "压缩后图片的大小" + (bitmapIcon.getByteCount() / 1024 / 1024) + "M宽度为" +
                                    bitmapIcon.getWidth() + "高度为" + bitmapIcon.getHeight() + "bytes.length=  " +
                                    "" + bytes.length / 1024 + "KB" + "quality=" + quality);
                            quality--;
                        }
                        sendMultiMessage();
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        onWbShareFail();
                    }
                });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Weibo returns to this activity with a new intent, and doResultIntent reads it and calls
        // onWbShareSuccess, onWbShareFail or onWbShareCancel on this activity.
        shareHandler.doResultIntent(intent, this);
    }

    /**
     * 发送多媒体（网页）消息到微博。
     */
    private void sendMultiMessage() {
        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // 用户可以分享文本、图片、网页、音乐、视频中的一种
        weiboMessage.mediaObject = getWebpageObj();
        // 2. 发送请求消息到微博，唤起微博分享界面
        shareHandler.shareMessage(weiboMessage, false);
    }

    /**
     * 创建多媒体（网页）消息对象。
     *
     * @return 多媒体（网页）消息对象。
     */
    private WebpageObject getWebpageObj() {
        WebpageObject mediaObject = new WebpageObject();
        // A fresh GUID identifies the webpage object, so each call builds a separately tagged
        // object.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = title;
        mediaObject.description = message;
        mediaObject.setThumbImage(bitmapIcon);
        // actionUrl carries the page link taken from the url extra.
        mediaObject.actionUrl = url;
        return mediaObject;
    }

    @Override
    public void onWbShareSuccess() {
        Log.e(TAG, "微博分享:成功");
        bean.what = 2;
        bean.msg = "微博分享成功";
        bean.shareCallback = 1;
        // Posted to the default EventBus, so any subscriber for EventBusBean receives the success
        // message with code 1.
        EventBus.getDefault().post(bean);
        finish();
    }

    @Override
    public void onWbShareFail() {
        Log.e(TAG, "微博分享:失败");
        bean.what = 2;
        bean.msg = "微博分享失败!";
        bean.shareCallback = 2;
        // Also reached directly when the icon fails to load, so code 2 covers both a failed Weibo
        // share and a missing thumbnail.
        EventBus.getDefault().post(bean);
        finish();
    }

    @Override
    public void onWbShareCancel() {
        Log.e(TAG, "微博分享:取消");
        bean.what = 2;
        bean.msg = "微博分享取消！";
        bean.shareCallback = 3;
        // Cancel posts code 3 and closes the activity in the same way as success and failure.
        EventBus.getDefault().post(bean);
        finish();
    }
}
