/*
 * Screen for managing notification block keywords stored in Realm. onCreate opens the default
 * Realm, loads the stored keywords into a string list and binds it to a RecyclerView adapter.
 * Tapping a row deletes that keyword, while the editor action or the add button inserts a new one.
 * Both writes go through NewRealmManager with a callback that updates the list and refreshes the
 * adapter on the UI thread. The Realm instance stays open from onCreate until onDestroy closes it.
 */
package io.talrevex.hotdeals;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import io.talrevex.hotdeals.db.BlockKeyword;
import io.talrevex.hotdeals.db.NewRealmManager;
import io.talrevex.hotdeals.db.RealmInitializer;
import io.talrevex.hotdeals.db.RealmManagerCallback;
import io.talrevex.hotdeals.utils.Utils;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class BlockNotiManagerActivity extends AppCompatActivity {

    private Context context;

    private RecyclerView mRecyclerView;

    private SimpleAdapter adapter;

    private EditText blockKeywordEditText;

    private Button addBlockKeywordButton;

    /**
     * Shared with the adapter by position; a tapped position is resolved into a keyword through
     * this list.
     */
    private List<String> itemList;

    /**
     * Opened in onCreate and closed in onDestroy; every NewRealmManager created here works on this
     * one instance.
     */
    private Realm realm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_noti_manager);
        Utils.setupSlidr(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        context = getApplicationContext();

        // Initialisation runs before the default instance is requested, because getDefaultInstance
        // needs Realm set up first.
        RealmInitializer.init(context);
        realm = Realm.getDefaultInstance();

        setTitle(getResources().getString(R.string.block_noti_manager));


        // Setup member variables.
        this.blockKeywordEditText = findViewById(R.id.blockKeywordEditText);
        this.addBlockKeywordButton = findViewById(R.id.addBlockKeywordButton);
        this.mRecyclerView = findViewById(R.id.my_recycler_view);


        // Load the stored block keywords shown in the recycler view.
        this.itemList = loadBlockKeywordSetToItemList();

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // specify an adapter
        this.adapter = new SimpleAdapter(this, this.itemList);
        mRecyclerView.setAdapter(this.adapter);

        // on item click event listener
        this.adapter.setOnItemClickListener(new SimpleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final View view, final int position) {
                // The adapter was given this same list, so the click position indexes the tapped
                // row's keyword.
                String blockKeyword = BlockNotiManagerActivity.this.itemList.get(position);

                // Empty or null names return early without touching Realm.
                if (TextUtils.isEmpty(blockKeyword)) {
                    return;
                }


                // A new BlockKeyword carrying only the name is handed to delete; matching it to
                // the stored record is left to NewRealmManager.
                BlockKeyword newBlockKeyword = new BlockKeyword();
                newBlockKeyword.setName(blockKeyword);
                new NewRealmManager<BlockKeyword>(realm, BlockKeyword.class)
                        .delete(newBlockKeyword, new RealmManagerCallback() {
                            @Override
                            public void callback() {
                                // The row is removed from the list only after delete reports back,
                                // using the position captured at click time.
                                BlockNotiManagerActivity.this.itemList.remove(position);

                                // Adapter and Snackbar work is posted to the UI thread, since the
                                // callback is not assumed to run there.
                                BlockNotiManagerActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {


                                        // Passes the same list back to the adapter, then
                                        // notifyDataSetChanged redraws every row.
                                        BlockNotiManagerActivity.this.adapter.setItemList(BlockNotiManagerActivity.this.itemList);
                                        BlockNotiManagerActivity.this.adapter.notifyDataSetChanged();

                                        Snackbar.make(view, "알림 차단 키워드 해제가 완료되었습니다.", Snackbar.LENGTH_SHORT)
                                                .show();
                                    }
                                });
                            }
                        });

            }
        });


        this.blockKeywordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView view, int actionId, KeyEvent event) {

                // The keyboard action and the button share one registration path, so both apply
                // the same trimming and checks.
                registerBlockKeyword(view);

                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });


        this.addBlockKeywordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                registerBlockKeyword(view);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the Realm opened in onCreate, so that instance is not used after the activity is
        // destroyed.
        realm.close();
    }

    /**
     * Reads the input, trims it and upper-cases it with the default locale, so "  sale " becomes
     * "SALE". Empty input gets a prompt snackbar and stops there. Otherwise a BlockKeyword is
     * inserted, and once insert calls back the whole list is reloaded from Realm.
     */
    private void registerBlockKeyword(final View view) {

        String blockKeyword = this.blockKeywordEditText.getText().toString().trim().toUpperCase();

        // The field is cleared before validation, so even whitespace-only input is wiped.
        this.blockKeywordEditText.setText("");

        if (TextUtils.isEmpty(blockKeyword)) {
            Snackbar.make(view, "알림을 차단할 키워드를 입력해주세요.", Snackbar.LENGTH_SHORT).show();
            return;
        }


        BlockKeyword newBlockKeyword = new BlockKeyword();
        newBlockKeyword.setName(blockKeyword);
        new NewRealmManager<BlockKeyword>(realm, BlockKeyword.class)
                .insert(newBlockKeyword, new RealmManagerCallback() {
                            @Override
                            public void callback() {
                                BlockNotiManagerActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Reloads from Realm instead of appending, so the list
                                        // shows what is now stored.
                                        itemList = loadBlockKeywordSetToItemList();
                                        BlockNotiManagerActivity.this.adapter.setItemList(itemList);
                                        BlockNotiManagerActivity.this.adapter.notifyDataSetChanged();

                                        Snackbar.make(view, "알림 차단 키워드 등록이 완료되었습니다.", Snackbar.LENGTH_SHORT)
                                                .show();
                                    }
                                });
                            }
                        }
                );

    }


    // region Block Keyword

    private List<String> loadBlockKeywordSetToItemList() {

        // Only the names of the selected records are copied into a new list, so the adapter works
        // on plain strings.
        List<BlockKeyword> blockKeywords = new NewRealmManager<BlockKeyword>(realm, BlockKeyword.class).selectList();
        List<String> blockKeywordNames = new ArrayList<>();
        for (BlockKeyword blockKeyword : blockKeywords) {
            blockKeywordNames.add(blockKeyword.getName());
        }

        return blockKeywordNames;
    }


    // endregion

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        switch (item.getItemId()) {
            // The toolbar's up arrow finishes the activity with a custom exit animation; other
            // items fall through to the superclass.
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.activity_open_exit, R.anim.activity_close_exit);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
