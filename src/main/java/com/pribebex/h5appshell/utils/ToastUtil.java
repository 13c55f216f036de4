/*
 * Shows short toasts, either on the calling thread or posted to the main thread.
 */
package com.pribebex.h5appshell.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {
    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 任意线程中显示
     */
    public static void showToastInThread(final Context context, final String msg) {
        // Posting to the main looper lets worker threads show a toast; it appears once the current
        // main-thread work is done.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                show(context, msg);
            }
        });
    }
}
