/*
 * Exercises the project-learning detail screens, My Study and My Collections against the seeded
 * server described below. Tests start from login and a home tile, select tabs through the
 * TabLayout and read each tab's ListView from its fragment's view. Items are opened either by list
 * clicks, checking the Intent started, or by building detail activities directly with the extras
 * the lists set. A return from a detail is simulated with the ActivityController's pause and
 * resume. The tab or collection kind that opened the item is stored in SharedPreferences under
 * studyType or collectionType. Waits poll the views until server answers land, and afterDebounce
 * spaces taps so none is taken for a double one.
 */
package com.privenix.bear_police_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.privenix.bear_police_android.base.BaseUrl;
import com.privenix.bear_police_android.ui.activity.MainActivity;
import com.privenix.bear_police_android.ui.activity.MyCollectionActivity;
import com.privenix.bear_police_android.ui.activity.MyStudyActivity;
import com.privenix.bear_police_android.ui.activity.ProjectLearningCommonDetailActivity;
import com.privenix.bear_police_android.ui.activity.ProjectLearningDetailHasArticleActivity;
import com.privenix.bear_police_android.ui.activity.ProjectLearningDetailHasVideo2Activity;
import com.privenix.bear_police_android.ui.activity.ProjectLearningDetailHasVideoActivity;
import com.privenix.bear_police_android.ui.activity.StudyGardenDetailActivity;
import com.privenix.bear_police_android.ui.activity.SubmitExpActivity;
import com.privenix.bear_police_android.util.SharedPreferencesUtil;

import cn.jzvd.JZVideoPlayer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Untracked views, favourites, my study and my collections: issue 8, jobs 4-8.
 * Seed: the plan holds subjects 3-28 (3-6 in progress, 7-28 finished); favourites are subjects 19,17,15,13,12,11,
 * 9,8,7,5,3,1 and garden items 126,123,110..101, newest first.
 */
public class MyStudyJobsTest extends AppTestBase {

    @Test
    public void video2ShowsAFinishedVideoAndItsExperience() {
        // Tab 2 is the finished tab. The seed has 22 finished subjects (7-28), so its first page
        // shows 20.
        MyStudyActivity study = open(login(), R.id.linearlayout_06, MyStudyActivity.class).get();
        ListView finished = tab(study, 2);
        waitUntil(() -> rows(finished) == 20);
        // Position 1 opens subject 7, which has no experience written, so the button offers to
        // write one.
        finished.performItemClick(null, 1, 0);
        ProjectLearningDetailHasVideo2Activity v = loaded(next(study, ProjectLearningDetailHasVideo2Activity.class));
        assertEquals("执法记录仪使用规范（视频）", text(v, R.id.common_title));
        assertEquals("[2025/02/24]  浏览:9/收藏:30", text(v, R.id.common_time));
        assertTrue(url(v).endsWith("/media/subject7.mp4"));
        assertTrue(shadowOf((WebView) v.findViewById(R.id.webContent)).getLastLoadDataWithBaseURL().data.contains("执法记录仪使用规范"));
        assertEquals("写心得", text(v, R.id.submitTv));
        v.findViewById(R.id.submit).performClick();
        // The write intent carries the subject id and 我的学习 as its origin.
        Intent write = started(v, SubmitExpActivity.class);
        assertEquals("7", write.getStringExtra("subjectId"));
        assertEquals("我的学习", write.getStringExtra("from"));

        // Without the pause, the second item click would be taken for a double tap.
        afterDebounce();
        // Position 3 opens a subject whose experience 509 is already written and qualified. The
        // button switches to viewing it and passes the id, the content and auditStatus 1.
        finished.performItemClick(null, 3, 0);
        v = loaded(next(study, ProjectLearningDetailHasVideo2Activity.class));
        assertEquals("查看心得", text(v, R.id.submitTv));
        v.findViewById(R.id.submit).performClick();
        Intent view = started(v, SubmitExpActivity.class);
        assertEquals("509", view.getStringExtra("impressionId"));
        assertEquals("深刻认识到规范执法的重要性，将认真落实。", view.getStringExtra("content"));
        assertEquals("1", view.getStringExtra("auditStatus"));
    }

    @Test
    public void commonDetailShowsTheItemOrTheExperienceWritten() {
        MainActivity main = login();
        // as the project list opens a video not studied
        ProjectLearningCommonDetailActivity d = loaded(build(common(main, "1", "专题学习")));
        assertEquals("专题学习", text(d, R.id.base_title_text));
        assertEquals("新时代公安工作概论（视频）", text(d, R.id.common_title));
        assertEquals(View.VISIBLE, d.findViewById(R.id.player).getVisibility());
        assertTrue(url(d).endsWith("/media/subject1.mp4"));
        assertEquals(View.GONE, d.findViewById(R.id.submit).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.exp_content).getVisibility());

        // as My Experiences opens a row: written and unqualified, then not written
        d = loaded(build(common(main, "8", "我的学习").putExtra("impressionId", "508").putExtra("auditStatus", "0")));
        assertEquals("我的心得", text(d, R.id.base_title_text));
        assertEquals("收获很大。", text(d, R.id.impression));
        assertEquals(View.GONE, d.findViewById(R.id.player).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.submit).getVisibility());
        assertEquals("修改", text(d, R.id.base_title_right_text));
        d.findViewById(R.id.base_title_right_text).performClick();
        Intent edit = started(d, SubmitExpActivity.class);
        assertEquals("508", edit.getStringExtra("impressionId"));
        assertEquals("收获很大。", edit.getStringExtra("content"));
        assertEquals("0", edit.getStringExtra("auditStatus"));

        // With an empty impression id the experience block stays hidden and the submit button
        // offers to write one for subject 7.
        d = loaded(build(common(main, "7", "我的学习").putExtra("impressionId", "").putExtra("auditStatus", "")));
        assertEquals(View.GONE, d.findViewById(R.id.exp_content).getVisibility());
        assertEquals("写心得", text(d, R.id.submitTv));
        d.findViewById(R.id.submit).performClick();
        assertEquals("7", started(d, SubmitExpActivity.class).getStringExtra("subjectId"));

        // Id 999 does not exist, so the activity toasts that the subject was deleted and finishes
        // itself; the wait is on isFinishing.
        ProjectLearningCommonDetailActivity gone = build(common(main, "999", "专题学习"));
        waitUntil(gone::isFinishing);
        assertEquals("该专题已删除", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouriteOnAndOffOnEachScreen() {
        MainActivity main = login();
        // Each detail screen is paired with a subject it can show. Toggling twice leaves each
        // favourite as it started.
        Object[][] screens = {{ProjectLearningDetailHasVideo2Activity.class, "11"}, {ProjectLearningCommonDetailActivity.class, "1"},
                {ProjectLearningDetailHasVideoActivity.class, "3"}, {ProjectLearningDetailHasArticleActivity.class, "2"}};
        for (Object[] s : screens) {
            @SuppressWarnings("unchecked")
            Activity a = loaded(build(new Intent(main, (Class<? extends Activity>) s[0]).putExtra("id", (String) s[1]).putExtra("title", "专题学习")));
            boolean on = collected(a);
            int count = collectNum(a);
            // Expected state and count flip before each check: from off with count n, the first
            // tap gives on and n+1, the second off and n.
            for (int tap = 0; tap < 2; tap++) {
                afterDebounce();
                // The toast count taken before the tap lets the wait see a new toast even when its
                // text equals an earlier one.
                int toasts = ShadowToast.shownToastCount();
                a.findViewById(R.id.base_title_right_icon).performClick();
                waitUntil(() -> ShadowToast.shownToastCount() > toasts);
                on = !on;
                count += on ? 1 : -1;
                assertEquals(s[0] + " " + tap, on ? "收藏成功" : "取消收藏成功", ShadowToast.getTextOfLatestToast());
                assertEquals(on, collected(a));
                assertEquals(count, collectNum(a));
            }
        }
        // an experience written and qualified: the icon takes the favourite back there too
        ProjectLearningCommonDetailActivity d = loaded(build(common(main, "9", "我的学习").putExtra("impressionId", "509").putExtra("auditStatus", "1")));
        assertTrue(collected(d));
        int count = collectNum(d);
        int toasts = ShadowToast.shownToastCount();
        d.findViewById(R.id.base_title_right_icon).performClick();
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        assertFalse(collected(d));
        assertEquals(count - 1, collectNum(d));
    }

    @Test
    public void myStudyTabsSearchOpenAndRefetchOnReturn() {
        // The controller is kept so that pause and resume can stand for a return from a detail
        // screen.
        ActivityController<MyStudyActivity> c = open(login(), R.id.linearlayout_06, MyStudyActivity.class);
        MyStudyActivity study = c.get();
        ListView all = tab(study, 0);
        waitUntil(() -> rows(all) == 20);
        // Row 0 of the all tab, drawn as its title and date line.
        assertEquals("现场执法视频示范（视频） [2025/05/07]  浏览:92/收藏:22", drawn(all, 0));
        ListView unfinished = tab(study, 1);
        // Subjects 3-6 are the four in progress, so the unfinished tab holds 4.
        waitUntil(() -> rows(unfinished) == 4);
        ListView finished = tab(study, 2);
        waitUntil(() -> rows(finished) == 20);
        // The finished tab's date line also carries a time of day.
        assertEquals("执法记录仪使用规范（视频） [2025/03/09 15:30:00]  浏览:8/收藏:30", drawn(finished, 0));

        tab(study, 0);
        // The search box is opened first; the key applies to the tab shown.
        study.findViewById(R.id.search_img).performClick();
        search(study, "不存在的专题");
        assertEquals(0, rows(all));
        search(study, "视频");
        // 13 subjects have 视频 in their title, and every drawn row must contain it.
        assertEquals(13, rows(all));
        for (int i = 0; i < 13; i++) {
            assertTrue(drawn(all, i).contains("视频"));
        }

        // Position 1 of the result is subject 3, opened on the video screen with the title 我的学习.
        all.performItemClick(null, 1, 0);
        Intent video = started(study, ProjectLearningDetailHasVideoActivity.class);
        assertEquals("3", video.getStringExtra("id"));
        assertEquals("我的学习", video.getStringExtra("title"));
        afterDebounce();
        // The pause before the detail and the resume after its finish make the tab refetch with
        // the search kept. The wait is for row 2 to show the refetched counts while 13 rows
        // remain.
        all.performItemClick(null, 3, 0);
        c.pause();
        loaded(next(study, ProjectLearningDetailHasVideo2Activity.class)).finish();
        c.resume();
        waitUntil(() -> drawn(all, 2).equals("执法记录仪使用规范（视频） [2025/02/24]  浏览:9/收藏:30"));
        assertEquals(13, rows(all));

        // the key holds for the tab shown next, until the search is cancelled
        ListView shownFinished = tab(study, 2);
        waitUntil(() -> rows(shownFinished) == 11);
        study.findViewById(R.id.search_cancel).performClick();
        // Cancel refetches the tab; idling the main looper lets that run before the rows are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, rows(shownFinished));
        // Position 3 on the unfinished tab opens subject 5 on the article screen.
        tab(study, 1).performItemClick(null, 3, 0);
        assertEquals("5", started(study, ProjectLearningDetailHasArticleActivity.class).getStringExtra("id"));
    }

    /** Enter shows each match once after paging and after moving between tabs; a search with no match empties the list. */
    @Test
    public void aSearchAfterPagingStartsAFreshFirstPage() {
        MyStudyActivity study = open(login(), R.id.linearlayout_06, MyStudyActivity.class).get();
        ListView all = tab(study, 0);
        waitUntil(() -> rows(all) == 20);
        pull(all, true);
        // The first page of 20 plus a pull-up gives all 26 planned subjects.
        assertEquals(26, rows(all));
        study.findViewById(R.id.search_img).performClick();
        search(study, "视频");
        // The search must replace the 26 paged rows with a fresh first page of 13 matches, not add
        // to them.
        assertEquals(13, rows(all));

        // 全部's page is rebuilt on the way back
        tab(study, 1);
        tab(study, 2);
        ListView again = tab(study, 0);
        assertEquals(13, rows(again));
        // A pull-up then a second Enter with the same key must not duplicate any row.
        pull(again, true);
        search(study, "视频");
        assertEquals(13, rows(again));
        search(study, "无此标题");
        assertEquals(0, rows(again));
    }

    /** Back from an item after paging, 全部 and 已完成 show their first page again. */
    @Test
    public void aReturnAfterPagingShowsPageOne() {
        ActivityController<MyStudyActivity> c = open(login(), R.id.linearlayout_06, MyStudyActivity.class);
        MyStudyActivity study = c.get();
        // Each pair is a tab index and its row count after one pull-up: 26 for all, 22 for
        // finished.
        int[][] tabs = {{0, 26}, {2, 22}};
        for (int[] t : tabs) {
            ListView lv = tab(study, t[0]);
            waitUntil(() -> rows(lv) == 20);
            pull(lv, true);
            assertEquals(t[1], rows(lv));
            afterDebounce();
            lv.performItemClick(null, 1, 0);
            // After the item opens, pause and resume stand for the return; the wait shows the tab
            // dropping back to one page of 20.
            c.pause().resume();
            waitUntil(() -> rows(lv) == 20);
        }
    }

    /** Every study finished (as on another phone): back from one, 未完成 shows none, and a search finds none. */
    @Test
    public void unfinishedTabEmptiesWhenAllAreFinished() throws IOException {
        ActivityController<MyStudyActivity> c = open(login(), R.id.linearlayout_06, MyStudyActivity.class);
        MyStudyActivity study = c.get();
        ListView unfinished = tab(study, 1);
        waitUntil(() -> rows(unfinished) == 4);
        // Subjects 3-6 are completed straight through the HTTP API with the stored token, as
        // another device would do it, while the screen keeps showing 4 rows.
        String token = (String) SharedPreferencesUtil.getData(study, "token", "");
        for (String id : new String[]{"3", "4", "5", "6"}) {
            FormBody form = new FormBody.Builder().add("subjectId", id).add("learningTimeLength", "1").build();
            new OkHttpClient().newCall(new Request.Builder().url(BaseUrl.projectLearningComplete).header("token", token).post(form).build()).execute().close();
        }
        // The item click records which tab opened it, so on resume the unfinished tab refetches,
        // comes back empty and toasts no data.
        unfinished.performItemClick(null, 1, 0);
        c.pause().resume();
        waitUntil(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows(unfinished));
        study.findViewById(R.id.search_img).performClick();
        search(study, "视频");
        assertEquals(0, rows(unfinished));
    }

    @Test
    public void onlyTheTabThatOpenedAnItemRefetchesOnReturn() {
        MainActivity main = login();
        ActivityController<MyStudyActivity> c = open(main, R.id.linearlayout_06, MyStudyActivity.class);
        MyStudyActivity study = c.get();
        ListView all = tab(study, 0);
        waitUntil(() -> rows(all) == 20);
        ListView finished = tab(study, 2);
        waitUntil(() -> rows(finished) == 20);
        ListView unfinished = tab(study, 1);
        waitUntil(() -> rows(unfinished) == 4);
        unfinished.performItemClick(null, 1, 0);
        // The tab that opened the item is stored under studyType before the detail runs.
        assertEquals("studyUnFinished", SharedPreferencesUtil.getData(study, "studyType", ""));
        c.pause();
        loaded(next(study, ProjectLearningDetailHasVideoActivity.class)).finish();
        c.resume();
        // Only the opening tab refetches: the unfinished tab's first row shows 93 views, while the
        // all tab's row 0 keeps the 92 it showed before the visit.
        waitUntil(() -> drawn(unfinished, 0).endsWith("浏览:93/收藏:22"));
        afterDebounce();
        assertTrue(drawn(all, 0).endsWith("浏览:92/收藏:22"));

        // a new visit starts without the flag
        afterDebounce();
        open(main, R.id.linearlayout_06, MyStudyActivity.class);
        // The default x would come back if the key were missing, so reading the empty string shows
        // the new visit cleared it.
        assertEquals("", SharedPreferencesUtil.getData(study, "studyType", "x"));
    }

    @Test
    public void myCollectionsBothTabsOpenEachKind() {
        ActivityController<MyCollectionActivity> c = open(login(), R.id.linearlayout_09, MyCollectionActivity.class);
        MyCollectionActivity col = c.get();
        ListView project = tab(col, 0);
        // The project tab pages 10 favourites at a time, newest first.
        waitUntil(() -> rows(project) == 10);
        assertEquals("心理危机干预（视频） [2025/03/21] 浏览:56/收藏:24", shown(project, 0));
        // Favourites run 19,17,15,13,12,11,9,8 from the top, so position 8 is subject 8, which
        // opens on the article screen.
        project.performItemClick(null, 8, 0);
        Intent article = started(col, ProjectLearningDetailHasArticleActivity.class);
        assertEquals("8", article.getStringExtra("id"));
        assertEquals("专题学习", article.getStringExtra("title"));

        // a video, taken out of the favourites on its screen: the tab refetches on return
        afterDebounce();
        // Position 1 is subject 19, a video. The click stores project as the collection kind that
        // decides what refetches on return.
        project.performItemClick(null, 1, 0);
        assertEquals("project", SharedPreferencesUtil.getData(col, "collectionType", ""));
        c.pause();
        ProjectLearningDetailHasVideoActivity video = loaded(next(col, ProjectLearningDetailHasVideoActivity.class));
        assertEquals("心理危机干预（视频）", text(video, R.id.common_title));
        video.findViewById(R.id.base_title_right_icon).performClick();
        waitUntil(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        video.finish();
        c.resume();
        // After the favourite is removed and the screen resumes, the refetched first row is the
        // next favourite in the list.
        waitUntil(() -> shown(project, 0).startsWith("警械使用训练"));

        ListView garden = tab(col, 1);
        waitUntil(() -> rows(garden) == 10);
        // Garden favourites start with item 126, opened with its category title and id.
        assertEquals("一等功臣的坚守 [2025/04/20] 浏览:88/收藏:13", shown(garden, 0));
        garden.performItemClick(null, 1, 0);
        Intent item = started(col, StudyGardenDetailActivity.class);
        assertEquals("学习园地—英模事迹", item.getStringExtra("title"));
        assertEquals("126", item.getStringExtra("studyScopeId"));
        assertEquals("garden", SharedPreferencesUtil.getData(col, "collectionType", ""));
    }

    @Test
    public void batchRemoveCollectionsInBothTabs() {
        MyCollectionActivity col = open(login(), R.id.linearlayout_09, MyCollectionActivity.class).get();
        ListView project = tab(col, 0);
        waitUntil(() -> rows(project) == 10);
        // The right title text toggles edit mode: it turns to the cancel label, and both tabs show
        // their delete buttons.
        col.findViewById(R.id.base_title_right_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("取消", text(col, R.id.base_title_right_text));
        View deleteProject = page(col, 0).findViewById(R.id.delete_btn);
        assertEquals(View.VISIBLE, deleteProject.getVisibility());
        assertEquals(View.VISIBLE, page(col, 1).findViewById(R.id.delete_btn).getVisibility());
        // Delete with nothing checked only toasts a prompt to choose something.
        deleteProject.performClick();
        assertEquals("请选择要删除的对象", ShadowToast.getTextOfLatestToast());

        // Row 0 is checked through its box and row 2 through an item click at position 3, so both
        // ways select a row.
        check(project, 0);
        project.performItemClick(project.getChildAt(3), 3, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(box(project, 2).isChecked());
        afterDebounce();
        deleteProject.performClick();
        // The two checked favourites are removed and the list refetches: 10 rows again, starting
        // from the next favourites.
        waitUntil(() -> shown(project, 0).startsWith("警械使用训练"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(project, 1).startsWith("反恐防范实训"));
        assertEquals(10, rows(project));

        ListView garden = tab(col, 1);
        waitUntil(() -> rows(garden) == 10);
        check(garden, 0);
        afterDebounce();
        page(col, 1).findViewById(R.id.delete_btn).performClick();
        waitUntil(() -> shown(garden, 0).startsWith("一起电信诈骗案件的侦破"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        afterDebounce();
        // Leaving edit mode restores the delete label and hides the delete buttons and the
        // checkboxes.
        col.findViewById(R.id.base_title_right_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("删除", text(col, R.id.base_title_right_text));
        assertEquals(View.GONE, page(col, 0).findViewById(R.id.delete_btn).getVisibility());
        assertEquals(View.GONE, box(garden, 0).getVisibility());
    }

    @Test
    public void batchDeleteSendsEachCheckedIdOnceAndShowsWhatIsLeft() {
        MyCollectionActivity col = open(login(), R.id.linearlayout_09, MyCollectionActivity.class).get();
        ListView project = tab(col, 0);
        waitUntil(() -> rows(project) == 10);
        col.findViewById(R.id.base_title_right_text).performClick();
        // A pull-up in edit mode brings the project tab to all 12 favourites.
        pullUp(col, 0);
        assertEquals(12, rows(project));
        // checked, scrolled away and back, unchecked: not deleted
        check(project, 0);
        // Scrolling 12 steps of 60 down and then back makes the list reuse row views; the check on
        // row 0 must survive that.
        for (int dy : new int[]{60, -60}) {
            for (int k = 0; k < 12; k++) {
                project.scrollListBy(dy);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        assertTrue(box(project, 0).isChecked());
        // Row 0 is unchecked and row 1 checked, so only row 1 may be deleted.
        box(project, 0).performClick();
        check(project, 1);
        page(col, 0).findViewById(R.id.delete_btn).performClick();
        // the list starts again from the first page of what is left
        waitUntil(() -> shown(project, 1).startsWith("交通事故处理演示"));
        assertTrue(shown(project, 0).startsWith("心理危机干预"));
        assertEquals(10, rows(project));
        afterDebounce();
        page(col, 0).findViewById(R.id.delete_btn).performClick();
        assertEquals("请选择要删除的对象", ShadowToast.getTextOfLatestToast());

        // all removed: no row stays on screen
        pullUp(col, 0);
        for (int i = 0; i < 11; i++) {
            project.setSelection(i + 1);
            shadowOf(Looper.getMainLooper()).idle();
            check(project, i);
        }
        afterDebounce();
        page(col, 0).findViewById(R.id.delete_btn).performClick();
        // With every favourite deleted the refetch is empty and toasts no data.
        waitUntil(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows(project));
    }

    /** A refetch shows the first page unchecked and forgets a row checked on page 2 before it: only what is checked after is deleted. */
    @Test
    public void aRefetchForgetsRowsCheckedBeforeIt() {
        MyCollectionActivity col = open(login(), R.id.linearlayout_09, MyCollectionActivity.class).get();
        col.findViewById(R.id.base_title_right_text).performClick();
        // The same script runs on both tabs, with edit mode already on.
        for (int t = 0; t < 2; t++) {
            ListView lv = tab(col, t);
            waitUntil(() -> rows(lv) == 10);
            pullUp(col, t);
            // Row 11 on page 2 is checked, then a pull-down refetches page one, which must forget
            // that check.
            lv.setSelection(12);
            shadowOf(Looper.getMainLooper()).idle();
            check(lv, 11);
            pull(lv, false);
            waitUntil(() -> rows(lv) == 10);
            lv.setSelection(0);
            shadowOf(Looper.getMainLooper()).idle();
            String first = shown(lv, 0);
            check(lv, 0);
            // After the refetch only row 0 is deleted, so a later pull-up shows 11 of the 12 and
            // row 11 survived.
            page(col, t).findViewById(R.id.delete_btn).performClick();
            waitUntil(() -> !shown(lv, 0).equals(first));
            pullUp(col, t);
            assertEquals(11, rows(lv));
        }
    }

    /** Taps a home tile and starts the screen it opens, keeping its controller. */
    private static <T extends Activity> ActivityController<T> open(MainActivity main, int tile, Class<T> type) {
        main.findViewById(tile).performClick();
        // The intent the tile started is built into a set-up controller, so the caller can pause
        // and resume the screen.
        return Robolectric.buildActivity(type, started(main, type)).setup();
    }

    private static <T extends Activity> T build(Intent intent) {
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) ReflectionHelpers.loadClass(MyStudyJobsTest.class.getClassLoader(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent common(Activity from, String id, String title) {
        return new Intent(from, ProjectLearningCommonDetailActivity.class).putExtra("id", id).putExtra("title", title)
                .putExtra("status", "1").putExtra("from", "exp");
    }

    private static <T extends Activity> T loaded(T a) {
        // A screen counts as loaded once its title has text, which the detail answer fills in.
        waitUntil(() -> text(a, R.id.common_title).length() > 0);
        return a;
    }

    private static String url(Activity a) {
        return ((JZVideoPlayer) a.findViewById(R.id.player)).getCurrentUrl().toString();
    }

    private static boolean collected(Activity a) {
        ImageView icon = (ImageView) a.findViewById(R.id.base_title_right_icon);
        return shadowOf(icon.getDrawable()).getCreatedFromResId() == R.mipmap.ic_collect_select;
    }

    private static int collectNum(Activity a) {
        String time = text(a, R.id.common_time);
        // Parses the number after the favourite label: a time line ending in 浏览:9/收藏:30 gives 30.
        // The +3 skips the three-character label.
        return Integer.parseInt(time.substring(time.indexOf("收藏:") + 3));
    }

    /**
     * Selects a tab and returns its list once the loading box is gone: a tab whose page was rebuilt loads again,
     * over the rows it still shows, and its answer would redraw the list under a later search or tap.
     */
    private static ListView tab(Activity a, int index) {
        ((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(index).select();
        // Waits until the latest dialog, the loading box, is no longer showing before the list is
        // handed back.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return list(page(a, index).findViewById(R.id.lv));
    }

    private static View page(Activity a, int index) {
        // Takes the fragment at the tab's index from the support fragment manager and returns its
        // view.
        return ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().getFragments().get(index).getView();
    }

    private static void search(MyStudyActivity study, String key) {
        EditText edit = (EditText) study.findViewById(R.id.search_edittext);
        edit.setText(key);
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // Idling the main looper lets the work the Enter key posted run before the caller counts
        // rows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A My Study row as the adapter draws it: title, then the date line. */
    private static String drawn(ListView lv, int index) {
        View v = row(lv, index);
        // Joined with a single space, matching the strings the tests compare against.
        return text(v, R.id.common_title) + " " + text(v, R.id.common_time);
    }

    /** A collection row on screen: title, date and counts. */
    private static String shown(ListView lv, int index) {
        // Maps a data row to its on-screen child by adding the header views and subtracting the
        // first visible position, so the row must be on screen.
        View v = lv.getChildAt(index + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
        return text(v, R.id.common_title) + " " + text(v, R.id.common_time) + " " + text(v, R.id.see_and_collection_number);
    }

    private static CheckBox box(ListView lv, int index) {
        return (CheckBox) lv.getChildAt(index + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition()).findViewById(R.id.delete_checkbox);
    }

    private static void check(ListView lv, int index) {
        // A click toggles the box, so the assertion fails if the row was already checked.
        box(lv, index).performClick();
        assertTrue(box(lv, index).isChecked());
    }

    /** A pull-up on a tab's list, then a pause so the next tap is not taken for a double one. */
    private static void pullUp(Activity a, int index) {
        // The pull-up is on the tab's own list, looked up afresh from its fragment's view.
        pull(list(page(a, index).findViewById(R.id.lv)), true);
        afterDebounce();
    }
}
