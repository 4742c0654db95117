/*
 * Drives the home screen. It loads the player's matches ("matches" action) into gamesData and the
 * player's profile ("user" action) into user, and both are shown through HomeAdapter. The two are
 * reloaded on first creation, on swipe, on resume when the list has rows, and on each HomeEvent
 * from the Otto bus, whose subscription lasts only from onResume to onPause. On resume it also
 * shows the current user's unread trophies once, saves the cleared user to preferences and tells
 * the server they were read. Taps open a match, a new-game screen or the culture map activity.
 */
package com.weldetro.android.java.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldetro.android.R;
import com.weldetro.android.java.activity.MainActivity;
import com.weldetro.android.java.adapter.HomeAdapter;
import com.weldetro.android.java.event.BusProvider;
import com.weldetro.android.java.event.HomeEvent;
import com.weldetro.android.java.model.MatchDescription;
import com.weldetro.android.java.model.UserDescription;
import com.weldetro.android.java.utils.Utils;
import com.weldetro.android.kt.ui.activity.CultureMapActivity;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.otto.Subscribe;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends CustomFragment {
    private CardView cultureMap;
    private RecyclerView recyclerView;
    private HomeAdapter adapter;
    private SwipeRefreshLayout listRefresh;
    /**
     * Stays null until loadUser() succeeds or load() falls back to the user stored in preferences.
     * The trophy dialog in onResume reads whichever of these set it last.
     */
    private UserDescription user;
    /**
     * Handed to HomeAdapter at construction. load() refills this same list in place and then calls
     * notifyDataSetChanged.
     */
    private ArrayList<MatchDescription> gamesData = new ArrayList<>();
    /**
     * Guards only load(): it is set before each load() call and in its onStart, and cleared in its
     * onFinish. loadUser() neither checks nor changes it.
     */
    Boolean requestInProgress = false;
    /**
     * Trophies the dialog has shown. The stored user keeps them, and a user request can cross
     * read_trophies, so a later load may bring them back.
     */
    private ArrayList<String> shownTrophies = new ArrayList<>();

    public HomeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        cultureMap = view.findViewById(R.id.cultureMap);
        listRefresh = view.findViewById(R.id.swipeRefreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);

        cultureMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The culture map opens as a separate activity, not as a fragment in the content
                // frame.
                Intent intent = new Intent(getActivity(), CultureMapActivity.class);
                startActivity(intent);
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // list refresh layout
        listRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                // Both requests start together. The guard blocks a further swipe only until the
                // matches request finishes, even if the user request is still running.
                if (!requestInProgress) {
                    requestInProgress = true;
                    load(false);
                    loadUser();
                }
            }
        });

        // init
        adapter = new HomeAdapter(getActivity(), user, gamesData, new HomeAdapter.ClickListener() {
            @Override
            public void onClickOnGame(View view, int index) {
                // Adapter positions are one ahead of gamesData: a tap at position 3 opens
                // gamesData.get(2).
                MatchDescription matchDescription = gamesData.get(index - 1);

                // create fragment
                Fragment fragment = new MatchFragment();

                // create bundle
                Bundle args = new Bundle();
                // MatchFragment receives both identifiers of the match, under match_id and
                // match_uuid.
                args.putString("match_id", matchDescription.identifier);
                args.putString("match_uuid", matchDescription.uniqueIdentifier);

                // add bundle to fragment
                fragment.setArguments(args);

                // add fragment to manager
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // add plus addToBackStack keeps home under the match screen, so Back returns here.
                // commitAllowingStateLoss commits even after the state has been saved.
                fragmentTransaction.add(R.id.content_frame, fragment).addToBackStack(null).commitAllowingStateLoss();
            }

            @Override
            public void onClickOnNewGame() {
                // create fragment
                Fragment fragment = new OpponentFragment();

                // add fragment to manager
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                // Opens OpponentFragment with no arguments, stacked on the back stack in the same
                // way as a match.
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.content_frame, fragment).addToBackStack(null).commitAllowingStateLoss();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip a
        // full relayout.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        // divider
        DividerItemDecoration itemDecoration = new DividerItemDecoration(
                getActivity(), DividerItemDecoration.VERTICAL);
        // Replaces the default list divider with the app's own divider drawable.
        itemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.divider));
        recyclerView.addItemDecoration(itemDecoration);

        // load data
        if (!requestInProgress) {
            // The first load shows the loading dialog; the user request runs alongside it with no
            // dialog.
            requestInProgress = true;
            load(true);
            loadUser();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        /////////////
        // REGISTER FOR EVENTS
        /////////////

        if (!hasBusRegistered) {
            // hasBusRegistered, kept by the parent class, pairs this call with the unregister in
            // onPause, so a second resume does not register again.
            BusProvider.getInstance().register(this);
            hasBusRegistered = true;
        }

        if (getActivity() != null) {
            ((MainActivity) getActivity()).showActionBarLogo();
        }

        /////////////
        // UPDATE DATA IF REQUIRED
        /////////////

        if (adapter != null && adapter.getItemCount() > 0 && !requestInProgress) {
            // Reloads on return to this screen only when the adapter already has rows and no load
            // is running.
            requestInProgress = true;
            load(true);
            loadUser();
        }

        /////////////
        // SHOW TROPHIES
        /////////////

        if (user != null && user.unreadTrophies != null) user.unreadTrophies.removeAll(shownTrophies);
        // Trophies this fragment has already shown are removed first, and the dialog appears only
        // if some remain. It uses the user as set at this moment; a loadUser() reply that arrives
        // after this resume is not checked until the next onResume.
        if (user != null && user.unreadTrophies != null && user.unreadTrophies.size() > 0) {
            String trophies = "Vous avez gagné ce(s) trophée(s) :";
            for (int i = 0; i < user.unreadTrophies.size(); i++) {
                // With unread trophies A and B, the message is the header line followed by " - A"
                // and " - B", each on its own line.
                trophies = trophies + "\n - " + user.unreadTrophies.get(i);
            }

            // remove trophies
            shownTrophies.addAll(user.unreadTrophies);
            // Clearing before the save below keeps the saved copy free of the trophies just shown.
            user.unreadTrophies.clear();
            // the next Home screen starts from the stored user
            getActivity().getSharedPreferences(Utils.PREFERENCES_KEY, Context.MODE_PRIVATE).edit()
                    .putString(Utils.USER_KEY, new Gson().toJson(user)).apply();

            // The neutral OK button only dismisses the dialog, and the read_trophies request below
            // starts without waiting for it.
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.setTitle("Trophées");
            alertDialog.setMessage(trophies);
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog.show();

            // set trophies to read
            RequestParams params = new RequestParams();
            // Every callback below is empty, so a failed request is neither retried nor reported;
            // the local and saved copies are already cleared by then.
            params.put("action", "read_trophies");

            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
            client.setTimeout(60 * 1000);
            client.addHeader(Utils.TOKEN_KEY, Utils.getToken(getActivity()));

            client.get("https://quiz-server.example/interface.php", params, new JsonHttpResponseHandler() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject object) {
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject object) {
                }

                @Override
                public void onFinish() {
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        /////////////
        // UNREGISTER FOR EVENTS
        /////////////

        if (hasBusRegistered) {
            // While paused, this fragment no longer receives HomeEvents posted on the bus.
            BusProvider.getInstance().unregister(this);
            hasBusRegistered = false;
        }
    }

    @Subscribe
    public void onHomeEvent(HomeEvent event) {
        // The same guarded reload as a swipe, but with the loading dialog shown.
        if (!requestInProgress) {
            requestInProgress = true;
            load(true);
            loadUser();
        }
    }

    // PUBLIC

    public void load(final boolean animation) {
        RequestParams params = new RequestParams();
        params.put("action", "matches");

        // Same client setup as the other requests: a 60000 ms timeout and the stored token header.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.setTimeout(60 * 1000);
        client.addHeader(Utils.TOKEN_KEY, Utils.getToken(getActivity()));

        client.get("https://quiz-server.example/interface.php", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                if (animation && getActivity() != null) {
                    ((MainActivity) getActivity()).showLoadingDialog();
                }
                requestInProgress = true;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // An invalid reply leaves gamesData as it was. A valid one clears the list first,
                // so a missing or empty data array empties the match list.
                if (response.optBoolean("action_is_valid", false)) {
                    // empty data
                    gamesData.clear();

                    // get data
                    JSONArray games = response.optJSONArray("data");

                    // populate
                    if (games != null && games.length() > 0) {
                        for (int i = 0; i < games.length(); i++) {
                            MatchDescription matchDescription = new MatchDescription();
                            matchDescription.initWithJSONObject(games.optJSONObject(i));
                            gamesData.add(matchDescription);
                        }
                    }

                    // populate user
                    if (user == null && getActivity() != null && Utils.getUser(getActivity()) != null) {
                        // The stored user is used only while loadUser() has not yet set one.
                        user = Utils.getUser(getActivity());
                        // Gives the stored user to the adapter; a later successful loadUser()
                        // replaces it.
                        adapter.updateUser(user);
                    }

                    // notification
                    adapter.notifyDataSetChanged();
                }
            }

            // A failure keeps the old matches and the old user.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject object) {

            }

            @Override
            public void onFinish() {
                if (animation && getActivity() != null) {
                    ((MainActivity) getActivity()).hideLoadingDialog();
                }
                // Runs after success or failure, so the swipe spinner stops and the guard is freed
                // either way.
                listRefresh.setRefreshing(false);
                requestInProgress = false;
            }
        });
    }

    /**
     * Fetches the profile with the "user" action. A valid reply with a non-empty data array
     * replaces user with a new object parsed from the first element, even when one was already set
     * from preferences; any other elements are ignored. Shows no dialog and leaves
     * requestInProgress and the refresh spinner alone.
     */
    public void loadUser() {
        RequestParams params = new RequestParams();
        params.put("action", "user");

        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.setTimeout(60 * 1000);
        client.addHeader(Utils.TOKEN_KEY, Utils.getToken(getActivity()));

        client.get("https://quiz-server.example/interface.php", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (response.optBoolean("action_is_valid", false)) {
                    // get data
                    JSONArray users = response.optJSONArray("data");

                    // populate
                    if (users != null && users.length() > 0) {
                        user = new UserDescription();
                        user.initWithJSONObject(users.optJSONObject(0));

                        // update
                        adapter.updateUser(user);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject object) {

            }

            @Override
            public void onFinish() {
            }
        });
    }

    // PRIVATE

    private void startPromoGame() {
        // create fragment
        Fragment fragment = new PromoGameFragment();

        // add fragment to manager
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // Opens PromoGameFragment over the content frame with a back-stack entry, like the other
        // navigation here.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.content_frame, fragment).addToBackStack(null).commitAllowingStateLoss();
    }
}
