/*
 * Sends a form POST on OkHttp's background threads and hands the outcome to the caller's Handler,
 * so the reply is processed on that Handler's thread. One shared client serves every call.
 */
package com.pribebex.h5appshell.utils;

import android.os.Handler;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * POSTs a form; the handler gets what 1 with the body, or what 2 when the request fails.
 */
public class OkhttpUtils {
    private static final OkHttpClient client = new OkHttpClient();

    public static void POST(final Handler handler, String url, Map<String, String> params) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // A null value is sent as an empty field rather than dropped.
            body.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
        }
        client.newCall(new Request.Builder().url(url).post(body.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection errors arrive as what 2, with the exception's text as obj.
                handler.obtainMessage(2, e.toString()).sendToTarget();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any HTTP status counts as a response, so its body arrives as what 1. string()
                // reads the whole body and closes it.
                handler.obtainMessage(1, response.body().string()).sendToTarget();
            }
        });
    }
}
