/*
 * Login screen. onClick checks that both inputs are non-empty, then netLogin posts phone, password
 * and device type to the login URL. A success response yields a token and a userId, which are
 * saved to SharedPreferences before leaving this screen. Navigation then goes to the pending push
 * target if one is waiting, otherwise to MainActivity. A failure response shows the server
 * message, and every response path dismisses the loading dialog in onAfter.
 */
package com.privenix.bear_police_android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.privenix.bear_police_android.R;
import com.privenix.bear_police_android.base.BaseActivity;
import com.privenix.bear_police_android.base.BaseBean;
import com.privenix.bear_police_android.base.BaseUrl;
import com.privenix.bear_police_android.callback.AppCallBack;
import com.privenix.bear_police_android.constant.AppConstant;
import com.privenix.bear_police_android.util.SharedPreferencesUtil;
import com.privenix.bear_police_android.util.ToastUitl;
import com.privenix.bear_police_android.util.click.AntiShake;
import com.privenix.bear_police_android.view.LoadingProgressDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class: 登录
 */
public class LoginActivity extends BaseActivity {
    @Bind(R.id.login_phone_et)
    EditText phone;
    @Bind(R.id.login_password_et)
    EditText password;
    /**
     * Created once in onCreate and reused for every attempt: shown in netLogin, dismissed in
     * onAfter.
     */
    private LoadingProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        dialog = new LoadingProgressDialog(this);
    }

    @OnClick({R.id.login_btn, R.id.login_forget_password_tv})
    public void onClick(View view) {
        // When AntiShake.check reports a repeated click, the whole handler returns before the id
        // switch, so neither the validation nor the navigation runs.
        if (AntiShake.check(view)) {// 判断是否多次点击
            return;
        }
        switch (view.getId()) {
            case R.id.login_btn:
                // Only emptiness is checked, and phone is checked first. An empty phone shows the
                // account toast and stops there. A single space counts as non-empty and is sent.
                if (TextUtils.isEmpty(phone.getText().toString())) {
                    ToastUitl.showToast(this, "账号不能为空");
                } else if (TextUtils.isEmpty(password.getText().toString())) {
                    ToastUitl.showToast(this, "密码不能为空");
                } else {
                    netLogin();
                }
                break;
            case R.id.login_forget_password_tv://忘记密码
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;
        }
    }

    /**
     * 登录网络请求，没有token
     */
    private void netLogin() {
        // The dialog is shown before the request goes out. onAfter dismisses it whatever the
        // result, which is why it is not closed in onResponse.
        dialog.show();
        RequestCall call = OkHttpUtils.post().url(BaseUrl.login)
                .addParams("phone", phone.getText().toString())
                .addParams("password", password.getText().toString())
                .addParams("deviceType", AppConstant.DEVICE_TYPE).build();
        call.execute(new AppCallBack(this) {
            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                super.onResponse(response, id);
                // Only the success and failure codes are handled. Any other code does nothing
                // beyond super.onResponse, leaving the user on this screen.
                switch (response.getCode()) {
                    case AppConstant.CODE_SUCCESS://成功，保存token和userId
                        try {
                            // response.getData() must be a JSON object with "token" and "userId"
                            // strings. If it is not valid JSON, or either key is missing, a
                            // JSONException is printed and no navigation happens.
                            JSONObject jsonObject = new JSONObject(response.getData());
                            SharedPreferencesUtil.saveData(LoginActivity.this, "token", jsonObject.getString("token"));
                            SharedPreferencesUtil.saveData(LoginActivity.this, "userId", jsonObject.getString("userId"));
                            // The push path runs only when IS_FORM_PUSH is set and a
                            // pushMessageResponse is stored, and it hands off to
                            // PushDispatchActivity.go. Only the MainActivity branch calls finish()
                            // here.
                            if (PushDispatchActivity.IS_FORM_PUSH && PushDispatchActivity.pushMessageResponse != null) {
                                // 从通知栏进入的，登录后直接打开推送的页面
                                PushDispatchActivity.go(LoginActivity.this);
                            } else {
                                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case AppConstant.CODE_FAILURE:
                        ToastUitl.showToast(LoginActivity.this, response.getMsg());
                        break;
                }
            }
        });
    }
}
