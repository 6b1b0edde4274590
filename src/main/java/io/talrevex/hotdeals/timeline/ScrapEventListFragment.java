/*
 * Lists the events saved in the local Realm database as the user's watch list, with a tip row on
 * top, and lets the user open an event's link or delete the event after confirming. The layout
 * comes from a ViewType named in the fragment arguments. A Realm instance opened in onCreate, and
 * reopened in onStart, backs both the read in findData and the deletes. onStop cancels any pending
 * delayed refresh on the shared handler before it closes Realm. findData builds a new layout
 * manager and EventCardAdapter on every call, and the click handlers always read the list from
 * whichever adapter is attached at that moment.
 */
package io.talrevex.hotdeals.timeline;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;

import io.talrevex.hotdeals.R;
import io.talrevex.hotdeals.db.NewRealmManager;
import io.talrevex.hotdeals.db.RealmInitializer;
import io.talrevex.hotdeals.db.RealmManagerCallback;
import io.talrevex.hotdeals.utils.BrowsingUtils;
import io.talrevex.hotdeals.utils.Utils;
import io.realm.Realm;

import java.util.List;

public class ScrapEventListFragment extends Fragment implements RecyclerViewSupporterable, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "[CommonListFragment]";

    private View rootView;

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout swipeLayout;
    /**
     * A single handler lets onStop drop every pending refresh runnable with one
     * removeCallbacksAndMessages call.
     */
    private final Handler handler = new Handler();

    private Context context;

    private TextView mErrorTextView;

    private Realm realm;
    private String token;
    private int currentPage;

    private ViewType viewType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 파라미터를 얻기 위한 번들
        Bundle bundle = getArguments();
        currentPage = bundle.getInt("current_page", 0);
        // A missing viewTypeName is passed to ViewType.findViewType as an empty string;
        // onCreateView later takes its layout from the result.
        viewType = ViewType.findViewType(bundle.getString("viewTypeName", ""));

        // The context field is assigned inside the call, and RealmInitializer.init runs before
        // this method's Realm.getDefaultInstance.
        RealmInitializer.init(context = getActivity().getApplicationContext());
        realm = Realm.getDefaultInstance();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The Realm instance is open between onStart and onStop; the first start keeps onCreate's.
        // Loading and the delete action both rely on it being open.
        if (realm.isClosed()) {
            realm = Realm.getDefaultInstance();
        }
        // A refresh that onStop cancelled runs again.
        if (swipeLayout != null && swipeLayout.isRefreshing()) {
            onRefresh();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pending refreshes are removed before Realm closes, so none of them can run findData
        // against a closed instance.
        handler.removeCallbacksAndMessages(null);
        realm.close();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // 프래그먼트로 사용할 레이아웃
        rootView = inflater.inflate(viewType.getLayoutResId(), container, false);

        // recyclerviewer 관련
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.my_recycler_view);

        // 에러
        mErrorTextView = (TextView) rootView.findViewById(R.id.error_text_view);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // swipe to refresh 관련
        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        if (null != swipeLayout) {
            swipeLayout.setOnRefreshListener(this);
            swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                    android.R.color.holo_green_light,
                    android.R.color.holo_orange_light,
                    android.R.color.holo_red_light);
        }

        // 데이터 조회
        findData();

        return rootView;
    }

    /**
     * 데이터 찾기
     */
    private void findData() {
        NewRealmManager<Event> scrapEventManager = new NewRealmManager<>(realm, Event.class);

        // The returned list must be mutable, because a tip entry is inserted into it below.
        final List<Event> eventList = scrapEventManager.selectListReverse();

        // With nothing saved, the error text tells the user how to add items, and the method
        // returns without setting an adapter.
        if (eventList.size() < 1) {
            Utils.toggleView(Utils.makeViewArrayList(mRecyclerView), Utils.makeViewArrayList(mErrorTextView));
            mErrorTextView.setText("핫딜 목록에서 길게 눌러보세요.\n관심목록에 추가할 수 있습니다.");
            return;
        }

        Event tipEvent = new Event();
        tipEvent.setId("tip");
        tipEvent.setTitle("길게 누르면 관심목록에서 삭제할 수 있습니다.");
        // The tip takes index 0 and shifts every saved event down by one. Since the adapter is
        // built on this same list, the handlers below index it directly. Only the id and title are
        // set on the tip.
        eventList.add(0, tipEvent);

        Utils.toggleView(Utils.makeViewArrayList(mErrorTextView), Utils.makeViewArrayList(mRecyclerView));

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(mLayoutManager);

        EventCardAdapter eventCardAdapter = new EventCardAdapter(context, ViewType.SCRAP, eventList);
        mRecyclerView.setAdapter(eventCardAdapter);

        eventCardAdapter.setOnItemClickListener(new EventCardAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // This reads from the attached adapter, not the captured eventList, so after a
                // refresh it sees the list that is on screen.
                EventCardAdapter eventCardAdapter = (EventCardAdapter)mRecyclerView.getAdapter();
                Event event = eventCardAdapter.getEventList().get(position);
                // Events without a link are ignored, so nothing is opened for them.
                if (TextUtils.isEmpty(event.getLink())) {
                    return;
                }

                showUrl(event.getLink());
            }
        });

        eventCardAdapter.setOnItemLongClickListener(new EventCardAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, final int position) {
                EventCardAdapter eventCardAdapter = (EventCardAdapter)mRecyclerView.getAdapter();
                final List<Event> eventList = eventCardAdapter.getEventList();

                // The position and the event are captured at the long press; the delete happens
                // only if the user taps the snackbar action while it is shown.
                final Event scrapEvent = eventList.get(position);

                Snackbar.make(view, "관심목록에서 삭제 하시겠습니까?", Snackbar.LENGTH_LONG).setAction("예", new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        NewRealmManager<Event> scrapEventManager = new NewRealmManager<>(realm, Event.class);
                        // The row is removed from the list only in the callback after the Realm
                        // delete, using the position captured at the long press.
                        scrapEventManager.delete(scrapEvent, new RealmManagerCallback() {
                            @Override
                            public void callback() {
                                eventList.remove(position);
                                mRecyclerView.getAdapter().notifyDataSetChanged();
                                Snackbar.make(view, "삭제가 완료되었습니다.", Snackbar.LENGTH_SHORT).show();
                            }
                        });
                    }
                }).show();

                return false;
            }
        });
    }

    /**
     * 핫딜 링크를 웹뷰로 보여주기
     *
     * @param url 링크
     */
    private void showUrl(final String url) {
        // This uses the fragment's own context, not the application context kept in the field.
        BrowsingUtils.showUrlInCustomWebView(getContext(), url);
    }

    @Override
    public void onRefresh() {
        // Reloading after 1000 ms rebuilds the list, layout manager and adapter from Realm, unless
        // onStop comes first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 데이터 조회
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
