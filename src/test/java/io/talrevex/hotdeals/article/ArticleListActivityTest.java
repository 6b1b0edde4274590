/*
 * Tests ArticleListActivity, the forum board list, under Robolectric with StandIn running. open
 * builds the activity from an Intent carrying a boardId and optional search extras, and keeps its
 * RecyclerView. waitForArticles polls until the ArticleListCardAdapter holds an exact count, which
 * is how every test waits out loads and page appends. The tests cover paging, refresh and a late
 * page, search parameters, tapping a post, failure with retry, and the CommonUtils count parsers.
 */
package io.talrevex.hotdeals.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import io.talrevex.hotdeals.R;
import io.talrevex.hotdeals.WebViewActivity;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ArticleListActivityTest {
    private ArticleListActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        StandIn.start();
    }

    private void open(Intent intent) {
        activity = Robolectric.buildActivity(ArticleListActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.my_recycler_view);
    }

    private List<Article> articles() {
        return ((ArticleListCardAdapter) list.getAdapter()).getEventList();
    }

    private void waitForArticles(int count) {
        // The size must match exactly, not as a minimum: 23 means the 20 first-page posts plus one
        // next page of 3.
        StandIn.waitFor(() -> list.getAdapter() != null && articles().size() == count);
    }

    @Test
    public void listsTheBoardsPostsLoadsTheNextPageAndRefreshes() {
        open(new Intent().putExtra("boardId", Board.PPOMPUPHONEFORUM.getBoardId()));
        assertEquals("뽐뿌휴대폰포럼", activity.getTitle().toString());
        waitForArticles(20);
        Article first = articles().get(0);
        assertEquals("50100", first.getId());
        assertEquals("SKT", first.getCategory());
        assertEquals("회원01", first.getWriter());
        assertEquals("100", first.getReadCountLabel());
        assertEquals("1", articles().get(1).getRecommendCountLabel());
        assertEquals("1", articles().get(1).getCommentCountLabel());

        // Scrolling far past the end triggers the next-page load, which appends 3 posts to the
        // first 20.
        list.scrollBy(0, 100000);
        waitForArticles(23);

        ((SwipeRefreshLayout.OnRefreshListener) activity).onRefresh();
        waitForArticles(20);
        list.scrollBy(0, 100000);
        waitForArticles(23);
        shadowOf(activity).clickMenuItem(R.id.customWebViewRefresh);
        waitForArticles(20);

        // A next page that lands after a refresh is not added to the refreshed list.
        PausedExecutorService loads = new PausedExecutorService();
        // Paused, so the next-page task is queued but held until the refresh has already started.
        ShadowPausedAsyncTask.overrideExecutor(loads);
        list.scrollBy(0, 100000);
        ((SwipeRefreshLayout.OnRefreshListener) activity).onRefresh();
        // The refresh completes on the main looper while the page load is still held. runAll then
        // lets the stale page arrive, and the count of 20 with first id 50100 shows it was
        // dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        loads.runAll();
        waitForArticles(20);
        assertEquals("50100", articles().get(0).getId());
    }

    @Test
    public void searchParamsPassThroughAndTheMenuOpensTheBoardInTheOsBrowser() {
        // The query and queryOption extras are passed on unchanged: wr_subject becomes sfl and S2
        // becomes stx in the board URL opened below.
        open(new Intent().putExtra("boardId", 102).putExtra("query", "S2").putExtra("queryOption", "wr_subject"));
        waitForArticles(2);
        shadowOf(activity).clickMenuItem(R.id.customWebViewOpenWithAnother);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.ppomppu.co.kr/zboard/zboard.php?id=phone&sfl=wr_subject&stx=S2", intent.getDataString());
    }

    @Test
    public void aTapOpensThePostInTheAppAndGreysIt() {
        open(new Intent().putExtra("boardId", 101));
        waitForArticles(3);
        StandIn.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        // The tap opens WebViewActivity with the post URL, built from the board and the post
        // number 30001.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://www.ppomppu.co.kr/zboard/view.php?id=oversea&no=30001", intent.getStringExtra("url"));
        // Lets the main looper run so the tapped row is rebound in grey before its text colour is
        // read.
        StandIn.waitFor(() -> true);
        TextView title = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.title);
        assertEquals(ContextCompat.getColor(activity, R.color.grey_percent_30), title.getCurrentTextColor());

        // A second read mark is stored too, so both survive a restart.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Read marks are written to the default shared preferences file, read here as raw XML so
        // the check sees what reached disk.
        File stored = new File(activity.getDataDir(), "shared_prefs/" + activity.getPackageName() + "_preferences.xml");
        StandIn.waitFor(() -> read(stored).contains("<string>30001</string>") && read(stored).contains("<string>30002</string>"));

        // A notice row shows its heading.
        Article notice = new Article();
        notice.setId("notice");
        notice.setCategory("공지");
        notice.setTitle("공지 내용");
        articles().add(0, notice);
        list.getAdapter().notifyDataSetChanged();
        StandIn.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("공지", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.title)).getText().toString());

        // A row that showed a price and is rebound to a post without one hides it.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(2);
        articles().get(2).setPrice("89,000원");
        // bindViewHolder is called directly on one holder, reproducing recycling without
        // scrolling.
        list.getAdapter().bindViewHolder(row, 2);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.price).getVisibility());
        list.getAdapter().bindViewHolder(row, 3);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.price).getVisibility());
    }

    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // A missing or unreadable file reads as empty, so the polling condition stays false
            // until the file exists.
            return "";
        }
    }

    @Test
    public void aFailedLoadOffersARetry() {
        StandIn.stop();
        try {
            open(new Intent().putExtra("boardId", 102));
            // The failure text is awaited while loads still fail, and the retry action is clicked
            // only after StandIn has started again.
            StandIn.waitForText(activity.getWindow().getDecorView(), "게시판 조회에 실패했습니다.");
        } finally {
            StandIn.start();
        }
        StandIn.clickSnackbarAction(activity.getWindow().getDecorView(), "게시판 조회에 실패했습니다.");
        waitForArticles(20);
    }

    @Test
    public void countCellsAreReadAsNumbers() {
        // Commas and brackets are ignored when parsing, so "1,234" gives 1234 and "[12]" gives 12;
        // an empty string gives 0.
        assertEquals(1234, CommonUtils.convertStringToInteger("1,234"));
        assertEquals(12, CommonUtils.convertStringToInteger("[12]"));
        assertEquals(0, CommonUtils.convertStringToInteger(""));
        // The number before the dash is taken, so "5 - 2" gives 5, and null gives 0.
        assertEquals(5, CommonUtils.findPpompuRecommendCount("5 - 2"));
        assertEquals(0, CommonUtils.findPpompuRecommendCount(null));
    }
}
