/*
 * Handles image downloads through the okhttp-utils Callback. Each id-carrying framework callback
 * forwards to an id-free overload that subclasses override. Before a request it shows a loading
 * dialog on the activity, and afterwards it dismisses that dialog. The response body is decoded
 * into a Bitmap inside a BitmapBean, whose code records whether decoding produced an image. Errors
 * are logged, and timeout or connection failures, recognised from the exception text, also show a
 * toast.
 */
package com.privenix.bear_police_android.base;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import com.privenix.bear_police_android.bean.BitmapBean;
import com.privenix.bear_police_android.constant.AppConstant;
import com.privenix.bear_police_android.view.LoadingProgressDialog;
import com.zhy.http.okhttp.callback.Callback;

import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseBitmapCallBack extends Callback<BitmapBean> {

    LoadingProgressDialog dialog;
    Activity activity;

    public BaseBitmapCallBack(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onBefore(Request request, int id) {
        onBefore(request);
    }

    @Override
    public void onAfter(int id) {
        onAfter();
    }

    @Override
    public BitmapBean parseNetworkResponse(Response response, int id) throws Exception {
        return parseNetworkResponse(response);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        onError(call, e);
    }

    @Override
    public void onResponse(BitmapBean response, int id) {
        onResponse(response);
    }

    /**
     * 请求结果回调，回复码0成功，-1失败
     */
    public void onResponse(BitmapBean response) {

    }

    /**
     * 请求开始
     */
    public void onBefore(Request request) {
        if (activity == null) return;
        // A new dialog is made for each request and kept in the field, so onAfter and onError
        // dismiss the same one.
        dialog = new LoadingProgressDialog(activity);
        dialog.show();
    }

    /**
     * 请求结束
     */
    public void onAfter() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 解析返回的图片
     */
    public BitmapBean parseNetworkResponse(Response response) throws Exception {
        BitmapBean bean = new BitmapBean();
        InputStream inputStream = response.body().byteStream();
        // decodeStream returns null when the bytes are not a decodable image, and that null is
        // what selects the failure code below.
        bean.setBitmap(BitmapFactory.decodeStream(inputStream));
        if (bean.getBitmap() != null) {
            bean.setCode(AppConstant.CODE_SUCCESS);
        } else {
            bean.setCode(AppConstant.CODE_FAILURE);
        }
        return bean;
    }

    /**
     * 请求失败
     */
    public void onError(Call call, Exception e) {
        Log.e("BaseCallBack", "网络请求失败", e);
        // With no activity there is nothing to toast on, and no dialog was shown.
        if (activity == null) return;
        // The exception class name appears in toString, so java.net.SocketTimeoutException matches
        // here. Exceptions matching neither substring get only the log line above.
        if (e.toString().indexOf("SocketTimeoutException") != -1) {
            Toast.makeText(activity, "网络连接超时", Toast.LENGTH_SHORT).show();
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        }
        if (e.toString().indexOf("ConnectException") != -1) {
            Toast.makeText(activity, "网络连接异常", Toast.LENGTH_SHORT).show();
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        }

    }


}
