/*
 * Loads the user's statistics from the server and shows them: login count, study time, two
 * finished-over-total ratios and a browse count. onCreate binds the views, creates one loading
 * dialog and starts the request. netMyStatistics shows the dialog and posts with the stored token,
 * and its callback switches between the content area and the reload layout. The reload button
 * reruns the same request.
 */
package com.privenix.bear_police_android.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.privenix.bear_police_android.R;
import com.privenix.bear_police_android.base.BaseActivity;
import com.privenix.bear_police_android.base.BaseBean;
import com.privenix.bear_police_android.base.BaseUrl;
import com.privenix.bear_police_android.bean.MyStatisticsBean;
import com.privenix.bear_police_android.callback.AppCallBack;
import com.privenix.bear_police_android.constant.AppConstant;
import com.privenix.bear_police_android.util.NetUtil;
import com.privenix.bear_police_android.util.SharedPreferencesUtil;
import com.privenix.bear_police_android.util.ToastUitl;
import com.privenix.bear_police_android.view.LoadingProgressDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Request;

/**
 * 我的统计
 */
public class MyStatisticsActivity extends BaseActivity {
    //登录次数
    @Bind(R.id.time_login)
    TextView timeLogin;
    //学习时长
    @Bind(R.id.time_study)
    TextView timeStudy;
    //学习达标率
    @Bind(R.id.study_rate)
    TextView studyRate;
    //体验达标率
    @Bind(R.id.experience_rate)
    TextView experienceRate;
    //浏览数
    @Bind(R.id.browse_num)
    TextView browseNum;
    //内容
    @Bind(R.id.content)
    LinearLayout content;
    //重新加载按钮
    @Bind(R.id.reload)
    TextView reload;
    //重新加载布局
    @Bind(R.id.net_reload)
    LinearLayout netReload;
    /**
     * Created once in onCreate and reused by every request, including reloads.
     */
    private LoadingProgressDialog dialog;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_statistics);
        ButterKnife.bind(this);

        setTitleText("我的统计");
        setLeftIcon(R.mipmap.ic_arrow_left);

        dialog = new LoadingProgressDialog(this);
        netMyStatistics();
    }

    private void netMyStatistics() {
        dialog.show();
        // The token is read from shared preferences on each call, or an empty string if none is
        // stored, and is sent as the "token" header.
        RequestCall builder = OkHttpUtils.post().url(BaseUrl.myStatistics).
                addHeader("token", SharedPreferencesUtil.getData(this, "token", "").toString()).build();

        builder.execute(new AppCallBack(MyStatisticsActivity.this) {
            //访问网络之前判断网络
            @Override
            public void onBefore(Request request, int id) {
                // When getNetWorkState returns -1, the content is hidden and the reload layout is
                // shown. The request is not cancelled, so its later callbacks still run.
                if (NetUtil.getNetWorkState(MyStatisticsActivity.this) == -1) {
                    content.setVisibility(View.GONE);
                    netReload.setVisibility(View.VISIBLE);
                }
                super.onBefore(request, id);
            }

            //访问结束后关闭
            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                // Closes the loading dialog that was opened at the start of netMyStatistics.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onResponse(BaseBean response, int id) {
                super.onResponse(response, id);
                // Any response restores the content and hides the reload layout, even when the
                // code is a failure.
                content.setVisibility(View.VISIBLE);
                netReload.setVisibility(View.GONE);

                // Only the failure and success codes are handled. Any other code leaves the labels
                // with their previous text.
                switch (response.getCode()) {
                    case AppConstant.CODE_FAILURE:
                        ToastUitl.showToast(MyStatisticsActivity.this, response.getMsg());
                        break;
                    case AppConstant.CODE_SUCCESS:
                        MyStatisticsBean myStatisticsBean = new Gson().fromJson(response.getData(), MyStatisticsBean.class);
                        initDate(myStatisticsBean);
                        break;
                }
            }
        });
    }

    private void initDate(MyStatisticsBean bean) {
        timeLogin.setText(bean.getLoginCount());
        timeStudy.setText(bean.getLearningTimeSum());
        // Each ratio is built as finished + "/" + total. For example, 3 finished out of 5 gives
        // "3/5".
        studyRate.setText(bean.getStudyFinishedCount() + "/" + bean.getStudyAllCount());
        experienceRate.setText(bean.getImpressionFinishedCount() + "/" + bean.getImpressionAllCount());
        browseNum.setText(bean.getStudyScopeBrowseNum());
    }

    /**
     * Repeats the whole request, so the loading dialog shows again.
     */
    @OnClick(R.id.reload)
    public void onViewClicked() {
        netMyStatistics();
    }
}
