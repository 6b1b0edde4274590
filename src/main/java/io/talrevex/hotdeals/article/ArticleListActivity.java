/*
 * Shows one forum board as a paged list of articles, optionally filtered by a search query from
 * the launching intent. onCreate resolves the board, builds the search suffix and issues the first
 * findData. Each findData runs a JsoupAsyncTask that parses the page off the main thread and then,
 * back on it, appends the results to the shared articleList and rebuilds the adapter. Scrolling to
 * the end fetches the next page through onLoadMore, while onRefresh replaces articleList and
 * resets the page, so tasks still running for the old list are dropped.
 */
package io.talrevex.hotdeals.article;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import io.talrevex.hotdeals.R;
import io.talrevex.hotdeals.ads.AdManager;
import io.talrevex.hotdeals.utils.BrowsingUtils;
import io.talrevex.hotdeals.utils.SharedPreferencesUtils;
import io.talrevex.hotdeals.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArticleListActivity extends AppCompatActivity
    implements SwipeRefreshLayout.OnRefreshListener {

  public static final int READ_TIMEOUT = 3000;
  private static final String TAG = "[ArticleList]";
  private static final int RETRY_COUNT = 2;
  private Context context;
  private View parentLayout;

  private List<Article> articleList;

  private XRecyclerView recyclerView;
  private Toolbar toolbar;

  private SwipeRefreshLayout swipeLayout;
  private TextView mErrorTextView;
  private Button mErrorActionButton;
  /**
   * Layout-manager state captured when the next page is requested and restored after each new
   * adapter is set, so appending a page keeps the scroll position.
   */
  private Parcelable recyclerViewState;

  private Board currentBoard;
  /**
   * Number of the last page requested: onLoadMore pre-increments it to build the next URL, and a
   * load that leaves the list empty steps it back.
   */
  private int currentPage;

  private List<Map<String, String>> searchOptionList = null;
  private String queryOption;
  private String query;
  /**
   * Appended to every board URL. It stays empty when the intent carries no query, so plain board
   * URLs are requested unchanged.
   */
  private String searchQueryParams = "";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    Utils.setTheme(this, R.style.AppThemeDark_ThemeSwipeBack);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_article_list);
    Utils.setupSlidr(this);

    toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }


    // A missing boardId extra falls back to the phone forum, but an id that matches no Board makes
    // findByBoardId return the free board; for example, 999 gives PPOMPUFREEBOARD.
    int boardId = getIntent().getIntExtra("boardId", Board.PPOMPUPHONEFORUM.getBoardId());
    query = getIntent().getStringExtra("query");
    queryOption = getIntent().getStringExtra("queryOption");
    this.currentPage = 1;
    this.currentBoard = Board.findByBoardId(boardId);
    // Example: queryOption wr_subject and query note 9 give &sfl=wr_subject&stx=note%209.
    if (!TextUtils.isEmpty(query)) {
      // board URLs already carry a query string, so the search parameters are appended, the
      // query encoded
      searchQueryParams = "&sfl=" + queryOption + "&stx=" + Uri.encode(query);
    }

    mErrorTextView = (TextView) findViewById(R.id.error_text_view);

    // The list must exist before the first findData below, because the load appends to it.
    initArticleList();
    this.context = this;
    parentLayout = findViewById(android.R.id.content);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

    recyclerView = (XRecyclerView) findViewById(R.id.my_recycler_view);
    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setPullRefreshEnabled(false);
    recyclerView.setLoadingMoreProgressStyle(2);
    swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container1);

    if (swipeLayout != null) {
      swipeLayout.setOnRefreshListener(this);
      swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
          android.R.color.holo_green_light,
          android.R.color.holo_orange_light,
          android.R.color.holo_red_light);
    }
    recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
      @Override
      public void onRefresh() {

      }

      @Override
      public void onLoadMore() {
        // Example: after the first page, currentPage is pre-incremented to 2 before the URL is
        // built, giving the board URL, then &page=2, then any search suffix.
        String url = currentBoard.getUrl() + "&page=" + ++currentPage + searchQueryParams;
        findData(url);
        // The state is saved right after the task starts, before its result arrives, so
        // onPostExecute can restore the scroll position once it swaps in a new adapter.
        recyclerViewState = recyclerView.getLayoutManager().onSaveInstanceState();
      }
    });
    setTitle(currentBoard.getName());

    AdView mAdView = (AdView) findViewById(R.id.adView);
    AdManager.load(context, mAdView);

    findData(currentBoard.getUrl() + searchQueryParams);
  }

  private void initArticleList() {
    this.articleList = new ArrayList<>();
  }

  /**
   * Builds seven option maps in a fixed order. Each pairs a display label under searchOptionName
   * with a value under searchOptionValue.
   */
  private void initSearchOptions() {
    this.searchOptionList = new ArrayList<>();
    Map<String, String> titleOptionMap = new HashMap<>();
    titleOptionMap.put("searchOptionName", "제목");
    titleOptionMap.put("searchOptionValue", "wr_subject");
    searchOptionList.add(titleOptionMap);
    Map<String, String> contentOptionMap = new HashMap<>();
    contentOptionMap.put("searchOptionName", "내용");
    contentOptionMap.put("searchOptionValue", "wr_content");
    searchOptionList.add(contentOptionMap);
    Map<String, String> titleAndContentOptionMap = new HashMap<>();
    titleAndContentOptionMap.put("searchOptionName", "제목+내용");
    titleAndContentOptionMap.put("searchOptionValue", "wr_subject||wr_content");
    searchOptionList.add(titleAndContentOptionMap);
    Map<String, String> member1OptionMap = new HashMap<>();
    member1OptionMap.put("searchOptionName", "회원아이디");
    member1OptionMap.put("searchOptionValue", "mb_id,1");
    searchOptionList.add(member1OptionMap);
    Map<String, String> member0OptionMap = new HashMap<>();
    member0OptionMap.put("searchOptionName", "회원아이디(덧글포함)");
    member0OptionMap.put("searchOptionValue", "mb_id,0");
    searchOptionList.add(member0OptionMap);
    Map<String, String> authorOptionMap = new HashMap<>();
    authorOptionMap.put("searchOptionName", "글쓴이");
    authorOptionMap.put("searchOptionValue", "wr_name,1");
    searchOptionList.add(authorOptionMap);
    Map<String, String> author0OptionMap = new HashMap<>();
    author0OptionMap.put("searchOptionName", "글쓴이(덧글포함)");
    author0OptionMap.put("searchOptionValue", "wr_name,0");
    searchOptionList.add(author0OptionMap);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.article_list_menu, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem menuItem) {
    switch (menuItem.getItemId()) {

      // 외부 브라우저로 열기
      case R.id.customWebViewOpenWithAnother:
        // Opens the same URL as the first page, including the search suffix, in the system
        // browser.
        BrowsingUtils.callOSBrowser(this, currentBoard.getUrl() + searchQueryParams);
        return true;

      case R.id.customWebViewRefresh:
        onRefresh();
        return true;

      case android.R.id.home:
        this.finish();
        return true;

      default:
        return super.onOptionsItemSelected(menuItem);
    }
  }


  /**
   * Each call starts its own AsyncTask, and its result is appended to articleList on the main
   * thread, unless a refresh has replaced the list since.
   */
  public void findData(String url) {
    new JsoupAsyncTask().execute(url);
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  /**
   * Runs in doInBackground, off the main thread. onPostExecute appends the page rather than
   * replacing, so pages accumulate; only a refresh clears the list first.
   */
  private List<Article> load(String url) {

    SharedPreferences preferences = context.getSharedPreferences("COOKIES", Context.MODE_PRIVATE);

    preferences.getAll();

    // A PpompuPhoneForumParser parses the page whatever the current board is, and its list is
    // handed to onPostExecute as is.
    PpompuPhoneForumParser ppompuPhoneForumParser = new PpompuPhoneForumParser();
    List<Article> parsedList = ppompuPhoneForumParser.parse(url);
    return parsedList;

  }

  @Override
  public void onRefresh() {
    // The reload is posted with a 1000 ms delay on the calling thread's looper. The list, the page
    // and the saved scroll state are reset, so it starts again at the top.
    Handler handler = new Handler();
    final Runnable r = new Runnable() {
      public void run() {
        initArticleList();
        currentPage = 1;
        recyclerViewState = null;
        // The spinner is switched on and then straight off because findData only starts the task
        // and returns. onPostExecute also clears it when the page arrives.
        swipeLayout.setRefreshing(true);
        findData(currentBoard.getUrl() + searchQueryParams);
        swipeLayout.setRefreshing(false);
      }
    };
    handler.postDelayed(r, 1000);
  }

  /**
   * Each instance handles one URL. It records at construction which articleList was current, so a
   * result that arrives after a refresh has replaced the list is dropped rather than mixed into
   * the new one.
   */
  private class JsoupAsyncTask extends AsyncTask<String, Void, List<Article>> {
    // The list this page belongs to; a refresh replaces articleList.
    private final List<Article> list = articleList;

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }

    @Override
    protected List<Article> doInBackground(String... params) {
      return load(params[0]);
    }

    @Override
    protected void onPostExecute(List<Article> result) {
      // This is a reference comparison: the refresh runnable assigns a new ArrayList, so an older
      // task sees a different object and returns.
      if (list != articleList) return;
      articleList.addAll(result);

      // The whole list is tested, not just this page, so a later page that returns nothing leaves
      // earlier pages in place and shows no error. Example: if the first page comes back empty,
      // currentPage goes from 1 to 0. The retry action requests the first-page URL.
      if (articleList.isEmpty()) {
        Snackbar.make(parentLayout, "게시판 조회에 실패했습니다.", Snackbar.LENGTH_LONG)
            .setAction("재시도", new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                findData(currentBoard.getUrl() + searchQueryParams);
              }
            })
            .show();
        currentPage--;
      }

      // A new adapter is built over articleList on every result, which resets the scroll position;
      // this is why recyclerViewState is restored below.
      final ArticleListCardAdapter mAdapter = new ArticleListCardAdapter(context, articleList);
      recyclerView.setAdapter(mAdapter);
      mAdapter.setQuery(query);
      mAdapter.setOnItemClickListener(new ArticleListCardAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
          // One is subtracted from the position the adapter reports before indexing articleList.
          Article article = articleList.get(position - 1);
          final String clickedUrl = article.getLink();

          SharedPreferencesUtils.articleReadStoreApply(context, article.getId());

          // Rebinding every row lets the adapter grey out the title just stored as read.
          recyclerView.getAdapter().notifyDataSetChanged();

          if (TextUtils.isEmpty(clickedUrl)) {
            return;
          }
          BrowsingUtils.showUrlInCustomWebView(ArticleListActivity.this, clickedUrl);
        }
      });
      recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);
      swipeLayout.setRefreshing(false);
      // Tells XRecyclerView that the load-more cycle is done, so reaching the end can trigger
      // onLoadMore again.
      recyclerView.loadMoreComplete();
    }
  }
}
