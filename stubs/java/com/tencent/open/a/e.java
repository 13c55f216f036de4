// Stand-in for the QQ SDK (not served anywhere reachable): the logcat tracer f.java calls as e.a.
package com.tencent.open.a;

import android.util.Log;

public class e {
    public static final e a = new e();

    public void b(int level, Thread thread, long time, String tag, String msg, Throwable t) {
        switch (level) {
            case 1: Log.v(tag, msg, t); break;
            case 2: Log.d(tag, msg, t); break;
            case 8: Log.w(tag, msg, t); break;
            case 16: Log.e(tag, msg, t); break;
            default: Log.i(tag, msg, t);
        }
    }
}
