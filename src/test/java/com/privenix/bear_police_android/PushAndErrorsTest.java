/*
 * Drives the push entry screen, rejected sessions, deleted content and lost connectivity through
 * Robolectric against the test server, checking which screen opens, which extras and flags it
 * carries, and which toasts and stored preferences result. push builds the dispatch screen from a
 * JSON extraMap string the way a notification hands it over. open starts any screen with string
 * extras. Both run the full create, start and resume lifecycle through setup before returning. The
 * tests share the stored token and unreadNum preferences, the shadowed network state and the
 * server, which offlineShowsTheReloadPanelUntilReload stops and has to start again before it ends.
 */
package com.privenix.bear_police_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.privenix.bear_police_android.ui.activity.AdviceDetailActivity;
import com.privenix.bear_police_android.ui.activity.ExamResultActivity;
import com.privenix.bear_police_android.ui.activity.LoginActivity;
import com.privenix.bear_police_android.ui.activity.MainActivity;
import com.privenix.bear_police_android.ui.activity.MyExamActivity;
import com.privenix.bear_police_android.ui.activity.NoticeActivity;
import com.privenix.bear_police_android.ui.activity.ProjectLearningDetailHasArticleActivity;
import com.privenix.bear_police_android.ui.activity.ProjectLearningDetailHasVideoActivity;
import com.privenix.bear_police_android.ui.activity.PushDispatchActivity;
import com.privenix.bear_police_android.ui.activity.SystemMessageDetailActivity;
import com.privenix.bear_police_android.util.SharedPreferencesUtil;

import java.io.IOException;
import java.net.URI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import bearserver.BearServer;

/** Push dispatch, token expiry and deleted data, offline (issue 6, K1-K3). */
public class PushAndErrorsTest extends AppTestBase {

    /** The push state is static: no later test may log in as if from a push. */
    @Test
    public void pushWhileLoggedInOpensTheItemOfEachType() {
        login();
        // The dispatch screen finishes itself at once, copies unreadNum from the JSON into
        // preferences (3 here) and starts the system message detail for pushType 1.
        PushDispatchActivity push = push("{\"pushType\":\"1\",\"bId\":\"1\",\"unreadNum\":3}");
        assertTrue(push.isFinishing());
        assertEquals(3, SharedPreferencesUtil.getData(push, "unreadNum", 0));
        SystemMessageDetailActivity message = next(push, SystemMessageDetailActivity.class);
        assertEquals("1", message.getIntent().getStringExtra("type"));
        WebView web = (WebView) message.findViewById(R.id.webContent);
        // Waiting for the WebView's first load shows that the detail fetched its content for bId
        // 1, not just that the screen opened.
        waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);

        // pushType, bId, learningType -> the screen and the extra that carries bId
        Object[][] cases = {
                {"2", "3", "1", ProjectLearningDetailHasVideoActivity.class, "id"},
                {"2", "5", "2", ProjectLearningDetailHasArticleActivity.class, "id"},
                {"3", "1", null, AdviceDetailActivity.class, "opinionId"},
                {"4", "17", null, MyExamActivity.class, "examId"}};
        // Where c[2] is null, string concatenation writes the text null into the JSON, so
        // learningType arrives as "null"; for those rows the screen follows from pushType alone.
        for (Object[] c : cases) {
            push = push("{\"pushType\":\"" + c[0] + "\",\"bId\":\"" + c[1] + "\",\"learningType\":\"" + c[2] + "\"}");
            Intent opened = started(push, (Class<?>) c[3]);
            assertEquals(c[1], opened.getStringExtra((String) c[4]));
            // Only the two learning screens are checked for the title extra.
            if ("2".equals(c[0])) {
                assertEquals("我的学习", opened.getStringExtra("title"));
            }
        }
        // An unknown pushType such as 9 still finishes the dispatch screen but starts nothing.
        push = push("{\"pushType\":\"9\",\"bId\":\"1\"}");
        assertTrue(push.isFinishing());
        assertNull(shadowOf(push).getNextStartedActivity());
    }

    /** K6: back from the pushed screen, the home screen's message badge shows the push's unread count. */
    @Test
    public void pushUnreadCountShowsOnTheBadgeOnReturn() {
        // A controller rather than an activity is kept so the home screen's lifecycle can be
        // driven by hand below.
        ActivityController<MainActivity> home = loggedIn();
        TextView badge = (TextView) home.get().findViewById(R.id.main_message_badge);
        // the message list's own count arrives first, so it cannot overwrite the push's later
        waitUntil(() -> "4".equals(badge.getText().toString()));
        // Home is paused and stopped as if the pushed screen covered it; the same badge view is
        // read again after it comes back.
        home.pause().stop();
        PushDispatchActivity push = push("{\"pushType\":\"1\",\"bId\":\"1\",\"unreadNum\":7}");
        SystemMessageDetailActivity message = next(push, SystemMessageDetailActivity.class);
        message.onBackPressed();
        // The MainActivity intent that back started is handed to the existing home as a new
        // intent, then home restarts and resumes; the badge must read the push's 7, not the list's
        // earlier 4.
        home.newIntent(started(message, MainActivity.class)).restart().start().resume();
        assertEquals("7", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
    }

    /** K1: the exam screen a type-4 push opened ends the push; an advice detail opened later goes back to its list. */
    @Test
    public void theExamScreenOfAPushEndsThePush() {
        login();
        PushDispatchActivity push = push("{\"pushType\":\"4\",\"bId\":\"17\",\"unreadNum\":0}");
        // The exam screen runs through its full teardown; its end is what closes the push context.
        open(push, MyExamActivity.class).pause().stop().destroy();
        AdviceDetailActivity advice = open(AdviceDetailActivity.class, "opinionId", "1");
        // Opened directly, this advice screen only finishes on back and starts nothing, unlike the
        // pushed one in pushWhileLoggedOutOpensItAfterLogin, which starts home.
        advice.onBackPressed();
        assertTrue(advice.isFinishing());
        assertNull(shadowOf(advice).getNextStartedActivity());
    }

    /**
     * Logged out, the push is held across login: the login screen gets no extras, yet after a
     * successful login it opens the pushed item.
     */
    @Test
    public void pushWhileLoggedOutOpensItAfterLogin() {
        PushDispatchActivity push = push("{\"pushType\":\"3\",\"bId\":\"1\",\"unreadNum\":0}");
        assertTrue(push.isFinishing());
        LoginActivity login = next(push, LoginActivity.class);
        assertNull(login.getIntent().getExtras());
        ((EditText) login.findViewById(R.id.login_phone_et)).setText(DEMO_PHONE);
        ((EditText) login.findViewById(R.id.login_password_et)).setText(DEMO_PASSWORD);
        login.findViewById(R.id.login_btn).performClick();
        waitUntil(login::isFinishing);
        // Login finishes and starts the advice screen for bId 1 rather than home.
        AdviceDetailActivity advice = next(login, AdviceDetailActivity.class);
        assertEquals("1", advice.getIntent().getStringExtra("opinionId"));
        TextView text = (TextView) advice.findViewById(R.id.my_advice);
        waitUntil(() -> text.getText().length() > 0);

        // back from a pushed screen goes to the home screen
        advice.onBackPressed();
        Intent home = started(advice, MainActivity.class);
        // The fromPush extra of "1" marks that home was reached from a pushed screen.
        assertEquals("1", home.getStringExtra("fromPush"));
    }

    /**
     * An expired session is simulated by overwriting the stored token with a value the server
     * rejects; it is set again before each of three callers, because a rejection clears it.
     */
    @Test
    public void expiredTokenGoesToLoginAndDeletedItemCloses() {
        MainActivity main = login();
        View more = main.findViewById(R.id.notice_more);
        SharedPreferencesUtil.saveData(main, "token", "expired");
        more.performClick();
        NoticeActivity notices = next(main, NoticeActivity.class);
        // The notice screen finishes on the rejection, shows the expiry toast, empties the stored
        // token and starts login with FLAG_ACTIVITY_CLEAR_TOP, which drops the screens above
        // login.
        waitUntil(notices::isFinishing);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals("", SharedPreferencesUtil.getData(main, "token", ""));
        Intent login = started(notices, LoginActivity.class);
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // a tab's request closes its host screen
        SharedPreferencesUtil.saveData(main, "token", "expired");
        // A tab's rejected request finishes its host, the home screen, and starts login.
        main.findViewById(R.id.main_tab_mine).performClick();
        waitUntil(main::isFinishing);
        started(main, LoginActivity.class);

        // a callback made without its screen leaves the codes alone (no network reported: the content
        // is hidden before the request and shown again by its answer)
        SharedPreferencesUtil.saveData(main, "token", "expired");
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cm.getActiveNetworkInfo();
        // With no active network the request reports no connection and never reaches the server,
        // so the expired token is never checked and stays stored.
        shadowOf(cm).setActiveNetworkInfo(null);
        ExamResultActivity result = open(ExamResultActivity.class, "examId", "17");
        View content = result.findViewById(R.id.content);
        // The content shows again only when the no-network answer arrives, which tells the test
        // the callback has run.
        waitUntil(() -> content.getVisibility() == View.VISIBLE);
        // The network is put back before the asserts so the later logins can reach the server.
        shadowOf(cm).setActiveNetworkInfo(wifi);
        assertFalse(result.isFinishing());
        assertNull(shadowOf(result).getNextStartedActivity());
        assertEquals("expired", SharedPreferencesUtil.getData(main, "token", ""));

        // Logging in again replaces the expired token with a working one.
        main = login();
        // Id 999 names an item the server does not have.
        SystemMessageDetailActivity gone = open(SystemMessageDetailActivity.class, "id", "999", "type", "1");
        waitUntil(gone::isFinishing);
        assertEquals("该内容已删除", ShadowToast.getTextOfLatestToast());
        // Only the detail screen closes; the home screen under it stays.
        assertFalse(main.isFinishing());
    }

    @Test
    public void offlineShowsTheReloadPanelUntilReload() throws IOException {
        MainActivity main = login();
        // Stopping the server and removing the network together make every request fail.
        server.stop();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        main.findViewById(R.id.main_tab_mine).performClick();
        // The mine tab's fragment is looked up by tag "2". Its reload panel shows and its content
        // hides at once, before any request answers.
        Fragment mine = main.getSupportFragmentManager().findFragmentByTag("2");
        View content = mine.getView().findViewById(R.id.content);
        View panel = mine.getView().findViewById(R.id.net_reload);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, content.getVisibility());
        waitUntil(() -> "网络连接异常".equals(ShadowToast.getTextOfLatestToast()));
        // The panel is still showing after the failure toast; nothing hides it until a reload
        // succeeds.
        assertEquals(View.VISIBLE, panel.getVisibility());

        // the network and the server are back; the server forgot the session, so log in again
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // The server is started on the port taken from the bear.baseurl system property, so the
        // app's configured base URL reaches it again.
        server = BearServer.start(URI.create(System.getProperty("bear.baseurl")).getPort());
        login();
        // The reload fetches the profile again; the user's name appearing is the sign that it
        // succeeded.
        mine.getView().findViewById(R.id.reload).performClick();
        TextView name = (TextView) mine.getView().findViewById(R.id.user_name);
        waitUntil(() -> "张伟".equals(name.getText().toString()));
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(View.GONE, panel.getVisibility());
    }

    private static PushDispatchActivity push(String extraMap) {
        // The JSON goes in as the extraMap string extra next to fixed title and summary extras;
        // setup has run the dispatch screen's lifecycle callbacks by the time it is returned.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushDispatchActivity.class)
                .putExtra("title", "标题").putExtra("summary", "摘要").putExtra("extraMap", extraMap);
        return Robolectric.buildActivity(PushDispatchActivity.class, intent).setup().get();
    }

    /** Opens a screen with the extras its caller sets (key, value, ...). */
    private static <T extends Activity> T open(Class<T> type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // Extras are read as key, value pairs; an odd count reads past the array's end and throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
