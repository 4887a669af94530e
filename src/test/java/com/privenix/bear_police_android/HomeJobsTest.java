/*
 * Robolectric tests drive the home tab, banner, notice list, message list and pushed system
 * messages against a BearServer on the port of the bear.baseurl property. Each test logs in
 * through the base class and waits with waitUntil for the asynchronous answers. It then checks
 * rows, title colours, the badge and the class and extras of each started intent. Private helpers
 * open the notice and message screens, run a search, tap a banner page and read the URL a detail
 * WebView loaded. reseed edits the seed JSON and restarts the server; it is called before login
 * because the assertions depend on the seeded row counts.
 */
package com.privenix.bear_police_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privenix.bear_police_android.base.MJavascriptInterface;
import com.privenix.bear_police_android.ui.activity.AdviceDetailActivity;
import com.privenix.bear_police_android.ui.activity.HomePageDetailActivity;
import com.privenix.bear_police_android.ui.activity.ImageActivity;
import com.privenix.bear_police_android.ui.activity.LawsRegulationsActivity;
import com.privenix.bear_police_android.ui.activity.MainActivity;
import com.privenix.bear_police_android.ui.activity.MeetingActivity;
import com.privenix.bear_police_android.ui.activity.MyCollectionActivity;
import com.privenix.bear_police_android.ui.activity.MyExamActivity;
import com.privenix.bear_police_android.ui.activity.MyExpActivity;
import com.privenix.bear_police_android.ui.activity.MyStatisticsActivity;
import com.privenix.bear_police_android.ui.activity.MyStudyActivity;
import com.privenix.bear_police_android.ui.activity.NoticeActivity;
import com.privenix.bear_police_android.ui.activity.NoticeDetailActivity;
import com.privenix.bear_police_android.ui.activity.ProjectLearningActivity;
import com.privenix.bear_police_android.ui.activity.ProjectLearningDetailHasArticleActivity;
import com.privenix.bear_police_android.ui.activity.ProjectLearningDetailHasVideoActivity;
import com.privenix.bear_police_android.ui.activity.PsychologicalCounselingListActivity;
import com.privenix.bear_police_android.ui.activity.PushDispatchActivity;
import com.privenix.bear_police_android.ui.activity.StudyGardenTypeListActivity;
import com.privenix.bear_police_android.ui.activity.SystemMessageDetailActivity;
import com.stx.xhb.xbanner.XBanner;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import bearserver.BearServer;

/** Home tab, banner, notices, images of web pages, messages and system messages (issue 7, jobs 1-7). */
public class HomeJobsTest extends AppTestBase {

    /**
     * Opaque ARGB title colours: the assertions expect PRIMARY on unread rows and SECONDARY on
     * rows that are read or were just opened.
     */
    private static final int PRIMARY = 0xff212121, SECONDARY = 0xff9e9e9e;
    /**
     * Controller of the NoticeActivity opened by notices(), kept so a test can pause and resume
     * that screen as if coming back from a detail.
     */
    private ActivityController<NoticeActivity> noticeScreen;

    /** The push state is static: a failed test must not leave it set. */
    @Test
    public void homePageShowsBannerTilesAndNotices() {
        // The home page shows ten notices and the banner three activities from the seed; waiting
        // on the row count ensures the notice answer has arrived before any assertion.
        MainActivity main = login();
        ListView list = list(main);
        waitUntil(() -> rows(list) == 10);
        assertEquals(3, banner(main).getAdapter().getCount());
        assertEquals("开展年度执法资格考试的通知", text(row(list, 0), R.id.common_title));
        assertEquals("[2025/06/28]", text(row(list, 0), R.id.common_time));

        // Tiles and screens are paired by index: clicking tiles[i] must start screens[i], and the
        // last pair is the notices more link.
        int[] tiles = {R.id.linearlayout_01, R.id.linearlayout_02, R.id.linearlayout_03, R.id.linearlayout_04,
                R.id.linearlayout_05, R.id.linearlayout_06, R.id.linearlayout_07, R.id.linearlayout_08,
                R.id.linearlayout_09, R.id.linearlayout_10, R.id.notice_more};
        Class<?>[] screens = {ProjectLearningActivity.class, MeetingActivity.class, StudyGardenTypeListActivity.class,
                PsychologicalCounselingListActivity.class, LawsRegulationsActivity.class, MyStudyActivity.class,
                MyExpActivity.class, MyStatisticsActivity.class, MyCollectionActivity.class, MyExamActivity.class,
                NoticeActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            Intent started = started(main, screens[i]);
            // No home tile passes extras, so getExtras() must be null rather than an empty bundle.
            assertNull(started.getExtras());
        }

        // Row 1 is the second notice, so its id is 2 and its page URL ends in notice/2.html.
        row(list, 1).performClick();
        NoticeDetailActivity detail = next(main, NoticeDetailActivity.class);
        assertEquals("通知公告", detail.getIntent().getStringExtra("title"));
        assertEquals("2", detail.getIntent().getStringExtra("noticeId"));
        assertTrue(loadedUrl(detail).endsWith("/page/notice/2.html"));
    }

    @Test
    public void homeNoticesPageTheTableAndPullDownRefetches() {
        MainActivity main = login();
        PullToRefreshListView lv = (PullToRefreshListView) main.findViewById(R.id.lv);
        ListView list = list(lv);
        waitUntil(() -> rows(list) == 10);
        // notice 1 unread, notice 4 read
        assertEquals(PRIMARY, colour(row(list, 0)));
        assertEquals(SECONDARY, colour(row(list, 3)));
        // The row view is kept so the check shows that the same row is recoloured as soon as it is
        // tapped, with no refetch.
        View first = row(list, 0);
        first.performClick();
        assertEquals(SECONDARY, colour(first));
        // loadedUrl waits for the detail WebView to load, so the tap is fully handled before
        // paging starts.
        loadedUrl(next(main, NoticeDetailActivity.class));

        // pull-up reads the next ten from the table (the server's "read" is not fetched), then stops at the end
        pull(list, true);
        // The first pull-up adds rows 11 to 20. With 21 notices, the second adds one and the third
        // adds none, which leaves 21.
        assertEquals(20, rows(list));
        assertEquals("举办警营开放日的通知", text(row(list, 10), R.id.common_title));
        pull(list, true);
        pull(list, true);
        assertEquals(21, rows(list));
        // Paging rebuilds the rows without the read state, so the opened first notice is PRIMARY
        // again; only the pull-down below brings SECONDARY back.
        assertEquals(PRIMARY, colour(row(list, 0)));

        // A pull-down refetches the first page, which now reports notice 1 as read, and resets
        // paging, so the next pull-up gives 20 rows again.
        pull(list, false);
        waitUntil(() -> rows(list) == 10 && colour(row(list, 0)) == SECONDARY);
        pull(list, true);
        assertEquals(20, rows(list));
    }

    @Test
    public void bannerTapOpensThatActivity() {
        MainActivity main = login();
        // The banner adapter is set asynchronously, so the test waits for a non-null adapter and
        // three pages before tapping.
        waitUntil(() -> banner(main).getAdapter() != null && banner(main).getAdapter().getCount() == 3);
        // Tapping position 2 before 0 shows that the tapped page, not the first, decides the
        // extras: activeId is position + 1, so position 2 opens activity 3.
        for (int position : new int[]{2, 0}) {
            tapBanner(banner(main), position);
            HomePageDetailActivity detail = next(main, HomePageDetailActivity.class);
            assertEquals("活动宣传", detail.getIntent().getStringExtra("title"));
            assertEquals(String.valueOf(position + 1), detail.getIntent().getStringExtra("activeId"));
            assertTrue(loadedUrl(detail).endsWith("/page/active/" + (position + 1) + ".html"));
        }
    }

    /** A pull-down empties the list at once; the banner then shows only the new answer's activities (none here). */
    @Test
    public void pullDownEmptiesTheListAndRenewsTheBanner() {
        MainActivity main = login();
        PullToRefreshListView lv = (PullToRefreshListView) main.findViewById(R.id.lv);
        waitUntil(() -> rows(list(lv)) == 10 && banner(main).getAdapter() != null && banner(main).getAdapter().getCount() == 3);
        // The server's active rows are reached by reflection and cleared, so the next answer
        // carries no banner activities while the notices stay.
        ReflectionHelpers.<List<?>>callInstanceMethod(server, "rows", ClassParameter.from(String.class, "active")).clear();
        // The pull-down is started, then the scroll and the two-second idle let the refresh run
        // and its answer arrive.
        startPull(list(lv), false);
        lv.getRefreshableView().scrollListBy(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Ten rows again means the notice answer has come back. The banner must then be empty and
        // not keep its three old pages.
        waitUntil(() -> rows(list(lv)) == 10);
        assertEquals(0, banner(main).getAdapter().getCount());
    }

    /** Answers that come after the main screen was left are dropped: home's pull-down and first load, messages, profile. */
    @Test
    public void answersAfterLeavingTheMainScreenAreDropped() {
        login();
        for (int tab : new int[]{R.id.main_tab_message, R.id.main_tab_mine}) {
            // A fresh MainActivity each round means its first load and the pull-down are still
            // pending when it is destroyed.
            ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
            startPull(list(c.get().findViewById(R.id.lv)), false);
            // Switching tab starts that tab's request too, so the message or profile answer is
            // also outstanding at destroy.
            c.get().findViewById(tab).performClick();
            c.pause().stop().destroy();
            // The idle delivers the pending answers after the screen is destroyed; answered() from
            // the base class then runs on what came in.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            answered();
        }
    }

    @Test
    public void allNoticesSearchCancelPageAndOpen() {
        NoticeActivity notices = notices();
        ListView list = list(notices);
        // The full notice screen loads 20 rows per page, twice the home page's ten.
        assertEquals(20, rows(list));
        assertEquals("[2025/06/28]", text(row(list, 0), R.id.common_time));

        // A search replaces the list with the matches and marks the key inside each title with a
        // red ForegroundColorSpan.
        search(notices, "安全");
        assertEquals(4, rows(list));
        assertEquals("加强节假日安全保卫工作的通知", text(row(list, 0), R.id.common_title));
        Spanned title = (Spanned) ((TextView) row(list, 0).findViewById(R.id.common_title)).getText();
        // The first span is taken as the highlight; its bounds must cover exactly the searched
        // key.
        ForegroundColorSpan red = title.getSpans(0, title.length(), ForegroundColorSpan.class)[0];
        assertEquals(0xffe53935, red.getForegroundColor());
        assertEquals("安全", title.subSequence(title.getSpanStart(red), title.getSpanEnd(red)).toString());

        // A key with no match empties the list and shows the no-data toast instead of keeping the
        // old rows.
        search(notices, "没有这个通知");
        assertEquals(0, rows(list));
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());

        // Cancel restores the unfiltered first page with plain titles that carry no spans.
        notices.findViewById(R.id.search_cancel).performClick();
        assertEquals(20, rows(list));
        assertFalse(((TextView) row(list, 0).findViewById(R.id.common_title)).getText() instanceof Spanned);
        pull(list(notices), true);
        assertEquals(21, rows(list));

        // The position and id given to performItemClick are the row index plus one, the same
        // offset as every item click here; row 20 must open notice 21.
        list.performItemClick(row(list, 20), 21, 21);
        NoticeDetailActivity detail = next(notices, NoticeDetailActivity.class);
        assertEquals("21", detail.getIntent().getStringExtra("noticeId"));
        assertTrue(loadedUrl(detail).endsWith("/page/notice/21.html"));
    }

    @Test
    public void noticeSearchAfterPagingPagesTheSearchAndComesBackToIt() {
        NoticeActivity notices = notices();
        PullToRefreshListView lv = (PullToRefreshListView) notices.findViewById(R.id.lv);
        ListView list = list(lv);
        // Two pull-ups page the full list to its end first, so the search must restart at its own
        // first page and not continue from page three.
        pull(list, true);
        pull(list, true);
        assertEquals(21, rows(list));
        // colours come from the server's read flags: notice 1 unread, notice 4 read
        assertEquals(PRIMARY, colour(row(list, 0)));
        assertEquals(SECONDARY, colour(row(list, 3)));

        // the search starts at its first page, and pull-up pages the search (9 matches: nothing more)
        search(notices, "开展");
        // Nine matches fit in one page, so the following pull-up adds nothing.
        assertEquals(9, rows(list));
        pull(list, true);
        assertEquals(9, rows(list));
        assertEquals("开展年度执法资格考试的通知", text(row(list, 0), R.id.common_title));

        // back from a detail: the search is fetched again from its first page, with the read colours
        list.performItemClick(row(list, 0), 1, 1);
        loadedUrl(next(notices, NoticeDetailActivity.class));
        // Pausing and resuming the notice screen acts as the return from the detail: the search is
        // fetched again, and the opened notice 1 now shows SECONDARY.
        noticeScreen.pause().resume();
        waitUntil(() -> rows(list) == 9 && colour(row(list, 0)) == SECONDARY);
    }

    @Test
    public void imageOfAWebPageOpensFullScreenAtThatImage() throws IOException {
        NoticeActivity notices = notices();
        ListView list = list(notices);
        list.performItemClick(row(list, 0), 1, 1);
        NoticeDetailActivity detail = next(notices, NoticeDetailActivity.class);
        WebView web = (WebView) detail.findViewById(R.id.webContent);
        String page = loadedUrl(detail);
        List<String> images = new ArrayList<>();
        // The detail page is fetched directly and its img tags are read with a pattern that needs
        // single-quoted src values; the seed page has two.
        try (InputStream in = new URL(page).openStream()) {
            Matcher m = Pattern.compile("<img src='([^']+)'").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            while (m.find()) {
                images.add(m.group(1));
            }
        }
        assertEquals(2, images.size());
        String[] srcs = images.toArray(new String[0]);
        // The bridge registered as imagelistener is called as the page script would call it, with
        // the clicked src and every src.
        MJavascriptInterface bridge = (MJavascriptInterface) shadowOf(web).getJavascriptInterface("imagelistener");

        // Opening the second src gives index 1, so the pager of two images starts on the second.
        bridge.openImage(srcs[1], srcs);
        ImageActivity image = next(detail, ImageActivity.class);
        ViewPager pager = (ViewPager) image.findViewById(R.id.image_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        // A src that is not in the list falls back to index 0; the -1 default would show that the
        // index extra was missing.
        bridge.openImage(page + "#elsewhere.png", srcs);
        assertEquals(0, next(detail, ImageActivity.class).getIntent().getIntExtra("index", -1));
    }

    @Test
    public void messagesListAndBadge() {
        MainActivity main = login();
        TextView badge = (TextView) main.findViewById(R.id.main_message_badge);
        // The badge is set once the unread count arrives; waiting for 4 ensures that before the
        // message tab is opened.
        waitUntil(() -> "4".equals(badge.getText().toString()));
        PullToRefreshListView lv = messages(main);
        ListView list = list(lv);
        assertEquals(10, rows(list));
        assertEquals("系统升级通知", text(row(list, 0), R.id.common_title));
        assertEquals("[2025/06/28]", text(row(list, 0), R.id.common_time));
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("4", badge.getText().toString());
    }

    @Test
    public void messagesNewestFirstFromTheTableThenEnd() throws IOException {
        // The seeded message rows are reversed, so the expected order cannot come from the seed's
        // own order.
        reseed(seed -> {
            JsonArray rows = seed.getAsJsonObject("message").getAsJsonArray("rows"), reversed = new JsonArray();
            for (int i = rows.size() - 1; i >= 0; i--) {
                reversed.add(rows.get(i));
            }
            seed.getAsJsonObject("message").add("rows", reversed);
        });
        PullToRefreshListView lv = messages(login());
        ListView list = list(lv);
        assertEquals(10, rows(list));
        assertEquals("系统升级通知", text(row(list, 0), R.id.common_title));
        assertEquals("[2025/05/31]", text(row(list, 9), R.id.common_time));
        assertEquals(PRIMARY, colour(row(list, 0)));
        assertEquals(SECONDARY, colour(row(list, 4)));
        // Two pull-ups end at 12 rows: the first adds the last two messages and the second finds
        // no more.
        pull(list, true);
        pull(list, true);
        assertEquals(12, rows(list));
        assertEquals("[2025/05/20]", text(row(list, 11), R.id.common_time));
    }

    @Test
    public void emptyNoticesAndMessagesShowNoData() throws IOException {
        reseed(seed -> {
            seed.getAsJsonObject("notice").add("rows", new JsonArray());
            seed.getAsJsonObject("message").add("rows", new JsonArray());
        });
        MainActivity main = login();
        PullToRefreshListView home = (PullToRefreshListView) main.findViewById(R.id.lv);
        waitUntil(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows(list(home)));
        // With no rows, pull-up is switched off and only pull-down stays, so the mode is
        // PULL_FROM_START.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, home.getMode());
        // With no unread messages the badge is hidden entirely, not shown as zero.
        assertEquals(View.GONE, main.findViewById(R.id.main_message_badge).getVisibility());
        // Resetting the toast ensures that the next no-data toast comes from the messages tab and
        // not from home.
        ShadowToast.reset();
        PullToRefreshListView messages = messages(main);
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(list(messages)));
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, messages.getMode());
    }

    @Test
    public void openAMessageMarksItReadOnce() {
        MainActivity main = login();
        TextView badge = (TextView) main.findViewById(R.id.main_message_badge);
        ListView list = list(messages(main));
        View row = row(list, 0);
        list.performItemClick(row, 1, 1);
        SystemMessageDetailActivity detail = next(main, SystemMessageDetailActivity.class);
        // Row 0 is message 1 of type 1, and both values reach SystemMessageDetailActivity as
        // string extras.
        assertEquals("1", detail.getIntent().getStringExtra("id"));
        assertEquals("1", detail.getIntent().getStringExtra("type"));
        // Opening an unread message lowers the badge from 4 to 3 and recolours its row at once.
        assertEquals("3", badge.getText().toString());
        assertEquals(SECONDARY, colour(row(list, 0)));

        // afterDebounce runs before the second tap, as before every further tap here. Reopening
        // the now-read message must leave the badge at 3.
        afterDebounce();
        list.performItemClick(row(list, 0), 1, 1);
        next(main, SystemMessageDetailActivity.class);
        assertEquals("3", badge.getText().toString());
    }

    @Test
    public void messageTypesRouteWithTheirExtras() {
        MainActivity main = login();
        TextView badge = (TextView) main.findViewById(R.id.main_message_badge);
        ListView list = list(messages(main));
        // rows: message 2 (study video, bid 3), 3 (advice, bid 1), 4 (exam, bid 1), 6 (study article, read, bid 5)
        Object[][] cases = {
                {1, ProjectLearningDetailHasVideoActivity.class, "id", "3", "3"},
                {2, AdviceDetailActivity.class, "opinionId", "1", "2"},
                {3, MyExamActivity.class, "examId", "1", "1"},
                {5, ProjectLearningDetailHasArticleActivity.class, "id", "5", "1"}};
        for (Object[] c : cases) {
            int i = (int) c[0];
            afterDebounce();
            list.performItemClick(row(list, i), i + 1, i + 1);
            // The main looper runs the work queued by the tap before the intent and the badge are
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = started(main, (Class<?>) c[1]);
            assertEquals(c[3], started.getStringExtra((String) c[2]));
            assertEquals(c[4], badge.getText().toString());
            // Only the study screens, whose extra key is id, get the title extra; the advice and
            // exam screens get none.
            assertEquals(c[2].equals("id") ? "我的学习" : null, started.getStringExtra("title"));
        }
    }

    @Test
    public void systemMessageBackGoesHomeOnlyAfterAPush() {
        MainActivity main = login();
        ListView list = list(messages(main));
        list.performItemClick(row(list, 0), 1, 1);
        SystemMessageDetailActivity detail = next(main, SystemMessageDetailActivity.class);
        assertEquals("系统消息", text(detail, R.id.base_title_text));
        assertTrue(loadedUrl(detail).endsWith("/page/message/1.html"));
        // When the detail was opened from the list, back only finishes it and starts nothing.
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        assertNull(shadowOf(detail).getNextStartedActivity());

        // extraMap carries the push as JSON: bId 5 selects message 5 and pushType 1 routes to the
        // system message detail.
        Intent push = new Intent(main, PushDispatchActivity.class)
                .putExtra("extraMap", "{\"pushType\":\"1\",\"bId\":\"5\",\"unreadNum\":3}");
        PushDispatchActivity dispatch = Robolectric.buildActivity(PushDispatchActivity.class, push).setup().get();
        ActivityController<SystemMessageDetailActivity> pushed = open(dispatch, SystemMessageDetailActivity.class);
        detail = pushed.get();
        assertTrue(loadedUrl(detail).endsWith("/page/message/5.html"));
        // After a push, the title's left button finishes the detail and starts MainActivity with
        // CLEAR_TOP and fromPush set to 1.
        detail.findViewById(R.id.base_title_left).performClick();
        assertTrue(detail.isFinishing());
        Intent home = started(detail, MainActivity.class);
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertEquals("1", home.getStringExtra("fromPush"));
        // IS_FORM_PUSH is static, so it would outlive this test in the same JVM; destroying the
        // pushed screen must clear it.
        pushed.pause().stop().destroy();
        assertFalse(PushDispatchActivity.IS_FORM_PUSH);
    }

    private NoticeActivity notices() {
        MainActivity main = login();
        // The notice screen is reached through the home more link, and its controller is kept in
        // noticeScreen. The method returns once the first 20 rows show.
        main.findViewById(R.id.notice_more).performClick();
        noticeScreen = open(main, NoticeActivity.class);
        NoticeActivity notices = noticeScreen.get();
        ListView list = list(notices);
        waitUntil(() -> rows(list) == 20);
        return notices;
    }

    private PullToRefreshListView messages(MainActivity main) {
        main.findViewById(R.id.main_tab_message).performClick();
        // The message tab's fragment is found by the tag 1; its list is ready once an adapter has
        // been set.
        PullToRefreshListView lv = (PullToRefreshListView) main.getSupportFragmentManager().findFragmentByTag("1")
                .getView().findViewById(R.id.lv);
        waitUntil(() -> lv.getRefreshableView().getAdapter() != null);
        return lv;
    }

    /** Types the key in the search box and presses Enter. */
    private static void search(NoticeActivity notices, String key) {
        // The search box is opened through search_img only while cancel is hidden, so a second
        // search reuses the open box.
        if (notices.findViewById(R.id.search_cancel).getVisibility() != View.VISIBLE) {
            notices.findViewById(R.id.search_img).performClick();
        }
        EditText edit = (EditText) notices.findViewById(R.id.search_edittext);
        edit.setText(key);
        // Enter is sent as a down and an up event, as a real key press would be, then the looper
        // is idled so the search answer is applied.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ViewPager banner(MainActivity main) {
        // The ViewPager is taken as the first child of the XBanner.
        return (ViewPager) ((XBanner) main.findViewById(R.id.viewpager)).getChildAt(0);
    }

    /** Shows the banner page and taps it. */
    private static void tapBanner(ViewPager pager, int position) {
        // The jump has no animation, and the 50 ms idle lets layout run. The page on screen is the
        // child whose left edge equals scrollX: with 100 px pages, position 2 gives scrollX 200
        // and the child at left 200.
        pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no page shown");
    }

    /** Restarts the server stand-in on a copy of its seed changed by edit (before the login: tokens do not survive). */
    private void reseed(Consumer<JsonObject> edit) throws IOException {
        // When bear.seed is unset, the seed path defaults to stubs/server/seed.json.
        String file = System.getProperty("bear.seed", "stubs/server/seed.json");
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject();
        edit.accept(seed);
        Path copy = Files.createTempFile("seed", ".json");
        Files.write(copy, seed.toString().getBytes(StandardCharsets.UTF_8));
        // bear.seed points at the edited copy only around BearServer.start and is restored in
        // finally, so later tests read the original file; the temp copy is then deleted.
        server.stop();
        System.setProperty("bear.seed", copy.toString());
        try {
            // The restart reuses the port of bear.baseurl, so the app's configured address still
            // reaches the server.
            server = BearServer.start(URI.create(System.getProperty("bear.baseurl")).getPort());
        } finally {
            System.setProperty("bear.seed", file);
            Files.delete(copy);
        }
    }

    private static String loadedUrl(Activity detail) {
        // HomePageDetailActivity keeps its WebView under R.id.web; the other detail screens keep
        // theirs under R.id.webContent.
        WebView web = (WebView) detail.findViewById(detail instanceof HomePageDetailActivity ? R.id.web : R.id.webContent);
        // The check waits until the shadow WebView records a load, then returns that URL.
        waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        return shadowOf(web).getLastLoadedUrl();
    }

    private static int colour(View row) {
        // The colour of the row's title text, compared with PRIMARY and SECONDARY to tell read
        // from unread.
        return ((TextView) row.findViewById(R.id.common_title)).getCurrentTextColor();
    }
}
