package com.mivedor.hotplace.ui.act;

import static com.mivedor.hotplace.ui.act.MyPageTest.click;
import static com.mivedor.hotplace.ui.act.MyPageTest.loggedInMain;
import static com.mivedor.hotplace.ui.act.MyPageTest.rows;
import static com.mivedor.hotplace.ui.act.MyPageTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mivedor.hotplace.AppTest;
import com.mivedor.hotplace.R;
import com.mivedor.hotplace.core.components.MyTopTitle;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import stub.server.Store;

/** Reports with a reason from the server: a member's review and profile from their page, a reply from the place page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko-rKR")
public class ReportTest extends AppTest {

    @Test
    public void aMembersReviewAndThenTheirProfileAreReportedFromTheirPage() throws Exception {
        Activity main = loggedInMain(app, "user@example.com", "pass1234");
        main.findViewById(R.id.tabMypage).performClick();
        click(main, R.id.btn_followstory);
        ListView feed = ((PullToRefreshListView) main.findViewById(R.id.stgv)).getRefreshableView();
        until(() -> rows(feed).size() == 3);
        feed.getAdapter().getView(feed.getHeaderViewsCount() + 1, null, feed).findViewById(R.id.tvNickname).performClick();
        Activity page = Robolectric.buildActivity(ActMyStory.class, Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        ListView reviews = ((PullToRefreshListView) page.findViewById(R.id.stgv)).getRefreshableView();
        until(() -> rows(reviews).size() == 2);

        reviews.getAdapter().getView(reviews.getHeaderViewsCount(), null, reviews).findViewById(R.id.layout_report).performClick();
        report(Shadows.shadowOf(page).getNextStartedActivityForResult().intent, 0);
        assertEquals("S 5004 01 N", sent(0));

        View title = ((MyTopTitle) page.findViewById(R.id.header)).getRightBtn();
        ((ViewGroup) title.getParent()).getChildAt(1).performClick(); // the report button after the follow button
        Intent toReport = Shadows.shadowOf(page).getNextStartedActivityForResult().intent;
        Activity report = report(toReport, 2);
        assertEquals("U 1002 03 Y", sent(1));
        assertEquals(1002, server.store().reports.get(1).unexposedUid);
        Shadows.shadowOf(page).receiveResult(toReport, Shadows.shadowOf(report).getResultCode(), null);
        assertTrue(page.isFinishing()); // the reported member's page closes
    }

    @Test
    public void aReplyIsReportedFromThePlacePageOfAStory() throws Exception {
        Activity main = loggedInMain(app, "user@example.com", "pass1234");
        main.findViewById(R.id.tabMypage).performClick();
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.stgv)).getRefreshableView();
        until(() -> rows(list).size() == 2);
        list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).findViewById(R.id.tv_placename).performClick();
        Activity web = Robolectric.buildActivity(ActWebView.class, Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        WebView view = web.findViewById(R.id.WebView01);
        String html;
        try (InputStream in = new URL(Shadows.shadowOf(view).getLastLoadedUrl()).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String link = html.replaceAll("(?s).*href=\"([^\"]+reportR[^\"]+)\".*", "$1");
        Shadows.shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link);
        report(Shadows.shadowOf(web).getNextStartedActivityForResult().intent, 1);
        assertEquals("R 8001 02 N", sent(0));
    }

    /** Picks a reason of the report screen the app started and sends the report. */
    private Activity report(Intent intent, int reason) throws Exception {
        Activity report = Robolectric.buildActivity(ActReport.class, intent).setup().get();
        RecyclerView reasons = report.findViewById(R.id.rvReport);
        until(() -> reasons.getChildCount() == server.store().reportCodes.size());
        reasons.getChildAt(reason).findViewById(R.id.tvReport).performClick();
        report.findViewById(R.id.btnReport).performClick();
        until(report::isFinishing);
        return report;
    }

    /** The report the server keeps at that index: type, target, reason, whether the member is blocked. */
    private String sent(int index) {
        Store.Report r = server.store().reports.get(index);
        assertEquals(1001, r.uid);
        return r.reportType + " " + r.targetNo + " " + r.reportCode + " " + r.userUnexposedYn;
    }
}
