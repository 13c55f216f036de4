/*
 * Robolectric tests of how log entries are split between logcat and a single day file under c.d,
 * and of the header line that each new tracer writes first. setUp stops any tracer and empties the
 * folder, so each test reads only its own file. The tests flush or stop the tracer before reading,
 * because the file writer buffers.
 */
package com.tencent.open.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogTest {
    private File dir;
    private String header;

    @Before
    public void setUp() {
        Tencent.createInstance("100000", RuntimeEnvironment.getApplication());
        f.b(); // f's state outlives a test: start each one with no tracer
        dir = f.settings.a; // the folder f.c() picked when f loaded
        // Stop first, then wipe: an open tracer reopens its file only when the file name changes,
        // so it would keep writing to a deleted file.
        File[] old = dir.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        ShadowLog.reset();
        header = RuntimeEnvironment.getApplication().getPackageName() + " SDK_VERSION:3.1.0";
    }

    @Test
    public void entryGoesToLogcatAndToTheFileUnderAHeader() throws Exception {
        f.c("LogTest", "hello");
        // Needed for hello. A tracer flushes on an entry only once the flush interval has passed
        // since its last flush. That holds for the header, since the last flush time starts at 0,
        // but not for an entry written right after it.
        f.a().tracer.a();
        // The header is level 32, so it shows as letter A in the file (index 5 of VDIWEA). It
        // still reaches logcat as INFO, because e.b has no case for 32.
        assertTrue(logged(Log.INFO, "openSDK_LOG", header));
        assertTrue(logged(Log.INFO, "LogTest", "hello"));
        assertTrue(dir.getPath().endsWith(c.d));
        List<String> lines = fileLines();
        assertEquals(2, lines.size());
        String thread = " [" + Thread.currentThread().getName() + "] ";
        assertTrue(lines.get(0).endsWith("A/openSDK_LOG" + thread + header));
        assertTrue(lines.get(1).endsWith("I/LogTest" + thread + "hello"));
    }

    @Test
    public void levelTheMaskRefusesGoesToLogcatOnly() throws Exception {
        // 62 & 1 is 0, not 1, so the file mask refuses verbose; 62 & 8 is 8, so warn passes.
        assertFalse(d.a.a(c.b, 1));
        f.a("LogTest", "verbose"); // level 1
        f.d("LogTest", "warn");    // level 8
        f.a().tracer.a();
        assertTrue(logged(Log.VERBOSE, "LogTest", "verbose"));
        List<String> lines = fileLines();
        assertEquals(2, lines.size());
        assertTrue(lines.get(1).endsWith("W/LogTest [" + Thread.currentThread().getName() + "] warn"));
    }

    @Test
    public void afterStopTheNextEntryGetsANewTracerAndHeader() throws Exception {
        f.c("LogTest", "one");
        a first = f.a().tracer;
        f.b(); // flushes and closes
        assertNull(f.instance);
        f.c("LogTest", "two");
        assertTrue(first != f.a().tracer);
        // Stopping closes the writer, which puts two on disk; only the new tracer's header had
        // been flushed.
        f.b();
        List<String> lines = fileLines();
        assertEquals(4, lines.size());
        assertTrue(lines.get(0).endsWith(header) && lines.get(2).endsWith(header));
        assertTrue(lines.get(1).endsWith("one") && lines.get(3).endsWith("two"));
    }

    private static boolean logged(int type, String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.type == type && item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }

    private List<String> fileLines() throws Exception {
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        // Expected name: c.c, then the day as yyyyMMdd, then c.e.
        assertTrue(files[0].getName().startsWith(c.c) && files[0].getName().endsWith(c.e));
        return Files.readAllLines(files[0].toPath());
    }
}
