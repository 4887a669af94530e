/*
 * Lets the user replace the account's phone number in two network steps. Clicks on get-code and
 * submit both go through onViewClicked, which drops repeat taps and empty input, then posts either
 * a verification-code request or the change request. Both requests show the shared loading dialog
 * and hide it in onAfter. A successful code request starts the 60-second countdown that locks the
 * get-code button, and a successful change closes the screen. onDestroy cancels the countdown so
 * its ticks stop touching this activity's views.
 */
package com.privenix.bear_police_android.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

public class ChangePhoneActivity extends BaseActivity {
    @Bind(R.id.phone)
    EditText phone;
    @Bind(R.id.get_code)
    TextView getCode;
    @Bind(R.id.code)
    EditText code;
    @Bind(R.id.submit)
    TextView submit;
    /**
     * One loading dialog is reused for both requests. It is created in onCreate, so no request can
     * be sent before that.
     */
    private LoadingProgressDialog dialog;
    /**
     * A single timer for the activity's lifetime: 60000 ms counted in 1000 ms steps gives roughly
     * one tick per second for a minute.
     */
    private final MyCountDownTimer myCountDownTimer = new MyCountDownTimer(60000L, 1000L);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        setTitleText("更换手机");
        setLeftIcon(R.mipmap.ic_arrow_left);
        dialog = new LoadingProgressDialog(this);
    }


    @OnClick({R.id.submit, R.id.get_code})
    public void onViewClicked(View view) {
        // When AntiShake.check returns true for this view, the click is ignored entirely, before
        // any validation.
        if (AntiShake.check(view)) {
            return;
        }
        // The phone check sits before the switch because both actions send the phone number. An
        // empty field stops either request and shows a toast.
        if (TextUtils.isEmpty(phone.getText().toString())) {
            ToastUitl.showToast(this, "手机号不能为空");
            return;
        }
        switch (view.getId()) {
            case R.id.get_code:
                netSendVerify();
                break;
            case R.id.submit:
                // Only submission needs the code, so a code can be requested while the code field
                // is still empty.
                if (TextUtils.isEmpty(code.getText())) {
                    ToastUitl.showToast(this, "验证码不能为空");
                    return;
                }
                netChangePhone();
                break;
        }
    }

    //发送code
    private void netSendVerify() {
        // The dialog stays up until the onAfter override below dismisses it.
        dialog.show();
        RequestCall call = OkHttpUtils.post().url(BaseUrl.sendVerify)
                .addParams("phone", phone.getText().toString())
                .addParams("smsBizType", "USER_CHANGE_PHONE").build();
        call.execute(new AppCallBack(this) {

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                // The null check guards the dismiss; dialog is assigned in onCreate, before any
                // click can reach this point.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                super.onResponse(response, id);
                // The server's message is shown for every response code. Only success also starts
                // the countdown.
                ToastUitl.showToast(ChangePhoneActivity.this, response.getMsg());
                switch (response.getCode()) {
                    case AppConstant.CODE_SUCCESS:
                        // The timer starts here, not on click, so a failed send leaves get-code
                        // clickable for an immediate retry.
                        myCountDownTimer.start();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    //更换手机
    private void netChangePhone() {
        dialog.show();
        RequestCall call = OkHttpUtils.post().url(BaseUrl.changePhone)
                .addHeader("token", SharedPreferencesUtil.getData(this, "token", "").toString())
                .addParams("code", code.getText().toString())
                .addParams("phone", phone.getText().toString()).build();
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
                ToastUitl.showToast(ChangePhoneActivity.this, response.getMsg());
                switch (response.getCode()) {
                    case AppConstant.CODE_SUCCESS:
                        // Finishing on success returns to the previous screen. On any other code
                        // the user stays on this screen with the inputs intact and can retry.
                        ChangePhoneActivity.this.finish();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * An inner, non-static class, so it can update getCode directly. It therefore keeps a
     * reference to the activity, which is why onDestroy cancels it.
     */
    private class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Setting the button non-clickable on every tick keeps it locked for the whole
            // countdown.
            getCode.setClickable(false);
            // Integer division drops the fraction, so for example 45300 ms remaining shows 45.
            getCode.setText(millisUntilFinished / 1000 + "s后重新获取");
            getCode.setBackgroundResource(R.color.colorSecondaryText);
        }

        @Override
        public void onFinish() {
            // Restores the label, clickability and colour that onTick changed, so the user can
            // request a new code.
            getCode.setText("重新获取");
            getCode.setClickable(true);
            getCode.setBackgroundResource(R.color.orderTextBlue);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timer so no pending tick or finish updates the views of a destroyed
        // activity.
        myCountDownTimer.cancel();
    }
}
