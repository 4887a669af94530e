/*
 * Intercepts two server response codes before the shared base callback sees them. A token error
 * clears the saved token and sends the user to LoginActivity, and a deleted-data code closes the
 * current screen. Every other code is passed on to BaseCallBack.onResponse.
 */
package com.privenix.bear_police_android.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.privenix.bear_police_android.base.BaseBean;
import com.privenix.bear_police_android.base.BaseCallBack;
import com.privenix.bear_police_android.constant.AppConstant;
import com.privenix.bear_police_android.ui.activity.LoginActivity;
import com.privenix.bear_police_android.util.SharedPreferencesUtil;
import com.privenix.bear_police_android.util.ToastUitl;

public abstract class AppCallBack extends BaseCallBack {

    /**
     * With no activity stored, the token-error and deleted-data codes are dropped silently,
     * because neither branch calls super.
     */
    public AppCallBack() {
        super();
    }

    public AppCallBack(Activity activity) {
        super();
        this.activity = activity;
    }

    public AppCallBack(Activity activity, Callback callback) {
        super();
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onResponse(BaseBean response, int id) {
        if (AppConstant.CODE_TOKEN_ERROR == response.getCode()) {
            if (activity != null) {
                Context context = activity;
                // Blanking the stored token makes later requests send an empty token header. If
                // LoginActivity is already in the task, CLEAR_TOP closes the screens above it
                // instead of stacking a new copy.
                SharedPreferencesUtil.saveData(context, "token", "");
                ToastUitl.showToast(context, response.getMsg());
                Intent intent = new Intent(context, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                activity.finish();
            }
        } else if (AppConstant.CODE_DATA_DELETED == response.getCode()) {
            if (activity != null) {
                ToastUitl.showToast(activity, response.getMsg());
                activity.finish();
            }
        } else {
            super.onResponse(response, id);
        }
    }
}
