/*
 * Lets the user keep a list of blocked keywords that are stored in the default Realm and shown in
 * a RecyclerView. onCreate opens the Realm. onCreateView loads the stored names into itemList and
 * wires up the adapter, the editor action and the button. Registering a keyword inserts a
 * BlockKeyword and then reloads the whole list, while a row click deletes that keyword and removes
 * only its row. Every NewRealmManager call uses the shared realm field, which onStop closes and
 * onStart reopens, so database work belongs between those two calls.
 */
package io.talrevex.hotdeals.pushmanager;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;

import io.talrevex.hotdeals.R;
import io.talrevex.hotdeals.SimpleAdapter;
import io.talrevex.hotdeals.db.BlockKeyword;
import io.talrevex.hotdeals.db.NewRealmManager;
import io.talrevex.hotdeals.db.RealmInitializer;
import io.talrevex.hotdeals.db.RealmManagerCallback;
import io.talrevex.hotdeals.timeline.RecyclerViewSupporterable;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class BlockKeywordFragment extends Fragment implements RecyclerViewSupporterable {

    private Context context;
    private ViewPager viewPager;
    private View rootView;

    private Realm realm;

    private RecyclerView mRecyclerView;

    private Button addBlockKeywordButton;
    private EditText blockKeywordEditText;

    private List<String> itemList;
    private String token;
    private SimpleAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The return value is discarded, so this call leaves the fragment's state unchanged.
        getArguments();

        // The application context is the one later handed to the adapter, the layout manager and
        // the input method lookup.
        context = getActivity().getApplicationContext();
        // Runs before the first getDefaultInstance call, so whatever it sets up is in place when
        // the Realm is opened.
        RealmInitializer.init(context);
        realm = Realm.getDefaultInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.block_keyword_fragment_layout, container, false);
        // The cast means this fragment expects a ViewPager as its direct container, and any other
        // parent throws ClassCastException.
        viewPager = (ViewPager) container;

        blockKeywordEditText = rootView.findViewById(R.id.blockKeywordEditText);
        addBlockKeywordButton = rootView.findViewById(R.id.addBlockKeywordButton);

        mRecyclerView = rootView.findViewById(R.id.my_recycler_view);

        // Loaded before the adapter is built, so the first draw already holds every stored name in
        // the order selectList returns them.
        itemList = loadBlockKeywordSetToItemList();

        // 성능 개선
        mRecyclerView.setHasFixedSize(true);

        // LinearLayoutManager 사용
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(layoutManager);

        // 어댑터
        adapter = new SimpleAdapter(context, itemList);
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new SimpleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final View v, final int position) {
                // The position is the row's index in itemList, and an empty name returns before
                // any database work.
                final String keyword = itemList.get(position);
                if (TextUtils.isEmpty(keyword)) {
                    return;
                }

                // Only the name is set on the object passed to delete.
                BlockKeyword blockKeyword = new BlockKeyword();
                blockKeyword.setName(keyword);
                new NewRealmManager<>(realm, BlockKeyword.class).delete(blockKeyword, new RealmManagerCallback() {
                    @Override
                    public void callback() {
                        // The row is removed only inside the callback, after delete reports back,
                        // and then the adapter gets the edited list and is fully redrawn.
                        itemList.remove(position);
                        adapter.setItemList(itemList);
                        adapter.notifyDataSetChanged();
                        Snackbar.make(v, "알림 차단 키워드 해제가 완료되었습니다.", Snackbar.LENGTH_SHORT).show();
                    }
                });
            }
        });

        blockKeywordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, int actionId, KeyEvent event) {
                // Any editor action registers the current text, and returning false tells the
                // EditText the action was not consumed.
                registerBlockKeyword(v);
                return false;
            }
        });

        addBlockKeywordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BlockKeywordFragment.this.registerBlockKeyword(v);
            }
        });

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Opened again on every start but the first, which keeps onCreate's, because onStop closes
        // it, so each start/stop pair uses its own instance.
        if (realm.isClosed()) {
            realm = Realm.getDefaultInstance();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        realm.close();
    }

    private void registerBlockKeyword(final View v) {
        // The text is trimmed and upper-cased, so " tv " and "Tv" are both stored as "TV". The
        // field is cleared before the empty check, so blank input is wiped as well.
        String keyword = blockKeywordEditText.getText().toString().trim().toUpperCase();
        blockKeywordEditText.setText("");

        // For example, input of only spaces trims to "" and shows the prompt without any insert.
        if (TextUtils.isEmpty(keyword)) {
            Snackbar.make(v, "알림을 차단할 키워드를 입력해주세요.", Snackbar.LENGTH_SHORT).show();
            return;
        }

        BlockKeyword blockKeyword = new BlockKeyword();
        blockKeyword.setName(keyword);
        new NewRealmManager<>(realm, BlockKeyword.class).insert(blockKeyword, new RealmManagerCallback() {
            @Override
            public void callback() {
                // Unlike delete, insert reloads the full list from the Realm, so the new keyword
                // appears where selectList puts it and itemList now points to a new list.
                itemList = loadBlockKeywordSetToItemList();

                adapter.setItemList(itemList);
                adapter.notifyDataSetChanged();
                Snackbar.make(v, "알림 차단 키워드 등록이 완료되었습니다.", Snackbar.LENGTH_SHORT).show();
                // The keyboard is hidden only after a successful insert callback, so the
                // empty-input path leaves it open.
                InputMethodManager inputMethodManager
                        = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(blockKeywordEditText.getWindowToken(), 0);
            }
        });
    }

    /**
     * Copies just the names out of the Realm results, so the adapter works with plain Strings. It
     * reads through the current realm field, which must be open at the time.
     */
    private List<String> loadBlockKeywordSetToItemList() {
        List<BlockKeyword> blockKeywords = new NewRealmManager<>(realm, BlockKeyword.class).selectList();
        List<String> items = new ArrayList<>();
        for (BlockKeyword item : blockKeywords) {
            items.add(item.getName());
        }
        return items;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return this.mRecyclerView;
    }
}
