/*
 * Drives one magazine's comment screen through Robolectric against the stub server's store. Each
 * test builds the screen with open() and, when it needs a member, calls logIn() afterwards,
 * because the log-in task is built on the open screen. Results are checked by comparing shown(),
 * the rendered text of every adapter row past the list's headers, with texts(), the store's
 * comments on MID. row() renders one row on demand and is used both by shown() and by tests that
 * press a row's button. The tests expect the store to start with comments 1 and 2 on MID.
 */
package com.mivedor.hotplace.ui.act;

import static com.mivedor.hotplace.ui.act.MagazineTabTest.secondLater;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivedor.hotplace.AppTest;
import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.SeeonLoginTask;
import com.mivedor.hotplace.core.data.SeeonStatus;
import com.mivedor.hotplace.core.data.SeeonStructure;
import com.mivedor.hotplace.core.network.NetworkModule;

import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.server.Store;

/** A magazine's comments (ActCommentList, opened from the magazine page's link) against the server replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class CommentListTest extends AppTest {
    /**
     * Sent to the screen as the magazine id; texts() and the added test comments use it too, so
     * only comments on this magazine are compared.
     */
    static final int MID = 9001;
    /**
     * Set by open(); row(), shown() and logIn() all dereference it, so each test calls open()
     * first.
     */
    ActCommentList screen;

    @Test
    public void showsTheMagazinesCommentsNewestFirst() throws Exception {
        open();
        // The wait yields the rows only once they equal the store's list, newest first by
        // commentId (2 then 1).
        assertEquals(texts(), await(() -> shown().equals(texts()) ? shown() : null));
        // The count label must include the two comments the store starts with.
        assertTrue(screen.replyCountView.getText().toString().contains("2"));
        ListView list = screen.listView.getRefreshableView();
        // Adapter positions include header views, so the first comment sits at index
        // getHeaderViewsCount(), not 0.
        assertEquals(texts().get(0), ((ActCommentList.ReplyItem) list.getItemAtPosition(list.getHeaderViewsCount())).content);
    }

    @Test
    public void aPullUpAtTheEndAddsTheNextPageOfComments() throws Exception {
        // Adds 22 comments (ids 3 to 24) by member 1002. With the two starting ones that makes 24,
        // while the first load shows only 20, so 4 must come from a second page.
        for (int i = 3; i <= 24; i++) {
            Store.Comment c = new Store.Comment();
            c.commentId = i;
            c.mid = MID;
            c.uid = 1002;
            c.contents = "댓글 " + i;
            server.store().comments.add(c);
        }
        open();
        await(() -> shown().size() == 20 ? true : null);

        // The user scrolls to the end and pulls the list up.
        ListView list = screen.listView.getRefreshableView();
        list.setSelection(list.getCount() - 1);
        // Running the main looper lets the list lay out at its last row before the drag begins.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        long now = SystemClock.uptimeMillis();
        // A 400-pixel upward drag at x 100 (down at 400, then 300, then 0, up at 0), all stamped
        // with the same time.
        for (int[] touch : new int[][] {{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 300},
                {MotionEvent.ACTION_MOVE, 0}, {MotionEvent.ACTION_UP, 0}}) {
            screen.listView.dispatchTouchEvent(MotionEvent.obtain(now, now, touch[0], 100, touch[1], 0));
        }
        // All 24 must appear, in the same newest-first order as the store.
        assertEquals(texts(), await(() -> shown().size() == 24 ? shown() : null));
    }

    @Test
    public void postingAsksALoggedOutUserToLogInThenAddsTheComment() throws Exception {
        open();
        screen.findViewById(R.id.edit_title).performClick();
        // While logged out, tapping the input opens the log-in screen instead of letting the user
        // write.
        assertEquals(ActLoginMain.class.getName(), Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        logIn();
        ((EditText) screen.findViewById(R.id.edit_title)).setText("좋은 글 감사해요");
        screen.findViewById(R.id.btn_ok).performClick();
        await(() -> shown().size() == 3 ? true : null);
        // The new comment is appended after the two starting ones. Its uid 1001 is the member that
        // logIn() signs in.
        Store.Comment added = server.store().comments.get(2);
        assertEquals(1001, added.uid);
        assertEquals("좋은 글 감사해요", added.contents);
        assertEquals(texts(), shown());
    }

    @Test
    public void theWriterDeletesOwnComment() throws Exception {
        open();
        logIn();
        await(() -> shown().size() == 2 ? true : null);
        row(0).findViewById(R.id.btn_edit).performClick(); // comment 2, by the logged-in member
        // For the writer's own comment, the dialog's first item leads to a confirmation whose
        // positive button deletes it.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> shown().size() == 1 ? true : null);
        // Only comment 1, by the other member, remains in the store.
        assertEquals(List.of(1), server.store().comments.stream().map(c -> c.commentId).collect(Collectors.toList()));
    }

    @Test
    public void anotherMembersCommentIsReportedWithAReasonFromTheServer() throws Exception {
        open();
        logIn();
        await(() -> shown().size() == 2 ? true : null);
        row(1).findViewById(R.id.btn_edit).performClick(); // comment 1, by member 1002
        // For another member's comment, the first item starts the report screen instead.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(ActReport.class.getName(), intent.getComponent().getClassName());

        // Robolectric only records the start, so the report screen is built by hand from the
        // captured intent.
        ActReport report = Robolectric.buildActivity(ActReport.class, intent).setup().get();
        RecyclerView reasons = report.findViewById(R.id.rvReport);
        // Three reasons come from the server. The second row's code is what the report must carry,
        // and its target is comment 1.
        await(() -> reasons.getChildCount() == 3 ? true : null);
        reasons.getChildAt(1).findViewById(R.id.tvReport).performClick();
        report.findViewById(R.id.btnReport).performClick();
        Store.Report sent = await(() -> server.store().reports.isEmpty() ? null : server.store().reports.get(0));
        assertEquals("M", sent.reportType);
        assertEquals(1, sent.targetNo);
        assertEquals("02", sent.reportCode);
        assertEquals(1001, sent.uid);
    }

    /** Opens the comments as the magazine page's link does. */
    private void open() throws Exception {
        // setup() runs the activity through create, start and resume.
        Intent intent = new Intent(app, ActCommentList.class).putExtra(ActCommentList.midExtraKey, MID);
        screen = Robolectric.buildActivity(ActCommentList.class, intent).setup().get();
    }

    /** Logs user@example.com in through the app's own log-in task. */
    private void logIn() throws Exception {
        // The credentials go in under the task's own keys, with background set to false.
        Bundle account = new Bundle();
        account.putString(SeeonLoginTask.KEY_LOGIN_EMAIL, "user@example.com");
        account.putString(SeeonLoginTask.KEY_LOGIN_PASS, "pass1234");
        account.putBoolean(SeeonLoginTask.KEY_BACKGROUND, false);
        SeeonLoginTask task = new SeeonLoginTask(screen, account, (MyApp) app);
        // The listener ignores every outcome. The wait below checks the stored log-in state
        // instead.
        task.setOnCompleteListener(new NetworkModule.NetResultListener() {
            public boolean onNetReceive(int type, SeeonStructure.NetResult result, JSONObject json) {
                return false;
            }

            public boolean onNetError(int type, int code, String message) {
                return false;
            }

            public boolean onNetCancel() {
                return false;
            }
        });
        task.requestApi();
        // Waits until the stored member info reports a log-in, then runs MagazineTabTest's shared
        // secondLater step.
        await(() -> SeeonStatus.getMyInfo(app).isLogin() ? true : null);
        secondLater();
    }

    /** The server's comments on the magazine, newest first. */
    private List<String> texts() {
        // Sorting by b - a puts higher ids first. For example, ids 1 and 2 give comment 2's text,
        // then comment 1's.
        return server.store().comments.stream().filter(c -> c.mid == MID).sorted((a, b) -> b.commentId - a.commentId)
                .map(c -> c.contents).collect(Collectors.toList());
    }

    private View row(int position) {
        ListView list = screen.listView.getRefreshableView();
        // With no view to reuse, each call inflates a fresh row. Offsetting by the header count
        // makes position 0 the first comment.
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    private List<String> shown() {
        ListView list = screen.listView.getRefreshableView();
        // Subtracting the headers from the adapter count leaves the comment rows, which shown()
        // renders one by one.
        int rows = list.getAdapter().getCount() - list.getHeaderViewsCount();
        return java.util.stream.IntStream.range(0, rows)
                .mapToObj(i -> ((TextView) row(i).findViewById(R.id.tv_contents)).getText().toString())
                .collect(Collectors.toList());
    }
}
