package com.weldetro.android.java.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.weldetro.android.R;
import com.weldetro.android.java.activity.MainActivity;
import com.weldetro.android.java.model.UserDescription;

/**
 * Weekly ranking screen. Its content stays hidden until loaded.
 */
public class RankingWeeklyFragment extends CustomFragment {

    private View view;
    private LinearLayout content;
    UserDescription user;
    /**
     * Nothing shown resets this flag, so each instance starts load() at most once.
     */
    Boolean requestInProgress = false;

    public static RankingWeeklyFragment newInstance() {
        RankingWeeklyFragment fragment = new RankingWeeklyFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = getLayoutInflater().inflate(R.layout.fragment_ranking_weekly, container, false);
        init();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The content stays hidden here, because load() is what is meant to fill it.
        content.setVisibility(View.GONE);
        if (!requestInProgress) {
            requestInProgress = true;
            load(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // show the title
        if (getActivity() != null)
            ((MainActivity) getActivity()).showTitle(getString(R.string.menu_my_rank));
    }

    private void init () {
        content = (LinearLayout) view.findViewById(R.id.content);
    }

    public void load (boolean animation) {
    }

}
