/*
 * Lets the user manage push-alert keywords for each deal board. It loads the device's registered
 * keywords from the keyword API, adds new ones with POST and deletes them with DELETE, using the
 * shared Volley queue for every request. Each request identifies the device by its UUID and sends
 * the app's versionCode in the query string. The loaded list becomes the RecyclerView's adapter,
 * and later adds and deletes edit that adapter's data in place instead of reloading. A picker
 * dialog sets the board that new keywords go to, and a Realm instance is opened in onCreate,
 * reopened in onStart if needed and closed in onStop.
 */
package io.talrevex.hotdeals.pushmanager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.material.snackbar.Snackbar;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ListHolder;
import com.orhanobut.dialogplus.OnItemClickListener;

import io.talrevex.hotdeals.DeviceUnifier;
import io.talrevex.hotdeals.NotificationPreferenceFragment;
import io.talrevex.hotdeals.R;
import io.talrevex.hotdeals.SettingsActivity;
import io.talrevex.hotdeals.db.RealmInitializer;
import io.talrevex.hotdeals.timeline.RecyclerViewSupporterable;
import io.talrevex.hotdeals.utils.Utils;
import io.realm.Realm;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sits as one page inside a ViewPager and hands its list out through getRecyclerView to
 * RecyclerViewSupporterable callers.
 */
public class PushKeywordFragment extends Fragment implements RecyclerViewSupporterable, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "[PushKeywordFragment]";

    private Realm realm;

    private ViewPager viewPager;

    private TextView selectTarget;

    private String token;

    /**
     * Board that new keywords are registered to; it starts as ALLDEAL and changes only through the
     * picker dialog.
     */
    private PushBoard selectedBoard = PushBoard.ALLDEAL;

    /**
     * Set to the hosting activity in onCreate, so every view, request and resource lookup below
     * depends on onCreate having run first.
     */
    private Context context;

    private SwipeRefreshLayout swipeLayout;

    private View rootView;

    private RecyclerView mRecyclerView;

    private RewardedVideoAd rewardedVideoAd;

    private Button addKeywordButton;

    private EditText keywordEditText;

    private Button notiEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();

        // The assignment happens inside the call, so Realm is initialized with the activity before
        // the default instance is opened on the next line.
        RealmInitializer.init(context = this.getActivity());
        realm = Realm.getDefaultInstance();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.push_keyword_fragment_layout, container, false);
        // Assumes the container passed in is the ViewPager hosting this page; any other parent
        // type would throw ClassCastException here.
        viewPager = (ViewPager) container;

        selectTarget = (TextView) rootView.findViewById(R.id.selectTarget);
        notiEdit = (Button) rootView.findViewById(R.id.noti_edit);
        selectTarget.setText(selectedBoard.getBoardName());

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);

        keywordEditText = (EditText) rootView.findViewById(R.id.keywordEditText);

        addKeywordButton = (Button) rootView.findViewById(R.id.addKeywordButton);

        keywordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView view, int actionId, KeyEvent keyEvent) {
                // Trims and upper-cases the input, so " tv " is sent as "TV"; the field is cleared
                // before the request and refilled only if the request fails.
                String keyword = keywordEditText.getText().toString().trim().toUpperCase();
                keywordEditText.setText("");
                registerMyPushKeyword(view, selectedBoard.getBoardId(), keyword);
                // Returning false leaves the editor action unconsumed, so the default IME handling
                // still runs after the keyword is sent.
                return false;
            }
        });

        addKeywordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyword = keywordEditText.getText().toString().trim().toUpperCase();
                keywordEditText.setText("");
                registerMyPushKeyword(v, selectedBoard.getBoardId(), keyword);
            }
        });

        // Starts the first fetch; the list has no adapter until that response arrives.
        loadMyPushKeywordList();

        // Names are added in enum declaration order, so a dialog position indexes straight into
        // this list and is then mapped back to a board by name.
        final List<String> list = new ArrayList<String>();
        for (PushBoard pushBoard : PushBoard.values()) {
            list.add(pushBoard.getBoardName());
        }

        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.context.getApplicationContext(), android.R.layout.simple_list_item_1, list);

        selectTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DialogPlus dialog = DialogPlus.newDialog(context)
                        .setAdapter(adapter)
                        .setContentHolder(new ListHolder())
                        .setGravity(Gravity.CENTER)
                        .setCancelable(true)
                        .setExpanded(false)
                        .setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                                Log.d("dialogplut", "itemClick");
                                String boardName = list.get(position);
                                // Resolves the tapped name back to its enum constant; for example,
                                // position 0 gives the first declared PushBoard.
                                selectedBoard = PushBoard.findByBoardName(boardName);
                                selectTarget.setText(selectedBoard.getBoardName());
                                dialog.dismiss();
                            }
                        })
                        .create();

                dialog.show();
            }
        });

        notiEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SettingsActivity.class);
                // These PreferenceActivity extras open the settings screen directly on the
                // notification preferences, with no header list.
                intent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, NotificationPreferenceFragment.class.getName());
                intent.putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true);
                startActivity(intent);
            }
        });

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStop closes the instance; the first start keeps onCreate's.
        if (realm.isClosed()) {
            realm = Realm.getDefaultInstance();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        realm.close();
    }


    /**
     * Fetches all keywords for this device and sets a new adapter on the list, so each call
     * replaces any earlier local adds or removals.
     */
    private void loadMyPushKeywordList() {

        final List<MyPushKeyword> results = new ArrayList<>();

        // Every call uses the app's one Volley queue.
        RequestQueue queue = Utils.getRequestQueue(context);

        String urlBase = context.getResources().getString(R.string.api_v2_keyword_url);
        // Only the device UUID and versionCode are sent, and the server picks the boards and
        // keywords that belong to this device.
        String requestUrl = urlBase + "?regId=" + DeviceUnifier.findDevicesUUID(context) + "&appVersion=" + getAppVersion(context);

        JsonObjectRequest request = new JsonObjectRequest(Method.GET, requestUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Log.d(TAG, "GET /v2/keyword call success.. : " + response);

                if (response == null) {
                    return;
                }

                try {
                    // Flattens the board-grouped response so each keyword becomes one row that
                    // carries its board's name and id; two boards with 2 and 1 keywords give 3
                    // rows.
                    JSONArray boards = (JSONArray) response.get("myPushKeywordInBoardList");
                    if (boards == null) {
                        return;
                    }

                    for (int i = 0, boardsLength = boards.length(); i < boardsLength; i++) {
                        JSONObject board = (JSONObject) boards.get(i);
                        String boardName = board.getString("boardName");
                        String boardId = board.getString("boardId");

                        JSONArray keywordList = board.getJSONArray("keywordList");
                        for (int j = 0; j < keywordList.length(); j++) {
                            MyPushKeyword pushKeyword = new MyPushKeyword();

                            String keyword = (String) keywordList.get(j);
                            pushKeyword.setKeyword(keyword);
                            pushKeyword.setBoardName(boardName);
                            pushKeyword.setBoardId(boardId);
                            results.add(pushKeyword);
                        }
                    }

                    // The adapter is built over results, and the clear callback reads results at
                    // the clicked position, so positions refer to this list.
                    MyPushKeywordCardAdapter mAdapter = new MyPushKeywordCardAdapter(context, results);
                    mAdapter.setOnItemClearKeywordListener(new MyPushKeywordCardAdapter.OnItemClearKeywordListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            try {
                                removeMyPushKeyword(view, results.get(position).getBoardId(), results.get(position).getKeyword());
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    mRecyclerView.setAdapter(mAdapter);

                } catch (JSONException e) {
                    // A missing or mistyped field anywhere stops the whole load, and any adapter
                    // set earlier stays on screen.
                    Snackbar.make(rootView, PushKeywordFragment.this.getResources().getString(R.string.responseError), Snackbar.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The screen may be gone by the time the failure arrives.
                if (!isAdded()) return;
                Snackbar.make(rootView, PushKeywordFragment.this.getResources().getString(R.string.responseError), Snackbar.LENGTH_SHORT).show();
            }
        });

        queue.add(request);
    }

    /**
     * Deletes one board/keyword pair on the server and, on success, removes the matching row from
     * the adapter's data without reloading.
     */
    private void removeMyPushKeyword(final View view, final String boardId, final String keyword) throws UnsupportedEncodingException {

        RequestQueue queue = Utils.getRequestQueue(context);

        String urlBase = context.getResources().getString(R.string.api_v2_keyword_url);
        // Only the keyword is URL-encoded in UTF-8, which is why the method declares
        // UnsupportedEncodingException; boardId is appended as it is.
        String requestUrl = urlBase + "?regId=" + DeviceUnifier.findDevicesUUID(context) + "&boardId=" + boardId + "&keyword=" + URLEncoder.encode(keyword, "UTF-8") + "&appVersion=" + getAppVersion(context);

        JsonObjectRequest request = new JsonObjectRequest(Method.DELETE, requestUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Log.d(TAG, "GET /v2/keyword call success.. : " + response);

                Snackbar.make(view, "삭제가 완료되었습니다.", Snackbar.LENGTH_SHORT).show();

                MyPushKeywordCardAdapter adapter = (MyPushKeywordCardAdapter) mRecyclerView.getAdapter();

                List<MyPushKeyword> mData = adapter.getData();

                MyPushKeyword removeTarget = new MyPushKeyword();
                // Compares against the unencoded keyword; if several rows match, the last one seen
                // is the one removed.
                for (MyPushKeyword data : mData) {
                    if (data.getBoardId().equals(boardId) && data.getKeyword().equals(keyword)) {
                        removeTarget = data;
                    }
                }
                mData.remove(removeTarget);
                adapter.notifyDataSetChanged();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The screen may be gone by the time the failure arrives.
                if (!isAdded()) return;
                Snackbar.make(view, PushKeywordFragment.this.getResources().getString(R.string.responseError), Snackbar.LENGTH_SHORT).show();
            }
        });

        queue.add(request);
    }

    private void sampleReward() {
    }

    /**
     * Validates and sends one keyword for a board; the server answers with a boolean result and a
     * body message, which is shown when result is false.
     */
    private void registerMyPushKeyword(final View view, final String boardId, final String keyword) {

        // Input that was empty or only spaces arrives here as an empty string, so no request is
        // sent and a prompt is shown.
        if (TextUtils.isEmpty(keyword)) {
            Snackbar.make(view, "알림을 받기 원하는 키워드를 입력해주세요.", Snackbar.LENGTH_SHORT).show();
            return;
        }

        RequestQueue queue = Utils.getRequestQueue(context);

        String urlBase = context.getResources().getString(R.string.api_v2_keyword_url);
        String requestUrl = urlBase + "?regId=" + DeviceUnifier.findDevicesUUID(context) + "&appVersion=" + getAppVersion(context);

        JSONObject jsonBody = new JSONObject();
        try {
            // regId is sent both in the query string and in this JSON body.
            jsonBody.put("regId", DeviceUnifier.findDevicesUUID(context));
            jsonBody.put("boardId", boardId);
            jsonBody.put("keyword", keyword);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Method.POST, requestUrl, jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Log.d(TAG, response.toString());

                try {
                    boolean result = response.getBoolean("result");
                    String body = response.getString("body");

                    if (result) {

                        MyPushKeywordCardAdapter adapter = (MyPushKeywordCardAdapter) mRecyclerView.getAdapter();
                        // If the first load has not set an adapter yet, there is nothing to append
                        // to, so the success message and keyboard hiding are skipped too.
                        if (adapter == null) {
                            return;
                        }
                        List<MyPushKeyword> mData = adapter.getData();

                        MyPushKeyword addItem = new MyPushKeyword();
                        addItem.setBoardId(boardId);
                        // The display name comes from findByBoardId on the device and is not read
                        // from the response.
                        addItem.setBoardName(PushBoard.findByBoardId(boardId).getBoardName());
                        addItem.setKeyword(keyword);
                        mData.add(addItem);
                        adapter.notifyDataSetChanged();

                        Snackbar.make(view, "알림 설정이 완료되었습니다.", Snackbar.LENGTH_SHORT).show();

                        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);//입력폼이있는 부모 액티비티의 context
                        // The keyboard is hidden only on success; on failure it stays up with the
                        // keyword put back in the field.
                        imm.hideSoftInputFromWindow(keywordEditText.getWindowToken(),0);

                    } else {
                        Snackbar.make(view, body, Snackbar.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, error.toString());
                // The keyword goes back into the field, so it can be sent again.
                if (!isAdded()) return;
                keywordEditText.setText(keyword);
                Snackbar.make(view, PushKeywordFragment.this.getResources().getString(R.string.responseError), Snackbar.LENGTH_SHORT).show();
            }
        });

        queue.add(request);
    }

    @Override
    public void onRefresh() {
        // Waits one second on the main thread before refetching, then stops the swipe indicator at
        // once, before the new list has arrived.
        new Handler().postDelayed(new Runnable() {
            public void run() {

                loadMyPushKeywordList();

                // 새로고침 완료
                swipeLayout.setRefreshing(false);
            }
        }, 1000);
    }

    /**
     * Returns the installed package's versionCode, which is sent as appVersion with every request;
     * a failed lookup of its own package is rethrown as an unchecked exception.
     */
    private int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    public void showRewardedVideoAd() {
        // Nothing is shown until the ad has finished loading.
        if (rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
        }
    }

    @Override
    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }
}
