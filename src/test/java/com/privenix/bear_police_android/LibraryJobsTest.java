/*
 * Drives the read-only library screens under Robolectric. Each test logs in, taps a home tile and
 * waits for the list to fill from the server. It then checks row text, read and unread title
 * colours, the detail page a tap opens, paging, search highlighting, and the study garden's sort
 * headers and favourite toggle. The helpers at the bottom read state straight off views and
 * shadows: the loaded web data, the drawable resource ids and the text colours. That keeps every
 * assertion about what the screen shows. Some tests refetch and rely on server state changed
 * earlier in the same test, such as a law marked read once its detail opens.
 */
package com.privenix.bear_police_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privenix.bear_police_android.ui.activity.LawRegulationDetailActivity;
import com.privenix.bear_police_android.ui.activity.LawsRegulationsActivity;
import com.privenix.bear_police_android.ui.activity.MainActivity;
import com.privenix.bear_police_android.ui.activity.MeetingActivity;
import com.privenix.bear_police_android.ui.activity.MeetingDetailActivity;
import com.privenix.bear_police_android.ui.activity.PsychologicalCounselingDetailActivity;
import com.privenix.bear_police_android.ui.activity.PsychologicalCounselingListActivity;
import com.privenix.bear_police_android.ui.activity.StudyGardenActivity;
import com.privenix.bear_police_android.ui.activity.StudyGardenDetailActivity;
import com.privenix.bear_police_android.ui.activity.StudyGardenTypeListActivity;
import com.privenix.bear_police_android.view.MyJZVideoPlayerStandard;

import java.util.function.ToIntFunction;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The read-only libraries (laws, meeting column, counselling, study garden) and a garden item's favourite. */
public class LibraryJobsTest extends AppTestBase {

    @Test
    public void lawsListReadColoursOpenDetail() {
        // The login result is the main screen; each tile click below starts a list activity, which
        // next() is given together with the screen that launched it.
        MainActivity main = login();
        main.findViewById(R.id.linearlayout_05).performClick();
        LawsRegulationsActivity laws = next(main, LawsRegulationsActivity.class);
        ListView list = list(laws);
        // A full first page holds 20 rows; waiting for that exact count keeps the assertions from
        // running while the fetch is still in flight.
        waitUntil(() -> rows(list) == 20);
        View first = shown(list, 0);
        assertEquals("中华人民共和国人民警察法", text(first, R.id.common_title));
        assertEquals("[2025/06/26]", text(first, R.id.date));
        assertEquals("全国人大常委会", text(first, R.id.publish_department));
        // Read state shows only in the title colour: row 0 is unread and uses primary text, row 2
        // is already read and uses secondary text.
        assertEquals(color(laws, R.color.colorPrimaryText), colorOf(first));
        assertEquals(color(laws, R.color.colorSecondaryText), colorOf(shown(list, 2)));

        // The tap turns the same row view to the read colour at once, before any refetch, and then
        // opens the detail.
        first.findViewById(R.id.list_item).performClick();
        assertEquals(color(laws, R.color.colorSecondaryText), colorOf(first));
        LawRegulationDetailActivity detail = next(laws, LawRegulationDetailActivity.class);
        assertEquals("法律法规", text(detail.getWindow().getDecorView(), R.id.base_title_text));
        WebView web = (WebView) detail.findViewById(R.id.web);
        // The WebView gets its URL after the activity is set up, so the test waits for the shadow
        // to record a load before checking that the path ends in the law's id, 1.
        waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/page/law/1.html"));

        // pull down refetches: the server now has the law as read
        pull(list(laws), false);
        waitUntil(() -> list.getAdapter() != null && rows(list) == 20
                && colorOf(row(list, 0)) == color(laws, R.color.colorSecondaryText));
    }

    @Test
    public void meetingListOpenDetail() {
        MainActivity main = login();
        main.findViewById(R.id.linearlayout_02).performClick();
        MeetingActivity meetings = next(main, MeetingActivity.class);
        ListView list = list(meetings);
        waitUntil(() -> rows(list) == 20);
        assertEquals("会议专栏", text(meetings.getWindow().getDecorView(), R.id.search_title));
        View second = shown(list, 1);
        assertEquals("第二季度警务工作例会", text(second, R.id.common_title));
        assertEquals("[2025/06/23]", text(second, R.id.common_time));
        assertEquals(color(meetings, R.color.colorPrimaryText), colorOf(second));
        // Row 3 is already read on the server, so it starts in the secondary colour while the
        // unread row 1 is primary.
        assertEquals(color(meetings, R.color.colorSecondaryText), colorOf(row(list, 3)));

        second.findViewById(R.id.list_item).performClick();
        assertEquals(color(meetings, R.color.colorSecondaryText), colorOf(second));
        MeetingDetailActivity detail = next(meetings, MeetingDetailActivity.class);
        WebView web = (WebView) detail.findViewById(R.id.web);
        waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The URL ends in id 2, the meeting in the second row that was tapped.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/page/meeting/2.html"));
    }

    @Test
    public void counsellingDetailTextAndVideoWhereItHasOne() {
        MainActivity main = login();
        main.findViewById(R.id.linearlayout_04).performClick();
        PsychologicalCounselingListActivity items = next(main, PsychologicalCounselingListActivity.class);
        ListView list = list(items);
        waitUntil(() -> rows(list) == 20);
        assertEquals(color(items, R.color.colorSecondaryText), colorOf(row(list, 2)));

        // Row 0 has a video. The player becomes visible only once the detail answer has been
        // applied, so the wait is on its visibility rather than on the title.
        shown(list, 0).findViewById(R.id.list_item).performClick();
        PsychologicalCounselingDetailActivity video = next(items, PsychologicalCounselingDetailActivity.class);
        MyJZVideoPlayerStandard player = (MyJZVideoPlayerStandard) video.findViewById(R.id.player);
        waitUntil(() -> player.getVisibility() == View.VISIBLE);
        assertEquals("民警压力管理", text(video.getWindow().getDecorView(), R.id.common_title));
        assertEquals("[2025/06/25]", text(video.getWindow().getDecorView(), R.id.common_time));
        assertTrue(player.getCurrentUrl().endsWith("/media/psy1.mp4"));
        assertTrue(html(video).contains("民警压力管理视频讲座"));
        // Back on a page with a playing video must still finish the activity.
        video.onBackPressed();
        assertTrue(video.isFinishing());

        shown(list, 1).findViewById(R.id.list_item).performClick();
        PsychologicalCounselingDetailActivity text = next(items, PsychologicalCounselingDetailActivity.class);
        // Row 1 has no video: its body arrives as HTML through loadDataWithBaseURL and the player
        // stays GONE.
        waitUntil(() -> html(text) != null);
        assertTrue(html(text).contains("<p>睡眠与情绪调节</p>"));
        assertEquals(View.GONE, text.findViewById(R.id.player).getVisibility());
    }

    @Test
    public void studyGardenCategoriesListDetail() {
        MainActivity main = login();
        main.findViewById(R.id.linearlayout_03).performClick();
        StudyGardenTypeListActivity types = next(main, StudyGardenTypeListActivity.class);
        GridView grid = (GridView) types.findViewById(R.id.type_grid_view);
        waitUntil(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getAdapter().getCount());
        // getView(1, null, grid) builds a fresh cell from the adapter, so the category name is
        // checked without laying out the grid.
        assertEquals("典型案例", text(grid.getAdapter().getView(1, null, grid), R.id.type_name));

        StudyGardenActivity garden = category(types, 0);
        ListView list = list(garden);
        waitUntil(() -> rows(list) == 20);
        assertEquals("学习园地—警务理论", text(garden.getWindow().getDecorView(), R.id.search_title));
        View first = row(list, 0);
        assertEquals("[2025/06/25]", text(first, R.id.common_time));
        // The first row starts at 10 views and 1 favourite, before it is opened.
        assertEquals("浏览:10/收藏:1", text(first, R.id.see_and_collection_number));

        // The item click at position 1 opens the first data row, garden item 101 by the video path
        // asserted below.
        list.performItemClick(first, 1, 0);
        StudyGardenDetailActivity detail = next(garden, StudyGardenDetailActivity.class);
        View page = detail.getWindow().getDecorView();
        waitUntil(() -> html(detail) != null);
        assertEquals("新时代公安工作理论要点", text(page, R.id.common_title));
        assertEquals("[2025/06/25]", text(page, R.id.common_time));
        // Opening counts a view, so 10 on the list becomes 11 here. The favourite count stays 1
        // and the icon shows the item already collected.
        assertEquals("浏览:11", text(page, R.id.number_text));
        assertEquals("/收藏:1", text(page, R.id.collection_number_text));
        assertEquals(R.mipmap.ic_collect_select, icon(detail));
        assertTrue(((MyJZVideoPlayerStandard) detail.findViewById(R.id.player)).getCurrentUrl().endsWith("/media/garden101.mp4"));

        // the cached table is shared by the categories: the other category shows only its own items
        afterDebounce();
        StudyGardenActivity cases = category(types, 1);
        ListView caseList = list(cases);
        // Category 1 has only 3 items in the shared table, so its list stops at 3 instead of 20
        // and holds none of category 0's rows.
        waitUntil(() -> rows(caseList) == 3);
        assertEquals("一起电信诈骗案件的侦破", text(row(caseList, 0), R.id.common_title));
    }

    @Test
    public void favouriteAGardenItemAndTakeItBack() {
        login();
        // Item 111 starts uncollected with 10 favourites; each toggle moves the count by exactly
        // one.
        StudyGardenDetailActivity detail = gardenItem("111");
        assertEquals(R.mipmap.ic_collect, icon(detail));
        assertEquals("/收藏:10", text(detail.getWindow().getDecorView(), R.id.collection_number_text));

        detail.findViewById(R.id.base_title_right_icon).performClick();
        waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("/收藏:11", text(detail.getWindow().getDecorView(), R.id.collection_number_text));
        assertEquals(R.mipmap.ic_collect_select, icon(detail));

        // the server keeps it: the page opened again shows it collected, and takes it back
        StudyGardenDetailActivity again = gardenItem("111");
        assertEquals(R.mipmap.ic_collect_select, icon(again));
        assertEquals("/收藏:11", text(again.getWindow().getDecorView(), R.id.collection_number_text));
        again.findViewById(R.id.base_title_right_icon).performClick();
        waitUntil(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("/收藏:10", text(again.getWindow().getDecorView(), R.id.collection_number_text));
        assertEquals(R.mipmap.ic_collect, icon(again));
    }

    /** P-LIST and P-SEARCH on each cached table: the end of the list, a search paged and cancelled. */
    @Test
    public void listsPageAndSearchTheCachedTable() {
        MainActivity main = login();
        main.findViewById(R.id.linearlayout_05).performClick();
        // Each call gets a search key and the number of rows in that table whose title contains
        // it.
        pagesAndSearches(next(main, LawsRegulationsActivity.class), "公安机关", 4);
        main.findViewById(R.id.linearlayout_02).performClick();
        pagesAndSearches(next(main, MeetingActivity.class), "推进会", 3);
        main.findViewById(R.id.linearlayout_04).performClick();
        pagesAndSearches(next(main, PsychologicalCounselingListActivity.class), "心理", 8);
        main.findViewById(R.id.linearlayout_03).performClick();
        StudyGardenTypeListActivity types = next(main, StudyGardenTypeListActivity.class);
        waitUntil(() -> ((GridView) types.findViewById(R.id.type_grid_view)).getAdapter() != null);
        // The garden table is paged through its first category, reached through the grid once its
        // adapter is set.
        pagesAndSearches(category(types, 0), "执法", 3);
    }

    /** A list pulled down can be scrolled before its new rows come. */
    @Test
    public void aListScrollsWhileItFetchesAgain() {
        MainActivity main = login();
        main.findViewById(R.id.linearlayout_05).performClick();
        scrollsWhileFetching(next(main, LawsRegulationsActivity.class));
        main.findViewById(R.id.linearlayout_02).performClick();
        scrollsWhileFetching(next(main, MeetingActivity.class));
        main.findViewById(R.id.linearlayout_04).performClick();
        scrollsWhileFetching(next(main, PsychologicalCounselingListActivity.class));
    }

    /** Each header refetches in its order and turns itself, and only itself, blue. */
    @Test
    public void studyGardenSortOrders() {
        login();
        // The extras mirror what the category grid passes: the category name for the title and its
        // id for the query.
        Intent intent = new Intent().putExtra("type", "警务理论").putExtra("studyScopeTypeId", "1");
        StudyGardenActivity garden = Robolectric.buildActivity(StudyGardenActivity.class, intent).setup().get();
        ListView list = list(garden);
        waitUntil(() -> rows(list) == 20);
        int[] headers = {R.id.order_publish, R.id.order_look, R.id.order_collect};
        // Sort keys are parsed from the row text. The date loses every non-digit, so [2025/06/25]
        // gives 20250625 and later dates compare larger.
        ToIntFunction<View> date = v -> Integer.parseInt(text(v, R.id.common_time).replaceAll("\\D", ""));
        // The view count is the digits before the slash; 浏览:10/收藏:1 gives 10.
        ToIntFunction<View> looks = v -> Integer.parseInt(text(v, R.id.see_and_collection_number).replaceAll("浏览:(\\d+)/.*", "$1"));
        // The favourite count is what follows the last 收藏: label; 浏览:10/收藏:1 gives 1.
        ToIntFunction<View> collects = v -> Integer.parseInt(text(v, R.id.see_and_collection_number).replaceAll(".*收藏:", ""));
        ToIntFunction<View>[] keys = new ToIntFunction[]{date, looks, collects};
        // Headers are clicked in the order views, favourites, publish date, so each click changes
        // the sort from the one before. After each click only header h's label may be blue.
        for (int h : new int[]{1, 2, 0}) {
            garden.findViewById(headers[h]).performClick();
            ToIntFunction<View> key = keys[h];
            // The wait repeats until the refetched 20 rows are in descending order by the key of
            // the header just clicked.
            waitUntil(() -> rows(list) == 20 && descending(list, key));
            for (int i = 0; i < 3; i++) {
                int want = color(garden, i == h ? R.color.orderTextBlue : R.color.orderTextGray);
                // The colour is read from the header's first child, a TextView inside the
                // clickable group.
                assertEquals(want, ((TextView) ((ViewGroup) garden.findViewById(headers[i])).getChildAt(0)).getCurrentTextColor());
            }
        }
    }

    private void pagesAndSearches(Activity screen, String key, int matches) {
        ListView list = list(screen);
        waitUntil(() -> rows(list) == 20);
        // A pull-up loads the next page: 20 plus the one remaining row gives 21. The second
        // pull-up finds nothing more and the count stays 21.
        pull(list(screen), true);
        assertEquals(21, rows(list));
        pull(list(screen), true);
        assertEquals(21, rows(list));

        screen.findViewById(R.id.search_img).performClick();
        // A lone quote matches no title, so the list empties and the no-data toast shows.
        search(screen, "'");
        assertEquals(0, rows(list));
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
        search(screen, key);
        assertEquals(matches, rows(list));
        for (int i = 0; i < matches; i++) {
            Spanned title = (Spanned) ((TextView) row(list, i).findViewById(R.id.common_title)).getText();
            // Each matching title is a Spanned; its first ForegroundColorSpan must cover exactly
            // the key's characters and be red.
            ForegroundColorSpan[] red = title.getSpans(0, title.length(), ForegroundColorSpan.class);
            assertEquals(key, title.subSequence(title.getSpanStart(red[0]), title.getSpanEnd(red[0])).toString());
            assertEquals(color(screen, R.color.red), red[0].getForegroundColor());
        }
        // A pull-up during a search pages the search result, which is already fully shown, so the
        // count stays at matches.
        pull(list(screen), true);
        assertEquals(matches, rows(list));

        // Cancel drops the key. The list goes back to the first 20 rows, the titles are plain text
        // without spans, and the search box is emptied.
        screen.findViewById(R.id.search_cancel).performClick();
        assertEquals(20, rows(list));
        assertFalse(((TextView) row(list, 0).findViewById(R.id.common_title)).getText() instanceof Spanned);
        assertEquals("", ((EditText) screen.findViewById(R.id.search_edittext)).getText().toString());
    }

    private static void scrollsWhileFetching(Activity screen) {
        ListView list = list(screen);
        waitUntil(() -> rows(list) == 20);
        // The pull-down is started but its answer is not awaited, so the scroll below happens
        // while the refetch is in flight.
        startPull(list, false);
        // the spinner stops after 2 s, answered or not: the user scrolls before the answer comes
        list.scrollListBy(1000);
        // The answer must still fill 20 rows after the list was scrolled under it.
        waitUntil(() -> rows(list) == 20);
    }

    /**
     * The search is sent on Enter, so after setting the text both the down and the up key events
     * are dispatched.
     */
    private static void search(Activity screen, String key) {
        EditText edit = (EditText) screen.findViewById(R.id.search_edittext);
        edit.setText(key);
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    private static StudyGardenActivity category(StudyGardenTypeListActivity types, int i) {
        GridView grid = (GridView) types.findViewById(R.id.type_grid_view);
        // The cell view comes fresh from the adapter and is passed with the same index as both
        // position and id.
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        return next(types, StudyGardenActivity.class);
    }

    /** A garden item's page opened with the extras the garden list sets. */
    private static StudyGardenDetailActivity gardenItem(String id) {
        Intent intent = new Intent().putExtra("title", "学习园地—警务理论").putExtra("studyScopeId", id);
        StudyGardenDetailActivity detail = Robolectric.buildActivity(StudyGardenDetailActivity.class, intent).setup().get();
        // The page counts as ready once its HTML body has been loaded.
        waitUntil(() -> html(detail) != null);
        return detail;
    }

    /**
     * Returns true when no row's key is greater than the key of the row above it. Ties are
     * allowed, and a list of 0 or 1 rows counts as descending.
     */
    private static boolean descending(ListView list, ToIntFunction<View> key) {
        for (int i = 1; i < rows(list); i++) {
            if (key.applyAsInt(row(list, i - 1)) < key.applyAsInt(row(list, i))) {
                return false;
            }
        }
        return true;
    }

    private static String html(Activity a) {
        WebView web = (WebView) a.findViewById(R.id.webContent);
        // Null until the activity has called loadDataWithBaseURL on webContent, otherwise the HTML
        // it passed.
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? null : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    private static int icon(Activity a) {
        // Returns the mipmap the favourite icon was made from: ic_collect_select when collected,
        // ic_collect when not.
        return shadowOf(((ImageView) a.findViewById(R.id.base_title_right_icon)).getDrawable()).getCreatedFromResId();
    }

    private static int color(Activity a, int res) {
        return ContextCompat.getColor(a, res);
    }

    private static int colorOf(View row) {
        // The title colour is the only thing that tells read rows from unread ones.
        return ((TextView) row.findViewById(R.id.common_title)).getCurrentTextColor();
    }

    /** Row i as the list shows it. */
    private static View shown(ListView list, int i) {
        // Measuring and laying out into a 480 by 2000 area makes the ListView create its child
        // views.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // Maps data row i to its on-screen child by adding the header views and subtracting the
        // first visible position.
        return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
    }
}
