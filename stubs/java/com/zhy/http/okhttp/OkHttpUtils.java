// Stand-in for okhttputils (com.zhy:okhttputils), not served by any registry: the members the app
// calls, handing every request on to okhttp3.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.PostFormBuilder;

public class OkHttpUtils {

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
