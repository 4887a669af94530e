/*
 * Robolectric tests that drive the account screens end to end against a test server from
 * AppTestBase: guide pages, password reset by SMS code, logout, profile display, password change,
 * phone change and the version check. Each test fills fields with type, calls afterDebounce before
 * tapping a button again, and uses waitUntil for server replies that appear as toasts or dialogs.
 * The helpers set up known states: login gives a MainActivity, mine opens the Mine tab and waits
 * for the profile, and logIn returns a refusal toast or null on success.
 */
package com.privenix.bear_police_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenix.bear_police_android.bean.UserInfoBean;
import com.privenix.bear_police_android.ui.activity.ChangePasswordActivity;
import com.privenix.bear_police_android.ui.activity.ChangePhoneActivity;
import com.privenix.bear_police_android.ui.activity.ForgetPasswordActivity;
import com.privenix.bear_police_android.ui.activity.GuideActivity;
import com.privenix.bear_police_android.ui.activity.LoginActivity;
import com.privenix.bear_police_android.ui.activity.MainActivity;
import com.privenix.bear_police_android.ui.activity.UserInfoActivity;
import com.privenix.bear_police_android.util.SharedPreferencesUtil;

import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** Guide, forgotten password, logout, profile, password and phone change, version check (issue 6, A1-A8). */
public class AccountJobsTest extends AppTestBase {

    @Test
    public void guideShowsThreeImagesThenTheEnterPage() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.in_viewpager);
        // The pager keeps neighbouring pages attached, so the same child appears at several
        // positions. The LinkedHashSet drops the duplicates and keeps the order in which pages
        // were first seen.
        Set<View> pages = new LinkedHashSet<>();
        for (int i = 0; i < 4; i++) {
            pager.setCurrentItem(i);
            // Idling the main looper lets the pager lay out and create the pages for the new
            // position.
            shadowOf(Looper.getMainLooper()).idle();
            for (int c = 0; c < pager.getChildCount(); c++) {
                pages.add(pager.getChildAt(c));
            }
        }
        // Four distinct pages means three image pages plus the enter page, one more view than
        // there are image resources.
        assertEquals(4, pages.size());
        View[] views = pages.toArray(new View[0]);
        int[] art = {R.drawable.guide_pager_first, R.drawable.guide_pager_second, R.drawable.guide_pager_third};
        for (int i = 0; i < 3; i++) {
            // getCreatedFromResId shows which drawable resource each image page was given.
            assertEquals(art[i], shadowOf(((ImageView) views[i]).getDrawable()).getCreatedFromResId());
        }
        assertNotNull(views[3].findViewById(R.id.click_to_enter_btn));

        // Back on the guide finishes it without starting any other screen.
        guide.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(guide.isFinishing());
        assertNull(shadowOf(guide).getNextStartedActivity());
    }

    @Test
    public void forgottenPasswordIsResetWithAnSmsCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_forget_password_tv).performClick();
        ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
        TextView send = (TextView) forget.findViewById(R.id.get_verify_code_btn);
        send.performClick();
        // An empty phone number is refused locally with a toast.
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());

        // an unknown phone: the server refuses, the button stays usable
        type(forget, R.id.phone_number_et, "13900000000");
        // afterDebounce comes before every repeated tap on the same button.
        afterDebounce();
        send.performClick();
        // The server's refusal comes back asynchronously, so the test waits for its toast and then
        // checks that the button was not locked.
        waitUntil(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(send.isClickable());
        assertEquals("获取验证码", send.getText().toString());

        type(forget, R.id.phone_number_et, DEMO_PHONE);
        afterDebounce();
        send.performClick();
        waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // Once a code is sent the button shows a countdown and is disabled. Idling 62 seconds of
        // main-looper time runs the 60-second countdown to its end, with margin for the last tick.
        assertTrue(send.getText().toString().endsWith("s后重新获取"));
        assertFalse(send.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62));
        assertEquals("重新获取", send.getText().toString());
        assertTrue(send.isClickable());

        View submit = forget.findViewById(R.id.submit_forget_password_btn);
        submit.performClick();
        // Submit checks the code first and then the password format: "65432" has five characters
        // and fails, while "654321" passes.
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.verify_code_et, server.smsCode(DEMO_PHONE));
        type(forget, R.id.new_password_et, "65432");
        afterDebounce();
        submit.performClick();
        assertEquals("新密码格式错误", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.new_password_et, "654321");
        afterDebounce();
        submit.performClick();
        waitUntil(forget::isFinishing);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());

        type(login, R.id.login_phone_et, DEMO_PHONE);
        afterDebounce();
        login.findViewById(R.id.login_btn).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        // The old password is now refused and the new one accepted, which shows the reset changed
        // the server's record.
        assertEquals("手机号或密码错误", logIn(login, DEMO_PASSWORD));
        assertNull(logIn(login, "654321"));
        // A successful login stores userId as text, so it is read with a String default.
        assertEquals("1", SharedPreferencesUtil.getData(login, "userId", ""));
        next(login, MainActivity.class);
    }

    @Test
    public void logoutAsksFirstThenClearsTheToken() {
        MainActivity main = login();
        Fragment mine = mine(main);
        View quit = mine.getView().findViewById(R.id.base_title_right_text);
        // The right-hand text in the title bar is the logout action.
        assertEquals("退出", text(quit));
        quit.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确认退出平台？", text(dialog.findViewById(R.id.dialog_title)));
        // The dialog cannot be cancelled, so only its two buttons close it.
        assertFalse(shadowOf(dialog).isCancelable());
        // Cancel closes the dialog and leaves the user logged in, with no new screen started.
        dialog.findViewById(R.id.cancelTextView).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        afterDebounce();
        quit.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submitTextView).performClick();
        waitUntil(main::isFinishing);
        // Confirming clears the stored token to an empty string and finishes the main screen
        // before the login screen opens.
        assertEquals("", SharedPreferencesUtil.getData(main, "token", ""));
        next(main, LoginActivity.class);
    }

    @Test
    public void mineTabAndProfileScreenShowTheUser() {
        MainActivity main = login();
        Fragment mine = mine(main);
        View v = mine.getView();
        // These values come from the demo account held by the test server.
        assertEquals("市公安局治安管理支队", text(v.findViewById(R.id.user_department)));
        assertEquals("010375", text(v.findViewById(R.id.user_no)));
        assertEquals(DEMO_PHONE, text(v.findViewById(R.id.user_phone)));
        assertEquals("1.0", text(v.findViewById(R.id.version_tv)));

        v.findViewById(R.id.user_info).performClick();
        UserInfoActivity info = next(main, UserInfoActivity.class);
        assertEquals("张伟", text(info.findViewById(R.id.user_name)));
        assertEquals("男", text(info.findViewById(R.id.user_sex)));
        assertEquals("110101198503071234", text(info.findViewById(R.id.user_identify)));
        assertEquals("科员", text(info.findViewById(R.id.user_duty)));
        assertEquals("市公安局治安管理支队", text(info.findViewById(R.id.user_department)));

        // the sex code: 2 is female, anything else unknown
        String[][] sexes = {{"2", "女"}, {"0", "未知"}, {null, "未知"}};
        for (String[] sex : sexes) {
            // Each case reuses the bean from the first profile screen, changes only its sex code
            // and starts a fresh UserInfoActivity, so only the sex mapping varies between cases.
            UserInfoBean bean = (UserInfoBean) info.getIntent().getSerializableExtra("bean");
            bean.setSex(sex[0]);
            Intent intent = new Intent(main, UserInfoActivity.class).putExtra("bean", bean);
            UserInfoActivity other = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
            assertEquals(sex[1], text(other.findViewById(R.id.user_sex)));
        }
    }

    @Test
    public void changePasswordChecksInOrderThenSendsToLogin() {
        MainActivity main = login();
        mine(main).getView().findViewById(R.id.change_password).performClick();
        ChangePasswordActivity change = next(main, ChangePasswordActivity.class);
        // each check reports only the first failure, in the order old, new, confirmation
        String[][] tries = {
                {"", "", "", "原密码格式错误"},
                {"12345", "1", "2", "原密码格式错误"},
                {DEMO_PASSWORD, "65432", "2", "新密码格式错误"},
                {DEMO_PASSWORD, "654321", "654321 ", "您输入的两次密码不一致，请重新输入"},
                {"000000", "654321", "654321", "原密码错误"}};
        // Row by row: "12345" fails the old-password format before anything else is checked;
        // "654321 " with a trailing space fails the confirmation; "000000" passes every format
        // check, but the server refuses it as the wrong old password.
        for (String[] t : tries) {
            type(change, R.id.old_password, t[0]);
            type(change, R.id.new_password, t[1]);
            type(change, R.id.confirm_password, t[2]);
            // Keeping the latest dialog from before the click lets waitUntil tell the new dialog
            // apart from the one just closed.
            Dialog before = ShadowDialog.getLatestDialog();
            change.findViewById(R.id.submit).performClick();
            waitUntil(() -> ShadowDialog.getLatestDialog() != before
                    && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title) != null);
            Dialog shown = ShadowDialog.getLatestDialog();
            assertEquals(t[3], text(shown.findViewById(R.id.dialog_title)));
            shown.findViewById(R.id.submitTextView).performClick();
            // The error dialog's button only closes it; the screen stays open for the next try.
            assertFalse(shown.isShowing());
        }
        assertFalse(change.isFinishing());

        // Only the old password is typed again; the new password and its confirmation still hold
        // "654321" from the last try.
        type(change, R.id.old_password, DEMO_PASSWORD);
        change.findViewById(R.id.submit).performClick();
        waitUntil(change::isFinishing);
        // Success finishes both the change screen and the main screen, clears the token and opens
        // login, where only the new password works.
        assertTrue(main.isFinishing());
        assertEquals("", SharedPreferencesUtil.getData(change, "token", ""));
        LoginActivity login = next(change, LoginActivity.class);
        assertEquals("手机号或密码错误", logIn(login, DEMO_PASSWORD));
        assertNull(logIn(login, "654321"));
    }

    @Test
    public void changePhoneWithAnSmsCode() {
        MainActivity main = login();
        Fragment mine = mine(main);
        mine.getView().findViewById(R.id.change_phone).performClick();
        ChangePhoneActivity change = next(main, ChangePhoneActivity.class);
        TextView getCode = (TextView) change.findViewById(R.id.get_code);
        View submit = change.findViewById(R.id.submit);
        getCode.performClick();
        // Both getting a code and submitting refuse an empty phone number locally.
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        submit.performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());

        String phone = "13912345678";
        type(change, R.id.phone, phone);
        afterDebounce();
        getCode.performClick();
        waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The countdown starts at 60 seconds, and the button stays disabled until it ends.
        assertEquals("60s后重新获取", text(getCode));
        assertFalse(getCode.isClickable());
        afterDebounce();
        submit.performClick();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        // A code with an extra leading character is refused by the server, and the screen stays
        // open.
        type(change, R.id.code, "x" + server.smsCode(phone));
        afterDebounce();
        submit.performClick();
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(change.isFinishing());

        type(change, R.id.code, server.smsCode(phone));
        afterDebounce();
        submit.performClick();
        waitUntil(change::isFinishing);
        assertEquals("手机号修改成功", ShadowToast.getTextOfLatestToast());
        // back on the Mine tab: its onResume loads the profile again
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
        waitUntil(() -> phone.equals(text(mine.getView().findViewById(R.id.user_phone))));
    }

    @Test
    public void versionCheckComparesTheVersionText() {
        MainActivity main = login();
        View versionLayout = mine(main).getView().findViewById(R.id.version_layout);
        versionLayout.performClick();
        // With no version entry on the server the check reports that there is nothing newer.
        waitUntil(() -> "暂无最新版本".equals(ShadowToast.getTextOfLatestToast()));

        server.addVersion(3, "1.1", "1.1");
        afterDebounce();
        versionLayout.performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("检测到更新:版本1.1，是否更新？", text(dialog.findViewById(R.id.dialog_title)));
        // The update dialog hides cancel and cannot be cancelled, so confirming is the only way
        // out of it.
        assertEquals(View.GONE, dialog.findViewById(R.id.cancelTextView).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.submitTextView).performClick();
        // Confirming opens a VIEW intent on the apk URL that the server gives for the listed
        // version.
        Intent browse = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals(server.baseUrl() + "/media/bear-1.1.apk", browse.getDataString());

        // a plain inequality: a server version below the app's also prompts
        server.addVersion(4, "0.8", "0.8");
        afterDebounce();
        versionLayout.performClick();
        // The test waits for a dialog other than the previous one, so it reads the new prompt and
        // not the old one.
        waitUntil(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("检测到更新:版本0.8，是否更新？", text(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)));
    }

    /** Opens the Mine tab and waits until it shows the profile. */
    private static Fragment mine(MainActivity main) {
        // The tab click is followed by idling so that the fragment transaction commits; the Mine
        // tab's fragment is found by the tag "2".
        main.findViewById(R.id.main_tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment mine = main.getSupportFragmentManager().findFragmentByTag("2");
        // The wait ends once the profile has loaded, so callers see filled views.
        waitUntil(() -> "张伟".equals(text(mine.getView().findViewById(R.id.user_name))));
        return mine;
    }

    /** Logs in on the given screen with the demo phone; returns the toast of a refused login, null once in. */
    private static String logIn(LoginActivity login, String password) {
        // Toasts are reset so that a toast from an earlier attempt is not taken as this attempt's
        // result.
        ShadowToast.reset();
        type(login, R.id.login_phone_et, DEMO_PHONE);
        type(login, R.id.login_password_et, password);
        afterDebounce();
        login.findViewById(R.id.login_btn).performClick();
        // The wait ends on either outcome: the screen finishing or a new toast appearing.
        waitUntil(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        return login.isFinishing() ? null : ShadowToast.getTextOfLatestToast();
    }

    /**
     * The text is set directly on the EditText, without sending any key events.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
