/*
 * Builds the profile menu of four tappable tiles. onCreateView looks up the tile views and
 * onActivityCreated sets their click listeners. Three tiles push TrophiesFragment,
 * StatisticsFragment or FriendsFragment onto content_frame with a back-stack entry, and the fourth
 * opens a web page in an outside app. onResume sets the activity title to the profile menu label.
 */
package com.weldetro.android.java.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.weldetro.android.R;
import com.weldetro.android.java.activity.MainActivity;

public class ProfileFragment extends CustomFragment {

    View view;

    private FrameLayout pantheonLayout;
    private FrameLayout statsLayout;
    private FrameLayout friendsLayout;
    private FrameLayout libraryLayout;

    public ProfileFragment() {

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_profile, container, false);

        pantheonLayout = (FrameLayout)view.findViewById(R.id.profile_pantheon);
        statsLayout = (FrameLayout)view.findViewById(R.id.profile_stats);
        friendsLayout = (FrameLayout)view.findViewById(R.id.profile_friends);
        // The tile with id profile_adventure is kept in libraryLayout, and it is the one that
        // opens the web page.
        libraryLayout = (FrameLayout)view.findViewById(R.id.profile_adventure);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        pantheonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrophiesFragment fragment = new TrophiesFragment();
                // add leaves this fragment underneath the new one, and the back-stack entry makes
                // Back remove the new screen and show the profile again; the same pattern is used
                // for the stats and friends tiles.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .add(R.id.content_frame, fragment)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            }
        });

        statsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatisticsFragment fragment = new StatisticsFragment();
                getActivity().getSupportFragmentManager().beginTransaction()
                        .add(R.id.content_frame, fragment)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            }
        });

        friendsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FriendsFragment fragment = new FriendsFragment();
                getActivity().getSupportFragmentManager().beginTransaction()
                        .add(R.id.content_frame, fragment)
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            }
        });

        libraryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_VIEW with a web URI hands the page to whatever installed app handles it;
                // startActivity throws ActivityNotFoundException if no app does.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.quizgame.example/"));
                startActivity(browserIntent);
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();

        //Update UI
        if (getActivity()!=null)
        {
            ((MainActivity) getActivity()).showTitle(getString(R.string.menu_my_profile));
        }

    }
}
