/*
 * Callback for the OkHttp utility library that turns each response body into a BaseBean and
 * reports failures. The library runs parseNetworkResponse first and passes its result to
 * onResponse, which does nothing here and is meant to be overridden. onError always logs the
 * failure, and it shows a toast for timeouts or failed connections only when activity is set.
 */
package com.privenix.bear_police_android.base;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Base callback that reads a response body into a BaseBean. Subclasses show their own loading
 * dialogs.
 */
public class BaseCallBack extends com.zhy.http.okhttp.callback.Callback<BaseBean> {

    /**
     * May stay null; then errors are only logged.
     */
    protected Activity activity;
    protected Callback callback;

    public BaseCallBack() {
    }

    /**
     * 解析返回的数据
     */
    @Override
    public BaseBean parseNetworkResponse(Response response, int id) throws Exception {
        // The body is read once and must be a JSON object with a numeric code; if code is missing,
        // get returns null and the getAsInt call throws a NullPointerException out of this method.
        JsonObject json = JsonParser.parseString(response.body().string()).getAsJsonObject();
        BaseBean bean = new BaseBean();
        bean.setCode(json.get("code").getAsInt());
        JsonElement msg = json.get("msg");
        // A missing or JSON-null msg becomes null rather than the text "null".
        bean.setMsg(msg == null || msg.isJsonNull() ? null : msg.getAsString());
        JsonElement data = json.get("data");
        if (data != null && !data.isJsonNull()) {
            // A JSON string is handed on as its plain text, anything else as its JSON text.
            bean.setData(data.isJsonPrimitive() && data.getAsJsonPrimitive().isString() ? data.getAsString() : data.toString());
        }
        return bean;
    }

    /**
     * 请求结果回调，回复码0成功，-1失败
     */
    @Override
    public void onResponse(BaseBean response, int id) {

    }

    /**
     * 请求失败
     */
    @Override
    public void onError(Call call, Exception e, int id) {
        Log.e("BaseCallBack", "网络请求失败", e);
        if (activity == null) return;
        // The match is made on the exception's text, so each of the two cases yields at most one
        // toast, and any other failure is only logged.
        if (e.toString().indexOf("SocketTimeoutException") != -1) {
            Toast.makeText(activity, "网络连接超时", Toast.LENGTH_SHORT).show();
        }
        if (e.toString().indexOf("ConnectException") != -1) {
            Toast.makeText(activity, "网络连接异常", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handed to AppCallBack by callers that want to hear about a request.
     */
    public interface Callback {
    }
}
