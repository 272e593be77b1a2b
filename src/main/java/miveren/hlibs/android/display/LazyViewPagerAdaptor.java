/*
 * Pager adapter over a caller-supplied list of ready-made fragments: position n returns the n-th
 * list entry, and the page count is the list size.
 */
package miveren.hlibs.android.display;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class LazyViewPagerAdaptor extends FragmentPagerAdapter {
    /**
     * Holds the caller's list itself, so later changes to that list show up in getCount.
     */
    private final List<Fragment> fragments;

    public LazyViewPagerAdaptor (FragmentManager fm, List<Fragment> fragments) {
        super(fm);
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
