/*
 * Drives MainActivity's fourth pager page, the keyword ranking list, under Robolectric. setUp
 * starts StandIn and commits the privacy agreement flag, so launches skip that prompt.
 * openKeywordTab then builds the activity, moves the pager to index 3 and keeps that page's
 * RecyclerView. row scrolls to a position and waits for its holder. One test checks the numbering
 * and registering a keyword by tap; the other makes the first load fail and retries it.
 */
package io.talrevex.hotdeals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.NetworkDispatcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.talrevex.hotdeals.timeline.RecyclerViewSupporterable;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class KeywordListTest {
    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        StandIn.start();
        // commit writes synchronously, so the flag is in place before openKeywordTab builds the
        // activity that reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("privacyPolicyAgree", true).commit();
    }

    private void openKeywordTab() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(3);
        list = ((RecyclerViewSupporterable) activity.findFragmentByPosition(3)).getRecyclerView();
    }

    private View row(int position) {
        list.scrollToPosition(position);
        // scrollToPosition only asks for a layout, and the holder does not exist until that layout
        // has run, so row polls for it.
        StandIn.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void bestKeywordsAreNumberedAroundTheAdRowAndATapRegistersOne() throws Exception {
        String device = StandIn.freshDevice();
        openKeywordTab();
        StandIn.waitFor(() -> list.getAdapter() != null);
        assertEquals("1", text(row(0), R.id.number));
        assertEquals("10", text(row(9), R.id.number));
        // Adapter position 10 is the row without a number view. Ranks therefore trail positions
        // before it and match them after it: position 9 shows 10, and position 11 shows 11.
        assertEquals(null, row(10).findViewById(R.id.number));
        assertEquals("11", text(row(11), R.id.number));

        View first = row(0);
        String keyword = text(first, R.id.keyword);
        first.performClick();
        StandIn.waitForText(activity.getWindow().getDecorView(), "알림 설정이 완료되었습니다.");
        // The id from freshDevice is the regId query key, and the tapped keyword must be the only
        // entry registered under the all-deals board.
        assertTrue(StandIn.get("/v2/keyword?regId=" + device).contains("\"ALLDEAL\",\"boardName\":\"핫딜전체\",\"keywordList\":[\"" + keyword + "\"]"));

        row(0).performClick();
        StandIn.waitForText(activity.getWindow().getDecorView(), "이미 등록된 키워드입니다: " + keyword);
    }

    @Test
    public void aFailedLoadShowsTheRetryPanel() {
        StandIn.stop();
        try {
            openKeywordTab();
            StandIn.waitFor(() -> activity.findFragmentByPosition(3).getView().findViewById(R.id.error_text_view).isShown());
        } finally {
            StandIn.start();
        }
        View page = activity.findFragmentByPosition(3).getView();
        assertEquals("재시도", text(page, R.id.error_action_button));
        page.findViewById(R.id.error_action_button).performClick();
        // list still belongs to page 3 of this activity, so the retry must fill the same
        // RecyclerView.
        StandIn.waitFor(() -> list.getAdapter() != null && list.isShown());
        // Every load shares the app's one request queue and its four network threads.
        assertEquals(4, Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count());
    }
}
