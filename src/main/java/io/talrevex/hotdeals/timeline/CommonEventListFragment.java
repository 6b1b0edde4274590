/*
 * Shows one tab's list of deal events from a server; the ViewType named in the fragment arguments
 * picks the layout, the endpoint and the extra rows. onCreateView starts the request through
 * findData. Its response callback builds one list of marker rows (notice, mask, tip, topMenu,
 * banner, ad slots) and parsed Event objects, then installs a new EventCardAdapter and wires its
 * click callbacks. Service and category clicks, retry buttons and pull-to-refresh all call
 * findData again, and findData saves the filter in fields so later refreshes reuse it. A Realm
 * instance, closed in onStop and reopened in onStart, stores long-pressed events as scraps.
 */
package io.talrevex.hotdeals.timeline;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.talrevex.hotdeals.AdType;
import io.talrevex.hotdeals.DeviceUnifier;
import io.talrevex.hotdeals.R;
import io.talrevex.hotdeals.db.NewRealmManager;
import io.talrevex.hotdeals.db.RealmInitializer;
import io.talrevex.hotdeals.db.RealmManagerCallback;
import io.talrevex.hotdeals.pushmanager.PushManagerActivity;
import io.talrevex.hotdeals.utils.BrowsingUtils;
import io.talrevex.hotdeals.utils.SharedPreferencesUtils;
import io.talrevex.hotdeals.utils.Utils;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonEventListFragment extends Fragment implements RecyclerViewSupporterable, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "[CommonListFragment]";
    private Context context;
    private RecyclerView mRecyclerView;
    private TextView mErrorTextView;
    private Button mErrorActionButton;
    /**
     * Chosen once in onCreate from the "viewTypeName" argument. It controls the layout, the API
     * URL, which marker rows are added and where the ads go.
     */
    private ViewType viewType;
    /**
     * Sent as the beforeHour query parameter, only for RECOMMEND_COUNT requests.
     */
    private int beforeHour = 9;
    /**
     * The filter of the last request. Both start empty, and findData rewrites them on every call.
     */
    private String serviceId = "";
    private String categoryId = "";
    private SwipeRefreshLayout swipeLayout;
    private Gson gson;
    private Realm realm;
    private View rootView;
    private ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is used without a null check, so the fragment must be created with an
        // arguments bundle.
        Bundle bundle = this.getArguments();
        viewType = ViewType.findViewType(bundle.getString("viewTypeName", ""));

        // The application context is stored and passed to RealmInitializer.init before
        // Realm.getDefaultInstance is called, so the default configuration is ready when the
        // instance is taken.
        RealmInitializer.init(this.context = getActivity().getApplicationContext());
        realm = Realm.getDefaultInstance();

        GsonBuilder builder = new GsonBuilder();
        // Gson parses each event object with this date pattern, so date fields in the event JSON
        // must follow it.
        builder.setDateFormat("M/d/yy hh:mm a");
        gson = builder.create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(viewType.getLayoutResId(), container, false);
        // The container is cast straight to ViewPager, so this fragment must be hosted directly in
        // a ViewPager. The tab-change callback later uses this reference.
        this.viewPager = (ViewPager)container;
        mRecyclerView = rootView.findViewById(R.id.my_recycler_view);

        mErrorTextView = rootView.findViewById(R.id.error_text_view);
        mErrorActionButton = rootView.findViewById(R.id.error_action_button);

        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this.context);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The cast and the null check allow layouts without a swipe container. In that case
        // onRefresh is never registered and never fires.
        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        if (swipeLayout != null) {
            swipeLayout.setOnRefreshListener(this);
            swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);
        }


        // Uses the filter fields as they are now, so setServiceId and setCategoryId must be called
        // before the view is created to affect the first load.
        findData(this.serviceId, this.categoryId);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStop closes the instance, so a new one is taken on every start but the first, which
        // keeps onCreate's. The scrap action reads this field at click time.
        if (realm.isClosed()) {
            realm = Realm.getDefaultInstance();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the reopen in onStart. Callbacks that run while the fragment is stopped would
        // see a closed instance.
        realm.close();
    }

    private void findData(final String serviceId, final String categoryId) {
        final List<Event> events = new ArrayList<>();

        // The filter is saved before the request goes out, so pull-to-refresh repeats the latest
        // filter even if this request fails.
        this.serviceId = serviceId;
        this.categoryId = categoryId;

        RequestQueue queue = Utils.getRequestQueue(context);

        // The base URL comes from the view type's string resource. The query carries the device
        // UUID, the filter and the app versionCode.
        String requestURL = context.getResources().getString(viewType.getApiUrlResId()) + "?regId=" + DeviceUnifier.findDevicesUUID(context) + "&serviceId=" + serviceId + "&categoryId=" + categoryId + "&appVersion=" + getAppVersion(context);

        if(ViewType.RECOMMEND_COUNT == viewType) {
            requestURL += "&beforeHour=" + beforeHour;
        }
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET, requestURL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, "/v2/timeline call success.. : " + response);

                // JsonObjectRequest was given a null body, so a null here means there is nothing
                // to show. The views stay as they were.
                if (null == response) {
                    return;
                }

                try {
                    // notice 처리
                    try {
                        // response.get throws JSONException when "noticeList" is absent. The
                        // exception is caught below, so for TIME_LINE a missing key also skips the
                        // mask row.
                        JSONArray noticeListJSONArray = (JSONArray) response.get("noticeList");
                        if (ViewType.TIME_LINE == viewType) {
                            if (null != noticeListJSONArray && noticeListJSONArray.length() > 0) {
                                // Only the first notice is shown. Its title goes into the category
                                // slot and its content into the title slot.
                                JSONObject noticeJSONObject = (JSONObject) noticeListJSONArray.get(0);
                                Event noticeModel = new Event();
                                noticeModel.setId("notice");
                                noticeModel.setCategory(noticeJSONObject.getString("title"));
                                noticeModel.setTitle(noticeJSONObject.getString("content"));
                                noticeModel.setLink(noticeJSONObject.getString("url"));
                                events.add(noticeModel);
                            }
                            // TIME_LINE always gets one "mask" row after the optional notice, as
                            // long as the noticeList key exists.
                            Event maskEvent = new Event();
                            maskEvent.setId("mask");
                            events.add(maskEvent);
                        }
                    } catch(JSONException e) {
                        Log.d("json processing error", e.getMessage(), e);
                    }

                    // tip 처리
                    switch (viewType) {
                        case RECOMMEND_COUNT:
                            Event recommendCountTip = new Event();
                            recommendCountTip.setId("tip");
                            recommendCountTip.setTitle("10개 이상 추천 받은 뜰은 형광색으로 표시됩니다.");
                            events.add(recommendCountTip);
                            break;
                        case MY:
                            Event myTip = new Event();
                            myTip.setId("tip");
                            myTip.setTitle("설정한 알림 키워드와 매칭되는 핫딜 리스트가 표시됩니다.");
                            events.add(myTip);
                            break;
                    }

                    // topMenu 처리
                    switch (viewType) {
                        case TIME_LINE: case RECOMMEND_COUNT: case READ_COUNT:
                            Event topMenuModel = new Event();
                            topMenuModel.setId("topMenu");
                            // The top menu shows the current filter's names. An unknown or empty
                            // category resolves to the ALL name.
                            topMenuModel.setServiceName(ServiceDefine.findServiceNameByServiceId(serviceId));
                            topMenuModel.setCategory(CategoryDefine.findCategoryNameByCategoryId(categoryId));
                            events.add(topMenuModel);
                            break;
                    }

                    // banner ad list 처리
                    boolean bannerFlag = false;
                    try {
                        JSONArray bannerAdListJSONArray = (JSONArray) response.get("bannerAdList");
                        if (bannerAdListJSONArray != null && bannerAdListJSONArray.length() > 0) {
                            Random random = new Random();
                            // One banner is picked uniformly at random on each load. nextInt's
                            // bound is the array length, which is at least 1 here.
                            int randomIndex = random.nextInt(bannerAdListJSONArray.length());
                            JSONObject bannerJSONObject = (JSONObject) bannerAdListJSONArray.get(randomIndex);
                            Event bannerModel = new Event();
                            bannerModel.setId("bannerAd");
                            bannerModel.setThumbnail(bannerJSONObject.getString("imageUrl"));
                            bannerModel.setLink(bannerJSONObject.getString("url"));
                            events.add(bannerModel);
                            // Once a banner row has been added, any view type uses the
                            // timeline-style ad placement below instead of its own.
                            bannerFlag = true;
                        }
                    } catch(JSONException e) {
                        Log.d("json processing error", e.getMessage(), e);
                    }

                    // List
                    JSONArray eventListJsonArray = (JSONArray) response.get("eventList");
                    if(null != eventListJsonArray) {
                        int length = eventListJsonArray.length();

                        if(length < 1) {
                            // The recycler view is passed as the first list and the error views as
                            // the second, the reverse of the non-empty branch. The return below
                            // leaves the current adapter untouched.
                            Utils.toggleView(Utils.makeViewArrayList(mRecyclerView), Utils.makeViewArrayList(mErrorTextView, mErrorActionButton));

                            switch (viewType) {
                                case MY:
                                    mErrorTextView.setText("알림 키워드를 설정하시면 일치하는 핫딜만 모아 볼 수 있습니다.");
                                    mErrorActionButton.setText("지금 바로 알림 키워드 설정하러 가기");
                                    mErrorActionButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(context, PushManagerActivity.class);
                                            startActivity(intent);
                                        }
                                    });
                                    break;
                                default:
                                    mErrorTextView.setText("현재 조건에 맞는 핫딜 데이터가 없습니다.ㅠ_ㅠ");
                                    mErrorActionButton.setText("전체 목록 보기");
                                    mErrorActionButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Clears both filters and reloads the full list. This
                                            // also overwrites the saved filter fields.
                                            findData("", "");
                                        }
                                    });
                                    break;
                            }
                            return;
                        } else {
                            // Container visibility 설정
                            Utils.toggleView(Utils.makeViewArrayList(mErrorTextView, mErrorActionButton), Utils.makeViewArrayList(mRecyclerView));

                            for (int i = 0; i < length; ++i) {
                                JSONObject eventJSONObject = (JSONObject) eventListJsonArray.get(i);
                                // 빌더를 사용할때도 gson builder를 사용해야한다.
                                Event event = gson.fromJson(eventJSONObject.toString(), Event.class);
                                events.add(event);
                            }

                            // 타임라인이거나 배너가 존재하는 경우 랜덤 배너광고 위치.
                            if(ViewType.TIME_LINE == viewType || bannerFlag)  {
                                Event timeLineListTopAdEvent = new Event();
                                timeLineListTopAdEvent.setId(AdType.findRandom(AdType.ADMOB_SMART_BANNER, AdType.ADMOB_BANNER).getName());
                                int adPosition = 6;
                                // The count is taken before the top ad is inserted, so the list
                                // has at least 18 rows when index 16 is used. For example, with 20
                                // rows the top ad goes to 6 and the bottom ad to 16 of the 21-row
                                // list.
                                int adMatchCount = events.size();
                                if(adMatchCount <= adPosition) {
                                    // 광고 출력 조건에 충분하지 않은경우 마지막 항목 앞에 삽입.
                                    adPosition = adMatchCount - 1;
                                }
                                events.add(adPosition, timeLineListTopAdEvent);

                                final Event timeLineListBottomAdEvent = new Event();
                                timeLineListBottomAdEvent.setId(AdType.findRandom(AdType.FACEBOOK, AdType.ADMOB_BANNER, AdType.ADMOB_LARGE_BANNER).getName());
                                int bottomAdPosition = 16;
                                if(adMatchCount > bottomAdPosition) {
                                    events.add(bottomAdPosition, timeLineListBottomAdEvent);
                                }
                            } else if(ViewType.RECOMMEND_COUNT == viewType) {
                                int adPosition = 6;
                                int adMatchCount = events.size();
                                if(adMatchCount > adPosition) {
                                    final Event adEvent = new Event();
                                    adEvent.setId(AdType.findRandom(AdType.ADMOB_BANNER, AdType.ADMOB_LARGE_BANNER, AdType.FACEBOOK).getName());
                                    events.add(adPosition, adEvent);
                                }
                            } else if(ViewType.READ_COUNT == viewType) {
                                int adPosition = 6;
                                int adMatchCount = events.size();
                                if(adMatchCount > adPosition) {
                                    final Event adEvent = new Event();
                                    adEvent.setId(AdType.findRandom(AdType.FACEBOOK).getName());
                                    events.add(adPosition, adEvent);
                                }
                            } else {
                                int adPosition = 12;
                                int adMatchCount = events.size();
                                if(adMatchCount > adPosition) {
                                    final Event adEvent = new Event();
                                    adEvent.setId(AdType.findRandom(AdType.FACEBOOK).getName());
                                    events.add(adPosition, adEvent);
                                }
                            }

                            // A new adapter is built on every successful load, so the listeners
                            // below are attached again each time.
                            EventCardAdapter adapter = new EventCardAdapter(context, viewType, events);
                            mRecyclerView.setAdapter(adapter);

                            adapter.setOnServiceItemClickListener(new EventCardAdapter.OnServiceItemClickListener() {
                                @Override
                                public void onItemClick(View view, String serviceId) {
                                    Log.d("[Service]", serviceId);
                                    // Picking a service clears the category. Picking a category
                                    // below clears the service, so only one filter is active at a
                                    // time.
                                    findData(serviceId, "");
                                }
                            });

                            adapter.setOnCategoryItemClickListener(new EventCardAdapter.OnCategoryItemClickListener() {
                                @Override
                                public void onItemClick(View view, String categoryId) {
                                    Log.d("[Category]", categoryId);
                                    findData("", categoryId);
                                }
                            });

                            adapter.setOnItemClickListener(new EventCardAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    // The row is read from the adapter now attached, not from the
                                    // events list captured by this closure.
                                    EventCardAdapter adapter = ((EventCardAdapter)mRecyclerView.getAdapter());
                                    Event event = adapter.getEventList().get(position);

                                    // Marker rows such as the mask, tip and topMenu rows are given
                                    // no link here, so tapping them opens nothing.
                                    if(TextUtils.isEmpty(event.getLink()))
                                        return;

                                    BrowsingUtils.showUrlInCustomWebView(getContext(), event.getLink(), event.getDirectLink());

                                    // Records the event id as read, then redraws the list so the
                                    // adapter can reflect read state.
                                    SharedPreferencesUtils.articleReadStoreApply(context, event.getId());
                                    
                                    mRecyclerView.getAdapter().notifyDataSetChanged();
                                }
                            });

                            adapter.setOnItemLongClickListener(new EventCardAdapter.OnItemLongClickListener() {
                                @Override
                                public boolean onItemLongClick(final View view, int position) {
                                    // The row is read when the long press happens, but it is
                                    // stored only if the user confirms in the snackbar.
                                    final Event scrapEvent = ((EventCardAdapter)mRecyclerView.getAdapter()).getEventList().get(position);
                                    Snackbar.make(view, "관심목록에 추가 하시겠습니까?", Snackbar.LENGTH_LONG)
                                            .setAction("예", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Uses the realm field at click time, which onStart
                                                    // may have replaced since the list was built.
                                                    NewRealmManager<Event> realmManager = new NewRealmManager<>(realm, Event.class);
                                                    realmManager.insert(scrapEvent, new RealmManagerCallback() {
                                                        @Override
                                                        public void callback() {

                                                        }
                                                    });
                                                    mRecyclerView.getAdapter().notifyDataSetChanged();
                                                    Snackbar.make(v, "추가가 완료되었습니다.", Snackbar.LENGTH_SHORT).show();
                                                }
                                            })
                                            .show();
                                    // Returning false leaves the long press unconsumed.
                                    return false;
                                }
                            });                             

                            adapter.setOnChangeTabListener(new EventCardAdapter.OnChangeTabListener() {
                                @Override
                                public boolean onChangeTab(View view, int position) {
                                    // Moves the ViewPager to the requested tab and notifies its
                                    // adapter so the pages are rebuilt.
                                    viewPager.setCurrentItem(position);
                                    viewPager.getAdapter().notifyDataSetChanged();
                                    return true;
                                }
                            });
                        }
                    }

                } catch(JSONException e) {
                    // Also reached when an element of eventList is not a JSON object, so any parse
                    // failure shows the update prompt.
                    Log.d(TAG, "json parsing error " + e.getMessage(), e);

                    // Container visibility 설정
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
                // Network or HTTP failures show a retry button. The retry reuses the filter
                // parameters captured for this call.
                Log.d(TAG, "/v1/my call failed.. : " + error.getMessage(), error);

                Utils.toggleView(Utils.makeViewArrayList(mRecyclerView), Utils.makeViewArrayList(mErrorTextView, mErrorActionButton));

                mErrorTextView.setText("데이터 요청에 실패했습니다.");
                mErrorActionButton.setText("재시도");
                mErrorActionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        findData(serviceId, categoryId);
                    }
                });
            }
        });

        queue.add(jsObjRequest);
    }

    @Override
    public void onRefresh() {
        // The Handler is created on the thread that delivers the refresh, and the reload runs one
        // second later. The spinner stops once the request is queued, not when the response
        // arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                findData(serviceId, categoryId);
                swipeLayout.setRefreshing(false);
            }
        }, 1000);
    }

    /**
     * Returns versionCode for the appVersion query parameter. The app always looks up its own
     * package name, so the checked exception is rethrown unchecked.
     */
    private int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    @Override
    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * Only affects the next findData call that reads the fields, such as the first load in
     * onCreateView or a refresh.
     */
    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
}
