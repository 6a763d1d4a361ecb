/*
 * Serves pager pages from a fragment list given at construction: a null or empty list gives zero
 * pages, and a position at or past the count yields a new blank Fragment instead of failing.
 */
package com.synerel.vosapp.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapter {
    private List fragments;
    @Override
    public int getCount() {
        if (fragments != null && fragments.size() > 0) {
            return fragments.size();
        }
        return 0;
    }

    @Override
    public Fragment getItem(int position) {
        if (fragments != null && !fragments.isEmpty() && position < getCount()) {
            return (Fragment)fragments.get(position);
        } else {
            return new Fragment();
        }
    }

    protected ViewPagerAdapter(FragmentManager fm, List fragments) {
        super(fm);
        this.fragments = fragments;
    }

}
