/*
 * Runs the password-reset form, where onClick checks the inputs for whichever button was tapped.
 * netSendVerify posts the phone number for an SMS code and, on success, starts a 61-second
 * countdown that locks the get-code button. netForgetPwd posts the phone, code and new password,
 * and closes the screen on success. The loading dialog created in onCreate must exist before
 * netSendVerify runs, and the single timer is cancelled in onDestroy so its callbacks stop
 * touching the button.
 */
package com.privenix.bear_police_android.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.privenix.bear_police_android.R;
import com.privenix.bear_police_android.base.BaseActivity;
import com.privenix.bear_police_android.base.BaseBean;
import com.privenix.bear_police_android.base.BaseCallBack;
import com.privenix.bear_police_android.base.BaseUrl;
import com.privenix.bear_police_android.callback.AppCallBack;
import com.privenix.bear_police_android.constant.AppConstant;
import com.privenix.bear_police_android.util.ToastUitl;
import com.privenix.bear_police_android.util.click.AntiShake;
import com.privenix.bear_police_android.view.LoadingProgressDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

/**
 * Class: 忘记密码
 */
public class ForgetPasswordActivity extends BaseActivity {
    @Bind(R.id.phone_number_et)
    EditText phone;
    @Bind(R.id.verify_code_et)
    EditText verifyCode;
    @Bind(R.id.new_password_et)
    EditText password;
    @Bind(R.id.get_verify_code_btn)
    Button getVerifyCode;//获取验证码
    private LoadingProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        initToolbar();
        // The dialog has to exist before any get-code click, because netSendVerify calls show on
        // it without a null check.
        dialog= new LoadingProgressDialog(this);
    }

    /**
     * 设置头布局
     */
    private void initToolbar() {
        setTitleText("忘记密码");
        setLeftIcon(R.mipmap.ic_arrow_left);
        setToolbarBackground(R.color.orderTextBlue);
    }

    @OnClick({R.id.get_verify_code_btn, R.id.submit_forget_password_btn})
    public void onClick(View view) {
        // When AntiShake.check returns true the click is dropped and no field is read.
        if (AntiShake.check(view)) {// 判断是否多次点击

        } else {
            switch (view.getId()) {
                case R.id.get_verify_code_btn://点击获取验证码后
                    // A blank phone shows a toast and sends nothing. The phone's format is not
                    // checked, so any non-empty text reaches the server.
                    if (TextUtils.isEmpty(phone.getText().toString())) {
                        ToastUitl.showToast(this,"手机号不能为空");
                        break;
                    }else {
                        netSendVerify();          //发送网络请求，验证码
                    }
                    break;
                case R.id.submit_forget_password_btn:
                    if (TextUtils.isEmpty(phone.getText().toString())) {
                        ToastUitl.showToast(this,"手机号不能为空");
                        break;
                    } else {
                        if (TextUtils.isEmpty(verifyCode.getText().toString())) {
                            ToastUitl.showToast(this,"验证码不能为空");

                            break;
                        } else {
                            // Checks run in order (phone, then code, then password), and only the
                            // first failure is toasted. The password needs at least six
                            // characters: "12345" is rejected and "123456" goes on to
                            // netForgetPwd.
                            if(TextUtils.isEmpty(password.getText().toString())||password.getText().length()<6){
                                ToastUitl.showToast(this,"新密码格式错误");
                                break;
                            }else {
                                netForgetPwd();
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 61000 ms in total with a 1000 ms tick. Integer division in onTick turns, for example, 60999
     * ms remaining into "60s". The one final timer belongs to the activity and is started on every
     * successful send.
     */
    private final MyCountDownTimer myCountDownTimer = new MyCountDownTimer(61000, 1000);

    /**
     * 网络请求发送验证码
     */
    private void netSendVerify() {
        //获取验证码
        dialog.show();
        RequestCall call = OkHttpUtils.post().url(BaseUrl.sendVerify)
                .addParams("phone", phone.getText().toString())
                .addParams("smsBizType", "USER_FORGET_PASSWORD").build();
        call.execute(new BaseCallBack() {
            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                // The dialog shown before the call is hidden in onAfter rather than in onResponse,
                // so its removal does not depend on a response body arriving.
                if(dialog!=null){
                    dialog.dismiss();
                }
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                super.onResponse(response, id);
                // The server message is toasted for every code. Only CODE_SUCCESS starts the
                // countdown, so a failed send leaves the button clickable for an immediate retry.
                ToastUitl.showToast(ForgetPasswordActivity.this,response.getMsg());
                switch (response.getCode()) {
                    case AppConstant.CODE_SUCCESS:
                        myCountDownTimer.start();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 忘记密码按钮网络请求
     */
    private void netForgetPwd() {

        // This request shows no loading dialog. AppCallBack receives the activity as its context.
        RequestCall call = OkHttpUtils.post().url(BaseUrl.forgetPwd).addParams("phone", phone.getText().toString())
                .addParams("code", verifyCode.getText().toString()).
                        addParams("password", password.getText().toString()).build();
        call.execute(new AppCallBack(ForgetPasswordActivity.this) {
            @Override
            public void onResponse(BaseBean response, int id) {
                super.onResponse(response, id);
                ToastUitl.showToast(ForgetPasswordActivity.this,response.getMsg());
                switch (response.getCode()) {
                    case AppConstant.CODE_SUCCESS://成功
                        // Success closes the screen and returns to whichever activity opened it.
                        // Any other code leaves only the toast, so the user can correct the fields
                        // and submit again.
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    // 1.继承类
    private class MyCountDownTimer extends CountDownTimer {


        // 2.重写构造方法
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        // 3.重写计时的函数
        @Override
        public void onTick(long millisUntilFinished) {
            // 设置按钮不可以被点击的
            getVerifyCode.setClickable(false);
            //把剩余的时间(由毫秒ms转化为秒s) 赋值给Button的显示
            getVerifyCode.setText(millisUntilFinished / 1000 + "s后重新获取");
            // Clickability, text and colour are set on every tick, and onFinish restores them, so
            // the two callbacks must stay in step if either changes.
            getVerifyCode.setBackgroundResource(R.color.colorSecondaryText);//设置背景为灰色
        }

        @Override
        public void onFinish() {
            //按钮显示重新获取验证码
            getVerifyCode.setText("重新获取");
            //设置按钮可以被点击
            getVerifyCode.setClickable(true);
            getVerifyCode.setBackgroundResource(R.color.orderTextBlue);//设置背景为蓝色

        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks, which would otherwise keep updating getVerifyCode after
        // the screen is gone.
        myCountDownTimer.cancel();
    }
}
