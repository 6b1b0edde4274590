/*
 * Opens one event list as its own screen. It reads a ViewType name from the intent, titles the
 * screen with that type's label, and hosts a single CommonEventListFragment in a one-page
 * ViewPager. The fragment gets the type name in its arguments. When a ServiceDefine's id equals
 * the upper-cased name, the fragment also gets that service id; other types get none. The
 * toolbar's up arrow finishes the activity.
 */
package io.talrevex.hotdeals;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import io.talrevex.hotdeals.timeline.CommonEventListFragment;
import io.talrevex.hotdeals.timeline.ServiceDefine;
import io.talrevex.hotdeals.timeline.ViewType;
import io.talrevex.hotdeals.utils.Utils;

/**
 * Shows the event list of the ViewType named by the "viewTypeName" extra. A site's list is
 * filtered by that site's service id.
 */
public class EventListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView, because a theme set after
        // the views are inflated does not restyle them.
        Utils.setTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // This one ViewType drives the title, the fragment argument and the service match below.
        // It is final so the anonymous adapter can read it.
        final ViewType viewType = ViewType.findViewType(getIntent().getStringExtra("viewTypeName"));
        setTitle(viewType.getLabel());

        // CommonEventListFragment takes its container to be a ViewPager, so it gets a one-page one.
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment for
        // the page yet. After a recreation the restored fragment is reused and getItem is not
        // called again.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                CommonEventListFragment fragment = new CommonEventListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("viewTypeName", viewType.getName());
                fragment.setArguments(bundle);
                for (ServiceDefine serviceDefine : ServiceDefine.values()) {
                    // The type name is upper-cased before matching. For example, "clien" becomes
                    // "CLIEN" and matches only if some ServiceDefine has that exact id. The loop
                    // does not break, so if several ids were equal the last one set would stay.
                    if (serviceDefine.getServiceId().equals(viewType.getName().toUpperCase())) {
                        fragment.setServiceId(serviceDefine.getServiceId());
                    }
                }
                return fragment;
            }

            @Override
            public int getCount() {
                // With one page, getItem is only asked for position 0, which is why it never reads
                // the position.
                return 1;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen instead of navigating to a parent, so the caller's
        // screen shows again.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
