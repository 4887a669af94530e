/*
 * Drives the My Experiences, statistics and advice screens under Robolectric against the local
 * BearServer, starting each scenario by logging in and tapping through from the main screen. The
 * helpers myExp and adviceList open the screen and hand back its controller, so a test can later
 * call back to replay the lifecycle of returning to it. Returning makes the screen refetch only
 * the tab whose name was stored under expType when a row was tapped. Tabs load asynchronously, so
 * every read of a list waits through waitUntil first. Tests that write or delete change the
 * server's seeded data, and their counts assume the seeded state.
 */
package com.privenix.bear_police_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.privenix.bear_police_android.base.BaseUrl;
import com.privenix.bear_police_android.bean.ExpBean;
import com.privenix.bear_police_android.ui.activity.AdviceDetailActivity;
import com.privenix.bear_police_android.ui.activity.AdviceListActivity;
import com.privenix.bear_police_android.ui.activity.ExpResultActivity;
import com.privenix.bear_police_android.ui.activity.MainActivity;
import com.privenix.bear_police_android.ui.activity.MyExpActivity;
import com.privenix.bear_police_android.ui.activity.MyStatisticsActivity;
import com.privenix.bear_police_android.ui.activity.ProjectLearningCommonDetailActivity;
import com.privenix.bear_police_android.ui.activity.SubmitAdviceActivity;
import com.privenix.bear_police_android.ui.activity.SubmitExpActivity;
import com.privenix.bear_police_android.util.SharedPreferencesUtil;

import java.io.IOException;
import java.net.URI;

import bearserver.BearServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Experiences (F1-F5), statistics (I1) and advice (J1-J2), from the screens that open them. */
public class ExperienceJobsTest extends AppTestBase {

    /**
     * Long enough to pass the server's audit, and the same text the seeded passed experience
     * carries, so both writing and viewing can be checked against this one constant.
     */
    private static final String PASSED = "深刻认识到规范执法的重要性，将认真落实。";

    @Test
    public void writeExperienceFromAnUnfinishedRow() {
        ActivityController<MyExpActivity> ec = myExp();
        MyExpActivity exp = ec.get();
        // Tab 1 is 未完成: the items that have no experience yet, so each row offers 写心得.
        ListView unfinished = tab(exp, 1);
        waitUntil(() -> rows(unfinished) == 3);
        View first = row(unfinished, 0);
        assertEquals("执法记录仪使用规范（视频）", text(first, R.id.common_title));
        first.findViewById(R.id.write_exp).performClick();
        // The tapped row stores its tab under expType; back() relies on this to pick the one tab
        // that refetches.
        assertEquals("unFinished", SharedPreferencesUtil.getData(exp, "expType", ""));
        SubmitExpActivity submit = open(exp, SubmitExpActivity.class).get();
        assertEquals("写心得", text(submit, R.id.base_title_text));

        // With the field still empty, submit only toasts, and no screen is started.
        submit.findViewById(R.id.submit).performClick();
        assertEquals("心得不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(submit).getNextStartedActivity());

        // shorter than the audit asks for: unqualified
        ((EditText) submit.findViewById(R.id.content)).setText("  收获很大  ");
        // Lets the wait between taps pass before submit is tapped a second time.
        afterDebounce();
        submit.findViewById(R.id.submit).performClick();
        // Submit finishes itself before the result screen is read, so the wait is on isFinishing
        // and not on the result.
        waitUntil(submit::isFinishing);
        ExpResultActivity result = open(submit, ExpResultActivity.class).get();
        assertEquals("提交完成", text(result, R.id.base_title_text));
        assertEquals("心得不合格！", text(result, R.id.submit_msg));
        assertEquals(View.VISIBLE, result.findViewById(R.id.submit_false).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.submit_true).getVisibility());

        // back on the list, the flagged tab refetches
        back(ec);
        // The written item now has an experience, so the refetched 未完成 tab drops from 3 rows to 2.
        waitUntil(() -> rows(unfinished) == 2);
        ListView unqualified = tab(exp, 3);
        // The new experience joins the 3 seeded unqualified ones at the top, giving 4 rows.
        waitUntil(() -> rows(unqualified) == 4);
        // The stored content lost its surrounding spaces, so the text was trimmed before it was
        // sent.
        assertEquals("收获很大", text(row(unqualified, 0), R.id.exp_content));
    }

    @Test
    public void submitOfADeletedSubjectOrExperienceOnlyToasts() {
        MainActivity main = login();
        // Id 99 matches no subject and no experience on the server, so both requests come back as
        // deleted.
        Intent write = new Intent(main, SubmitExpActivity.class).putExtra("subjectId", "99").putExtra("from", "专题学习");
        Intent edit = new Intent(main, SubmitExpActivity.class).putExtra("content", "收获很大。")
                .putExtra("impressionId", "99").putExtra("auditStatus", "0").putExtra("from", "我的心得");
        // Toasts are paired with intents by index: the write intent expects the subject-deleted
        // toast, the edit intent the experience-deleted one.
        String[] toasts = {"该专题已删除", "该心得已删除"};
        Intent[] intents = {write, edit};
        for (int i = 0; i < 2; i++) {
            // Built directly from the intent, skipping the lists, because only the server's answer
            // is under test.
            SubmitExpActivity submit = Robolectric.buildActivity(SubmitExpActivity.class, intents[i]).setup().get();
            ((EditText) submit.findViewById(R.id.content)).setText("学习后对工作很有帮助，受益匪浅。");
            submit.findViewById(R.id.submit).performClick();
            String toast = toasts[i];
            // Copied into a local because the lambda needs an effectively final value.
            waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
            // On a deleted target the screen stays open and nothing else is started.
            assertFalse(submit.isFinishing());
            assertNull(shadowOf(submit).getNextStartedActivity());
        }
    }

    @Test
    public void editUnqualifiedExperienceAndOnlyItsTabRefetches() {
        ActivityController<MyExpActivity> ec = myExp();
        MyExpActivity exp = ec.get();
        ListView finished = tab(exp, 2);
        // 已完成 lists every written experience, which is 18 seeded ones.
        waitUntil(() -> rows(finished) == 18);
        ListView unqualified = tab(exp, 3);
        waitUntil(() -> rows(unqualified) == 3);
        View first = row(unqualified, 0);
        assertEquals("行政案件办理流程", text(first, R.id.common_title));
        // The 修改 button stores unQualified, so only the 不合格 tab refetches on return.
        first.findViewById(R.id.updeta_exp).performClick();
        assertEquals("unQualified", SharedPreferencesUtil.getData(exp, "expType", ""));

        SubmitExpActivity edit = open(exp, SubmitExpActivity.class).get();
        assertEquals("修改心得", text(edit, R.id.base_title_text));
        // The edit screen opens with the existing content already in the field.
        assertEquals("收获很大。", text(edit, R.id.content));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.submit).getVisibility());
        ((EditText) edit.findViewById(R.id.content)).setText("按照流程逐项办理案件，执法更加规范。");
        edit.findViewById(R.id.submit).performClick();
        waitUntil(edit::isFinishing);
        ExpResultActivity result = open(edit, ExpResultActivity.class).get();
        assertEquals("心得提交成功！", text(result, R.id.submit_msg));
        assertEquals(View.VISIBLE, result.findViewById(R.id.submit_true).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.submit_false).getVisibility());

        back(ec);
        // The edited experience now passes and leaves 不合格, so 3 rows become 2 and the next item
        // moves to the top.
        waitUntil(() -> rows(unqualified) == 2);
        assertEquals("反恐防范实训（视频）", text(row(unqualified, 0), R.id.common_title));
        // the finished tab was not the flagged one: it keeps what it had
        assertEquals("不合格", text(row(finished, 0), R.id.status));
    }

    @Test
    public void auditStatusDrivesEditOrReadOnly() {
        ActivityController<MyExpActivity> ec = myExp();
        MyExpActivity exp = ec.get();
        ListView unqualified = tab(exp, 3);
        waitUntil(() -> rows(unqualified) == 3);
        // Tapping the row body, not a button, opens the item's detail screen.
        row(unqualified, 1).findViewById(R.id.list_item).performClick();
        ProjectLearningCommonDetailActivity detail = open(exp, ProjectLearningCommonDetailActivity.class).get();
        // The title is set only after the detail fetch returns, so the test waits on it.
        waitUntil(() -> "我的心得".equals(text(detail, R.id.base_title_text)));
        assertEquals("收获很大。", text(detail, R.id.impression));
        assertEquals("修改", text(detail, R.id.base_title_right_text));
        // with no right icon, the right text keeps to the right edge, clear of the back icon
        View right = detail.findViewById(R.id.base_title_right_text);
        // Idling the looper runs layout, so getLeft and getRight hold real positions.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(right.getLeft() > detail.findViewById(R.id.base_title_text).getRight());
        right.performClick();
        SubmitExpActivity edit = open(detail, SubmitExpActivity.class).get();
        // The detail screen passes the experience's id on to the edit screen.
        assertEquals("513", edit.getIntent().getStringExtra("impressionId"));
        assertEquals("修改心得", text(edit, R.id.base_title_text));
        // A non-null key listener means the field accepts typing.
        assertNotNull(((EditText) edit.findViewById(R.id.content)).getKeyListener());

        // as the project screens' 查看心得 opens it: passed is read-only, no status is editable
        String[] statuses = {"1", null};
        // Status 1 means passed, so the screen is read-only; with no status the screen is
        // editable.
        for (String status : statuses) {
            Intent intent = new Intent(exp, SubmitExpActivity.class).putExtra("from", "专题学习")
                    .putExtra("content", PASSED).putExtra("impressionId", "516").putExtra("auditStatus", status);
            SubmitExpActivity view = Robolectric.buildActivity(SubmitExpActivity.class, intent).setup().get();
            assertEquals(PASSED, text(view, R.id.content));
            assertEquals(status == null ? "修改心得" : "我的心得", text(view, R.id.base_title_text));
            // A null key listener is how the screen makes the field read-only.
            assertEquals(status == null, ((EditText) view.findViewById(R.id.content)).getKeyListener() != null);
            assertEquals(status == null ? View.VISIBLE : View.GONE, view.findViewById(R.id.submit).getVisibility());
        }
    }

    @Test
    public void myExperienceTabsShowStatusAndButtons() {
        ActivityController<MyExpActivity> ec = myExp();
        MyExpActivity exp = ec.get();
        TabLayout tabs = (TabLayout) exp.findViewById(R.id.tab_layout);
        String[] titles = {"全部", "未完成", "已完成", "不合格"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }
        ListView all = tab(exp, 0);
        waitUntil(() -> rows(all) == 20); // 21 on the server, 20 a page
        // per row: status, its colour, then whether 写心得, 删除, 修改 and the content show
        Object[][] expected = {
                {"未完成", R.color.colorSecondaryText, true, false, false, false},
                {"不合格", R.color.red, false, true, true, true},
                {"已完成", R.color.blue, false, true, false, true}};
        // Ordered to match columns 2 to 5 of each expected row.
        int[] parts = {R.id.write_exp, R.id.delete_exp, R.id.updeta_exp, R.id.exp_content};
        for (int i = 0; i < 3; i++) {
            View row = row(all, i);
            assertEquals(expected[i][0], text(row, R.id.status));
            // The resource is resolved with ContextCompat, so the comparison is between actual
            // colour values.
            assertEquals(ContextCompat.getColor(exp, (Integer) expected[i][1]), ((TextView) row.findViewById(R.id.status)).getCurrentTextColor());
            for (int p = 0; p < parts.length; p++) {
                // Each part is checked along with its parents, so a part counts as hidden when a
                // container above it is hidden.
                assertEquals(expected[i][p + 2], shown(row, row.findViewById(parts[p])));
            }
        }
        // a passed row drawn on a view the list reuses from an unfinished row shows its experience too
        View reused = adapter(all).getView(2, row(all, 0), all);
        assertTrue(shown(reused, reused.findViewById(R.id.exp_content)));
        // Indexed by tab; entry 0 is unused because the 全部 tab was checked above.
        int[] counts = {0, 3, 18, 3};
        // Null means any status except 未完成: 已完成 also holds unqualified experiences.
        String[] status = {null, "未完成", null, "不合格"};
        for (int t = 1; t < 4; t++) {
            ListView lv = tab(exp, t);
            int count = counts[t];
            waitUntil(() -> rows(lv) == count);
            for (int i = 0; i < count; i++) {
                String shown = text(row(lv, i), R.id.status);
                // The shown status is the failure message, so a failing row names itself.
                assertTrue(shown, status[t] == null ? !"未完成".equals(shown) : status[t].equals(shown));
            }
        }

        // a passed row opens its item with the experience shown and nothing to edit
        ListView again = tab(exp, 0);
        // Moves the looper 3 seconds ahead so pending timed work is done before tab 0 is read
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        waitUntil(() -> rows(again) == 20);
        row(again, 2).findViewById(R.id.list_item).performClick();
        assertEquals("all", SharedPreferencesUtil.getData(exp, "expType", ""));
        ProjectLearningCommonDetailActivity detail = open(exp, ProjectLearningCommonDetailActivity.class).get();
        // The detail screen receives the item's id, 9 for this row.
        assertEquals("9", detail.getIntent().getStringExtra("id"));
        waitUntil(() -> "我的心得".equals(text(detail, R.id.base_title_text)));
        assertEquals("警务技能实操演示（视频）", text(detail, R.id.common_title));
        assertEquals(PASSED, text(detail, R.id.impression));
        // A passed experience offers neither submit nor 修改.
        assertEquals(View.GONE, detail.findViewById(R.id.submit).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.base_title_right_text).getVisibility());
    }

    @Test
    public void deleteExperienceAfterConfirming() {
        ActivityController<MyExpActivity> ec = myExp();
        MyExpActivity exp = ec.get();
        ListView finished = tab(exp, 2);
        waitUntil(() -> rows(finished) == 18);
        assertEquals("行政案件办理流程", text(row(finished, 0), R.id.common_title));

        row(finished, 0).findViewById(R.id.delete_exp).performClick();
        // The delete button raises a confirmation dialog, which is the latest dialog shown.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否确定删除此心得？", text(confirm.getWindow().getDecorView(), R.id.dialog_title));
        // Cancel closes the dialog without deleting, so row 0 is still the same item when it is
        // tapped again.
        confirm.findViewById(R.id.cancelTextView).performClick();
        assertFalse(confirm.isShowing());

        row(finished, 0).findViewById(R.id.delete_exp).performClick();
        confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.submitTextView).performClick();
        assertFalse(confirm.isShowing());
        // Confirming deletes on the server and the tab reloads: 18 rows become 17.
        waitUntil(() -> rows(finished) == 17);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("警务技能实操演示（视频）", text(row(finished, 0), R.id.common_title));
        // its item can take a new experience again
        ListView unfinished = tab(exp, 1);
        // With its experience gone, the item is back among the unfinished: 3 rows become 4.
        waitUntil(() -> rows(unfinished) == 4);
        assertEquals("行政案件办理流程", text(row(unfinished, 1), R.id.common_title));
    }

    /** 已完成 shows a page at a time: a row of the next page is deleted as well; 未完成 empties once all are written. */
    @Test
    public void deleteAFinishedRowPastTheFirstPage() {
        ActivityController<MyExpActivity> ec = myExp();
        MyExpActivity exp = ec.get();
        ListView unfinished = tab(exp, 1);
        waitUntil(() -> rows(unfinished) == 3);
        // The list is not refetched until back(), so all 3 rows stay in place while each one is
        // written in turn.
        for (int i = 0; i < 3; i++) {
            afterDebounce();
            row(unfinished, i).findViewById(R.id.write_exp).performClick();
            SubmitExpActivity submit = open(exp, SubmitExpActivity.class).get();
            ((EditText) submit.findViewById(R.id.content)).setText(PASSED);
            submit.findViewById(R.id.submit).performClick();
            waitUntil(submit::isFinishing);
        }
        // One return refetches the flagged 未完成 tab, and it is now empty.
        back(ec);
        waitUntil(() -> rows(unfinished) == 0);
        // A fresh screen is opened so 已完成 loads from scratch: 18 plus 3 makes 21 rows, 20 on the
        // first page.
        ListView finished = tab(myExp().get(), 2);
        waitUntil(() -> rows(finished) == 20);
        // Pulling up fetches the next page, which adds the 21st row.
        pull(finished, true);
        assertEquals(21, rows(finished));
        // Row 20 belongs to the second page, so the delete path is checked past page 1.
        row(finished, 20).findViewById(R.id.delete_exp).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submitTextView).performClick();
        waitUntil(() -> rows(finished) == 20);
    }

    /** Back on 全部 after paging and another tab, the list starts again at page 1. */
    @Test
    public void aRefetchAfterPagingShowsPageOne() {
        MyExpActivity exp = myExp().get();
        ListView all = tab(exp, 0);
        waitUntil(() -> rows(all) == 20);
        // The second page is loaded, so the refetch later has a paged state to discard.
        pull(all, true);
        assertEquals(21, rows(all));
        // to 不合格 one tab at a time (nothing is drawn here, so a longer jump's scroll never ends and keeps
        // every page); 全部's page is re-created on the way back and fetches again
        for (int t = 1; t < 4; t++) {
            tab(exp, t);
        }
        ListView again = tab(exp, 0);
        // A different ListView shows the fragment was re-created and did not keep its old rows.
        assertFalse(again == all);
        // Only page 1 is shown, not the 21 rows from before.
        waitUntil(() -> rows(again) == 20);
    }

    /** 未完成 shows a page at a time, and back from writing it starts again at page 1. */
    @Test
    public void unfinishedTabShowsPageByPage() throws IOException {
        ActivityController<MyExpActivity> ec = myExp();
        MyExpActivity exp = ec.get();
        ListView finished = tab(exp, 2);
        waitUntil(() -> rows(finished) == 18);
        // the 18 written ones deleted (as from another phone): 21 left to write
        String token = (String) SharedPreferencesUtil.getData(exp, "token", "");
        for (int i = 0; i < 18; i++) {
            FormBody form = new FormBody.Builder().add("impressionId", ((ExpBean) adapter(finished).getItem(i)).getImpressionId()).build();
            // Runs synchronously against the server, and close releases the response.
            new OkHttpClient().newCall(new Request.Builder().url(BaseUrl.deleteExperience).header("token", token).post(form).build()).execute().close();
        }
        ListView unfinished = tab(exp, 1);
        // With the 18 written experiences gone, 21 items are left to write: 20 on the first page.
        waitUntil(() -> rows(unfinished) == 20);
        pull(unfinished, true);
        assertEquals(21, rows(unfinished));
        // Tapping 写心得 stores unFinished and nothing is submitted, so on return the tab reloads
        // page 1 alone.
        row(unfinished, 0).findViewById(R.id.write_exp).performClick();
        back(ec);
        waitUntil(() -> rows(unfinished) == 20);
    }

    /** A delete that fails (the server is gone) closes the loading box on 全部, 已完成 and 不合格. */
    @Test
    public void aFailedDeleteClosesTheLoadingBox() throws IOException {
        MyExpActivity exp = myExp().get();
        int[] tabs = {0, 2, 3};
        for (int t : tabs) {
            // Each tab must be loaded before the server stops, because its rows are needed for the
            // delete.
            waitUntil(() -> rows(tab(exp, t)) > 0);
        }
        // With the server stopped, every delete request fails.
        server.stop();
        for (int t : tabs) {
            afterDebounce();
            row(tab(exp, t), 1).findViewById(R.id.delete_exp).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.submitTextView).performClick();
            // After the confirmation, the latest dialog is the loading box that the delete opens.
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            // The failure path must close the loading box itself.
            waitUntil(() -> !loading.isShowing());
        }
        // Restarted on the port from bear.baseurl, which the app's URLs point at, so later tests
        // find a running server.
        server = BearServer.start(URI.create(System.getProperty("bear.baseurl")).getPort());
    }

    @Test
    public void deletingTheLastExperienceOfATabEmptiesIt() {
        MyExpActivity exp = myExp().get();
        ListView unqualified = tab(exp, 3);
        waitUntil(() -> rows(unqualified) == 3);
        // Row 0 is always deleted, and left is the count expected after each delete.
        for (int left = 2; left >= 0; left--) {
            afterDebounce();
            row(unqualified, 0).findViewById(R.id.delete_exp).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.submitTextView).performClick();
            // Copied into a local because the lambda needs an effectively final value.
            int expected = left;
            waitUntil(() -> rows(unqualified) == expected);
        }
        // An empty tab shows a toast and the screen stays open.
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
        assertFalse(exp.isFinishing());
    }

    @Test
    public void statisticsFigures() {
        MainActivity main = login();
        // This tile on the main screen opens the statistics screen.
        main.findViewById(R.id.linearlayout_08).performClick();
        MyStatisticsActivity stats = next(main, MyStatisticsActivity.class);
        assertEquals("我的统计", text(stats, R.id.base_title_text));
        // The figures arrive asynchronously, so the test waits until the first one is filled.
        waitUntil(() -> text(stats, R.id.time_login).length() > 0);
        // seeded: 12 logins and this one, 775 minutes, 22 of 26 studies finished, 18 of 25 experiences, 5 views
        assertStats(stats, "13", "775", "22/26", "18/25", "5");

        // Writing for subject 11 adds one experience, so 18 of 25 becomes 19 of 25.
        Intent write = new Intent(main, SubmitExpActivity.class).putExtra("subjectId", "11").putExtra("from", "我的心得");
        SubmitExpActivity submit = Robolectric.buildActivity(SubmitExpActivity.class, write).setup().get();
        ((EditText) submit.findViewById(R.id.content)).setText("接处警要规范，先控制现场再询问。");
        submit.findViewById(R.id.submit).performClick();
        waitUntil(submit::isFinishing);
        // Logging in again counts one more login, which is why 13 becomes 14.
        MainActivity again = login();
        again.findViewById(R.id.linearlayout_08).performClick();
        MyStatisticsActivity after = next(again, MyStatisticsActivity.class);
        waitUntil(() -> text(after, R.id.time_login).length() > 0);
        assertStats(after, "14", "775", "22/26", "19/25", "5");
    }

    @Test
    public void adviceListAndReplyDetail() {
        ActivityController<AdviceListActivity> lc = adviceList();
        AdviceListActivity list = lc.get();
        ListView lv = list(list);
        // Rows read 21 on the server but only 20 are loaded, one page.
        waitUntil(() -> rows(lv) == 20); // 21 on the server, 20 a page
        String[][] expected = {{"建议增加夜间学习提醒功能", "[2025/06/24]", "已回复"}, {"希望考试可以多次模拟", "[2025/06/20]", "未回复"}};
        for (int i = 0; i < 2; i++) {
            View row = row(lv, i);
            assertEquals(expected[i][0], text(row, R.id.common_title));
            assertEquals(expected[i][1], text(row, R.id.common_time));
            assertEquals(expected[i][2], text(row, R.id.reply_status));

            lv.performItemClick(row, i + 1, i + 1); // the pull-to-refresh header is position 0
            AdviceDetailActivity detail = open(list, AdviceDetailActivity.class).get();
            assertEquals("意见详情", text(detail, R.id.base_title_text));
            waitUntil(() -> text(detail, R.id.my_advice).length() > 0);
            assertEquals(expected[i][0], text(detail, R.id.my_advice));
            // The reply block shows only for the advice that has a reply.
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, detail.findViewById(R.id.sys_reply).getVisibility());
            if (i == 0) {
                assertEquals("感谢您的建议，我们将在后续版本中改进。", text(detail, R.id.reply_content));
            }
            // Lets the wait between taps pass before the next row is tapped.
            afterDebounce();
        }
    }

    @Test
    public void submitAdviceAppearsInTheListOnReturn() {
        ActivityController<AdviceListActivity> lc = adviceList();
        AdviceListActivity list = lc.get();
        ListView lv = list(list);
        waitUntil(() -> rows(lv) == 20);
        // The second page is loaded, so the 21st row is in the list.
        pull(lv, true);
        assertEquals(21, rows(lv));
        list.findViewById(R.id.submit).performClick();
        SubmitAdviceActivity submit = open(list, SubmitAdviceActivity.class).get();
        assertEquals("提意见", text(submit, R.id.base_title_text));

        ((EditText) submit.findViewById(R.id.content)).setText("   ");
        // Whitespace alone counts as empty: the screen toasts and stays open.
        submit.findViewById(R.id.submit).performClick();
        assertEquals("意见不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(submit.isFinishing());

        ((EditText) submit.findViewById(R.id.content)).setText(" 希望增加学习提醒 ");
        afterDebounce();
        submit.findViewById(R.id.submit).performClick();
        waitUntil(submit::isFinishing);
        // A successful submit toasts and closes the screen.
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // On return the list reloads page 1: the new advice leads with its spaces trimmed, the old
        // first advice moves to row 1, and the count is back to 20.
        back(lc);
        waitUntil(() -> "希望增加学习提醒".equals(text(row(lv, 0), R.id.common_title)));
        assertEquals("未回复", text(row(lv, 0), R.id.reply_status));
        assertEquals("建议增加夜间学习提醒功能", text(row(lv, 1), R.id.common_title));
        assertEquals(20, rows(lv));
    }

    /**
     * Logs in and taps the My Experiences tile; the controller is returned so back() can replay
     * the return to this screen.
     */
    private ActivityController<MyExpActivity> myExp() {
        MainActivity main = login();
        main.findViewById(R.id.linearlayout_07).performClick();
        ActivityController<MyExpActivity> ec = open(main, MyExpActivity.class);
        assertEquals("我的心得", text(ec.get(), R.id.base_title_text));
        return ec;
    }

    private ActivityController<AdviceListActivity> adviceList() {
        MainActivity main = login();
        // Switches to the 我的 tab, and idling lets its views appear before the advice entry is
        // looked up.
        main.findViewById(R.id.main_tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.submit_advice).performClick();
        ActivityController<AdviceListActivity> lc = open(main, AdviceListActivity.class);
        assertEquals("建设意见", text(lc.get(), R.id.base_title_text));
        return lc;
    }

    /** The user comes back to the screen from the one it started. */
    private static void back(ActivityController<?> c) {
        // The lifecycle a screen goes through when the user returns to it, which triggers its
        // refetch on resume.
        c.pause().stop().restart().start().resume();
        // Runs the work that was posted during resume, such as starting the reload.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a tab of My Experiences; its fragment's list, once the loading box of a tab that loads again is gone. */
    private static ListView tab(MyExpActivity exp, int t) {
        ((TabLayout) exp.findViewById(R.id.tab_layout)).getTabAt(t).select();
        // A tab that reloads shows a loading box; once the latest dialog is gone, the list holds
        // the fetched rows.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // FragmentPagerAdapter tags its pages "android:switcher:" plus the pager's view id and the
        // position.
        Fragment f = exp.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.tab_page + ":" + t);
        return list(f.getView().findViewById(R.id.lv));
    }

    /** Whether the view shows within its row. */
    private static boolean shown(View row, View v) {
        // Walks from the view up to the row, and any hidden level on the way hides it; the row's
        // own visibility is not checked, and v must lie inside row.
        for (; v != row; v = (View) v.getParent()) {
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    private static void assertStats(MyStatisticsActivity a, String... values) {
        // Values are given in this order: logins, study time, study rate, experience rate and
        // views.
        int[] ids = {R.id.time_login, R.id.time_study, R.id.study_rate, R.id.experience_rate, R.id.browse_num};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(values[i], text(a, ids[i]));
        }
    }
}
