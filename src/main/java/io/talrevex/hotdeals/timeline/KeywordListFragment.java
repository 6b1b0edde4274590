/*
 * Shows the most popular keywords, fetched from a JSON web API, in a swipe-to-refresh list, and
 * lets a tap register that keyword for push alerts. onCreateView sets up the RecyclerView and
 * SwipeRefreshLayout and then calls findData, which queues a Volley GET request. The response
 * callbacks either build a fresh list and KeywordCardAdapter or switch to the error text and
 * button. When the server returns more than ten keywords, an ad entry is spliced in at index 10,
 * and the adapter recognises it by its keyword text. Refresh and the retry button both call
 * findData again, so each load replaces the adapter instead of updating it.
 */
package io.talrevex.hotdeals.timeline;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import io.talrevex.hotdeals.AdType;
import io.talrevex.hotdeals.PushKeywordManager;
import io.talrevex.hotdeals.R;
import io.talrevex.hotdeals.pushmanager.PushBoard;
import io.talrevex.hotdeals.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeywordListFragment extends Fragment implements RecyclerViewSupporterable, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "[KeywordListFragment]";

    private View rootView;

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout swipeLayout;

    private ViewPager viewPager;
    private Context context;

    private TextView mErrorTextView;
    private Button mErrorActionButton;

    private String token;
    private int currentPage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 현재 페이지 인덱스 얻기
        Bundle bundle = getArguments();
        // getArguments must return a bundle, so the fragment has to be created with arguments; a
        // missing key gives page 0.
        currentPage = bundle.getInt("current_page", 0);

        // The application context outlives the activity and is what the request queue, layout
        // manager and adapter below receive.
        context = getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // 프래그먼트로 사용할 레이아웃
        rootView = inflater.inflate(R.layout.keywordlist_fragment_layout,
                container, false);

        // The container is cast to ViewPager, so this fragment must be added directly inside one;
        // any other parent throws ClassCastException.
        viewPager = (ViewPager) container;

        // recyclerviewer 관련
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);

        // 에러
        mErrorTextView = (TextView) rootView.findViewById(R.id.error_text_view);
        mErrorActionButton = (Button) rootView.findViewById(R.id.error_action_button);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // swipe to refresh 관련
        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        // The swipe container is optional in the layout; without it, onRefresh is never triggered
        // from a swipe.
        if (null != swipeLayout) {
            swipeLayout.setOnRefreshListener(this);
            swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);
        }

        // 데이터 통신
        findData();

        return rootView;
    }

    /**
     * 데이터 찾기
     *
     */
    private void findData() {
        // A new list is made on each call and is captured by both the response handler and the
        // click listener, so each click listener reads the list that belongs to its own adapter.
        final List<BestKeyword> bestKeywords = new ArrayList<>();
        // The app's one RequestQueue.
        RequestQueue queue = Utils.getRequestQueue(context);
        String url = context.getResources().getString(R.string.api_bestkeyword_url);

        // Request a JSON array response from the provided URL.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest (Request.Method.GET, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(TAG, "/v1/keyword/best call success.. : " + response);

                        try {

                            // A non-null but empty array shows the no-data message and a button
                            // that opens the app's store page, instead of the list.
                            if (null != response && response.length() < 1) {
                                Utils.toggleView(Utils.makeViewArrayList(mRecyclerView), Utils.makeViewArrayList(mErrorTextView, mErrorActionButton));
                                mErrorTextView.setText("현재 조건에 맞는 핫딜 데이터가 없습니다.ㅠ_ㅠ");
                                mErrorActionButton.setText("앱 업데이트 확인하기");
                                mErrorActionButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Utils.openMarketLink(context);
                                    }
                                });
                                return;
                            }

                            // This is the toggle of the error paths with its arguments reversed,
                            // so a successful reload after an error brings the list back.
                            Utils.toggleView(Utils.makeViewArrayList(mErrorTextView, mErrorActionButton), Utils.makeViewArrayList(mRecyclerView));

                            for(int cnt = 0; cnt < response.length(); cnt++) {
                                BestKeyword bestKeyword = new BestKeyword();

                                // Each element must be an object with a string "keyword" and an
                                // int "count". A missing field or wrong type throws JSONException,
                                // which sends the whole load to the catch block below.
                                JSONObject jsonObject = (JSONObject) response.get(cnt);

                                bestKeyword.setKeyword(jsonObject.getString("keyword"));
                                bestKeyword.setCount(jsonObject.getInt("count"));

                                bestKeywords.add(bestKeyword);
                            }

                            // 데이터가 10건 초과이면 광고 추가
                            if (10 < bestKeywords.size()) {
                                BestKeyword bestKeyword = new BestKeyword();
                                // The ad entry carries a randomly chosen AdType name as its
                                // keyword and no count. With 15 keywords the list grows to 16:
                                // ranks 1 to 10 sit at indices 0 to 9, the ad at 10, and ranks 11
                                // to 15 at indices 11 to 15. With exactly 10 keywords nothing is
                                // added.
                                bestKeyword.setKeyword(AdType.findRandom(AdType.ADMOB_SMART_BANNER, AdType.ADMOB_BANNER).getName());
                                bestKeywords.add(10, bestKeyword);
                            }

                            final KeywordCardAdapter adapter = new KeywordCardAdapter(context, bestKeywords);
                            mRecyclerView.setAdapter(adapter);

                            // Item Click Listener 관련
                            adapter.setOnItemClickListener(new KeywordCardAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    // Only keyword rows call this listener, and position counts
                                    // the ad entry just as the adapter does, so the lookup lands
                                    // on the tapped keyword.
                                    BestKeyword data = bestKeywords.get(position);
                                    // The keyword is registered against the ALLDEAL board ID, and
                                    // the tapped view is passed along with it.
                                    PushKeywordManager.registerMyPushKeyword(
                                            context,
                                            view,
                                            PushBoard.ALLDEAL.getBoardId(),
                                            data.getKeyword()
                                    );
                                }
                            });
                        } catch (JSONException e) {
                            Log.d(TAG, "json parsing error " + e.getMessage(), e);

                            // A parse failure uses the same error views as an empty result, but
                            // with a request-failure message.
                            Utils.toggleView(Utils.makeViewArrayList(mRecyclerView), Utils.makeViewArrayList(mErrorTextView, mErrorActionButton));
                            mErrorTextView.setText("데이터 요청에 실패했습니다. 지속적으로 해당 에러가 발생하는 경우 앱을 최신 버전으로 업데이트 해주세요.");
                            mErrorActionButton.setText("앱 업데이트 확인하기");
                            mErrorActionButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Utils.openMarketLink(context);
                                }
                            });
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "/v1/my call failed.. : " + error.getMessage(), error);

                Utils.toggleView(Utils.makeViewArrayList(mRecyclerView), Utils.makeViewArrayList(mErrorTextView, mErrorActionButton));
                mErrorTextView.setText("데이터 요청에 실패했습니다.");
                mErrorActionButton.setText("재시도");
                mErrorActionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each tap of retry queues one new request through findData.
                        findData();
                    }
                });
            }
        });

        // Add the request to the RequestQueue.
        queue.add(jsonArrayRequest);
    }

    @Override
    public void onRefresh() {
        // The reload is posted 1000 ms later, and the spinner is cleared right after the request
        // is queued, not when the response arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 데이터 통신
                findData();

                // 새로고침 애니메이션 종료
                swipeLayout.setRefreshing(false);
            }
        }, 1000);
    }

    @Override
    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }
}
