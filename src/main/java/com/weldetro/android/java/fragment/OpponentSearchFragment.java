/*
 * Lets the player pick an opponent from an auto-complete search field and start a match with them.
 * OpponentSearchAdapter supplies the suggestions, and choosing one passes the matching
 * UserDescription from searchAdapter.items to startMatch, which sends a new_match request with the
 * token header. A valid reply posts a HomeEvent and calls closeTwoFragments, while an invalid one
 * shows a toast. onPause hides the soft keyboard so it does not stay up after the screen goes.
 */
package com.weldetro.android.java.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import com.weldetro.android.R;
import com.weldetro.android.java.activity.MainActivity;
import com.weldetro.android.java.adapter.OpponentSearchAdapter;
import com.weldetro.android.java.event.BusProvider;
import com.weldetro.android.java.event.HomeEvent;
import com.weldetro.android.java.model.UserDescription;
import com.weldetro.android.java.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class OpponentSearchFragment extends CustomFragment {

    OpponentSearchAdapter searchAdapter;
    AutoCompleteTextView search;

    View view;

    public OpponentSearchFragment() {

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_opponent_search, container, false);

        search = (AutoCompleteTextView) view.findViewById(R.id.search);
        // Focus is requested as soon as the view is built, so the player can start typing straight
        // away.
        search.requestFocus();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        searchAdapter = new OpponentSearchAdapter(getActivity(), 0);
        search.setAdapter(searchAdapter);


        if (Build.VERSION.SDK_INT >= 5) {
            // The SDK check guards setDropDownVerticalOffset; the 1 dp offset is converted to
            // pixels for the screen, so at density 2.0 the drop-down sits 2 px below the field.
            search.setDropDownVerticalOffset((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        }

        // AutoCompleteTextView raises a threshold of 0 or less to 1, so filtering starts after the
        // first typed character.
        search.setThreshold(0);

        search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (getActivity()!=null) {
                    // The position indexes searchAdapter.items, the same list the drop-down shows.
                    UserDescription description = searchAdapter.items.get(position);

                    startMatch(description);

                    // The field is cleared once the request is sent, so if the reply is invalid
                    // and the screen stays open, the field is empty for a new search.
                    search.setText(null);
                }

            }
        });


        search.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // On focus the drop-down reopens only if earlier results are still held, so an
                // empty items list shows nothing.
                if (hasFocus && searchAdapter.items.size() > 0) {
                    search.showDropDown();
                }
            }
        });


    }

    @Override
    public void onPause() {
        super.onPause();

        if (getActivity()!=null)
        {
            // The keyboard is closed through whichever view holds focus in the activity; with no
            // focused view there is nothing to hide.
            View view = getActivity().getCurrentFocus();
            if (view != null)
            {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

    }


    /**
     * Sends the same new_match request as OpponentFragment.startMatch, but it leaves
     * requestInProgress alone and closes with closeTwoFragments instead of closeFragment.
     */
    public void startMatch(final UserDescription description)
    {

        RequestParams requestParams = new RequestParams();
        requestParams.put("action", "new_match");

        if(description!=null)
        {
            requestParams.put("user_id", description.identifier);
            requestParams.put("user_uuid", description.uniqueIdentifier);
        }


        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60000);

        // add the key to the request headers
        client.addHeader(Utils.TOKEN_KEY, Utils.getToken(getActivity()));
        String url = "https://app.quizgame.example/interface.php";
        client.get(url, requestParams, new JsonHttpResponseHandler()
        {
            @Override
            public void onStart() {
                // called before request is started

                if(getActivity()!=null)
                {
                    ((MainActivity)getActivity()).showLoadingDialog();
                }



            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                boolean actionIsValid = response.optBoolean("action_is_valid", false);

                if(actionIsValid)
                {

                    BusProvider.getInstance().post(new HomeEvent());

                    // This screen was added over OpponentFragment's list, and closeTwoFragments
                    // from CustomFragment is the call used here after a valid match.
                    closeTwoFragments();

                }
                else
                {
                    if(getActivity()!=null)
                    {
                        Toast.makeText(getActivity(), "Vous avez déjà un match en cours", Toast.LENGTH_LONG).show();
                    }


                }


            }

            @Override
            public void onFinish() {

                if(getActivity()!=null)
                {
                    ((MainActivity)getActivity()).hideLoadingDialog();
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse)
            {
            }

        });

    }

}
