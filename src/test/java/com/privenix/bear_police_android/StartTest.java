/*
 * Follows a first launch from the package's launch intent through the guide pager into login and
 * the home screen, and checks the login form's own validation. The first test ends on the home
 * notice list filled from the server. The second stays on login, and after a wrong password there
 * is still no stored token.
 */
package com.privenix.bear_police_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privenix.bear_police_android.ui.activity.GuideActivity;
import com.privenix.bear_police_android.ui.activity.LoginActivity;
import com.privenix.bear_police_android.ui.activity.MainActivity;
import com.privenix.bear_police_android.util.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The start path: the launcher's screen, the guide, the login and the home tab filled from the server. */
public class StartTest extends AppTestBase {

    @Test
    public void launcherGuideLoginHome() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launch intent from the manifest resolves to the guide screen.
        assertEquals(GuideActivity.class.getName(), launch.getComponent().getClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.in_viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        // Index 3 is the last of the four pages; idling the main looper lets the page change
        // finish before the enter button is clicked.
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.click_to_enter_btn).performClick();
        next(guide, LoginActivity.class);

        MainActivity main = login();
        // A non-empty stored token shows that login kept the session.
        assertFalse(((String) SharedPreferencesUtil.getData(main, "token", "")).isEmpty());
        PullToRefreshListView notices = (PullToRefreshListView) main.findViewById(R.id.lv);
        // The adapter appears and fills only after the server's answer is processed, so the test
        // polls for it.
        waitUntil(() -> notices.getRefreshableView().getAdapter() != null
                && notices.getRefreshableView().getAdapter().getCount() > 2);
    }

    @Test
    public void loginChecksEmptyFieldsThenThePassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.login_phone_et)).setText(DEMO_PHONE);
        ((EditText) login.findViewById(R.id.login_password_et)).setText("654321");
        // afterDebounce comes between two clicks on the same button, so the second click isn't
        // dropped as a repeat.
        afterDebounce();
        login.findViewById(R.id.login_btn).performClick();
        // The toast changing away from the empty-field message means the server has answered the
        // login.
        waitUntil(() -> !"账号不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("密码"));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A rejected password stores nothing, so the token still reads as the empty default.
        assertEquals("", SharedPreferencesUtil.getData(login, "token", ""));
    }
}
