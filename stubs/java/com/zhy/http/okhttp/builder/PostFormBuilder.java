// Stand-in for okhttputils (com.zhy:okhttputils): the form POST builder returned by OkHttpUtils.post().
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.FormBody;
import okhttp3.Request;

public class PostFormBuilder {

    private final Request.Builder request = new Request.Builder();
    private final FormBody.Builder form = new FormBody.Builder();

    public PostFormBuilder url(String url) {
        request.url(url);
        return this;
    }

    public PostFormBuilder addHeader(String key, String value) {
        request.addHeader(key, value);
        return this;
    }

    /**
     * Repeated keys are all sent here; okhttputils keeps only the last.
     */
    public PostFormBuilder addParams(String key, String value) {
        form.add(key, value);
        return this;
    }

    public RequestCall build() {
        return new RequestCall(request.post(form.build()).build());
    }
}
