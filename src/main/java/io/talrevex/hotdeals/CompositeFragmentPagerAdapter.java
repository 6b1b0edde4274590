/*
 * Pager adapter for five fixed tabs. getItem builds a new fragment for each position and passes a
 * view-type name and a one-based page number in its arguments bundle. getPageTitle returns the
 * matching tab label, and getCount fixes the number of tabs at PAGE_COUNT.
 */
package io.talrevex.hotdeals;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import io.talrevex.hotdeals.timeline.CommonEventListFragment;
import io.talrevex.hotdeals.timeline.KeywordListFragment;
import io.talrevex.hotdeals.timeline.ScrapEventListFragment;
import io.talrevex.hotdeals.timeline.ViewType;

public class CompositeFragmentPagerAdapter extends FragmentPagerAdapter {


    /**
     * Kept in step with the switches in getItem and getPageTitle, which give positions 0 to 4
     * their own branches.
     */
    public static final int PAGE_COUNT = 5;

    public CompositeFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Return the Fragment associated with a specified position.
     */
    @Override
    public Fragment getItem(int position) {

        Fragment commonEventListFragment;
        Bundle bundle = new Bundle();

        // Positions 0 to 2 reuse CommonEventListFragment with different view types, 3 is the
        // keyword list with no view type, and 4 is the scrap list. Any other position falls back
        // to the timeline.
        switch (position) {
            case 0:
                commonEventListFragment = new CommonEventListFragment();
                bundle.putString("viewTypeName", ViewType.TIME_LINE.getName());
                break;
            case 1:
                commonEventListFragment = new CommonEventListFragment();
                bundle.putString("viewTypeName", ViewType.RECOMMEND_COUNT.getName());
                break;
            case 2:
                commonEventListFragment = new CommonEventListFragment();
                bundle.putString("viewTypeName", ViewType.READ_COUNT.getName());
                break;
            case 3:
                commonEventListFragment = new KeywordListFragment();
                break;
            case 4:
                commonEventListFragment = new ScrapEventListFragment();
                bundle.putString("viewTypeName", ViewType.SCRAP.getName());
                break;
            default:
                commonEventListFragment = new CommonEventListFragment();
                bundle.putString("viewTypeName", ViewType.TIME_LINE.getName());
                break;
        }
        // One-based page number, e.g. position 2 stores current_page 3; every branch gets it, the
        // keyword tab included.
        bundle.putInt("current_page", position + 1);
        commonEventListFragment.setArguments(bundle);
        return commonEventListFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "홈";
            case 1:
                return "추천순";
            case 2:
                return "조회순";
            case 3:
                return "키워드TOP100";
            case 4:
                return "관심목록";
            default:
                // Reached only for positions past the five tabs, e.g. position 5 gives "Page #6".
                return "Page #" + (position + 1);

        }
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

}
