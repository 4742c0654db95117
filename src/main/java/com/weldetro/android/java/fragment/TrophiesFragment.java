/*
 * onActivityCreated attaches an empty adapter and starts load, which asks the game server for the
 * trophies and sends the stored session token as a header. A valid reply replaces the adapter's
 * whole list and redraws the rows; an invalid reply or a failure leaves the list as it was.
 * requestInProgress is set before the request and cleared in onFinish, so onActivityCreated starts
 * no second request while one runs. With animation on, MainActivity's loading dialog covers the
 * request from onStart to onFinish.
 */
package com.weldetro.android.java.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.weldetro.android.R;
import com.weldetro.android.java.activity.MainActivity;
import com.weldetro.android.java.adapter.TrophiesAdapter;
import com.weldetro.android.java.model.BadgeDescription;
import com.weldetro.android.java.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists every trophy of the game returned by the server, the ones the user has won at full
 * strength and the others dimmed.
 */
public class TrophiesFragment extends CustomFragment {

    private ListView list;
    private TrophiesAdapter adapter;

    /**
     * Set before load() and cleared by its onFinish.
     */
    Boolean requestInProgress = false;

    public TrophiesFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trophies, container, false);

        list = (ListView) view.findViewById(R.id.list);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        adapter = new TrophiesAdapter(getActivity());
        list.setAdapter(adapter);

        if (!requestInProgress) {
            requestInProgress = true;
            load(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() != null) {
            ((MainActivity) getActivity()).showTitle(getString(R.string.menu_trophies));
        }
    }

    public void load(final boolean animation) {
        RequestParams params = new RequestParams();
        params.put("action", "trophies");

        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        // 60 * 1000 is one minute, in the milliseconds setTimeout takes.
        client.setTimeout(60 * 1000);
        // With no token stored, getToken gives an empty string and the header goes out with that
        // value.
        client.addHeader(Utils.TOKEN_KEY, Utils.getToken(getActivity()));

        client.get("https://app.quizgame.example/interface.php", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                // The activity check guards callbacks that arrive after the fragment is detached.
                if (animation && getActivity() != null) {
                    ((MainActivity) getActivity()).showLoadingDialog();
                }
                requestInProgress = true;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // A reply where action_is_valid is missing or false changes nothing on screen.
                if (response.optBoolean("action_is_valid", false)) {
                    // The list is cleared only for a valid reply, so a rejected reply keeps the
                    // old list. A valid one replaces the list rather than adding to it.
                    adapter.data.clear();

                    JSONArray badges = response.optJSONArray("data");
                    // A missing data array gives an empty list, because the null check ends the
                    // loop at once.
                    for (int i = 0; badges != null && i < badges.length(); i++) {
                        BadgeDescription badge = new BadgeDescription();
                        badge.initWithJSONObject(badges.optJSONObject(i));
                        adapter.data.add(badge);
                    }

                    // Without this call the ListView keeps drawing the old rows.
                    adapter.notifyDataSetChanged();
                }
            }

            // Nothing changes on failure. onFinish still follows, hides the dialog and clears the
            // flag.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject object) {
            }

            @Override
            public void onFinish() {
                if (animation && getActivity() != null) {
                    ((MainActivity) getActivity()).hideLoadingDialog();
                }
                // Cleared whatever the outcome, because the library calls onFinish after both
                // success and failure.
                requestInProgress = false;
            }
        });
    }
}
