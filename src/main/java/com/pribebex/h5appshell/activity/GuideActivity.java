/*
 * Shows the first-launch guide: a full-screen pager of remote images from
 * SetingsModel.listGuideURL with a dot indicator. After the guide it opens ThirdPartyLoginActivity
 * when QQ or WeChat login is enabled, and X5WebActivity otherwise. onCreate marks the app as
 * opened and stores the current version code before any check, so both are recorded even when the
 * guide is skipped. Leaving the guide depends on three flags that the page listener updates:
 * isLastPage, isDragPage and canJumpPage. Two back presses within two seconds end the process.
 */
package com.pribebex.h5appshell.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pribebex.h5appshell.base.BaseActivity;
import com.pribebex.h5appshell.model.SetingsModel;
import com.pribebex.h5appshell.utils.APKVersionCodeUtils;
import com.pribebex.h5appshell.utils.MCHInflaterUtils;
import com.pribebex.h5appshell.utils.SharedPreferencesUtility;
import com.pribebex.h5appshell.utils.ToastUtil;
import com.pribebex.h5appshell.view.Xcircleindicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class GuideActivity extends BaseActivity {
    private String TAG = "GuideActivity";

    //定义ViewPager对象
    private ViewPager mViewPager;

    //轮播通用指示器
    private Xcircleindicator mXcircleindicator;
    //引导页图标队列
    private List<String> iconList = new ArrayList<>();
    //是否到尽头
    private boolean isLastPage = false;
    //是否滑动页面
    private boolean isDragPage = false;
    //是否够跳转页面
    private boolean canJumpPage = true;
    /**
     * The only message code that exitHandler handles.
     */
    private static final int MSG_DELAY_EXIT_APP = 0;//退出app
    /**
     * 双击退出
     */
    private long exitTime;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MCHInflaterUtils.getLayout(GuideActivity.this,"activity_guide"));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mViewPager = (ViewPager) findViewById(MCHInflaterUtils.getControl(this,"viewPager"));
        mXcircleindicator = (Xcircleindicator)findViewById(MCHInflaterUtils.getControl(this,"Xcircleindicator"));

        //标记已不是第一次打开app
        SharedPreferencesUtility.setIsFirst(false);

        //老的版本号
        SharedPreferencesUtility.setOldVersion(APKVersionCodeUtils.getVersionCode(this));
        // An empty guide list skips the pager and goes straight to X5WebActivity, without checking
        // the login settings that the swipe-out path uses.
        if (SetingsModel.listGuideURL.size() > 0) {
            initViews();
        } else {
            startActivity(new Intent(this, X5WebActivity.class));
            finish();
        }

    }

    private void initViews() {

        try {
            //获取引导页资源信息
            iconList = SetingsModel.listGuideURL;

            // Each page is a plain ImageView created for its position and removed in destroyItem.
            // isViewFromObject can compare by identity because instantiateItem returns the view
            // itself as the page key.
            mViewPager.setAdapter(new PagerAdapter() {
                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

                @Override
                public int getCount() {
                    return iconList.size();
                }

                @Override
                public Object instantiateItem(ViewGroup container, final int position) {
                    //1、直接new一个ImageView
                    ImageView imageView = new ImageView(GuideActivity.this);
                    //2、设置缩放方式
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    //给图片设置点击事件
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.e(TAG,"点击的图片角标" + position);
                        }
                    });
                    // The guide_background drawable shows while the image URL loads and stays in
                    // place if loading fails.
                    Glide.with(GuideActivity.this).load(iconList.get(position)).error(MCHInflaterUtils.getDrawable(GuideActivity.this,"guide_background")).placeholder(MCHInflaterUtils.getDrawable(GuideActivity.this,"guide_background")).into(imageView);
                    //3、添加到ViewPager里面去
                    container.addView(imageView);
                    return imageView;
                }

                @Override
                public void destroyItem(ViewGroup container, int position,  Object object) {
                    container.removeView((View) object);
                }
            });
            // onPageSelected marks the last page and onPageScrollStateChanged marks an active
            // drag. onPageScrolled then triggers the exit when a drag on the last page leaves the
            // offset at 0 pixels.
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    Log.e(TAG,"当前图片position:" + position);
                    // canJumpPage is cleared first because onPageScrolled fires many times during
                    // one drag; without it several activities could start. With three images,
                    // isLastPage is true only at position 2.
                    if ( isLastPage && isDragPage && positionOffsetPixels == 0 && canJumpPage) {
                        canJumpPage = false;
                        if (SetingsModel.openQQLogin || SetingsModel.openWeChatLogin) {
                            startActivity(new Intent(GuideActivity.this, ThirdPartyLoginActivity.class));
                        } else {
                            startActivity(new Intent(GuideActivity.this, X5WebActivity.class));
                        }
                        finish();
                    }
                }


                @Override
                public void onPageSelected(int position) {
                    //使引导页面滑动到最后一张时可以直接进入主页
                    isLastPage = (position == iconList.size() - 1);
                    // Keeps the indicator in step with the selected page.
                    mXcircleindicator.setCurrentPage(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // With only one page, any drag leaves the guide.
                    if (iconList.size() == 1 && state == ViewPager.SCROLL_STATE_DRAGGING) {
                        // isLastPage changes only in onPageSelected, which needs a page change, so
                        // with one image it would stay false. Instead the first drag leaves at
                        // once, without the canJumpPage guard.
                        if (SetingsModel.openQQLogin || SetingsModel.openWeChatLogin) {
                            startActivity(new Intent(GuideActivity.this, ThirdPartyLoginActivity.class));
                        } else {
                            startActivity(new Intent(GuideActivity.this, X5WebActivity.class));
                        }
                        finish();
                    } else {
                        // Any state other than dragging clears isDragPage, including settling
                        // after release. The jump therefore needs a finger still on the screen.
                        isDragPage = (state == ViewPager.SCROLL_STATE_DRAGGING);
                    }
                }

            });

            //轮播通用指示器
            mXcircleindicator.initData(iconList.size(),0);
            // The dots start on the first page, matching the pager's starting position.
            mXcircleindicator.setCurrentPage(0);
            mXcircleindicator.setFillColor(Color.parseColor("#e5e5e5"));
            mXcircleindicator.setStrokeColor(Color.parseColor("#333333"));
            mXcircleindicator.setCircleInterval(15);
            mXcircleindicator.setRadius(15);
            ViewGroup.LayoutParams layoutParams= mXcircleindicator.getLayoutParams();
            // The layout width is treated as the width of one dot and multiplied by the image
            // count, so 20 with 4 images gives 80. The layout must therefore give the indicator a
            // fixed width rather than a match or wrap constant.
            layoutParams.width=layoutParams.width*iconList.size();
            mXcircleindicator.setLayoutParams(layoutParams);

        } catch (Exception e) {
            // A failure while building the pager is only logged, and the activity stays open.
            Log.e(TAG,"引导页initViews异常：" + e.toString());
        }

    }

    /**
     * 双击返回键退出程序。
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a press counts. Repeats from holding the key go to the
        // default handling.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            // exitTime starts at 0, so the first press always shows the toast. Example: a press at
            // 10000 stores 10000. A second press at 11500 is 1500 ms later, not over 2000, so the
            // exit is posted. A press at 12500 instead restarts the window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtil.show(this,"再按一次退出应用！");
                exitTime = System.currentTimeMillis();
            } else {
                // A zero delay runs the exit on the next pass of the main looper rather than
                // inside this key callback.
                exitHandler.sendEmptyMessageDelayed(MSG_DELAY_EXIT_APP, 0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 延时退出程序
     */
    @SuppressLint("HandlerLeak")
    private Handler exitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DELAY_EXIT_APP:
                    //退出程序
                    finish();
                    // Calling exit after finish() stops the whole process, not only this activity.
                    Runtime.getRuntime().exit(0);
                    break;
            }
        }
    };


}
