/*
 * Pages a fixed list of fragments in a ViewPager2: it returns the existing fragment instance
 * stored at each position and reports the list's length as the page count.
 */
package com.synerel.vosapp.diagnosis.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

public class SaleFragmentAdapter extends FragmentStateAdapter {

    private List<Fragment> fragments = new ArrayList<>();

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }

    /**
     * The supplied list replaces the empty default and is stored as the same reference, not a
     * copy.
     */
    protected SaleFragmentAdapter(Fragment fragment, List<Fragment> fragments) {
        super(fragment);
        this.fragments = fragments;
    }
}
