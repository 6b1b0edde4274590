/*
 * Supplies a fixed number of tabs, each a new WebViewFragment whose arguments carry a 1-based
 * current_page number, with set titles for positions 0 to 2.
 */
package io.talrevex.hotdeals;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class WebViewFragmentPagerAdapter extends FragmentPagerAdapter {

    public static final int PAGE_COUNT = 3;


    public WebViewFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        WebViewFragment webViewFragment = new WebViewFragment();
        Bundle args = new Bundle();
        // Pages are numbered from 1, so position 0 gives current_page 1.
        args.putInt("current_page", position + 1);
        webViewFragment.setArguments(args);
        return webViewFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch(position) {
            case 0:
                return "홈";
            case 1:
                return "추천순";
            case 2:
                return "알림 관리";
            default:
                // Positions past 2 get a numbered title, so position 3 gives "Page #4".
                return "Page #" + (position+1);
        }
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
