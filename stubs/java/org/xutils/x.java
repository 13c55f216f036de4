// Stand-in for xUtils (not served anywhere reachable): only x.app(), the Application handed in by x.Ext.init.
package org.xutils;

import android.app.Application;

public final class x {
    private static Application app;

    public static Application app() {
        // Before x.Ext.init has run, this stub returns null, unlike xUtils, which throws a
        // RuntimeException asking for that call.
        return app;
    }

    public static class Ext {
        public static void init(Application application) {
            app = application;
        }
    }
}
