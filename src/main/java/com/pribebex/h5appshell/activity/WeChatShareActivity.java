/*
 * Shares a web page to WeChat using the title, msg, url, icon and toFriend extras from the intent,
 * and shows no content of its own. onCreate reads the extras into fields and then asks Glide to
 * load the icon. When the bitmap arrives, it is shrunk to a thumbnail and stored in bitmapIcon,
 * and wechatShare builds and sends the request from the fields. The activity finishes after
 * sending or when the icon cannot be loaded, so it lasts for a single share attempt.
 */
package com.pribebex.h5appshell.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.pribebex.h5appshell.model.SetingsModel;

import java.io.ByteArrayOutputStream;

import org.xutils.x;

public class WeChatShareActivity extends Activity {

    private String title;//分享主题
    private String message;//分享信息
    private String url;//分享链接
    private String icon;//分享图标
    private Bitmap bitmapIcon;//分享图标Bitmap
    /**
     * Read with a default of true, so an intent without toFriend shares to a single WeChat chat
     * (the session scene) rather than to the timeline.
     */
    private Boolean toFriend;//分享至朋友圈或好友

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both window changes are made before any content is set, because requestWindowFeature
        // only takes effect if it is called before content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        title = getIntent().getStringExtra("title");
        message = getIntent().getStringExtra("msg");
        url = getIntent().getStringExtra("url");
        icon = getIntent().getStringExtra("icon");
        toFriend = getIntent().getBooleanExtra("toFriend", true);
        Log.e("微信分享参数", "title:" + title + ",message:" + message + ",icon:" + icon + ",url:" + url);
        Glide.with(x.app()).load(icon)
                .asBitmap()
                .dontAnimate()
                .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                    // The share is sent only from this callback. If the icon fails to load,
                    // nothing is sent and onLoadFailed closes the activity.
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                        //微信分享的图标大小不能超过32K，否则会收不到或者图标无法显示,如果有需要则进行高质量压缩
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(resource, 150, 150, true);
                        // Starts as the uncompressed 150x150 scale, so it is used unchanged if it
                        // is already small enough; with 4 bytes per pixel it is 90000 bytes, which
                        // gives 87 by integer division, so the loop below runs.
                        bitmapIcon = thumbBmp;
                        int quality = 100;//压缩参数
                        int filesize = thumbBmp.getByteCount() / 1024;
                        // Each pass re-encodes the scaled bitmap, not the previous result, at one
                        // quality step lower and measures the JPEG byte length; because of integer
                        // division the loop stops once the JPEG is under 33792 bytes (33 × 1024).
                        while (filesize > 32) {//循环判断如果压缩后图片是否大于32kb,大于继续压缩
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();//产生字节数组
                            thumbBmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                            byte[] bytes = baos.toByteArray();
                            // The thumbnail handed to WeChat is the decoded JPEG, which keeps the
                            // 150x150 dimensions; only the encoding quality drops.
                            bitmapIcon = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            filesize = bytes.length / 1024;
                            Log.e("wechat", "压缩后图片的大小" + (bitmapIcon.getByteCount() / 1024 / 1024) + "M宽度为" +
                                    bitmapIcon.getWidth() + "高度为" + bitmapIcon.getHeight() + "bytes.length=  " +
                                    "" + bytes.length / 1024 + "KB" + "quality=" + quality);
                            quality--;
                        }
                        // A toFriend of true maps to flag 0 (chat) and false maps to flag 1
                        // (timeline), matching the switch in wechatShare.
                        if (toFriend) {
                            wechatShare(0);
                        } else {
                            wechatShare(1);
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        finish();
                    }
                });
    }

    /**
     * 微信分享信息
     *
     * @param flag 0:分享到微信好友，1：分享到微信朋友圈
     */
    private void wechatShare(int flag) {
        //注册微信分享
        IWXAPI wxApi = WXAPIFactory.createWXAPI(this, SetingsModel.WeChat_AppId);
        // The API object is created and registered with the configured app id on every share, just
        // before the request is sent.
        wxApi.registerApp(SetingsModel.WeChat_AppId);
        //初始化一个WXWebpageObject
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = message;
        msg.setThumbImage(bitmapIcon);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds tags the request as its transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        switch (flag) {
            case 0:
                req.scene = SendMessageToWX.Req.WXSceneSession;
                break;
            case 1:
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                break;
            // Any other flag leaves scene at its field default.
            default:
                break;
        }
        wxApi.sendReq(req);
        // The activity closes straight after sendReq without waiting for a reply, and this class
        // receives no response from WeChat.
        finish();
    }
}
