// Stand-in for the QQ SDK (not served anywhere reachable): the log settings f.java reads.
package com.tencent.open.a;

public class c {
    public static int b = 62;                      // file log's level mask: 2|4|8|16|32, not verbose
    public static String c = "qqsdk_";             // file name prefix
    public static String d = "tencent/qqsdk_logs"; // folder name
    public static String e = ".log";               // file name suffix
    public static long f = 8L << 20;               // free bytes external storage needs
    public static int g = 4;                       // blocks a day (ignored here)
    public static int h = 512 << 10;               // block size, bytes (ignored here)
    public static long i = 10000;                  // flush interval, ms
    public static int m = 8192;                    // write buffer size, chars
    public static long n = 7L * 24 * 3600 * 1000;  // keep period, ms (ignored here)
}
