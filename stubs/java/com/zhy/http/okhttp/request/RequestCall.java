// Stand-in for okhttputils (com.zhy:okhttputils): runs one built request on okhttp3 and reports to a
// Callback on the main thread: onBefore, then onResponse or onError, then always onAfter.
// parseNetworkResponse runs on okhttp's worker thread.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    /** One client for the whole app, as okhttp wants. */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Request request;
    /**
     * Always 0: okhttputils takes it from the builder's id(int), which this stub's PostFormBuilder
     * does not have.
     */
    private final int id = 0;

    public RequestCall(Request request) {
        this.request = request;
    }

    /**
     * okhttputils swaps a null callback for a do-nothing default; here a null callback throws.
     */
    public <T> void execute(final Callback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        Runnable before = () -> callback.onBefore(request, id);
        if (Looper.myLooper() == Looper.getMainLooper()) before.run();
        else main.post(before);
        CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                error(main, callback, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    final T result = callback.parseNetworkResponse(response, id);
                    main.post(() -> {
                        try {
                            callback.onResponse(result, id);
                        } finally {
                            callback.onAfter(id);
                        }
                    });
                } catch (Exception e) {
                    error(main, callback, call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void error(Handler main, final Callback<?> callback, final Call call, final Exception e) {
        main.post(() -> {
            try {
                callback.onError(call, e, id);
            } finally {
                callback.onAfter(id);
            }
        });
    }
}
