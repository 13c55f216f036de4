// Stand-in for the QQ SDK (not served anywhere reachable): level mask and storage helpers of its log.
package com.tencent.open.a;

import android.os.Environment;
import android.os.StatFs;

public class d {
    public static class a {
        // whether the mask lets the level through
        public static boolean a(int mask, int level) {
            return (mask & level) == level;
        }
    }

    public static class b {
        // external storage's space, or null when it is not mounted
        public static c b() {
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                return null;
            }
            StatFs s = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return new c(s.getAvailableBytes());
        }
    }

    public static class c {
        private final long a; // free bytes

        c(long free) {
            a = free;
        }

        public long c() {
            return a;
        }
    }
}
