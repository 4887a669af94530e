/*
 * Lets the user change the password. The submit click checks that the old and new fields each have
 * at least 6 characters and that the new and confirm fields match, then posts the old and new
 * passwords with the stored token. On success the stored token is blanked, the login screen is
 * started and MainApplication's exit is called. On failure, or when any check fails, the message
 * appears in a small modal dialog. The loading dialog made in onCreate is shown before the request
 * and dismissed in onAfter.
 */
package com.privenix.bear_police_android.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.privenix.bear_police_android.R;
import com.privenix.bear_police_android.application.MainApplication;
import com.privenix.bear_police_android.base.BaseActivity;
import com.privenix.bear_police_android.base.BaseBean;
import com.privenix.bear_police_android.base.BaseUrl;
import com.privenix.bear_police_android.callback.AppCallBack;
import com.privenix.bear_police_android.constant.AppConstant;
import com.privenix.bear_police_android.util.SharedPreferencesUtil;
import com.privenix.bear_police_android.view.LoadingProgressDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

/**
 * Summary: 修改密码页面
 */
public class ChangePasswordActivity extends BaseActivity {
    @Bind(R.id.old_password)
    EditText oldPassword;
    @Bind(R.id.new_password)
    EditText newPassword;
    @Bind(R.id.confirm_password)
    EditText confirmPassword;
    @Bind(R.id.submit)
    TextView submit;
    private LoadingProgressDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        setTitleText("修改密码");
        setLeftIcon(R.mipmap.ic_arrow_left);
        dialog = new LoadingProgressDialog(this);
    }

    @OnClick(R.id.submit)
    public void onViewClicked(View view) {
        // Checks run in order and the first failure sets the message: an old password of "12345"
        // gives the old-password message before the new fields are looked at.
        if(!TextUtils.isEmpty(oldPassword.getText().toString())&&oldPassword.getText().toString().length()>=6){
            if(!TextUtils.isEmpty(newPassword.getText().toString())&&newPassword.getText().toString().length()>=6){
                if(checkPassword()){
                    netChangePassword();
                }else {
                    showUpdateDialog("您输入的两次密码不一致，请重新输入");
                }
            }else {
                showUpdateDialog("新密码格式错误");
            }
        }else {
            showUpdateDialog("原密码格式错误");
        }
    }

    private boolean checkPassword() {
        // Exact, case-sensitive match with no trimming, so a trailing space counts as a mismatch.
        if(!newPassword.getText().toString().equals(confirmPassword.getText().toString())){
            return false;
        }
        return true;
    }

    private void netChangePassword(){
        // The dialog is shown before the request is built, and onAfter dismisses it whatever the
        // outcome.
        dialog.show();
        RequestCall call = OkHttpUtils.post()
                .url(BaseUrl.changePwd)
                .addHeader("token", SharedPreferencesUtil.getData(this,"token","").toString())
                .addParams("password",oldPassword.getText().toString())
                .addParams("newPassword",newPassword.getText().toString())
                .build();
        call.execute(new AppCallBack(this) {
            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                if(dialog!=null){
                    dialog.dismiss();
                }
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                super.onResponse(response, id);
                switch (response.getCode()){
                    case AppConstant.CODE_SUCCESS:
                        // An empty token is stored before the login screen opens, and then the
                        // application's exit is called.
                        SharedPreferencesUtil.saveData(ChangePasswordActivity.this,"token","");
                        startActivity(new Intent(ChangePasswordActivity.this,LoginActivity.class));
                        MainApplication.getInstance().exit();
                        break;
                    case AppConstant.CODE_FAILURE:
                        // A failure shows the server's message in the same dialog used for the
                        // local field checks.
                        showUpdateDialog(response.getMsg());
                        break;
                }
            }
        });
    }
    /**
     * Builds a new dialog on each call, sized to 70% of the display width and 30% of its height;
     * on a 1080x1920 display that is 756x576. Only its confirm button dismisses it from inside,
     * and touching outside does not close it.
     */
    private void showUpdateDialog(String msg) {

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_update_password, null);
        final Dialog alert;
        AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(this,R.style.dialog);
        mDialogBuilder.setView(view);
        alert = mDialogBuilder.create();
        alert.show();
        WindowManager windowManager = this.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // The size is set on the dialog's window attributes after show() has been called.
        WindowManager.LayoutParams p = alert.getWindow().getAttributes();
        p.height = (int) (display.getHeight() * 0.3);
        p.width = (int) (display.getWidth() * 0.7);
        alert.getWindow().setAttributes(p);
        alert.setCanceledOnTouchOutside(false);
        TextView submitTextView = (TextView) view.findViewById(R.id.submitTextView);
        TextView dialogTitle = (TextView) view.findViewById(R.id.dialog_title);
        dialogTitle.setText(msg);
        submitTextView.setText("确定");
        submitTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
    }
}
