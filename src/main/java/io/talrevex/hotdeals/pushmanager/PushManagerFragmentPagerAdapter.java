/*
 * Supplies the three push-manager pages to the ViewPager in tab order: keyword alerts,
 * recommendation/comment-count alerts and blocked keywords. Every page gets the same TIME_LINE
 * view type name and a 1-based page number in its arguments.
 */
package io.talrevex.hotdeals.pushmanager;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import io.talrevex.hotdeals.timeline.ViewType;

public class PushManagerFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Must match the cases in getItem and getPageTitle; a higher value would show extra
     * BlockKeywordFragment pages titled "Page #n".
     */
    final public static int PAGE_COUNT = 3;

    public PushManagerFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {

        Fragment fragment;
        Bundle args = new Bundle();

        switch (position) {
            case 0:
                fragment = new PushKeywordFragment();
                args.putString("viewTypeName", ViewType.TIME_LINE.getName());
                break;

            case 1:
                fragment = new PushCountFragment();
                args.putString("viewTypeName", ViewType.TIME_LINE.getName());
                break;

            // Any position past 1 ends up here, so position 2 gives the block-keyword page.
            default:
                fragment = new BlockKeywordFragment();
                args.putString("viewTypeName", ViewType.TIME_LINE.getName());
                break;
        }

        // Stored 1-based, so position 0 is saved as current_page 1.
        args.putInt("current_page", position + 1);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "키워드 알림";
            case 1:
                return "추천수/덧글수 알림";
            case 2:
                return "차단 키워드 등록";
            default:
                return "Page #" + (position + 1);
        }
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
