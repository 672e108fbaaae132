/*
 * Serves a fixed list of fragments to a ViewPager, one page per list entry, in list order.
 */
package zzy.handan.trafficpolice.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager over the home menu page fragments.
 */
public class HomeMenuPagerAdapter extends FragmentPagerAdapter {

    /**
     * The list is held by reference, not copied. Its size is the page count, and getItem indexes
     * it directly, so an out-of-range position throws.
     */
    private List<Fragment> fragments;

    public HomeMenuPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
