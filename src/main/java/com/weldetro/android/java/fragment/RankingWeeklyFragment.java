/*
 * Shows the signed-in user's weekly name, level, rank and score. The content is hidden when the
 * activity is created, and one "user" request with period "week" is started. On success the first
 * entry fills the text views, and onFinish reveals the content whatever the outcome.
 * requestInProgress stops a second request from starting while one is pending.
 */
package com.weldetro.android.java.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldetro.android.R;
import com.weldetro.android.java.activity.MainActivity;
import com.weldetro.android.java.model.UserDescription;
import com.weldetro.android.java.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankingWeeklyFragment extends CustomFragment {

    private View view;
    private LinearLayout content;
    private TextView name;
    private TextView level;
    private TextView rank;
    private TextView score;
    UserDescription user;
    /**
     * Set before load() and cleared by its onFinish.
     */
    Boolean requestInProgress = false;

    /**
     * Creates the fragment with an empty argument bundle; this screen reads no arguments.
     */
    public static RankingWeeklyFragment newInstance() {
        RankingWeeklyFragment fragment = new RankingWeeklyFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Views are bound right after inflation so that load's callbacks can write to them.
        view = getLayoutInflater().inflate(R.layout.fragment_ranking_weekly, container, false);
        init();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        content.setVisibility(View.GONE);
        // Skips a new request when onActivityCreated runs again while one is still pending.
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
        name = (TextView) view.findViewById(R.id.name);
        level = (TextView) view.findViewById(R.id.level);
        rank = (TextView) view.findViewById(R.id.rank);
        score = (TextView) view.findViewById(R.id.score);
    }

    /**
     * Loads the user's rank and score of the week, as the global page loads the overall ones.
     */
    public void load (final boolean animation) {
        RequestParams params = new RequestParams();
        params.put("action", "user");
        params.put("period", "week");

        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.setTimeout(60 * 1000);
        client.addHeader(Utils.TOKEN_KEY, Utils.getToken(getActivity()));

        client.get("https://api.example/interface.php", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                if (animation && getActivity() != null) {
                    ((MainActivity) getActivity()).showLoadingDialog();
                }
                // Also set here, so a load called directly, without the guard, is marked as
                // pending too.
                requestInProgress = true;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (response.optBoolean("action_is_valid", false)) {
                    JSONArray users = response.optJSONArray("data");
                    // Only the first entry is used; an empty or missing array leaves the views as
                    // they were.
                    if (users != null && users.length() > 0) {
                        user = new UserDescription();
                        user.initWithJSONObject(users.optJSONObject(0));

                        name.setText(user.name);
                        level.setText("NIVEAU " + user.level);
                        // French ordinal: rank "1" gives "1er / 250 JOUEURS", and rank "3" gives
                        // "3ème / 250 JOUEURS".
                        rank.setText(user.rank + ("1".equals(user.rank) ? "er" : "ème") + " / " + user.numberOfUsers + " JOUEURS");
                        score.setText(user.score);
                    }
                }
            }

            // Failures show nothing; onFinish still runs and reveals the content.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject object) {
            }

            @Override
            public void onFinish() {
                if (animation && getActivity() != null) {
                    ((MainActivity) getActivity()).hideLoadingDialog();
                }
                // The content is made visible even when no data arrived, showing the layout's
                // default texts.
                content.setVisibility(View.VISIBLE);
                requestInProgress = false;
            }
        });
    }

}
