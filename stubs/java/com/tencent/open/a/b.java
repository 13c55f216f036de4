// Stand-in for the QQ SDK (not served anywhere reachable): the file log's settings.
package com.tencent.open.a;

import java.io.File;

public class b {
    final File a;    // log folder
    final int b;     // write buffer size in chars
    final String c;  // file name prefix
    final long d;    // flush interval in ms
    final String e;  // file name suffix

    // the block settings, priority and keep period are ignored: one file a day
    public b(File dir, int bufferSize, int blockCount, int blockSize, String prefix,
            long flushInterval, int priority, String suffix, long keepPeriod) {
        a = dir;
        b = bufferSize;
        c = prefix;
        d = flushInterval;
        e = suffix;
    }
}
