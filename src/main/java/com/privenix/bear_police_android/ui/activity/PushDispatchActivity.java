/*
 * Opens the screen that a tapped push notification points to. onCreate parses the extraMap extra
 * into the shared static pushMessageResponse and stores its unread count. For push types 1 to 4 it
 * then sends the user to login when no token is saved, or otherwise to that type's detail screen,
 * and finishes itself. The static go method repeats the same routing later from the stored
 * response, so onCreate must have run first. IS_FORM_PUSH records that a push started the flow.
 */
package com.privenix.bear_police_android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.privenix.bear_police_android.base.BaseActivity;
import com.privenix.bear_police_android.util.SharedPreferencesUtil;
import com.privenix.push.bean.PushMessageResponse;

// 通知栏点击 消息等逻辑分发
public class PushDispatchActivity extends BaseActivity {

    /**
     * Kept static so that go can repeat the routing after this activity has finished.
     */
    public static PushMessageResponse pushMessageResponse;
    /**
     * Set to true for push types 1 to 4, and never cleared in this class.
     */
    public static boolean IS_FORM_PUSH = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        intent.getStringExtra("title");
        intent.getStringExtra("summary");
        String extraMap = intent.getStringExtra("extraMap");
        pushMessageResponse = new Gson().fromJson(extraMap, PushMessageResponse.class);

        // Saved before routing, even for push types that open nothing.
        SharedPreferencesUtil.saveData(this, "unreadNum", pushMessageResponse.getUnreadNum());

        // 系统消息
        if ("1".equals(pushMessageResponse.getPushType())) {
            IS_FORM_PUSH = true;
            // 是否登录
            String token = (String) SharedPreferencesUtil.getData(this, "token", "");
            // An empty saved token means no one is logged in, so the login screen opens instead of
            // the detail.
            if (TextUtils.isEmpty(token)) {
                goLogin();
            } else {
                goSystemMessageDetail(PushDispatchActivity.this);
            }
        }

        // 通知消息
        if ("2".equals(pushMessageResponse.getPushType())) {
            IS_FORM_PUSH = true;
            // 是否登录
            String token = (String) SharedPreferencesUtil.getData(this, "token", "");
            if (TextUtils.isEmpty(token)) {
                goLogin();
            } else {
                goProjectDetail(PushDispatchActivity.this);
            }
        }

        // 建议详情
        if ("3".equals(pushMessageResponse.getPushType())) {
            IS_FORM_PUSH = true;
            // 是否登录
            String token = (String) SharedPreferencesUtil.getData(this, "token", "");
            if (TextUtils.isEmpty(token)) {
                goLogin();
            } else {
                goAdviceDetail(PushDispatchActivity.this);
            }
        }

        // 测试
        if ("4".equals(pushMessageResponse.getPushType())) {
            IS_FORM_PUSH = true;
            // 是否登录
            String token = (String) SharedPreferencesUtil.getData(this, "token", "");
            if (TextUtils.isEmpty(token)) {
                goLogin();
            } else {
                goMyExam(PushDispatchActivity.this);
            }
        }
        // Finishes in every case; a type outside 1 to 4 just closes this screen.
        finish();
    }

    /**
     * 去登录
     */
    private void goLogin() {
        Intent intent = new Intent(PushDispatchActivity.this, LoginActivity.class);
        startActivity(intent);
    }

    // 消息 - 详情
    private static void goSystemMessageDetail(Context context) {
        Intent intent = new Intent(context, SystemMessageDetailActivity.class);
        // Passes the business id and the push type to the message detail screen.
        intent.putExtra("id", pushMessageResponse.getbId());
        intent.putExtra("type", pushMessageResponse.getPushType());
        context.startActivity(intent);
    }

    // 通知 - 详情
    private static void goProjectDetail(Context context) {
        Intent studyIntent = new Intent();
        // Learning type 1 opens the video detail; any other value, including null, opens the
        // article detail.
        if ("1".equals(pushMessageResponse.getLearningType())) {
            studyIntent.setClass(context, ProjectLearningDetailHasVideoActivity.class);           // 视频
        } else {
            studyIntent.setClass(context, ProjectLearningDetailHasArticleActivity.class);     // 文章
        }
        studyIntent.putExtra("id", pushMessageResponse.getbId());
        studyIntent.putExtra("title", "我的学习");
        context.startActivity(studyIntent);
    }

    // 发送建议 - 带ID - 建议详情
    private static void goAdviceDetail(Context context) {
        Intent intent = new Intent(context, AdviceDetailActivity.class);
        intent.putExtra("opinionId", pushMessageResponse.getbId());
        context.startActivity(intent);
    }

    // 测试 - 我的测试
    private static void goMyExam(Context context) {
        Intent intent = new Intent(context, MyExamActivity.class);
        intent.putExtra("examId", pushMessageResponse.getbId());
        context.startActivity(intent);
    }

    // 点击通知消息跳转 - 逻辑分发
    public static void go(Context context) {

        // 系统消息
        if ("1".equals(pushMessageResponse.getPushType())) {
            // go repeats onCreate's routing without the login check. pushMessageResponse must
            // already be set, and context must be an Activity, because it is cast and finished at
            // the end.
            goSystemMessageDetail(context);
        }

        // 系统通知
        if ("2".equals(pushMessageResponse.getPushType())) {
            goProjectDetail(context);
        }

        // 发送建议
        if ("3".equals(pushMessageResponse.getPushType())) {
            goAdviceDetail(context);
        }

        // 测试
        if ("4".equals(pushMessageResponse.getPushType())) {
            goMyExam(context);
        }

        ((Activity) context).finish();
    }

}
