/*
 * Pages a list of fragments and lets the caller swap in a whole new set. The item ID combines a
 * base offset with the position, and updateFragments raises that offset so new fragments never
 * reuse the IDs of fragments already cached. getItemPosition reports every page as gone so the
 * pager rebuilds all pages after a swap. setPrimaryItem records which fragment is currently shown.
 */
package com.weldetro.android.java.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ViewPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments = new ArrayList<>();
    private Fragment currentFragment;
    /**
     * Offset added to every item ID; it only grows, once per updateFragments call.
     */
    private long baseId = 0;

    public ViewPagerAdapter(FragmentManager fragmentManager, ArrayList<Fragment> fragments) {
        super(fragmentManager);

        // Copies the list, so later changes to the caller's list do not affect the pager.
        this.fragments.clear();
        this.fragments.addAll(fragments);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Tracks the fragment the pager treats as current, for getCurrentFragment.
        if (getCurrentFragment() != object) {
            currentFragment = ((Fragment)object);
        }
        super.setPrimaryItem(container, position, object);
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    public void updateFragments(ArrayList<Fragment> fragments) {
        // For example, replacing 3 fragments moves baseId from 0 to 3, so the new pages get IDs 3,
        // 4 and so on, and the cached fragments under IDs 0–2 are not returned for them.
        baseId += this.fragments.size();
        this.fragments.clear();
        this.fragments.addAll(fragments);
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter uses this ID to find cached fragments, which is why baseId must
        // change when the set is replaced.
        return baseId + position;
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes notifyDataSetChanged destroy and recreate every page, not just the ones whose
        // position changed.
        return PagerAdapter.POSITION_NONE;
    }
}
