/*
 * Hosts the three push-manager pages in a tabbed ViewPager under a dark swipe-back theme and
 * starts on the tab given by the launching intent's "index" extra. It keeps a default Realm
 * instance open from onCreate until onDestroy. The toolbar's up button finishes the screen with a
 * custom exit animation.
 */
package io.talrevex.hotdeals.pushmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import io.talrevex.hotdeals.R;
import io.talrevex.hotdeals.db.RealmInitializer;
import io.talrevex.hotdeals.utils.Utils;
import io.realm.Realm;

public class PushManagerActivity extends AppCompatActivity {

    private ViewPager pager;
    private PushManagerFragmentPagerAdapter pagerAdapter;

    private FragmentManager fm;
    private Context context;
    private Realm realm;

    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate and setContentView so the inflated
        // layout picks it up.
        Utils.setTheme(this, R.style.AppThemeDark_ThemeSwipeBack);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_manager);

        Utils.setupSlidr(this);

        // Realm is initialized with the application context, which outlives this activity, before
        // the default instance is opened.
        RealmInitializer.init(context = getApplicationContext());
        realm = Realm.getDefaultInstance();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Get a support ActionBar corresponding to this toolbar
        ActionBar ab = getSupportActionBar();

        // 액션바 뒤로가기 버튼
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        setTitle(getResources().getString(R.string.title_push_manager));

        pager = (ViewPager) findViewById(R.id.pager);
        fm = getSupportFragmentManager();

        pagerAdapter = new PushManagerFragmentPagerAdapter(fm);

        pager.setAdapter(pagerAdapter);
        // With a limit of 1, the pages on each side of the current one are also kept created.
        pager.setOffscreenPageLimit(1);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(pager);

        Intent intent = getIntent();
        // Callers choose the starting tab with the "index" extra; without it the first tab,
        // keyword alerts, is shown.
        int index = intent.getIntExtra("index", 0);

        selectTab(index);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                // Called right after finish so the closing transition uses these animations
                // instead of the default ones.
                overridePendingTransition(R.anim.activity_open_exit, R.anim.activity_close_exit);
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
    }

    private void selectTab(int index) {
        pager.setCurrentItem(index);
        // Asks the pager to refresh its pages after the jump.
        pager.getAdapter().notifyDataSetChanged();
    }
}
