package com.tencent.open.a;

import android.os.Environment;
import android.text.TextUtils;

import com.tencent.open.utils.Global;

import java.io.File;

public class f {
   
    protected a b_3;
    public static volatile f a_3 = null;
    private static volatile boolean d_3;
    protected static final b c_3;
    static {
        d_3 = false;
        final int m = c.m;
        final long n = c.n;
        final File file = c();
        // c_3 is built once when the class loads, so the directory chosen by c() stays fixed for
        // the life of the process.
        c_3 = new b(file, m, c.g, c.h, c.c, c.i, 10, c.e, n);
    }

    private f() {
        this.b_3 = new a(f.c_3);
    }

    public static f a() {
        if (f.a_3 == null) {
            synchronized (f.class) {
                if (f.a_3 == null) {
                    // Setting d_3 here makes the first entry after each new instance start with
                    // the header.
                    f.a_3 = new f();
                    f.d_3 = true;
                }
            }
        }
        return f.a_3;
    }

    /**
     * Levels passed on: a → 1, a with a throwable → 2, b → 2, b with a throwable → 16, c → 4, d →
     * 8, e → 16. Level 32 is used only for the header.
     */
    public static final void a(final String tag, final String message) {
        a().a(1, tag, message, null);
    }

    public static final void a(final String tag, final String message,
            final Throwable t) {
        a().a(2, tag, message, t);
    }

    public static final void b(final String tag, final String message) {
        a().a(2, tag, message, null);
    }

    public static final void b(final String tag, final String message,
    		Throwable t) {
        a().a(16, tag, message, t);
    }

    public static final void c(final String tag, final String message) {
        a().a(4, tag, message, null);
    }

    public static final void d(String tag, String message) {
        a().a(8, tag, message, null);
    }

    public static final void e(final String tag, final String message) {
        a().a(16, tag, message, null);
    }

    protected void a(final int logLevel, final String tag, final String message,
    		Throwable t) {
        // The first entry after creation is preceded by the package name and SDK version
        if (f.d_3) {
            final String packageName = Global.getPackageName();
            if (!TextUtils.isEmpty(packageName)) {
                String header = packageName + " SDK_VERSION:3.1.0";
                // With b_3 null the entry is dropped and d_3 stays true, so the header is tried
                // again on the next call.
                if (this.b_3 == null) {
                    return;
                }
                e.a.b(32, Thread.currentThread(), System.currentTimeMillis(),
                        "openSDK_LOG", header, null);
                this.b_3.b(32, Thread.currentThread(), System.currentTimeMillis(),
                        "openSDK_LOG", header, null);
                // d_3 is cleared only after a non-empty package name let the header be written.
                f.d_3 = false;
            }
        }
        // Every entry goes to e.a. b_3 gets it only when d.a.a(c.b, logLevel) accepts the level.
        e.a.b(logLevel,Thread.currentThread(),System.currentTimeMillis(),tag,message,t);

        if (d.a.a(c.b, logLevel) && this.b_3 != null) {
            this.b_3.b(logLevel, Thread.currentThread(), System.currentTimeMillis(),
                    tag, message, t);
        }
    }

    protected void d() {
        if (this.b_3 != null) {
            this.b_3.a();
            this.b_3.b();
            this.b_3 = null;
        }
    }

    /**
     * a() runs first, so calling this with no instance builds one just to release it. Clearing a_3
     * makes the next call build a new instance with its own a(c_3) and a new header.
     */
    public static void b() {
        synchronized (f.class) {
            a().d();
            if (f.a_3 != null) {
                f.a_3 = null;
            }
        }
    }

    protected static File c() {
        File logDir;
        final String logFileName = c.d;
        d.c storageInfo = d.b.b();
        // The same name c.d is used under external storage when storageInfo.c() exceeds c.f, and
        // under the app files dir otherwise, including when storageInfo is null.
        if (storageInfo != null && storageInfo.c() > c.f) {
            logDir = new File(Environment.getExternalStorageDirectory(), logFileName);
        } else {
            logDir = new File(Global.getFilesDir(), logFileName);
        }
        return logDir;
    }
}
