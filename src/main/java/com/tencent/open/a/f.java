package com.tencent.open.a;

import android.os.Environment;
import android.text.TextUtils;

import com.tencent.open.utils.Global;

import java.io.File;

public class f {
   
    protected a tracer;
    public static volatile f instance = null;
    private static volatile boolean writeHeader;
    protected static final b settings;
    static {
        writeHeader = false;
        // settings is built once when the class loads, so the directory chosen by c() stays fixed
        // for the life of the process.
        settings = new b(c(), c.m, c.g, c.h, c.c, c.i, 10, c.e, c.n);
    }

    private f() {
        this.tracer = new a(f.settings);
    }

    public static f a() {
        if (f.instance == null) {
            synchronized (f.class) {
                if (f.instance == null) {
                    // Setting writeHeader here makes the first entry after each new instance start
                    // with the header.
                    f.instance = new f();
                    f.writeHeader = true;
                }
            }
        }
        return f.instance;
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
        if (f.writeHeader) {
            final String packageName = Global.getPackageName();
            if (!TextUtils.isEmpty(packageName)) {
                String header = packageName + " SDK_VERSION:3.1.0";
                // With tracer null the entry is dropped and writeHeader stays true, so the header
                // is tried again on the next call.
                if (this.tracer == null) {
                    return;
                }
                e.a.b(32, Thread.currentThread(), System.currentTimeMillis(),
                        "openSDK_LOG", header, null);
                this.tracer.b(32, Thread.currentThread(), System.currentTimeMillis(),
                        "openSDK_LOG", header, null);
                // writeHeader is cleared only after a non-empty package name let the header be
                // written.
                f.writeHeader = false;
            }
        }
        // Every entry goes to e.a. tracer gets it only when d.a.a(c.b, logLevel) accepts the level.
        e.a.b(logLevel,Thread.currentThread(),System.currentTimeMillis(),tag,message,t);

        if (d.a.a(c.b, logLevel) && this.tracer != null) {
            this.tracer.b(logLevel, Thread.currentThread(), System.currentTimeMillis(),
                    tag, message, t);
        }
    }

    protected void d() {
        if (this.tracer != null) {
            this.tracer.a();
            this.tracer.b();
            this.tracer = null;
        }
    }

    /**
     * a() runs first, so calling this with no instance builds one just to release it. Clearing
     * instance makes the next call build a new one with its own a(settings) and a new header.
     */
    public static void b() {
        synchronized (f.class) {
            a().d();
            if (f.instance != null) {
                f.instance = null;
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
