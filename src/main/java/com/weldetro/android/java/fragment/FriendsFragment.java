/*
 * Shows the player's opponents list. When the activity is first created, and on each
 * swipe-to-refresh, it requests the "opponents" action from the quiz server, rebuilds the
 * adapter's data from the JSON reply and redraws the list. The requestInProgress flag is set
 * before load() and cleared in that request's onFinish, so a swipe cannot start a second request
 * while one is running. Tapping a row of view type 0 opens StatisticsFragment for that user on top
 * of the content frame.
 */
package com.weldetro.android.java.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.weldetro.android.R;
import com.weldetro.android.java.activity.MainActivity;
import com.weldetro.android.java.adapter.FriendsAdapter;
import com.weldetro.android.java.model.UserDescription;
import com.weldetro.android.java.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendsFragment extends CustomFragment {
    View view;
    SwipeRefreshLayout listRefresh;
    ListView list;
    FriendsAdapter adapter;

    /**
     * Set true by every caller before load() and again in its onStart. Only onFinish clears it, so
     * a failed request also releases it.
     */
    Boolean requestInProgress = false;

    public FriendsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_friends, container, false);

        listRefresh = view.findViewById(R.id.list_refresh);
        list = view.findViewById(R.id.list);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // refresh
        listRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                // A swipe is ignored while a load runs; the spinner then stops in that load's
                // onFinish.
                if (!requestInProgress) {
                    requestInProgress = true;
                    load(false);
                }

            }
        });

        // list
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // Only type-0 rows open statistics. The position is used directly as an index into
                // adapter.data, so a type-0 row at position 2 reads data.get(2).
                if (adapter.getItemViewType(index) == 0) {
                    // fetch user
                    UserDescription userDescription = adapter.data.get(index);

                    // create fragment
                    StatisticsFragment fragment = new StatisticsFragment();

                    // create bundle
                    Bundle args = new Bundle();
                    // StatisticsFragment receives both identifiers of the tapped user, under
                    // user_id and user_uuid.
                    args.putString("user_id", userDescription.identifier);
                    args.putString("user_uuid", userDescription.uniqueIdentifier);

                    // add bundle to fragment
                    fragment.setArguments(args);

                    // add fragment to manager
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // add keeps this list under the new screen, and addToBackStack lets Back
                    // return to it. commitAllowingStateLoss still commits after the activity has
                    // saved its state, in which case the transaction can be lost on restore.
                    fragmentTransaction.add(R.id.content_frame, fragment).addToBackStack(null).commitAllowingStateLoss();
                }
            }
        });

        // The adapter must exist before load(true) below, because the request's onSuccess writes
        // into adapter.data.
        adapter = new FriendsAdapter(getActivity());
        list.setAdapter(adapter);

        // load data
        if (!requestInProgress) {
            requestInProgress = true;
            load(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // show title
        if (getActivity() != null) {
            ((MainActivity)getActivity()).showTitle(getString(R.string.menu_friends));
        }
    }

    // PUBLIC

    public void load(final boolean animation) {
        RequestParams params = new RequestParams();
        params.put("action", "opponents");

        // false turns off the library's no-response workaround; 80 and 443 are the HTTP and HTTPS
        // ports. The timeout is 60 * 1000 = 60000 ms, and each request carries the stored token
        // under Utils.TOKEN_KEY.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.setTimeout(60 * 1000);
        client.addHeader(Utils.TOKEN_KEY, Utils.getToken(getActivity()));

        client.get("https://quiz-server.example/interface.php", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                // Only the initial load shows the blocking dialog. A swipe passes false, since the
                // refresh layout is already showing its own spinner.
                if (animation && getActivity() != null) {
                    ((MainActivity)getActivity()).showLoadingDialog();
                }
                requestInProgress = true;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // A reply without action_is_valid set to true leaves the current rows unchanged. A
                // valid reply clears them first, so a missing or empty data array ends with an
                // empty list.
                if (response.optBoolean("action_is_valid", false)) {
                    // empty data
                    adapter.data.clear();

                    // get data
                    JSONArray friends = response.optJSONArray("data");

                    // populate
                    if (friends != null && friends.length() > 0) {
                        for (int i = 0; i < friends.length(); i++) {
                            UserDescription userDescription = new UserDescription();
                            userDescription.initWithJSONObject(friends.optJSONObject(i));
                            adapter.data.add(userDescription);
                        }
                    }

                    // notification
                    adapter.notifyDataSetChanged();
                }
            }

            // A failure changes nothing: the old rows stay, and onFinish still runs.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject object) {

            }

            @Override
            public void onFinish() {
                if (animation && getActivity() != null) {
                    ((MainActivity)getActivity()).hideLoadingDialog();
                }
                // Runs after success and failure alike, so the swipe spinner stops and the guard
                // is released either way.
                listRefresh.setRefreshing(false);
                requestInProgress = false;
            }
        });
    }
}
