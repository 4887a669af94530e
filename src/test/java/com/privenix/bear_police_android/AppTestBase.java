/*
 * Shared Robolectric base for the app's screen tests: each test gets a fresh BearServer on the
 * port of the bear.baseurl system property, and helpers drive screens as a user would. One screen
 * starts another through an intent recorded by the starting activity's shadow; started, open and
 * next take that intent and build the new screen from it. The app's HTTP answers come back on
 * other threads and are posted to the main looper, so waitUntil and answered keep idling it until
 * a condition holds. Static push state is reset after every test because the process outlives each
 * test.
 */
package com.privenix.bear_police_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privenix.bear_police_android.ui.activity.LoginActivity;
import com.privenix.bear_police_android.ui.activity.MainActivity;
import com.privenix.bear_police_android.ui.activity.PushDispatchActivity;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;
import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import bearserver.BearServer;

/**
 * Starts the server stand-in afresh for each test, on the address the app's BaseUrl reads (bear.baseurl).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Assigned by startServer before every test and stopped by stopServer after it; a test that
     * stops it must leave a running instance here again.
     */
    protected BearServer server;

    @Before
    public void startServer() throws IOException {
        // Only the port is taken from the property, so a URL with port 8080 makes the server
        // listen on 8080; getPort gives -1 when the URL names no port.
        server = BearServer.start(URI.create(System.getProperty("bear.baseurl")).getPort());
    }

    /**
     * Also runs what is left on the main looper (ButterKnife turns clicks back on from there, in a static flag)
     * and forgets a pending push: the app keeps it in static fields, which live as long as the process.
     */
    @After
    public void stopServer() {
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        PushDispatchActivity.IS_FORM_PUSH = false;
        PushDispatchActivity.pushMessageResponse = null;
    }

    public static final String DEMO_PHONE = "13800138000";
    public static final String DEMO_PASSWORD = "123456";

    /** Logs the demo account in through LoginActivity, as a user would; returns the MainActivity it opens. */
    protected MainActivity login() {
        return loggedIn().get();
    }

    /** As login(), keeping the MainActivity's controller to bring it back later. */
    protected ActivityController<MainActivity> loggedIn() {
        // setup() takes the screen through create, start and resume and makes it visible, so its
        // fields and button are bound before they are filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_phone_et)).setText(DEMO_PHONE);
        ((EditText) login.findViewById(R.id.login_password_et)).setText(DEMO_PASSWORD);
        // The login request answers on another thread, and the wait treats the login screen
        // finishing as success; if it never finishes, waitUntil fails after ten seconds.
        login.findViewById(R.id.login_btn).performClick();
        waitUntil(login::isFinishing);
        // open asserts that the intent the login screen started targets MainActivity, so login
        // fails here if anything else was started.
        return open(login, MainActivity.class);
    }

    /** The intent the given screen started last, which must be for the given class. */
    protected static Intent started(Activity from, Class<?> type) {
        // getNextStartedActivity takes the intent out of the shadow's queue, so a second call for
        // the same start returns the following intent or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Starts the screen that the given one started last, which must be of the given class. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        return open(from, type).get();
    }

    /** As next(..), keeping the screen's controller to bring it back later. */
    protected static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        // Idling after setup lets the work the new screen posted during its lifecycle run before
        // the caller inspects it.
        ActivityController<T> screen = Robolectric.buildActivity(type, started(from, type)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** The list inside a PullToRefreshListView. */
    protected static ListView list(View lv) {
        return ((PullToRefreshListView) lv).getRefreshableView();
    }

    /** The list of a screen's PullToRefreshListView (R.id.lv). */
    protected static ListView list(Activity a) {
        return list(a.findViewById(R.id.lv));
    }

    /** The list's own adapter, without the pull-to-refresh header and footer. */
    protected static ListAdapter adapter(ListView list) {
        ListAdapter a = list.getAdapter();
        // Once headers or footers exist, the list wraps its adapter in a HeaderViewListAdapter;
        // unwrapping keeps counts and positions free of those extra rows.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** How many data rows the list holds (0 before it has an adapter). */
    protected static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : adapter(list).getCount();
    }

    /** Data row i as the list's adapter binds it afresh. */
    protected static View row(ListView list, int i) {
        // With no convertView the adapter inflates and binds a fresh row, so the result reflects
        // the current data rather than a recycled on-screen child.
        return adapter(list).getView(i, null, list);
    }

    /** Pulls the list's PullToRefreshListView up (next page) or down (fetch again); lets the app's 1-2 s delays pass. */
    protected static void pull(ListView list, boolean up) {
        startPull(list, up);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** As pull(..), without letting the app's delays pass. */
    protected static void startPull(ListView list, boolean up) {
        View ptr = list;
        // Climbs parents from the inner list up to its PullToRefreshListView, so the list must sit
        // inside one.
        while (!(ptr instanceof PullToRefreshListView)) {
            ptr = (View) ptr.getParent();
        }
        // Calls the listener the screen registered directly, read from the library's private
        // field, so no touch gesture or refresh animation takes part.
        PullToRefreshBase.OnRefreshListener2<ListView> l = ReflectionHelpers.getField(ptr, "mOnRefreshListener2");
        if (up) {
            l.onPullUpToRefresh((PullToRefreshListView) ptr);
        } else {
            l.onPullDownToRefresh((PullToRefreshListView) ptr);
        }
    }

    /** Lets every request in flight answer on the main looper. */
    protected static void answered() {
        // Reads the client held in RequestCall's static CLIENT field; when its dispatcher has no
        // running calls, every response has been handed on, and the final idle runs the callbacks
        // those responses posted to the main looper.
        OkHttpClient client = ReflectionHelpers.getStaticField(RequestCall.class, "CLIENT");
        waitUntil(() -> client.dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    protected static String text(View v, int id) {
        return text(v.findViewById(id));
    }

    protected static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    /**
     * Lets the app take a second tap on the same view: ButterKnife re-enables clicks on the main looper,
     * AntiShake and the no-double-click listeners drop taps within a second (wall clock and SystemClock).
     */
    protected static void afterDebounce() {
        try {
            // Both clocks move: the real sleep covers checks made against wall time, the shadow
            // advance covers SystemClock; 1100 ms clears the one-second window with 100 ms to
            // spare.
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        ShadowSystemClock.advanceBy(Duration.ofMillis(1100));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: the app's requests answer on other threads. */
    protected static void waitUntil(BooleanSupplier condition) {
        // The deadline is ten seconds of real time, not looper time, because the answers come from
        // real threads.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling before each check means a condition met by an already posted callback is seen
            // at once, and a condition already true returns after a single idle.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                // A short real sleep gives the HTTP threads time to answer and post their
                // callbacks.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
