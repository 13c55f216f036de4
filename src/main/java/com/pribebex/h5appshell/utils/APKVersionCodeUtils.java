/*
 * Reads the installed version code of this app from PackageManager, or 0 when the lookup fails.
 */
package com.pribebex.h5appshell.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 当前应用版本号
 */
public class APKVersionCodeUtils {
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 is also the default old version in the preferences, so a failed lookup is never
            // taken as a new version.
            return 0;
        }
    }
}
