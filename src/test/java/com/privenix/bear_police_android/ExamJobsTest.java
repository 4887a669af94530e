/*
 * Robolectric tests of the exam flow, run against BearServer, whose clock a test may set to place
 * the exam's time window. Each test logs in, opens the exam list from the main screen and steps
 * through its rows, the start dialog, the answer screen, the answer sheet and the result and
 * analysis screens, idling the main looper after every tap. examsCtl and answerCtl hold the
 * controllers of the current list and answer screens, so tests can pause, resume or destroy them.
 * Every screen built by open(Intent, Class) is also kept in screens and destroyed in closeScreens;
 * JUnit runs that before the base class stops the server. Timing checks combine server clock
 * settings with looper idling, which advances the app's countdown.
 */
package com.privenix.bear_police_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.privenix.bear_police_android.bean.AppDBExam;
import com.privenix.bear_police_android.bean.MessageBean;
import com.privenix.bear_police_android.ui.activity.ChooseQuestionActivity;
import com.privenix.bear_police_android.ui.activity.ExamResultActivity;
import com.privenix.bear_police_android.ui.activity.MainActivity;
import com.privenix.bear_police_android.ui.activity.MyAnalysisActivity;
import com.privenix.bear_police_android.ui.activity.MyExamActivity;
import com.privenix.bear_police_android.ui.activity.MyExamAnswerActivity;
import com.privenix.bear_police_android.ui.activity.PushDispatchActivity;
import com.privenix.bear_police_android.ui.fragment.home.MessageFragment;
import com.privenix.bear_police_android.view.LoadingProgressDialog;
import com.yuyh.easydao.DB;

import java.io.IOException;
import java.net.URI;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import bearserver.BearServer;

/** Exams (issue 10, G1-G9): the lists, starting, answering, pauses, leaving, time-out, submit, result, analysis. */
public class ExamJobsTest extends AppTestBase {

    /**
     * Title of the exam's first question, checked wherever a screen must land on question 1.
     */
    private static final String Q1 = "1.人民警察的宗旨是什么？";
    /**
     * Reassigned by openExams and withExtra, so it always refers to the last list screen built.
     */
    private ActivityController<MyExamActivity> examsCtl;
    /**
     * Set by answerScreen; tests close the answer screen through it to simulate leaving or a
     * restart.
     */
    private ActivityController<MyExamAnswerActivity> answerCtl;

    /** Answer and analysis screens keep a heartbeat thread until destroyed, which must not outlive the test. */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> c : screens) {
            // Skips controllers a test has already destroyed itself.
            if (!c.get().isDestroyed()) c.destroy();
        }
        PushDispatchActivity.IS_FORM_PUSH = false;
    }

    @Test
    public void myExamsShowsBothTabs() {
        MyExamActivity exams = openExams();
        ListView todo = list(exams, 0);
        waitUntil(() -> rows(todo) == 10);
        View first = row(todo, 0);
        assertEquals("模拟考试1", text(first, R.id.titleTextView));
        assertEquals("开始考试", text(first, R.id.startExamButton));
        // Only the time part of the start time is checked: it must end in 00:00:00.
        assertTrue(text(first, R.id.startTimeTextView).endsWith(" 00:00:00"));

        selectTab(exams, 1);
        ListView done = list(exams, 1);
        waitUntil(() -> rows(done) == 10);
        TextView grade = (TextView) row(done, 0).findViewById(R.id.getGradeTextView);
        // Row 0 of the done tab is unanswered and shown in red; row 5 carries the grade 65.0 in
        // blue, and its analysis button must pass examId 18.
        assertEquals("法律知识测试1 未答 red", text(row(done, 0), R.id.titleTextView) + " " + grade.getText() + " " + name(exams, grade.getCurrentTextColor()));
        View graded = row(done, 5);
        grade = (TextView) graded.findViewById(R.id.getGradeTextView);
        assertEquals("执法知识测验2 65.0 blue", text(graded, R.id.titleTextView) + " " + grade.getText() + " " + name(exams, grade.getCurrentTextColor()));
        graded.findViewById(R.id.showResolveButton).performClick();
        assertEquals("18", started(exams, MyAnalysisActivity.class).getStringExtra("examId"));
    }

    /** A new server list starts again at page 1: in both tabs after paging, when the list is fetched on return. */
    @Test
    public void aRefetchAfterPagingShowsPageOne() {
        MyExamActivity exams = openExams();
        ListView todo = list(exams, 0);
        waitUntil(() -> rows(todo) == 10);
        // Pulling up loads the next page, which grows the list from 10 to 12 rows.
        pull(todo, true);
        assertEquals(12, rows(todo));
        // Starting row 0's exam and backing out makes the list fetch again on resume; the refetch
        // must replace both pages, leaving 10 rows.
        tap(start(exams, 0), R.id.backImageView);
        backToList(0);
        assertEquals(10, rows(todo));

        selectTab(exams, 1);
        ListView done = list(exams, 1);
        waitUntil(() -> rows(done) == 10);
        pull(done, true);
        assertEquals(12, rows(done));
        row(done, 5).findViewById(R.id.showResolveButton).performClick();
        // After an analysis is opened, pause and resume make the done tab fetch again; it must be
        // back to page one, with the first title at row 0.
        examsCtl.pause().resume();
        waitUntil(() -> rows(done) == 10 && "法律知识测试1".equals(text(row(done, 0), R.id.titleTextView)));
    }

    /** An empty answer empties the tab: no stale row is left to tap once every open exam has ended. */
    @Test
    public void anEmptyAnswerEmptiesTheTab() {
        MyExamActivity exams = openExams();
        ListView todo = list(exams, 0);
        waitUntil(() -> rows(todo) == 10);
        // With the server clock 60 days on, every open exam has ended, so the pulled-down refetch
        // returns nothing; the old rows must be cleared and the no-data toast shown.
        server.clock(LocalDateTime.now().plusDays(60));
        pull(todo, false);
        waitUntil(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows(todo));
    }

    /** An exam's or a start's answer that comes after the screen was left is dropped, not a crash. */
    @Test
    public void answersAfterLeavingTheExamsAreDropped() {
        MyExamActivity exams = openExams();
        ListView todo = list(exams, 0);
        waitUntil(() -> rows(todo) > 1);
        row(todo, 1).findViewById(R.id.startExamButton).performClick();
        tap(waitDialog(R.id.submitTextView).findViewById(R.id.submitTextView));
        // The start request is in flight when the list screen is destroyed; answered() then
        // delivers its response to a dead screen, which must not throw.
        examsCtl.pause().stop().destroy();
        answered();

        ListView again = list(openExams(), 0);
        waitUntil(() -> rows(again) > 1);
        row(again, 1).findViewById(R.id.startExamButton).performClick();
        // The second round destroys the screen right after the button tap, before the request that
        // tap sends has answered.
        examsCtl.pause().stop().destroy();
        answered();
    }

    @Test
    public void startAnExamFromItsRow() {
        MyExamActivity exams = openExams();
        ListView todo = list(exams, 0);
        waitUntil(() -> rows(todo) > 0);
        row(todo, 1).findViewById(R.id.startExamButton).performClick();
        Dialog d = waitDialog(R.id.submitTextView);
        // startFigures joins the dialog's three question counts, the length and the total score
        // with spaces.
        assertEquals("1 1 1 30分钟 100分", startFigures(d));
        tap(d.findViewById(R.id.cancelTextView));
        assertFalse(d.isShowing());
        assertNull(shadowOf(exams).getNextStartedActivity());

        row(todo, 0).findViewById(R.id.startExamButton).performClick();
        d = waitDialog(R.id.submitTextView);
        assertEquals("2 2 2 30分钟 100分", startFigures(d));
        tap(d.findViewById(R.id.submitTextView));
        waitUntil(() -> shadowOf(exams).peekNextStartedActivity() != null);
        // peek waits without consuming the intent, so answerScreen can still take it.
        MyExamAnswerActivity a = answerScreen(shadowOf(exams).getNextStartedActivity());
        assertEquals(Q1, text(a, R.id.questionTitleTextView));
        tap(a, R.id.backImageView);
        assertTrue(a.isFinishing());
        backToList(0);
        // Leaving without answering keeps row 1 unstarted, while backToList(0) waited for row 0 to
        // show the continue label.
        assertEquals("开始考试", text(row(todo, 1), R.id.startExamButton));
    }

    @Test
    public void answerMoveAroundAndJumpByTheAnswerSheet() {
        MyExamAnswerActivity a = start(openExams(), 0);
        assertEquals("单选题", text(a, R.id.questionTypeTextView));
        assertEquals(View.GONE, a.findViewById(R.id.beforeButton).getVisibility());
        choose(a, 1);
        assertTrue(checked(a, 1));
        tap(a, R.id.nextButton);
        assertEquals("2.犯罪嫌疑人自被第一次讯问之日起，有权做什么？", text(a, R.id.questionTitleTextView));
        assertEquals("上一题", text(a, R.id.beforeButton));
        // Checks belong to each question: the next question starts with nothing checked.
        assertFalse(checked(a, 1));
        tap(a, R.id.nextButton);
        assertEquals("多选题", text(a, R.id.questionTypeTextView));
        // choose taps rows in turn, so 2 then 0 leaves both checked on the multiple-choice
        // question.
        choose(a, 2, 0);
        tap(a, R.id.nextButton);
        tap(a, R.id.nextButton);
        assertEquals("判断题", text(a, R.id.questionTypeTextView));
        assertEquals("错误", text(option(a, 1), R.id.answerContentTextView));
        tap(a, R.id.nextButton);
        assertEquals(View.GONE, a.findViewById(R.id.nextButton).getVisibility());
        assertEquals("上一题（已经是最后一题）", text(a, R.id.beforeButton));
        choose(a, 0);
        tap(a, R.id.beforeButton);
        tap(a, R.id.beforeButton);
        tap(a, R.id.beforeButton);
        // Three steps back from the last question land on question 3, whose options 0 and 2 are
        // still checked.
        assertTrue(checked(a, 0) && !checked(a, 1) && checked(a, 2));
        tap(a, R.id.beforeButton);
        tap(a, R.id.beforeButton);
        assertTrue(checked(a, 1));

        tap(a, R.id.nextButton);
        tap(a, R.id.nextButton);
        tap(a, R.id.chooseQuestion);
        ShadowActivity.IntentForResult sheet = shadowOf(a).peekNextStartedActivityForResult();
        assertEquals(10086, sheet.requestCode);
        ChooseQuestionActivity c = Robolectric.buildActivity(ChooseQuestionActivity.class, sheet.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("选择试题", text(c, R.id.base_title_text));
        // The sheet opens on tab 1, the page holding question 3, which was current when it was
        // opened.
        assertEquals(1, ((ViewPager) c.findViewById(R.id.tab_page)).getCurrentItem());
        assertEquals("每题20分", text(page(c, 1), R.id.title_score));
        // In exam mode a cell's background marks answered questions: 03 answered and 04 not; on
        // tab 2, 06 answered (option 0 on the last question) and 05 not.
        assertEquals("03 blue,04 white", cells(c, 1, true));
        selectTab(c, 2);
        assertEquals("05 white,06 blue", cells(c, 2, true));
        tap(cell(c, 2, 0).findViewById(R.id.questionIndex));
        // Tapping a cell sets result code 10010 and finishes the sheet; the result is handed back
        // with receiveResult because the two screens were built separately.
        assertEquals(10010, shadowOf(c).getResultCode());
        assertTrue(c.isFinishing());
        shadowOf(a).receiveResult(sheet.intent, 10010, shadowOf(c).getResultIntent());
        // Cell 0 of tab 2 is question 5, which the answer screen must now show.
        assertEquals("5.人民警察在非工作时间遇有紧急情况，应当履行职责。", text(a, R.id.questionTitleTextView));
    }

    @Test
    public void pauseUpToTheLimitStopsTheClock() {
        // The server clock is set to now with nanoseconds dropped, so the exam starts at a known
        // instant.
        server.clock(LocalDateTime.now().withNano(0));
        MyExamAnswerActivity a = start(openExams(), 0);
        choose(a, 1);
        // 60 s of looper time on a 30-minute exam should leave about 29:00; the 2 s of slack
        // covers real time spent starting.
        idleFor(60);
        int left = timeLeft(a);
        assertTrue("" + left, left <= 29 * 60 && left >= 29 * 60 - 2);
        tap(a, R.id.pause);
        assertEquals("[1/2]", text(a, R.id.pauseNumTextView));
        Dialog p = waitDialog(R.id.startTextView);
        assertEquals("1", text(p.findViewById(R.id.answerNumTextView)));
        assertEquals("5", text(p.findViewById(R.id.notAnswerNumTextView)));
        // While paused, 600 s of looper time must not move the countdown at all.
        idleFor(600);
        assertEquals(left, timeLeft(a));
        tap(p.findViewById(R.id.startTextView));
        idleFor(5);
        int now = timeLeft(a);
        // After resuming, 5 s idled must take 4 to 6 s off.
        assertTrue(left + " then " + now, now <= left - 4 && now >= left - 6);

        tap(a, R.id.pause);
        tap(waitDialog(R.id.startTextView).findViewById(R.id.startTextView));
        assertEquals("[2/2]", text(a, R.id.pauseNumTextView));
        // A third pause is refused with a toast: the counter stays at 2/2, no pause dialog opens
        // and the clock keeps running.
        tap(a, R.id.pause);
        assertEquals("对不起，已超过暂停次数上限，暂停失败！", ShadowToast.getTextOfLatestToast());
        assertEquals("[2/2]", text(a, R.id.pauseNumTextView));
        assertNull(dialog(R.id.startTextView));
        now = timeLeft(a);
        idleFor(2);
        assertTrue(timeLeft(a) < now);
    }

    /** The clock keeps running on the server while the user is away; paused time is given back. */
    @Test
    public void leaveAndComeBackAlsoAfterARestart() throws InterruptedException {
        LocalDateTime t0 = LocalDateTime.now().withNano(0);
        server.clock(t0);
        MyExamActivity exams = openExams();
        MyExamAnswerActivity a = start(exams, 0);
        choose(a, 1);
        tap(a, R.id.nextButton);
        tap(a, R.id.nextButton);
        choose(a, 2, 0);
        tap(a, R.id.pause);
        // A real pause of just over 2 s, so there is paused time to give back; hence the lower
        // bound of 20:01 below.
        Thread.sleep(2100);
        tap(waitDialog(R.id.startTextView).findViewById(R.id.startTextView));
        tap(a, R.id.backImageView);
        ListView todo = backToList(0);

        // Ten minutes on the server clock: 30 - 10 leaves 20 minutes, plus the paused seconds,
        // giving the window 20:01 to 20:10.
        server.clock(t0.plusMinutes(10));
        row(todo, 0).findViewById(R.id.startExamButton).performClick();
        a = answerScreen(shadowOf(exams).getNextStartedActivity());
        // Reopening lands on the question last viewed, question 3, with its checks and the one
        // pause used.
        assertEquals("3.以下哪些属于行政强制措施？", text(a, R.id.questionTitleTextView));
        assertTrue(checked(a, 0) && !checked(a, 1) && checked(a, 2));
        assertEquals("[1/2]", text(a, R.id.pauseNumTextView));
        int left = timeLeft(a);
        assertTrue("paused seconds given back: " + left, left >= 20 * 60 + 1 && left <= 20 * 60 + 10);
        tap(a, R.id.beforeButton);
        tap(a, R.id.beforeButton);
        assertTrue(checked(a, 1));
        tap(a, R.id.pause);
        tap(a, R.id.backImageView);
        // Pausing, leaving and destroying both screens simulates a restart; the answers and the
        // second pause must still be there on the new screens.
        answerCtl.pause().stop().destroy();
        examsCtl.pause().stop().destroy();

        MyExamActivity again = openExams();
        ListView rows = list(again, 0);
        waitUntil(() -> rows(rows) > 0);
        row(rows, 0).findViewById(R.id.startExamButton).performClick();
        MyExamAnswerActivity b = answerScreen(shadowOf(again).getNextStartedActivity());
        assertEquals(Q1, text(b, R.id.questionTitleTextView));
        assertTrue(checked(b, 1));
        assertEquals("[2/2]", text(b, R.id.pauseNumTextView));
        // Reopened while paused, the clock reads zero and stays there until the pause dialog's
        // start button is tapped.
        assertEquals("00:00:00", text(b, R.id.examTimeLengthTextView));
        idleFor(5);
        assertEquals("00:00:00", text(b, R.id.examTimeLengthTextView));
        tap(waitDialog(R.id.startTextView).findViewById(R.id.startTextView));
        left = timeLeft(b);
        // On resuming, the time is computed again, so it must lie between 20:01 and just under
        // 22:00.
        assertTrue("recomputed on resuming: " + left, left >= 20 * 60 + 1 && left < 20 * 60 + 120);
        idleFor(2);
        assertTrue(timeLeft(b) < left);
    }

    @Test
    public void timeRunsOutAndForcesTheSubmit() {
        server.clock(LocalDateTime.now().withNano(0));
        // Row 2's exam lasts one minute: 58 s leaves no dialog, and 2 s more reach zero.
        MyExamAnswerActivity a = start(openExams(), 2);
        assertTrue(timeLeft(a) >= 59);
        choose(a, 1);
        idleFor(58);
        assertNull(dialog(R.id.yes));
        idleFor(2);
        assertEquals("00:00:00", text(a, R.id.examTimeLengthTextView));
        Dialog d = waitDialog(R.id.yes);
        assertEquals("答题时间已用完，请提交试卷", text(d.findViewById(R.id.title_content)));
        // The time-out dialog has no cancel button, so the submit cannot be refused.
        assertEquals(View.GONE, d.findViewById(R.id.no).getVisibility());
        assertEquals("1", text(d.findViewById(R.id.answerNumTextView)));
        tap(d.findViewById(R.id.yes));
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        ExamResultActivity r = next(a, ExamResultActivity.class);
        waitUntil(() -> !text(r, R.id.score).isEmpty());
        assertEquals("15.0", text(r, R.id.score));
    }

    /** A submit that gets no answer takes its spinner away; a closed screen's clock runs out without a dialog. */
    @Test
    public void failedSubmitAndClosedScreenLeaveNoDialog() throws IOException {
        MyExamAnswerActivity a = start(openExams(), 2);
        // With the server stopped the submit gets no answer, and the loading dialog must still
        // close.
        server.stop();
        tap(a, R.id.submitExam);
        waitDialog(R.id.yes).findViewById(R.id.yes).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingProgressDialog && loading.isShowing());
        waitUntil(() -> !loading.isShowing());
        answerCtl.pause().stop().destroy();
        // After the answer screen is destroyed, 61 s of looper time pass the one-minute exam's
        // end, and no time-out dialog may appear.
        idleFor(61);
        assertNull(dialog(R.id.yes));
        // Restarts the server on the same port, so the base class's @After has a running server to
        // stop.
        server = BearServer.start(URI.create(System.getProperty("bear.baseurl")).getPort());
    }

    /** The multiple choice answer is joined in option order; unchecking everything leaves the question unanswered. */
    @Test
    public void submitShowsTheGradedResultAndDropsTheLocalRow() {
        MyExamActivity exams = openExams();
        MyExamAnswerActivity a = start(exams, 0);
        choose(a, 1);
        tap(a, R.id.nextButton);
        choose(a, 2);
        tap(a, R.id.nextButton);
        // Taps on 3, 1 and 0 leave options 0, 1 and 3 checked; the analysis later shows them
        // joined in option order.
        choose(a, 3, 1, 0);
        tap(a, R.id.nextButton);
        // Options 0 and 2 are each tapped twice and end unchecked, so question 4 counts as
        // unanswered: 5 answered, 1 not.
        choose(a, 0, 2, 0, 2);
        tap(a, R.id.nextButton);
        choose(a, 0);
        tap(a, R.id.nextButton);
        choose(a, 0);
        tap(a, R.id.submitExam);
        Dialog d = waitDialog(R.id.yes);
        assertEquals("确定提交试卷？", text(d.findViewById(R.id.title_content)));
        assertEquals("5", text(d.findViewById(R.id.answerNumTextView)));
        assertEquals("1", text(d.findViewById(R.id.notAnswerNumTextView)));
        tap(d.findViewById(R.id.no));
        assertFalse(d.isShowing() || a.isFinishing());
        tap(a, R.id.submitExam);
        tap(waitDialog(R.id.yes).findViewById(R.id.yes));
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertTrue(a.isFinishing());
        assertEquals("交卷成功", ShadowToast.getTextOfLatestToast());
        // After the submit, the local exam_detail table holds no rows.
        assertEquals(0, localRows(a));
        ExamResultActivity r = next(a, ExamResultActivity.class);
        waitUntil(() -> !text(r, R.id.score).isEmpty());
        assertEquals("65.0", text(r, R.id.score));
        assertEquals("(及格)", text(r, R.id.comment));
        assertFalse(text(r, R.id.startTime).isEmpty() || text(r, R.id.endTime).isEmpty());

        r.findViewById(R.id.analysis).performClick();
        MyAnalysisActivity an = open(started(r, MyAnalysisActivity.class), MyAnalysisActivity.class).get();
        waitUntil(() -> !text(an, R.id.questionTitleTextView).isEmpty());
        tap(an, R.id.nextButton);
        tap(an, R.id.nextButton);
        // Two nexts reach question 3, whose answer was tapped as 3, 1, 0 but reads A,B,D.
        assertEquals("A,B,D", text(an, R.id.user_answer));
        tap(an, R.id.nextButton);
        // Question 4, left with nothing checked, shows an empty answer.
        assertEquals("", text(an, R.id.user_answer));

        examsCtl.pause().resume();
        // The list fetched on resume no longer has the submitted exam at row 0.
        waitUntil(() -> "模拟考试2".equals(text(row(list(exams, 0), 0), R.id.titleTextView)));
    }

    @Test
    public void answerAnalysisTellsRightFromWrong() {
        MyExamActivity exams = openExams();
        selectTab(exams, 1);
        ListView done = list(exams, 1);
        waitUntil(() -> rows(done) > 0);
        row(done, 5).findViewById(R.id.showResolveButton).performClick();
        MyAnalysisActivity an = open(started(exams, MyAnalysisActivity.class), MyAnalysisActivity.class).get();
        waitUntil(() -> !text(an, R.id.questionTitleTextView).isEmpty());
        assertEquals(Q1, text(an, R.id.questionTitleTextView));
        // User answer and solution are read side by side; the background colour is green for a
        // right answer and orange for a wrong one.
        assertEquals("B B", text(an, R.id.user_answer) + " " + text(an, R.id.solution));
        assertEquals("人民警察必须全心全意为人民服务。", text(an, R.id.analysisContent));
        assertEquals("green", name(an, ((ColorDrawable) an.findViewById(R.id.trueOrfalse).getBackground()).getColor()));
        tap(an, R.id.nextButton);
        assertEquals("A C", text(an, R.id.user_answer) + " " + text(an, R.id.solution));
        assertEquals("orange", name(an, ((ColorDrawable) an.findViewById(R.id.trueOrfalse).getBackground()).getColor()));
        // Option 0, the user's A, is checked; option 2, the solution C, is not.
        assertTrue(checked(an, 0) && !checked(an, 2));
        tap(an, R.id.nextButton);
        assertEquals("多选题", text(an, R.id.questionTypeTextView));
        assertTrue(checked(an, 0) && checked(an, 1) && !checked(an, 2) && !checked(an, 3));

        tap(an, R.id.chooseQuestion);
        ShadowActivity.IntentForResult sheet = shadowOf(an).peekNextStartedActivityForResult();
        assertEquals(1100, sheet.requestCode);
        ChooseQuestionActivity c = Robolectric.buildActivity(ChooseQuestionActivity.class, sheet.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("每题15分", text(page(c, 0), R.id.title_score));
        // In analysis mode a cell's text colour tells right from wrong.
        assertEquals("01 green,02 orange", cells(c, 0, false));
        selectTab(c, 1);
        assertEquals("03 orange,04 green", cells(c, 1, false));
        tap(cell(c, 1, 1).findViewById(R.id.questionIndex));
        // This time the result code is taken from the sheet rather than written out.
        shadowOf(an).receiveResult(sheet.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        assertEquals("4.以下哪些属于治安管理处罚的种类？", text(an, R.id.questionTitleTextView));
    }

    /** The analysis of an exam not over yet shows the server's message; its question buttons then do nothing. */
    @Test
    public void analysisRefusedLeavesTheQuestionButtonsHarmless() {
        login();
        // Exam 12 is not over yet; its controller goes into screens so the screen is destroyed
        // after the test.
        ActivityController<MyAnalysisActivity> c = Robolectric.buildActivity(MyAnalysisActivity.class, new Intent().putExtra("examId", "12")).setup();
        screens.add(c);
        waitUntil(() -> "考试结束后才能查看解析".equals(ShadowToast.getTextOfLatestToast()));
        tap(c.get(), R.id.chooseQuestion);
        tap(c.get(), R.id.nextButton);
        assertEquals("已经是最后一题", ShadowToast.getTextOfLatestToast());
    }

    /** Opened with an examId (message type 4 or push type 4), the unfinished tab opens that exam's dialog. */
    @Test
    public void anExamFromAMessageOrAPush() {
        MainActivity main = login();
        tap(main, R.id.main_tab_message);
        // The message list lives in MessageFragment's view, found among the main screen's
        // fragments.
        ListView messages = list(main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MessageFragment).findFirst().get().getView().findViewById(R.id.lv));
        waitUntil(() -> rows(messages) > 0);
        for (int i = 0; i < messages.getAdapter().getCount(); i++) {
            Object m = messages.getAdapter().getItem(i);
            // Clicks every message of type 4 whose bid is 1.
            if (m instanceof MessageBean && "4".equals(((MessageBean) m).getType()) && "1".equals(((MessageBean) m).getBid())) {
                messages.performItemClick(messages.getAdapter().getView(i, null, messages), i, i);
            }
        }
        examsCtl = Robolectric.buildActivity(MyExamActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        MyExamActivity exams = examsCtl.get();
        Dialog d = waitDialog(R.id.submitTextView);
        assertEquals("2 2 2 30分钟 100分", startFigures(d));
        tap(d.findViewById(R.id.cancelTextView));
        // Cancelling removes the examId extra, so the refetch on pause/resume does not open the
        // dialog again.
        assertFalse(exams.getIntent().hasExtra("examId"));
        examsCtl.pause().resume();
        waitUntil(() -> rows(list(exams, 0)) > 0);
        assertNull(dialog(R.id.submitTextView));

        PushDispatchActivity push = Robolectric.buildActivity(PushDispatchActivity.class,
                new Intent().putExtra("extraMap", "{\"pushType\":\"4\",\"bId\":\"17\",\"unreadNum\":0}")).setup().get();
        MyExamActivity pushed = next(push, MyExamActivity.class);
        Dialog done = waitDialog(R.id.yes);
        assertEquals("试卷已提交", text(done.findViewById(R.id.title_content)));
        tap(done.findViewById(R.id.yes));
        assertEquals("17", started(pushed, MyAnalysisActivity.class).getStringExtra("examId"));
        assertFalse(pushed.getIntent().hasExtra("examId"));
    }

    /** examStatus "2" is ended and submitStatus "1" submitted, as the list fragment reads them. */
    @Test
    public void examStatusCodesPickTheDialog() {
        login();
        // Exam 13 has ended, 20 is submitted and 12 has not started yet.
        MyExamActivity exams = withExtra("13");
        Dialog d = waitDialog(R.id.yes);
        assertEquals("考试已结束", text(d.findViewById(R.id.title_content)));
        tap(d.findViewById(R.id.no));
        assertFalse(d.isShowing());
        assertNull(shadowOf(exams).getNextStartedActivity());
        assertFalse("取消 keeps the dialog from coming back", exams.getIntent().hasExtra("examId"));

        withExtra("20");
        assertEquals("试卷已提交", text(waitDialog(R.id.yes).findViewById(R.id.title_content)));

        MyExamActivity notYet = withExtra("12");
        d = waitDialog(R.id.submitTextView);
        tap(d.findViewById(R.id.submitTextView));
        waitUntil(() -> "考试尚未开始".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(notYet).getNextStartedActivity());
    }

    /** Time left on reopening = start + length - server now + pauses: 1 s runs on, 0 and below force the submit. */
    @Test
    public void timeLeftOnReopeningAtItsEdges() {
        LocalDateTime t0 = LocalDateTime.now().withNano(0);
        server.clock(t0);
        MyExamActivity exams = openExams();
        ListView todo = list(exams, 0);
        tap(start(exams, 2), R.id.backImageView);
        backToList(2);
        // Row 2's one-minute exam is reopened at 59, 60 and 61 s after its start: at 59 one second
        // is left, so the dialog appears only after a second of looper time; at 60 and 61 it is
        // there at once.
        for (int s = 59; s <= 61; s++) {
            server.clock(t0.plusSeconds(s));
            row(todo, 2).findViewById(R.id.startExamButton).performClick();
            MyExamAnswerActivity a = answerScreen(shadowOf(exams).getNextStartedActivity());
            assertEquals("at " + s, s == 59, dialog(R.id.yes) == null);
            idleFor(1);
            Dialog d = dialog(R.id.yes);
            assertEquals("00:00:00", text(a, R.id.examTimeLengthTextView));
            assertEquals("答题时间已用完，请提交试卷", text(d.findViewById(R.id.title_content)));
            // Dismissing makes the old dialog stop showing, so the next round's lookup finds only
            // the new one.
            d.dismiss();
            answerCtl.pause().stop().destroy();
        }

        server.clock(t0);
        MyExamAnswerActivity b = start(exams, 0);
        tap(b, R.id.pause);
        answerCtl.pause().stop().destroy();
        backToList(0);
        // At 31 minutes, past the 30-minute length, the paused exam reopens with the pause dialog
        // first; the time-out dialog comes only after resuming.
        server.clock(t0.plusMinutes(31));
        row(todo, 0).findViewById(R.id.startExamButton).performClick();
        b = answerScreen(shadowOf(exams).getNextStartedActivity());
        assertNull(dialog(R.id.yes));
        assertEquals("00:00:00", text(b, R.id.examTimeLengthTextView));
        tap(waitDialog(R.id.startTextView).findViewById(R.id.startTextView));
        assertEquals("答题时间已用完，请提交试卷", text(waitDialog(R.id.yes).findViewById(R.id.title_content)));
    }

    @Test
    public void resultCommentFollowsTheGrade() {
        login();
        // Each case holds the examId, the expected score and the comment after it.
        String[][] cases = {{"17", "100.0", "(优秀)"}, {"18", "65.0", "(及格)"}, {"19", "30.0", "(不及格)"}};
        for (String[] c : cases) {
            ExamResultActivity r = Robolectric.buildActivity(ExamResultActivity.class,
                    new Intent().putExtra("examId", c[0])).setup().get();
            waitUntil(() -> !text(r, R.id.score).isEmpty());
            assertEquals(c[1] + c[2], text(r, R.id.score) + text(r, R.id.comment));
        }
    }

    // ---------------------------------------------------------------- helpers

    private MyExamActivity openExams() {
        MainActivity main = login();
        // This view on the main screen opens the exam list.
        main.findViewById(R.id.linearlayout_10).performClick();
        examsCtl = Robolectric.buildActivity(MyExamActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        return examsCtl.get();
    }

    private <T extends Activity> ActivityController<T> open(Intent intent, Class<T> type) {
        // Checks the intent's target before building, and tracks the controller for closeScreens.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        screens.add(c);
        return c;
    }

    /** Back on the exam list, which fetches again; the row's exam is marked started. */
    private ListView backToList(int row) {
        // Pause and resume make the list fetch again.
        examsCtl.pause().resume();
        ListView todo = list(examsCtl.get(), 0);
        // Waits until the row's button shows the continue label, meaning the refetched exam is
        // marked started.
        waitUntil(() -> "继续考试".equals(text(row(todo, row), R.id.startExamButton)));
        return todo;
    }

    /** MyExamActivity with the examId extra a message or a push sets. */
    private MyExamActivity withExtra(String examId) {
        examsCtl = Robolectric.buildActivity(MyExamActivity.class, new Intent().putExtra("examId", examId)).setup();
        return examsCtl.get();
    }

    /** Starts the unfinished row's exam through its button and the start dialog; returns the answer screen. */
    private MyExamAnswerActivity start(MyExamActivity exams, int row) {
        ListView todo = list(exams, 0);
        waitUntil(() -> rows(todo) > row);
        row(todo, row).findViewById(R.id.startExamButton).performClick();
        tap(waitDialog(R.id.submitTextView).findViewById(R.id.submitTextView));
        waitUntil(() -> shadowOf(exams).peekNextStartedActivity() != null);
        return answerScreen(shadowOf(exams).getNextStartedActivity());
    }

    private MyExamAnswerActivity answerScreen(Intent intent) {
        answerCtl = open(intent, MyExamAnswerActivity.class);
        MyExamAnswerActivity a = answerCtl.get();
        waitUntil(() -> !text(a, R.id.questionTitleTextView).isEmpty());
        return a;
    }

    private static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    private static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Taps the options' rows in turn. */
    private static void choose(Activity a, int... options) {
        for (int i : options) tap(option(a, i).findViewById(R.id.checkAnswerLinearLayout));
    }

    private static View option(Activity a, int i) {
        ListView l = (ListView) a.findViewById(R.id.answerListView);
        // Options are the list's children after its header views, so only rows already laid out
        // can be reached.
        return l.getChildAt(l.getHeaderViewsCount() + i);
    }

    private static boolean checked(Activity a, int i) {
        View o = option(a, i);
        View b = o.findViewById(R.id.answerCheckRadioButton);
        // An option row holds either a radio button or a check box; both are read as a
        // CompoundButton.
        return ((CompoundButton) (b != null ? b : o.findViewById(R.id.answerCheckBox))).isChecked();
    }

    /** "HH:mm:ss" left on the exam's clock, in seconds. */
    private static int timeLeft(Activity a) {
        String[] t = text(a, R.id.examTimeLengthTextView).split(":");
        // For example 00:29:00 gives 0 + 1740 + 0 = 1740.
        return Integer.parseInt(t[0]) * 3600 + Integer.parseInt(t[1]) * 60 + Integer.parseInt(t[2]);
    }

    private static String startFigures(Dialog d) {
        StringBuilder s = new StringBuilder();
        for (int id : new int[]{R.id.choiceQuestionNumTextView, R.id.multiChoiceQuestionNumTextView, R.id.decideQuestionNumTextView,
                R.id.examTimeLengthTextView, R.id.totalTextView}) s.append(s.length() > 0 ? " " : "").append(text(d.findViewById(id)));
        return s.toString();
    }

    private static int localRows(Activity a) {
        try {
            // Counts every row of exam_detail through the condition 1=1; a null list counts as
            // zero, and any failure fails the test.
            List<AppDBExam> l = DB.getInstance(a).getDatabase(1, "bear_app", "exam_detail", AppDBExam.class, null).findByCondition("1=1");
            return l == null ? 0 : l.size();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The view of a tab's fragment (FragmentPagerAdapter tags it by the pager's id and the position). */
    private static View page(FragmentActivity a, int tab) {
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.tab_page + ":" + tab).getView();
    }

    private static ListView list(MyExamActivity a, int tab) {
        return list(page(a, tab).findViewById(R.id.lv));
    }

    private static View cell(FragmentActivity c, int tab, int i) {
        AdapterView<?> grid = (AdapterView<?>) page(c, tab).findViewById(R.id.gridView);
        // Binds a fresh cell with no convertView, so the cell reflects the current state.
        return grid.getAdapter().getView(i, null, grid);
    }

    /** The answer sheet's cells of a tab, "number colour": the background in exam mode, the text colour in analysis. */
    private static String cells(FragmentActivity c, int tab, boolean exam) {
        Adapter grid = ((AdapterView<?>) page(c, tab).findViewById(R.id.gridView)).getAdapter();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < grid.getCount(); i++) {
            TextView t = (TextView) cell(c, tab, i).findViewById(R.id.questionIndex);
            s.append(i > 0 ? "," : "").append(t.getText()).append(' ')
                    .append(name(c, exam ? ((ColorDrawable) t.getBackground()).getColor() : t.getCurrentTextColor()));
        }
        return s.toString();
    }

    private static String name(Context c, int color) {
        for (int id : new int[]{R.color.red, R.color.blue, R.color.white, R.color.green, R.color.orange1}) {
            // Compares against the palette and returns the resource name without any 1, so orange1
            // reads orange; an unmatched colour gives ?.
            if (color == ContextCompat.getColor(c, id)) return c.getResources().getResourceEntryName(id).replace("1", "");
        }
        return "?";
    }

    private static void selectTab(FragmentActivity a, int tab) {
        ((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last dialog shown that still shows and holds the view. */
    private static Dialog dialog(int id) {
        List<Dialog> l = ShadowDialog.getShownDialogs();
        // Searches newest first and skips dismissed dialogs, so a stale dialog holding the same
        // view is never returned.
        for (int i = l.size() - 1; i >= 0; i--) {
            if (l.get(i).isShowing() && l.get(i).findViewById(id) != null) return l.get(i);
        }
        return null;
    }

    private static Dialog waitDialog(int id) {
        // dialog(id) runs again after the wait; it still finds the dialog, because nothing runs
        // between the two calls.
        waitUntil(() -> dialog(id) != null);
        return dialog(id);
    }
}
