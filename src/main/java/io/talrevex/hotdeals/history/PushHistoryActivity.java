/*
 * Screen that lists stored Push records in a RecyclerView of CardAdapter cards, shows a message
 * instead when there are none, filters the cards by message text from a toolbar search and offers
 * delete-all and navigation to keyword management. One Realm instance is opened in onCreate and
 * closed in onDestroy, and the displayed Push objects are read from it while the screen is alive.
 * The search keeps fullPushList as the unfiltered list and swaps filtered copies into the adapter,
 * so item clicks always go through the adapter's current list.
 */
package io.talrevex.hotdeals.history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import io.talrevex.hotdeals.R;
import io.talrevex.hotdeals.db.NewRealmManager;
import io.talrevex.hotdeals.db.RealmInitializer;
import io.talrevex.hotdeals.db.RealmManagerCallback;
import io.talrevex.hotdeals.pushmanager.PushManagerActivity;
import io.talrevex.hotdeals.utils.BrowsingUtils;
import io.talrevex.hotdeals.utils.Utils;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class PushHistoryActivity extends AppCompatActivity {
    private Context context;
    private Realm realm;
    private RecyclerView mRecyclerView;
    private TextView mErrorTextView;
    private SearchView mSearchView;
    private List<Push> fullPushList;
    private View parentLayout; // for snackbar

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before the layout is inflated, so the inflated views take the
        // swipe-back dark style.
        Utils.setTheme(this, R.style.AppThemeDark_ThemeSwipeBack);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_history);

        Utils.setupSlidr(this);


        // The application context outlives this activity; it is used for Realm setup and is handed
        // to the adapter, which loads ads with it.
        context = getApplicationContext();
        parentLayout = findViewById(android.R.id.content);

        // Realm must be initialised before getDefaultInstance; the instance stays open until
        // onDestroy because the listed Push objects are read from it as cards bind.
        RealmInitializer.init(context);
        realm = Realm.getDefaultInstance();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        setTitle(getResources().getString(R.string.nav_title_push_history));

        showList();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After close, reading a Push taken from this Realm throws IllegalStateException, which is
        // why the search filter catches that exception.
        realm.close();
    }

    private void showList() {
        NewRealmManager<Push> manager = new NewRealmManager<>(realm, Push.class);
        // The list is read once here; later changes show up only through the delete-all and search
        // paths below.
        List<Push> pushList = manager.selectListReverse();
        mRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        mErrorTextView = (TextView) findViewById(R.id.error_text_view);

        // With no records, the recycler is hidden and the text view shown, and no adapter is set,
        // so later code that reads the adapter has to handle null.
        if (pushList.size() < 1) {
            Utils.toggleView(
                    Utils.makeViewArrayList(mRecyclerView),
                    Utils.makeViewArrayList(mErrorTextView));

            mErrorTextView.setText("알림 히스토리가 없습니다. " +
                    "알림 관리에서 키워드를 등록하시면, 해당 키워드의 핫딜이 등록되었을 때 " +
                    "푸쉬 알림으로 알려드립니다.");
            return;
        }

        Utils.toggleView(
                Utils.makeViewArrayList(mErrorTextView),
                Utils.makeViewArrayList(mRecyclerView));

        // Card content changes never resize the RecyclerView itself, which lets it skip a full
        // relayout on updates.
        mRecyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        CardAdapter mAdapter = new CardAdapter(context, pushList);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new CardAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The row is looked up in the adapter's current list, not pushList, because search
                // can replace that list; position then matches the filtered cards.
                CardAdapter adapter = (CardAdapter) mRecyclerView.getAdapter();
                if (adapter == null) {
                    return;
                }
                String url = adapter.getPushList().get(position).getUrl();

                // Pushes with a null or empty url do nothing on tap.
                if (TextUtils.isEmpty(url)) {
                    return;
                }

                BrowsingUtils.showUrlInCustomWebView(PushHistoryActivity.this, url);

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.push_history_menu, menu);
        final MenuItem menuItem = menu.findItem(R.id.menu_search);
        mSearchView = (SearchView) menuItem.getActionView();
        // When the search box opens, the adapter's list is saved as the base for filtering, before
        // any query narrows what the adapter holds.
        mSearchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
                if (adapter != null && adapter instanceof CardAdapter) {
                    CardAdapter cardAdapter = (CardAdapter) adapter;
                    fullPushList = cardAdapter.getPushList();
                }
            }
        });

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting only collapses the search box; the adapter keeps whatever filtered
                // list the last query left it.
                mSearchView.onActionViewCollapsed();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Stays null if the search box was never opened or no adapter exists because the
                // history was empty.
                if (fullPushList == null) {
                    return false;
                }
                List<Push> searchedList = new ArrayList<>();

                // Case-insensitive substring match on the message only; for example, the query
                // "Sale" keeps a push whose message is "big sale today".
                for (Push push : fullPushList) {
                    String message = null;
                    // If reading fails, message stays null and this push is skipped; the reloaded
                    // list is used from the next keystroke, since this loop still runs over the
                    // old one.
                    try {
                        message = push.getMessage();
                    }
                    catch (IllegalStateException e) {
                        // the backing Realm may be closed; take the list from the adapter again
                        CardAdapter adapter = (CardAdapter) mRecyclerView.getAdapter();
                        fullPushList = adapter.getPushList();

                    }
                    // An empty query is contained in every string, so clearing the box brings back
                    // all pushes that have a message.
                    if (message!=null && push.getMessage().toLowerCase().contains(query.toLowerCase())) {
                        searchedList.add(push);
                    }
                }

                // The filtered list replaces the adapter's list, and notifyDataSetChanged redraws
                // every card from it.
                RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
                if (adapter != null && adapter instanceof CardAdapter) {
                    CardAdapter cardAdapter = (CardAdapter) adapter;
                    cardAdapter.setPushList(searchedList);
                    cardAdapter.notifyDataSetChanged();
                }
                return false;
            }
        });

        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_push_history_delete_all:
                // The callback runs after the deletion, empties the adapter so no stale cards stay
                // visible and confirms with a snackbar; the empty-history text is not shown here.
                NewRealmManager<Push> manager = new NewRealmManager<>(realm, Push.class);
                manager.deleteAll(new RealmManagerCallback() {
                    @Override
                    public void callback() {
                        if (mRecyclerView.getAdapter() != null) {
                            ((CardAdapter) mRecyclerView.getAdapter()).setPushList(new ArrayList<Push>());
                            mRecyclerView.getAdapter().notifyDataSetChanged();
                        }
                        Snackbar.make(parentLayout, "알림 히스토리 전체 삭제가 완료되었습니다.", Snackbar.LENGTH_SHORT).show();
                    }
                });
                return true;
            // Opens keyword management on top of this screen without finishing it.
            case R.id.menu_keyword:
                showPushManagerActivity();
                return true;
            // The up arrow enabled in onCreate simply finishes this activity.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    private void showPushManagerActivity() {
        Intent intent = new Intent(this, PushManagerActivity.class);
        startActivity(intent);
    }

}
