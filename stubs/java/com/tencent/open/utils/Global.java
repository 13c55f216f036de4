// Stand-in for the QQ SDK (not served anywhere reachable): the app context its log package reads.
package com.tencent.open.utils;

import android.content.Context;

import java.io.File;

public class Global {
    private static Context a;

    public static void setContext(Context context) {
        a = context;
    }

    public static String getPackageName() {
        return a == null ? null : a.getPackageName();
    }

    public static File getFilesDir() {
        return a == null ? null : a.getFilesDir();
    }
}
