// Stand-in for okhttputils (com.zhy:okhttputils): runs one built request on okhttp3 and reports to a
// Callback on the main thread: onBefore, then onResponse or onError, then always onAfter.
// parseNetworkResponse runs on okhttp's worker thread.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Request request;
    private final int id = 0;

    public RequestCall(Request request) {
        this.request = request;
    }

    public <T> void execute(final Callback<T> callback) {
        Runnable before = () -> callback.onBefore(request, id);
        if (Looper.myLooper() == Looper.getMainLooper()) before.run();
        else MAIN.post(before);
        OkHttpUtils.CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                error(callback, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    final T result = callback.parseNetworkResponse(response, id);
                    MAIN.post(() -> {
                        try {
                            callback.onResponse(result, id);
                        } finally {
                            callback.onAfter(id);
                        }
                    });
                } catch (Exception e) {
                    error(callback, call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void error(final Callback<?> callback, final Call call, final Exception e) {
        MAIN.post(() -> {
            try {
                callback.onError(call, e, id);
            } finally {
                callback.onAfter(id);
            }
        });
    }
}
