/*
 * Exercises the project learning list and its three kinds of detail screen against the test
 * server, reading results back through the statistics endpoint. Time runs on the main looper's
 * clock: video watching is counted in the browseTime preference, and the article screen's Timer
 * fields are swapped by reflection for LooperTimer instances, so idleFor can let minutes pass at
 * once. totals is sampled before and after each study, so progress left by earlier tests doesn't
 * change the expected numbers. Heartbeats are observed as live threads found by name. The media
 * engine is replaced by a prepared ShadowMediaPlayer handed to JZMediaManager.
 */
package com.privenix.bear_police_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.privenix.bear_police_android.base.MJavascriptInterface;
import com.privenix.bear_police_android.bean.ProjectLearnBean;
import com.privenix.bear_police_android.ui.activity.MainActivity;
import com.privenix.bear_police_android.ui.activity.ProjectLearningActivity;
import com.privenix.bear_police_android.ui.activity.ProjectLearningCommonDetailActivity;
import com.privenix.bear_police_android.ui.activity.ProjectLearningDetailHasArticleActivity;
import com.privenix.bear_police_android.ui.activity.ProjectLearningDetailHasVideo2Activity;
import com.privenix.bear_police_android.ui.activity.ProjectLearningDetailHasVideoActivity;
import com.privenix.bear_police_android.ui.activity.SubmitExpActivity;
import com.privenix.bear_police_android.util.SharedPreferencesUtil;
import com.privenix.bear_police_android.view.MyJZVideoPlayerStandardUndrag;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import bearserver.BearServer;
import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayer;

/** Project learning: the list, studying a video (tracked play, captcha) and an article (read timer). */
public class StudyJobsTest extends AppTestBase {

    /**
     * The one-second read timer set by the latest resume; each resume replaces it, so runs counts
     * only from that resume.
     */
    private LooperTimer reader;

    @Test
    public void listSortsSearchesPages() throws Exception {
        ProjectLearningActivity act = projectLearning();
        ListView lv = list(act);
        // The first row's time line is compared in full, which fixes both its format and the
        // server's first item.
        assertEquals("[2025/06/06]  浏览:30/收藏:5", text(row(lv, 0), R.id.common_time));
        pull(list(act), true);
        // The pull loads a second page: the 20 rows become 28.
        assertEquals(28, rows(lv));
        act.findViewById(R.id.search_img).performClick();
        search(act, "视频");
        // The search narrows the list to 14 matches, and the next pull adds none.
        assertEquals(14, rows(lv));
        for (int i = 0; i < 14; i++) {
            assertTrue(text(row(lv, i), R.id.common_title).contains("视频"));
        }
        pull(list(act), true);
        assertEquals(14, rows(lv));
        act.findViewById(R.id.search_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling the search brings back the first page of 20, not the 28 loaded before.
        assertEquals(20, rows(lv));

        act.findViewById(R.id.order_look).performClick();
        // Each sort reloads asynchronously, so the test waits for the expected first title instead
        // of a row count.
        waitUntil(() -> text(row(lv, 0), R.id.common_title).equals("未成年人保护法解读"));
        act.findViewById(R.id.order_collect).performClick();
        waitUntil(() -> text(row(lv, 0), R.id.common_title).equals("执法记录仪使用规范（视频）"));
        afterDebounce();
        act.findViewById(R.id.search_img).performClick();
        search(act, "'");
        // A lone quote as the search words leaves the list empty.
        assertEquals(0, rows(lv));
    }

    /** A pull down empties the rows at once and tells the list, so it shows no stale rows while the request is out. */
    @Test
    public void pullDownTellsTheListItEmptied() {
        ProjectLearningActivity act = projectLearning();
        ListView lv = list(act);
        startPull(lv, false);
        // Right after the pull starts, the ListView's own count already equals the adapter's; that
        // holds only if the adapter told the list when it emptied, and a mismatch makes ListView
        // throw on its next layout.
        assertEquals(lv.getAdapter().getCount(), lv.getCount());
        waitUntil(() -> rows(lv) == 20);
    }

    @Test
    public void rowOpensTheScreenItsTypeAndStatusCallFor() {
        ProjectLearningActivity act = projectLearning();
        // All 28 rows are loaded so that every id below can be found in the adapter.
        pull(list(act), true);
        open(act, "1", ProjectLearningCommonDetailActivity.class);
        open(act, "3", ProjectLearningDetailHasVideoActivity.class);
        open(act, "7", ProjectLearningDetailHasVideoActivity.class);
        open(act, "2", ProjectLearningDetailHasArticleActivity.class);
        open(act, "8", ProjectLearningDetailHasArticleActivity.class);
    }

    @Test
    public void videoStudyPlaysToTheEndAndCompletes() throws Exception {
        MainActivity main = login();
        // Totals are sampled before studying, so only the change is asserted.
        double minutes = totals().get("learningTimeSum").getAsDouble();
        int finished = totals().get("studyFinishedCount").getAsInt();
        ProjectLearningDetailHasVideoActivity act = video(main, "4");
        MyJZVideoPlayerStandardUndrag player = (MyJZVideoPlayerStandardUndrag) act.findViewById(R.id.player);
        assertFalse(player.progressBar.isEnabled());
        assertEquals("写心得", text(act, R.id.submitTv));
        act.findViewById(R.id.submit).performClick();
        // Before completion, the submit button shows a dialog saying the study is not finished
        // instead of opening the write screen.
        assertEquals("您的学习尚未完成,无法提交心得", dialogTitle());

        MediaPlayer media = play(player);
        watch(act, 200);
        // Completion is fired by hand on JZ's manager, because the shadow player never reaches the
        // end.
        JZMediaManager.instance().onCompletion(media);
        waitUntil(() -> totals().get("studyFinishedCount").getAsInt() == finished + 1);
        // 200 s of watching adds 200 / 60 = 3.33 minutes and one finished subject.
        assertEquals(minutes + 3.33, totals().get("learningTimeSum").getAsDouble(), 0.001);
        afterDebounce();
        act.findViewById(R.id.submit).performClick();
        // Once complete, submit opens the write screen with the subject's id 4.
        assertEquals("4", next(act, SubmitExpActivity.class).getIntent().getStringExtra("subjectId"));
    }

    @Test
    public void captchaGatesPlayAndHeartbeatSendsMinutes() throws Exception {
        MainActivity main = login();
        double minutes = totals().get("learningTimeSum").getAsDouble();
        ProjectLearningDetailHasVideoActivity act = video(main, "3");
        MyJZVideoPlayerStandardUndrag player = (MyJZVideoPlayerStandardUndrag) act.findViewById(R.id.player);
        MediaPlayer media = play(player);
        watch(act, 300);
        // At 300 s watched a captcha dialog appears and pauses playback.
        AlertDialog captcha = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(captcha.isShowing());
        assertEquals(JZVideoPlayer.CURRENT_STATE_PAUSE, player.currentState);
        assertFalse(media.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // Another 60 s of looper time while the captcha shows adds nothing: browseTime stays at
        // 300.
        assertEquals(300, watched(act));

        // The server holds a code only once the dialog has asked for its image.
        waitUntil(() -> server.captchaCode() != null);
        EditText code = (EditText) captcha.findViewById(R.id.pic_code);
        // Three characters stay as typed; the fourth makes the app check the code, and a wrong one
        // clears the field and shows an error toast while the dialog stays open.
        type(code, "OI0");
        assertEquals("OI0", code.getText().toString());
        type(code, "1");
        waitUntil(() -> code.getText().length() == 0);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(captcha.isShowing());
        // The right code in lower case is accepted, and playback resumes.
        type(code, server.captchaCode().toLowerCase());
        waitUntil(() -> !captcha.isShowing());
        assertTrue(media.isPlaying());

        watch(act, 599);
        // Minutes are reported by the heartbeat at 600 s watched: at 599 the total is unchanged,
        // and at 600 it grows by 600 / 60 = 10.
        assertEquals(minutes, totals().get("learningTimeSum").getAsDouble(), 0.001);
        String drawn = server.captchaCode();
        watch(act, 600);
        waitUntil(() -> totals().get("learningTimeSum").getAsDouble() > minutes);
        assertEquals(minutes + 10, totals().get("learningTimeSum").getAsDouble(), 0.001);
        // The same moment draws a new captcha; waiting for the code to change makes sure the
        // second dialog has asked for its image.
        waitUntil(() -> !drawn.equals(server.captchaCode()));
        type((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.pic_code), server.captchaCode());
        waitUntil(media::isPlaying);
        watch(act, 630);

        act.findViewById(R.id.base_title_left).performClick();
        waitUntil(act::isFinishing);
        // Leaving after 630 s sends the 30 s not yet reported, so the total becomes minutes +
        // 10.5.
        assertEquals(minutes + 10.5, totals().get("learningTimeSum").getAsDouble(), 0.001);
    }

    @Test
    public void articleCompletesOnceAtItsReadTime() throws Exception {
        MainActivity main = login();
        double minutes = totals().get("learningTimeSum").getAsDouble();
        int finished = totals().get("studyFinishedCount").getAsInt();
        ActivityController<ProjectLearningDetailHasArticleActivity> c = article(main, "5");
        ProjectLearningDetailHasArticleActivity act = c.get();
        TextView submit = (TextView) act.findViewById(R.id.submit);
        assertEquals("写心得", submit.getText().toString());
        act.findViewById(R.id.submit).performClick();
        assertEquals("您的学习尚未完成,无法提交心得", dialogTitle());

        // 58 ticks and a settle leave the finished count unchanged. The 59th tick completes the
        // article, adds 1 minute and switches the submit background.
        read(58);
        settle();
        assertEquals(finished, totals().get("studyFinishedCount").getAsInt());
        read(1);
        waitUntil(() -> shadowOf(submit.getBackground()).getCreatedFromResId() == R.drawable.dialog_submit_background);
        assertEquals(finished + 1, totals().get("studyFinishedCount").getAsInt());
        assertEquals(minutes + 1, totals().get("learningTimeSum").getAsDouble(), 0.001);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        c.pause();
        // resume installs a fresh reader with runs at 0, and the screen shows a loading dialog
        // while the detail loads again.
        resume(c);
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil(() -> !loading.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        settle();
        // Over 120 s of looper time the new read timer never fired, so a finished article sends no
        // further minutes or completion.
        assertEquals(0, reader.runs);
        assertEquals(minutes + 1, totals().get("learningTimeSum").getAsDouble(), 0.001);
        assertEquals(finished + 1, totals().get("studyFinishedCount").getAsInt());
        afterDebounce();
        act.findViewById(R.id.submit).performClick();
        assertEquals("5", next(act, SubmitExpActivity.class).getIntent().getStringExtra("subjectId"));
    }

    @Test
    public void homeKeyStopsTheReadTimerAndBackSendsMinutes() throws Exception {
        MainActivity main = login();
        double minutes = totals().get("learningTimeSum").getAsDouble();
        int finished = totals().get("studyFinishedCount").getAsInt();
        ActivityController<ProjectLearningDetailHasArticleActivity> c = article(main, "6");
        ProjectLearningDetailHasArticleActivity act = c.get();
        // After 29 ticks the broadcast the system sends for the home key arrives. runs stops at 30
        // and stays there through 60 s of looper time, so at most one more tick ran.
        read(29);
        act.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        settle();
        assertEquals(30, reader.runs);
        assertEquals(finished, totals().get("studyFinishedCount").getAsInt());

        act.findViewById(R.id.base_title_left).performClick();
        waitUntil(act::isFinishing);
        // Back sends the 30 ticks as 30 / 60 = 0.5 minute, with no completion.
        assertEquals(minutes + 0.5, totals().get("learningTimeSum").getAsDouble(), 0.001);
    }

    /** With the server out of reach no detail loads; a tap on the collect icon then does nothing. */
    @Test
    public void collectIconWaitsForTheDetail() throws IOException {
        // With the server stopped, every detail load fails.
        server.stop();
        for (Class<? extends Activity> type : Arrays.asList(ProjectLearningCommonDetailActivity.class, ProjectLearningDetailHasVideoActivity.class,
                ProjectLearningDetailHasVideo2Activity.class, ProjectLearningDetailHasArticleActivity.class)) {
            Activity act = Robolectric.buildActivity(type, new Intent().putExtra("id", "3").putExtra("title", "专题学习")).setup().get();
            Dialog loading = ShadowDialog.getLatestDialog();
            // The loading dialog hides once the failed load answers.
            waitUntil(() -> !loading.isShowing());
            act.findViewById(R.id.base_title_right_icon).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // An exception from the click would fail the test, and so would the screen finishing.
            assertFalse(act.isFinishing());
        }
        // The server is started on the same port so later tests can reach it.
        server = BearServer.start(URI.create(System.getProperty("bear.baseurl")).getPort());
    }

    /** Each detail load starts a 25-minute heartbeat; a reload ends the one it replaces, and leaving ends the last. */
    @Test
    public void aReloadOrLeavingEndsTheHeartbeat() {
        login();
        // Threads with that name may already be alive, so counts are kept relative to before.
        int before = heartbeats().size();
        for (Class<? extends Activity> type : Arrays.asList(ProjectLearningCommonDetailActivity.class, ProjectLearningDetailHasVideo2Activity.class)) {
            ActivityController<? extends Activity> c = Robolectric.buildActivity(type, new Intent().putExtra("id", "1").putExtra("title", "专题学习")).setup();
            waitUntil(() -> heartbeats().size() == before + 1);
            Set<Thread> first = heartbeats();
            afterDebounce();
            c.get().findViewById(R.id.reload).performClick();
            // The reload starts a heartbeat thread that is not in first; the count then returns to
            // before + 1 once the old thread ends.
            waitUntil(() -> !first.containsAll(heartbeats()));
            waitUntil(() -> heartbeats().size() == before + 1);
            c.pause().stop().destroy();
            // Destroying the screen ends its last heartbeat.
            waitUntil(() -> heartbeats().size() == before);
        }
    }

    /** The page's script asks the article's WebView to fit its content, calling in on the bridge's own thread. */
    @Test
    public void pageScriptResizesTheWebView() throws Exception {
        ProjectLearningDetailHasArticleActivity act = article(login(), "6").get();
        WebView web = (WebView) act.findViewById(R.id.webContent);
        AtomicReference<Throwable> failed = new AtomicReference<>();
        Thread bridge = new Thread(() -> {
            try {
                // resize is called off the main thread, as the page's script would call it; any
                // throwable is kept so it can be asserted after join.
                new MJavascriptInterface(act, web).resize(500);
            } catch (Throwable t) {
                failed.set(t);
            }
        });
        bridge.start();
        bridge.join();
        // Idling runs the layout change that resize posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(failed.get());
        assertEquals(LinearLayout.LayoutParams.MATCH_PARENT, web.getLayoutParams().width);
        // The height comes from the WebView's content height times the display density, not from
        // the 500 passed in.
        assertEquals((int) (web.getContentHeight() * act.getResources().getDisplayMetrics().density), web.getLayoutParams().height);
    }

    /** Live threads of the detail screens' heartbeat. */
    private static Set<Thread> heartbeats() {
        Set<Thread> live = new HashSet<>();
        // getAllStackTraces holds only live threads, so ended heartbeats drop out of the set.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("StudyGarden-Thread")) {
                live.add(t);
            }
        }
        return live;
    }

    /** Types the words into the search bar and presses Enter. */
    /** Logs in and opens project learning from the home grid, once its first page of 20 rows shows. */
    private ProjectLearningActivity projectLearning() {
        MainActivity main = login();
        main.findViewById(R.id.linearlayout_01).performClick();
        ProjectLearningActivity act = next(main, ProjectLearningActivity.class);
        // Polls until the list's first page has arrived.
        waitUntil(() -> rows(list(act)) == 20);
        return act;
    }

    private static void search(Activity a, String words) {
        EditText edit = (EditText) a.findViewById(R.id.search_edittext);
        edit.setText(words);
        // Both the down and the up Enter event are sent, so a listener acting on either one sees
        // the key.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row of the subject and checks the screen it starts. */
    private static void open(ProjectLearningActivity act, String id, Class<? extends Activity> type) {
        ListView lv = list(act);
        int i = 0;
        // Finds the adapter index of the row with this id; the id must be among the loaded rows.
        while (!((ProjectLearnBean.ListBean) adapter(lv).getItem(i)).getId().equals(id)) {
            i++;
        }
        // 1.1 s of looper time passes before each tap, since open runs several times in a row on
        // the same list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // The click position is i + 1, one ahead of the adapter index, which stays the id.
        lv.performItemClick(row(lv, i), i + 1, i);
        Intent intent = started(act, type);
        assertEquals(id, intent.getStringExtra("id"));
        assertEquals("专题学习", intent.getStringExtra("title"));
    }

    private static String dialogTitle() {
        return text(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_title));
    }

    private static void type(EditText edit, String chars) {
        for (char ch : chars.toCharArray()) {
            // Characters are appended one at a time so that text watchers see every length as
            // typing would; the captcha check depends on that.
            edit.append(String.valueOf(ch));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets a request the app may have sent reach the server. */
    private static void settle() throws InterruptedException {
        // Requests run over real sockets on other threads, so real time passes first; idling then
        // delivers their callbacks.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the video screen with the extras the list sets, once its detail has loaded. */
    private ProjectLearningDetailHasVideoActivity video(Activity from, String id) {
        Intent intent = new Intent(from, ProjectLearningDetailHasVideoActivity.class).putExtra("id", id).putExtra("title", "专题学习");
        ProjectLearningDetailHasVideoActivity act = Robolectric.buildActivity(ProjectLearningDetailHasVideoActivity.class, intent).setup().get();
        // A filled title means the detail answer has arrived.
        waitUntil(() -> ((TextView) act.findViewById(R.id.common_title)).length() > 0);
        return act;
    }

    /**
     * The user taps play (and accepts playing on mobile data). Robolectric plays nothing, so the test stands in for the
     * media engine the player's surface would start: a prepared media player in JZ's media manager, which reports its
     * first frame.
     */
    private static MediaPlayer play(MyJZVideoPlayerStandardUndrag player) throws IOException {
        player.startButton.performClick();
        // A state still at NORMAL means the play-on-mobile-data dialog opened instead, so its
        // positive button is pressed.
        if (player.currentState == JZVideoPlayer.CURRENT_STATE_NORMAL) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        String url = JZMediaManager.CURRENT_PLAYING_URL;
        // ShadowMediaPlayer accepts a data source only after media info is registered for it: a
        // 3600_000 ms (one hour) duration with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3600_000, 0));
        MediaPlayer media = new MediaPlayer();
        media.setDataSource(url);
        media.prepare();
        JZMediaManager manager = JZMediaManager.instance();
        // The prepared player is put into JZ's manager, then the two callbacks the engine would
        // send are fired: prepared, then first frame rendered.
        manager.mediaPlayer = media;
        manager.onPrepared(media);
        manager.onInfo(media, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(JZVideoPlayer.CURRENT_STATE_PLAYING, player.currentState);
        return media;
    }

    private static int watched(Activity act) {
        return (int) SharedPreferencesUtil.getData(act, "browseTime", 0);
    }

    /** Lets the video play until the player has counted the given seconds of watching. */
    private static void watch(Activity act, int seconds) {
        // browseTime is cumulative, so watch(600) after watch(599) needs one more second. The loop
        // allows 4 × seconds half-second steps, for example 400 s of looper time for 200, and
        // stops as soon as the count is reached; the assert needs the count exactly.
        for (int i = 0; i < 4 * seconds && watched(act) < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertEquals(seconds, watched(act));
    }

    /** Lets the reader stay on the article for as many more ticks of its one-second timer. */
    private void read(int ticks) {
        // The target is relative to the current runs, so repeated calls add up.
        int end = reader.runs + ticks;
        for (int i = 0; i < 4 * ticks && reader.runs < end; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertEquals(end, reader.runs);
    }

    /** Opens the article screen with the extras the list sets; its timers run on the looper's clock. */
    private ActivityController<ProjectLearningDetailHasArticleActivity> article(Activity from, String id) {
        Intent intent = new Intent(from, ProjectLearningDetailHasArticleActivity.class).putExtra("id", id).putExtra("title", "专题学习");
        // The controller stops short of resume so that resume can swap the timers before the
        // screen schedules them.
        ActivityController<ProjectLearningDetailHasArticleActivity> c = Robolectric.buildActivity(ProjectLearningDetailHasArticleActivity.class, intent).create().start().postCreate(null);
        resume(c);
        // The screen is made visible only after the timers are in place and it has resumed.
        c.visible();
        waitUntil(() -> ((TextView) c.get().findViewById(R.id.common_title)).length() > 0);
        return c;
    }

    /** Resumes the article screen with timers on the looper's clock; reader is the one-second timer. */
    private void resume(ActivityController<ProjectLearningDetailHasArticleActivity> c) {
        reader = new LooperTimer();
        // The activity must have fields named timer, timer2 and timer3; they are replaced before
        // c.resume() because the screen schedules its timers on resume.
        ReflectionHelpers.setField(c.get(), "timer", new LooperTimer());
        ReflectionHelpers.setField(c.get(), "timer2", reader);
        ReflectionHelpers.setField(c.get(), "timer3", new LooperTimer());
        c.resume();
    }

    /** A java.util.Timer that runs its tasks on the main looper's clock, so a test can let minutes pass at once. */
    private static class LooperTimer extends Timer {
        /**
         * Each timer has its own Handler, so cancel removes only this timer's tasks.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        int runs;

        LooperTimer() {
            // The real Timer's thread is a daemon and never gets a task, since schedule is
            // rerouted.
            super(true);
        }

        @Override
        public void schedule(final TimerTask task, long delay, final long period) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // runs counts every run, the first one coming after delay; the task is posted
                    // again period ms after each run until cancel removes it.
                    runs++;
                    task.run();
                    handler.postDelayed(this, period);
                }
            }, delay);
        }

        @Override
        public void cancel() {
            // A null token removes every callback and message this handler posted.
            handler.removeCallbacksAndMessages(null);
            super.cancel();
        }
    }

    /** The account's totals on the server, as the statistics screen gets them: study minutes, finished subjects. */
    private JsonObject totals() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/app/statistics/myStatistics").openConnection();
            c.setRequestMethod("POST");
            // The request sends the stored token in a header, as the app does, so the totals are
            // for the logged-in account.
            c.setRequestProperty("token", (String) SharedPreferencesUtil.getData(RuntimeEnvironment.getApplication(), "token", ""));
            try (Reader r = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(r).getAsJsonObject().getAsJsonObject("data");
            }
        } catch (IOException e) {
            // IOException becomes an AssertionError so that callers and waitUntil lambdas need not
            // handle a checked exception.
            throw new AssertionError(e);
        }
    }
}
