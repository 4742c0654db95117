/*
 * Shows a user's profile statistics as a header above a list. The fragment reads optional
 * user_id/user_uuid arguments, sends one GET request with action "profile", and uses the response
 * to fill the header counts and give the parsed user to the adapter. A request starts once when
 * the activity is created and again on each pull-to-refresh. The shared requestInProgress flag
 * stops a second request from starting while one is running, and onFinish clears it along with the
 * refresh spinner. Only the first load shows the activity's loading dialog.
 */
package com.weldetro.android.java.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldetro.android.R;
import com.weldetro.android.java.activity.MainActivity;
import com.weldetro.android.java.adapter.StatisticsAdapter;
import com.weldetro.android.java.model.UserDescription;
import com.weldetro.android.java.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatisticsFragment extends CustomFragment {

    // View
    View view;
    /**
     * Inflated apart from the main layout and added to the list as a header row; it stays GONE
     * until the first successful response fills its counts.
     */
    View headerView;
    TextView headerMatches;
    TextView headerMatchesText;
    TextView headerWins;
    TextView headerDraws;
    TextView headerLosses;
    TextView headerAnswers;
    SwipeRefreshLayout listRefresh;
    ListView list;

    // Object
    StatisticsAdapter adapter;

    // Data
    String userIdentifier;
    /**
     * Sent only when it and userIdentifier are both non-empty; otherwise the request goes without
     * either identifier.
     */
    String userUniqueIdentifier;
    /**
     * Set before each load and again in onStart, and cleared only in onFinish, so it covers the
     * whole life of one request.
     */
    Boolean requestInProgress = false;

    /*****************
     * Inherit Event *
     *****************/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Check complete given bundle
        if(getArguments() != null) {
            // Arguments are optional; without them both identifiers stay null.
            userIdentifier = getArguments().getString("user_id");
            userUniqueIdentifier = getArguments().getString("user_uuid");
        }

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_statistics, container, false);

        // Retrieve all view
        headerView = inflater.inflate(R.layout.fragment_statistics_header, container, false);
        // onSuccess is the only place that makes it VISIBLE again.
        headerView.setVisibility(View.GONE);
        headerMatches = (TextView)headerView.findViewById(R.id.matches);
        headerMatchesText = (TextView)headerView.findViewById(R.id.matches_text);
        headerWins = (TextView)headerView.findViewById(R.id.wins);
        headerDraws = (TextView)headerView.findViewById(R.id.draws);
        headerLosses = (TextView)headerView.findViewById(R.id.losses);
        headerAnswers = (TextView)headerView.findViewById(R.id.answers);
        listRefresh = (SwipeRefreshLayout)view.findViewById(R.id.list_refresh);
        list = (ListView)view.findViewById(R.id.list);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Listener
        listRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // While a request is running, the swipe starts nothing; that request's onFinish
                // still turns the spinner off.
                if(!requestInProgress) {
                    requestInProgress = true;

                    // Load all elements
                    load(false);
                }
            }
        });

        // Prepare the header
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240, getActivity().getResources().getDisplayMetrics())));
        // The header gets a fixed 240dp height (480 px at density 2.0) and is added before
        // setAdapter below, because older ListView versions reject headers added after an adapter
        // is set.
        list.addHeaderView(headerView);

        // Prepare & load the list
        adapter = new StatisticsAdapter(getActivity());
        list.setAdapter(adapter);
        // The flag is normally false here; it guards against a refresh that has already started a
        // request.
        if(!requestInProgress) {
            requestInProgress = true;

            // Load all elements
            load(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Title
        if(getActivity() != null) ((MainActivity)getActivity()).showTitle(getString(R.string.menu_stats));
    }

    /**
     * Load all statistics elements.
     */
    public void load(final boolean animation) {
        RequestParams params = new RequestParams();
        params.put("action", "profile");
        // Both identifiers must be present together; if only one is set, neither is sent.
        if(userIdentifier != null && userIdentifier.length() > 0 && userUniqueIdentifier != null && userUniqueIdentifier.length() > 0) {
            params.put("user_id", userIdentifier);
            params.put("user_uuid", userUniqueIdentifier);
        }

        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        // 1 * 60 * 1000 = 60000 ms timeout.
        client.setTimeout(1 * 60 * 1000);
        // Each request carries the stored token under the header name from Utils.
        client.addHeader(Utils.TOKEN_KEY, Utils.getToken(getActivity()));
        client.get("https://app.quiz-game.example/interface.php", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                // Animation
                if(animation && getActivity() != null) ((MainActivity)getActivity()).showLoadingDialog();

                // Data
                requestInProgress = true;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Check complete response data
                if(response.optBoolean("action_is_valid", false)) {
                    // Every array element overwrites adapter.user, so with several entries only
                    // the last one is kept.
                    JSONArray array = response.optJSONArray("data");
                    if(array != null && array.length() > 0) {
                        for(int i = 0; i < array.length(); i++) {
                            JSONObject object = array.optJSONObject(i);

                            // Prepare the object
                            adapter.user = new UserDescription();
                            adapter.user.initWithJSONObject(object);
                        }
                    }

                    // Fill the header
                    headerMatches.setText(adapter.user.matches);
                    // The string count is parsed with Integer.valueOf; above 1000 the text shrinks
                    // to 23dip, so "1500" gets 23dip and "999" gets 55dip.
                    if(Integer.valueOf(adapter.user.matches) > 1000) headerMatches.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23f);
                    else headerMatches.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 55f);
                    // A letter suffix is added to each count, so "12" wins shows as "12V"; draws
                    // and losses get "N" and "D" the same way.
                    headerWins.setText(adapter.user.wins + "V");
                    // The same 1000 threshold applies to the three small counters, switching them
                    // from 16dip to 8dip.
                    if(Integer.valueOf(adapter.user.wins) > 1000) headerWins.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f);
                    else headerWins.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
                    headerDraws.setText(adapter.user.draws + "N");
                    if(Integer.valueOf(adapter.user.draws) > 1000) headerDraws.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f);
                    else headerDraws.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
                    headerLosses.setText(adapter.user.losses + "D");
                    if(Integer.valueOf(adapter.user.losses) > 1000) headerLosses.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8f);
                    else headerLosses.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
                    headerView.setVisibility(View.VISIBLE);

                    // Notify
                    adapter.notifyDataSetChanged();
                }
            }

            // On failure the header and list keep what they showed before; onFinish still runs
            // afterwards.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject object) {
                // Nothing
            }

            // This runs after success or failure, so the dialog, spinner and requestInProgress are
            // always reset here.
            @Override
            public void onFinish() {
                // Animation
                if(animation && getActivity() != null) ((MainActivity)getActivity()).hideLoadingDialog();

                // Data
                listRefresh.setRefreshing(false);
                requestInProgress = false;
            }
        });
    }
}
