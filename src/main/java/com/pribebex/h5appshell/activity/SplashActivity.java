/*
 * Chooses the first screen on each launch from the stored flags and the login settings, starts it
 * and closes itself.
 */
package com.pribebex.h5appshell.activity;

import android.content.Intent;
import android.os.Bundle;

import com.pribebex.h5appshell.base.BaseActivity;
import com.pribebex.h5appshell.model.SetingsModel;
import com.pribebex.h5appshell.utils.APKVersionCodeUtils;
import com.pribebex.h5appshell.utils.SharedPreferencesUtility;

/**
 * 启动页: first run or a new version → guide; else login screen when a login is on; else web page.
 */
public class SplashActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<?> next;
        // A first run or a changed version code goes to the guide. For example, with isFirst
        // already false, a stored old version 0 and a current version code 1, the guide still
        // shows.
        if (SharedPreferencesUtility.getIsFirst()
                || SharedPreferencesUtility.getOldVersion() != APKVersionCodeUtils.getVersionCode(this)) {
            next = GuideActivity.class;
        } else if (SetingsModel.openQQLogin || SetingsModel.openWeChatLogin) {
            next = ThirdPartyLoginActivity.class;
        } else {
            next = X5WebActivity.class;
        }
        startActivity(new Intent(this, next));
        // Finishing takes the launcher off the back stack, so pressing back on the next screen
        // does not return here.
        finish();
    }
}
