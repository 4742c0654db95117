/*
 * Shows two swipeable ranking pages inside MainActivity. The pager is found in onCreateView and
 * gets its adapter in onActivityCreated, which builds new page fragments each time it runs.
 * onResume puts the ranking title in MainActivity's bar once the fragment is attached.
 */
package com.weldetro.android.java.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldetro.android.R;
import com.weldetro.android.java.activity.MainActivity;
import com.weldetro.android.java.adapter.ViewPagerAdapter;
import com.weldetro.android.kt.ui.fragment.RankingGlobalFragment;

import java.util.ArrayList;

/**
 * Ranking screen: the global ranking, then the weekly one a swipe away.
 */
public class RankingFragment extends CustomFragment {

    private ViewPager pager;

    public RankingFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ranking, container, false);

        pager = (ViewPager) view.findViewById(R.id.pager);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ArrayList<Fragment> pages = new ArrayList<>();
        pages.add(RankingGlobalFragment.Companion.newInstance());
        // List order is page order: index 0 is the global page shown first, and index 1 is the
        // weekly page.
        pages.add(RankingWeeklyFragment.newInstance());
        // The pages belong to this screen, so they go with it when the drawer replaces it
        pager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), pages));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Skipped when detached. The cast assumes the host is MainActivity, as on the other
        // screens.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).showTitle(getString(R.string.menu_my_rank));
        }
    }
}
