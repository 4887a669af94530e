/*
 * Plays a study video that cannot be seeked and counts the seconds watched into the stored
 * "browseTime" value. onStatePlaying starts a Runnable that runs once a second, and it reschedules
 * itself only while this player is the current one and is playing, so pausing or leaving stops the
 * count. The ticks drive the host screen: the first second starts the study, every heartbeat
 * multiple sends a heartbeat, and every code multiple pauses playback and asks for a verification
 * code. Auto completion submits the total. The player must sit inside a
 * ProjectLearningDetailHasVideoActivity, because every callback casts the host to that type.
 */
package com.privenix.bear_police_android.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.privenix.bear_police_android.ui.activity.ProjectLearningDetailHasVideoActivity;
import com.privenix.bear_police_android.util.SharedPreferencesUtil;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;
import cn.jzvd.JZVideoPlayerStandard;

/**
 * 不能拖动进度的视频播放器，用于专题学习视频：播放时计时（秒数存在browseTime），
 * 开始学习、定时心跳、定时弹出验证码、播放完成后提交学习完成，都调用ProjectLearningDetailHasVideoActivity
 */
public class MyJZVideoPlayerStandardUndrag extends JZVideoPlayerStandard {
    //每观看多少秒发一次心跳
    private static final int HEARTBEAT_SECONDS = 10 * 60;
    //每观看多少秒弹一次验证码
    private static final int CODE_SECONDS = 5 * 60;

    /**
     * The Handler is created on the thread that builds the view, so the timer and the activity
     * calls it makes run on the UI thread.
     */
    private Handler handler = new Handler();
    private Runnable timer = new Runnable() {
        @Override
        public void run() {
            // Counts only while this player is the one playing (the normal player and its
            // fullscreen copy never count together); otherwise the timer stops here.
            if (currentState != CURRENT_STATE_PLAYING || !isCurrentJZVD()) {
                return;
            }
            // The next tick is scheduled before the finished check, so once the study is finished
            // the timer keeps running without counting until playback stops.
            handler.postDelayed(this, 1000);
            if (ProjectLearningDetailHasVideoActivity.isFinished) {
                return;
            }
            ProjectLearningDetailHasVideoActivity activity = getActivity();
            // browseTime is reset to 0 when the screen is created, so 1 is this screen's first
            // watched second.
            int time = (int) SharedPreferencesUtil.getData(getContext(), "browseTime", 0) + 1;
            SharedPreferencesUtil.saveData(getContext(), "browseTime", time);
            if (time == 1) {
                ProjectLearningDetailHasVideoActivity.isStart = true;
                activity.startStudy();
            }
            if (time % HEARTBEAT_SECONDS == 0) {
                activity.sendHeartbeat(false, time);
            }
            if (time % CODE_SECONDS == 0) {
                showGetCode(activity);
            }
        }
    };

    public MyJZVideoPlayerStandardUndrag(Context context) {
        super(context);
    }

    public MyJZVideoPlayerStandardUndrag(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        //不能拖动进度条
        progressBar.setEnabled(false);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A sideways drag (fullscreen position gesture) is swallowed before the player picks it up.
        if (v == textureViewContainer && event.getAction() == MotionEvent.ACTION_MOVE
                && !mChangeVolume && !mChangeBrightness && Math.abs(event.getX() - mDownX) >= THRESHOLD) {
            return true;
        }
        return super.onTouch(v, event);
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        // Removing the pending tick first keeps only one tick queued when the playing state is
        // entered again, such as a resume after a pause; otherwise two Runnables would count two
        // seconds for each second.
        handler.removeCallbacks(timer);
        handler.postDelayed(timer, 1000);
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        // The timer is stopped before submitting so that no later tick adds time after completion.
        stopTimer();
        //播放完成，提交学习完成
        if (!ProjectLearningDetailHasVideoActivity.isFinished) {
            // The stored count of seconds watched is submitted, not the length of the video.
            getActivity().studyComplete((int) SharedPreferencesUtil.getData(getContext(), "browseTime", 0));
        }
    }

    /**
     * 停止计时
     */
    public void stopTimer() {
        handler.removeCallbacks(timer);
    }

    /**
     * 暂停播放并弹出验证码，验证通过后由页面继续播放
     */
    private void showGetCode(ProjectLearningDetailHasVideoActivity activity) {
        // Fullscreen is left first so that the dialog shows over the normal screen.
        if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            //全屏时先退出全屏
            JZVideoPlayer.backPress();
        }
        // The shared media player is paused directly, and then the current player's UI is moved to
        // paused; the next tick finds it not playing and stops counting.
        JZMediaManager.instance().mediaPlayer.pause();
        JZVideoPlayerManager.getCurrentJzvd().onStatePause();
        activity.showGetCodeDialog();
    }

    private ProjectLearningDetailHasVideoActivity getActivity() {
        return (ProjectLearningDetailHasVideoActivity) JZUtils.scanForActivity(getContext());
    }
}
