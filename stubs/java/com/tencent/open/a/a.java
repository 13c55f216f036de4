// Stand-in for the QQ SDK (not served anywhere reachable): the file tracer, one log file a day.
package com.tencent.open.a;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class a {
    private final b a;
    private BufferedWriter b;
    private String c; // name of the open file
    private long d;   // time of the last flush

    public a(b settings) {
        a = settings;
    }

    public synchronized void b(int level, Thread thread, long time, String tag, String msg,
            Throwable t) {
        Date date = new Date(time);
        String name = a.c + new SimpleDateFormat("yyyyMMdd", Locale.US).format(date) + a.e;
        try {
            if (b == null || !name.equals(c)) {
                b();
                a.a.mkdirs();
                b = new BufferedWriter(new FileWriter(new File(a.a, name), true), a.b);
                c = name;
            }
            b.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(date) + " "
                    + "VDIWEA".charAt(Integer.numberOfTrailingZeros(level)) + "/" + tag
                    + " [" + thread.getName() + "] " + msg + "\n");
            if (t != null) {
                t.printStackTrace(new PrintWriter(b));
            }
            if (time - d >= a.d) {
                a();
                d = time;
            }
        } catch (IOException e) {
            b(); // entry dropped; the next one opens the file again
        }
    }

    // flushes the file
    public synchronized void a() {
        try {
            if (b != null) {
                b.flush();
            }
        } catch (IOException ignored) {
        }
    }

    // stops: closes the file
    public synchronized void b() {
        try {
            if (b != null) {
                b.close();
            }
        } catch (IOException ignored) {
        }
        b = null;
    }
}
