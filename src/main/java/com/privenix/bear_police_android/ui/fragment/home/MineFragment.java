/*
 * Shows the signed-in user's profile page and its account actions. Each onResume posts to the
 * user-info endpoint with the stored token, fills the name, department, number and phone labels,
 * and switches between the content layout and a network-error panel. Row clicks open the profile,
 * password, advice and phone activities. The version row compares the server's version with the
 * installed versionName and offers a download link. The title's right button asks to confirm
 * logout, and a successful logout clears the token, opens the login screen and calls the
 * application's exit. Views are bound in onCreateView and unbound in onDestroyView, and the
 * asynchronous callbacks check the bound fields for null so they skip work once the view is gone.
 */
package com.privenix.bear_police_android.ui.fragment.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.privenix.bear_police_android.R;
import com.privenix.bear_police_android.application.MainApplication;
import com.privenix.bear_police_android.base.BaseBean;
import com.privenix.bear_police_android.base.BaseFragment;
import com.privenix.bear_police_android.base.BaseUrl;
import com.privenix.bear_police_android.base.OnClickListener;
import com.privenix.bear_police_android.bean.UserInfoBean;
import com.privenix.bear_police_android.bean.VersionBean;
import com.privenix.bear_police_android.callback.AppCallBack;
import com.privenix.bear_police_android.constant.AppConstant;
import com.privenix.bear_police_android.ui.activity.AdviceListActivity;
import com.privenix.bear_police_android.ui.activity.ChangePasswordActivity;
import com.privenix.bear_police_android.ui.activity.ChangePhoneActivity;
import com.privenix.bear_police_android.ui.activity.LoginActivity;
import com.privenix.bear_police_android.ui.activity.UserInfoActivity;
import com.privenix.bear_police_android.util.NetUtil;
import com.privenix.bear_police_android.util.SharedPreferencesUtil;
import com.privenix.bear_police_android.util.ToastUitl;
import com.privenix.bear_police_android.util.click.AntiShake;
import com.privenix.bear_police_android.view.LoadingProgressDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Request;

public class MineFragment extends BaseFragment {

    @Bind(R.id.user_name)
    TextView userName;
    @Bind(R.id.user_department)
    TextView userDepartment;
    @Bind(R.id.user_no)
    TextView userNo;
    @Bind(R.id.user_phone)
    TextView userPhone;
    /**
     * Holds the installed versionName, which netVersion also reads back as the value to compare
     * against the server.
     */
    @Bind(R.id.version_tv)
    TextView version;
    @Bind(R.id.user_info)
    LinearLayout userInfo;
    @Bind(R.id.change_password)
    RelativeLayout changePassword;
    @Bind(R.id.submit_advice)
    RelativeLayout submitAdvice;
    @Bind(R.id.change_phone)
    RelativeLayout changePhone;

    /**
     * content and netReload alternate: netUserInfo shows one and hides the other, depending on the
     * network check and on whether a response arrives.
     */
    @Bind(R.id.content)
    LinearLayout content;
    @Bind(R.id.reload)
    TextView reload;
    @Bind(R.id.net_reload)
    LinearLayout netReload;

    /**
     * Null until the first successful user-info response, and replaced on every later success. The
     * user_info and change_phone clicks do nothing while it is null.
     */
    private UserInfoBean bean;
    /**
     * Created in onActivityCreated, which runs before the first onResume, so it already exists
     * when netUserInfo calls show() on it.
     */
    private LoadingProgressDialog dialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the page title, "个人中心".
        setTitleText("个人中心");
        // Sets the right-hand title button's text, "退出".
        setRightText("退出");
        // Uses the base package's OnClickListener, whose onNoDoubleClick is the callback that
        // opens the logout confirmation.
        setRightOnClickListener(new OnClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                showDialog(getActivity());
            }
        });

        dialog = new LoadingProgressDialog(getActivity());

        // Looks up this app's own package. If NameNotFoundException is thrown it is only logged,
        // and the label keeps whatever text the layout gave it.
        try {
            version.setText(getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound fields, so the null checks in netUserInfo and netVersion drop responses
        // that arrive afterwards.
        ButterKnife.unbind(this);
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetching on every resume means that returning from UserInfoActivity or
        // ChangePhoneActivity shows the updated values.
        netUserInfo();
    }

    @OnClick({R.id.user_info, R.id.change_password, R.id.submit_advice, R.id.change_phone, R.id.version_layout})
    public void onViewClicked(View view) {
        // The click is handled only when AntiShake.check returns false; a true result drops it.
        if (!AntiShake.check(view)) {
            switch (view.getId()) {
                case R.id.user_info:
                    if (bean != null) {
                        Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                        Bundle bundle = new Bundle();
                        // Sends the whole profile under the key "bean", which requires
                        // UserInfoBean to be Serializable.
                        bundle.putSerializable("bean", bean);
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                    }
                    break;
                case R.id.change_password:
                    getActivity().startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
                    break;
                case R.id.submit_advice:
                    getActivity().startActivity(new Intent(getActivity(), AdviceListActivity.class));
                    break;
                case R.id.change_phone:
                    if (bean != null) {
                        Intent changePhoneIntent = new Intent(getActivity(), ChangePhoneActivity.class);
                        // Passes the current phone under the key "phone" for the next screen.
                        changePhoneIntent.putExtra("phone", bean.getPhone());
                        getActivity().startActivity(changePhoneIntent);
                    }
                    break;
                case R.id.version_layout:
                    netVersion();
                    break;
            }
        }
    }


    private void netUserInfo() {
        // The loading dialog shown here is dismissed in onAfter, which runs whatever the outcome.
        dialog.show();
        RequestCall call = OkHttpUtils.post()
                .url(BaseUrl.userInfo)
                .addHeader("token", SharedPreferencesUtil.getData(getActivity(), "token", "").toString())
                .build();
        call.execute(new AppCallBack(getActivity()) {
            @Override
            public void onBefore(Request request, int id) {
                // When NetUtil returns -1, the error panel replaces the content before the request
                // goes out, and a later response switches them back.
                if (NetUtil.getNetWorkState(getActivity()) == -1) {
                    content.setVisibility(View.GONE);
                    netReload.setVisibility(View.VISIBLE);
                }
                super.onBefore(request, id);
            }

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
                // The null check covers a response that arrives after onDestroyView has unbound
                // the views: it is dropped.
                if(content != null && netReload != null){
                    content.setVisibility(View.VISIBLE);
                    netReload.setVisibility(View.GONE);
                } else {
                    return;
                }
                // Codes other than CODE_FAILURE and CODE_SUCCESS fall through with no message; the
                // layouts have already been switched back above.
                switch (response.getCode()) {
                    case AppConstant.CODE_FAILURE:
                        ToastUitl.showToast(getActivity(), response.getMsg());
                        break;
                    case AppConstant.CODE_SUCCESS:
                        // The data field is parsed as a UserInfoBean, and initDate copies it into
                        // the labels. initDate relies on both bean and the views being present,
                        // which this point guarantees.
                        bean = new Gson().fromJson(response.getData(), UserInfoBean.class);
                        initDate();
                        break;
                }
            }
        });
    }

    private void netVersion() {
        // Unlike the other requests, this one sends no token header.
        RequestCall call = OkHttpUtils.post()
                .url(BaseUrl.appVersion)
                .build();
        call.execute(new AppCallBack(getActivity()) {
            @Override
            public void onResponse(BaseBean response, int id) {
                super.onResponse(response, id);
                // Dropped when it comes after onDestroyView has unbound the views.
                if (version == null) {
                    return;
                }
                switch (response.getCode()) {
                    case AppConstant.CODE_FAILURE:
                        ToastUitl.showToast(getActivity(), response.getMsg());
                        break;
                    case AppConstant.CODE_SUCCESS:
                        // This local bean hides the profile field, so a version check leaves the
                        // stored profile untouched.
                        final VersionBean bean = new Gson().fromJson(response.getData(), VersionBean.class);
                        // This is a plain string inequality, not an ordering. Installed "1.2"
                        // against server "1.1" still opens the update dialog, and so does a null
                        // server version, because equals(null) is false.
                        if (!version.getText().toString().equals(bean.getVersion())) {
                            showUpdateDialog(bean);
                        } else {
                            ToastUitl.showToast(getActivity(), "暂无最新版本");
                        }
                        break;
                }
            }
        });
    }

    private void initDate() {
        userName.setText(bean.getName());
        userDepartment.setText(bean.getDepartmentName());
        userNo.setText(bean.getPoliceNo());
        userPhone.setText(bean.getPhone());
    }

    private void showDialog(Context context) {
        // context is cast to Activity below, so callers must pass an Activity; onActivityCreated
        // passes getActivity().
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_quit, null);
        AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(context, R.style.dialog);
        mDialogBuilder.setView(view);
        final Dialog alert = mDialogBuilder.create();
        alert.show();
        //获取屏幕的宽和高
        WindowManager windowManager = ((Activity) context).getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        //设置dialog的宽和高
        WindowManager.LayoutParams params = alert.getWindow().getAttributes();
        // On a 1080×1920 display this gives a 576 px high, 756 px wide dialog.
        params.height = (int) (display.getHeight() * 0.3);  //高度为屏幕高度的0.3
        params.width = (int) (display.getWidth() * 0.7);    //宽度为屏幕宽度的0.7
        alert.getWindow().setAttributes(params);
        alert.setCanceledOnTouchOutside(false);
        // With cancel-on-outside-touch and cancelable both off, only the two buttons can close the
        // dialog.
        alert.setCancelable(false);
        TextView cancelTextView = (TextView) view.findViewById(R.id.cancelTextView);
        TextView submitTextView = (TextView) view.findViewById(R.id.submitTextView);
        TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
        dialog_title.setText("确认退出平台？");
        submitTextView.setText("确定");
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        submitTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                // The dialog closes before the request. If the server answers with the failure
                // code, the user only sees the message and stays signed in.
                netQuit();
            }
        });
    }

    private void netQuit() {
        String token = (String) SharedPreferencesUtil.getData(getActivity(), "token", "");
        RequestCall call = OkHttpUtils.post()
                .url(BaseUrl.userQuit)
                .addHeader("token", token)
                .build();
        call.execute(new AppCallBack(getActivity()) {
            @Override
            public void onResponse(BaseBean response, int id) {
                super.onResponse(response, id);
                switch (response.getCode()) {
                    case AppConstant.CODE_FAILURE:
                        ToastUitl.showToast(getActivity(), response.getMsg());
                        break;
                    case AppConstant.CODE_SUCCESS:
                        // The stored token is overwritten only on the success code, and before
                        // LoginActivity is started.
                        SharedPreferencesUtil.saveData(getActivity(), "token", "");
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        MainApplication.getInstance().exit();
                        break;
                }
            }
        });
    }

    private void showUpdateDialog(final VersionBean bean) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_mine, null);
        AlertDialog.Builder mDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.dialog);
        mDialogBuilder.setView(view);
        final Dialog alert = mDialogBuilder.create();
        alert.show();
        //获取屏幕的宽和高
        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        //设置dialog的宽和高
        WindowManager.LayoutParams params = alert.getWindow().getAttributes();
        params.height = (int) (display.getHeight() * 0.3);  //高度为屏幕高度的0.3
        params.width = (int) (display.getWidth() * 0.7);    //宽度为屏幕宽度的0.7
        alert.getWindow().setAttributes(params);
        alert.setCanceledOnTouchOutside(false);
        alert.setCancelable(false);
        TextView cancelTextView = (TextView) view.findViewById(R.id.cancelTextView);
        TextView submitTextView = (TextView) view.findViewById(R.id.submitTextView);
        TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
        // The title shows getRemark(), not the version string that the comparison used.
        dialog_title.setText("检测到更新:版本" + bean.getRemark() + "，是否更新？");
        submitTextView.setText("确定");
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        // With cancel hidden and the dialog not cancelable, the confirm button is the only way to
        // close it.
        cancelTextView.setVisibility(View.GONE);
        submitTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
                // The server URL is opened with ACTION_VIEW, so whichever installed app handles
                // that URI, such as a browser, performs the download.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(bean.getUrl());
                intent.setData(content_url);
                startActivity(intent);
            }
        });
    }
    @OnClick(R.id.reload)
    public void onViewClicked() {
        netUserInfo();
    }
}
