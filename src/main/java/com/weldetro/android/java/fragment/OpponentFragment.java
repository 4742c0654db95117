/*
 * Shows the player's list of opponents and starts matches against them. onActivityCreated sets up
 * the list clicks and a Facebook game-request dialog, creates the adapter and calls load. load
 * fetches opponents from the server with the token header and refills adapter.data. A row click
 * either calls startMatch for that opponent or, for the action rows after the opponents, opens
 * OpponentSearchFragment, calls startRandomMatch or shows the invite dialog. A valid match reply
 * posts a HomeEvent on the bus and closes this screen, while requestInProgress is raised as each
 * request starts and lowered when it finishes.
 */
package com.weldetro.android.java.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.weldetro.android.R;
import com.weldetro.android.java.activity.MainActivity;
import com.weldetro.android.java.adapter.OpponentAdapter;
import com.weldetro.android.java.event.BusProvider;
import com.weldetro.android.java.event.HomeEvent;
import com.weldetro.android.java.model.UserDescription;
import com.weldetro.android.java.utils.Utils;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONObject;

public class OpponentFragment extends CustomFragment {

    /**
     * Holds the opponents in its data field; the click handler and load both index into that list,
     * so positions 0 to data.size()-1 are opponent rows.
     */
    OpponentAdapter adapter;
    ListView list;

    View view;

    CallbackManager callbackManager;
    GameRequestDialog requestDialog;

    /**
     * Raised in each request's onStart and lowered in onFinish; onActivityCreated checks it so a
     * rebuilt view does not fire a second load while one is still running.
     */
    Boolean requestInProgress = false;

    public OpponentFragment() {

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_opponent, container, false);

        list = (ListView)view.findViewById(R.id.list);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);



        // The SDK is initialised with the application context before the callback manager and
        // dialog below are created.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        // The dialog is bound to this fragment, so its result arrives in this fragment's
        // onActivityResult, which forwards it to callbackManager; the three registered callbacks
        // are empty, so the outcome of an invite does not change anything here.
        requestDialog = new GameRequestDialog(this);
        requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // View type 0 is an opponent row, 1 is one of the action rows after the opponents
                if(adapter.getItemViewType(position)==0)
                {
                    // Opponent rows map one to one onto adapter.data, so the list position is also
                    // the index into it.
                    UserDescription description = adapter.data.get(position);
                    startMatch(description);

                }
                else if(adapter.getItemViewType(position)==1)
                {
                    // The action rows follow the opponents in a fixed order: with three opponents,
                    // position 3 opens search, 4 starts a random match and 5 shows the invite
                    // dialog.
                    if(position==adapter.data.size())
                    {
                        // The search screen is added over this fragment rather than replacing it
                        // and is pushed on the back stack, so Back returns to the list;
                        // commitAllowingStateLoss lets the commit go through even after the
                        // activity has saved its state.
                        OpponentSearchFragment fragment = new OpponentSearchFragment();
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .add(R.id.content_frame, fragment)
                                .addToBackStack(null)
                                .commitAllowingStateLoss();
                    }
                    else if(position==adapter.data.size()+1)
                    {
                        startRandomMatch();
                    }
                    else if(position==adapter.data.size()+2)
                    {

                        GameRequestContent content = new GameRequestContent.Builder()
                                .setTitle("Invitez vos amis")
                                .setMessage("Rejoins-moi sur Combat De Coqs, le quiz Made In France")
                                .build();
                        // Show the Request Dialog.

                        requestDialog.show(content);

                    }

                }
            }
        });

        // The click listener only reads adapter when a row is tapped, so creating the adapter
        // after setting the listener is enough.
        adapter = new OpponentAdapter(getActivity());
        list.setAdapter(adapter);

        // load(true) shows the loading dialog while the first fetch runs.
        if(!requestInProgress)
        {
            requestInProgress = true;
            load(true);
        }


    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Without this forwarding, the game-request dialog's registered callback would never
        // receive the result of the activity it launched.
        callbackManager.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onResume() {
        super.onResume();

        // hasBusRegistered stops a second registration on the shared bus when onResume runs again;
        // onPause clears it so registration and unregistration stay paired.
        if(!hasBusRegistered)
        {
            BusProvider.getInstance().register(this);
            hasBusRegistered=true;
        }

        if (getActivity()!=null)
        {
            ((MainActivity) getActivity()).showActionBarLogo();
        }


        if(adapter!=null)
        {
            adapter.getCount();
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        // Unregistering on pause stops the bus from delivering events to this fragment while it is
        // off screen.
        if (hasBusRegistered)
        {
            BusProvider.getInstance().unregister(this);
            hasBusRegistered=false;
        }

    }

    //--------------WEB SERVICES------------------//

    public void load(final boolean animation)
    {

        // Every request in this file goes to the same endpoint, and the action parameter picks the
        // server operation, here "opponents".
        RequestParams requestParams = new RequestParams();
        requestParams.put("action", "opponents");

        AsyncHttpClient client = new AsyncHttpClient();
        // The timeout is in milliseconds, so 60000 gives the server up to 60 seconds.
        client.setTimeout(60000);

        // add the key to the request headers
        client.addHeader(Utils.TOKEN_KEY, Utils.getToken(getActivity()));
        String url = "https://app.quizgame.example/interface.php";
        // The library calls onFinish after both success and failure, which is why the dialog is
        // hidden and the flag lowered there rather than in onSuccess.
        client.get(url, requestParams, new JsonHttpResponseHandler()
        {
            @Override
            public void onStart() {
                // called before request is started

                if(animation)
                {
                    // getActivity is null once the fragment is detached, so each call on
                    // MainActivity is guarded.
                    if(getActivity()!=null)
                    {
                        ((MainActivity)getActivity()).showLoadingDialog();
                    }

                }

                requestInProgress = true;

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                // A missing action_is_valid key counts as false, and then the current list is left
                // as it was.
                boolean actionIsValid = response.optBoolean("action_is_valid", false);

                if(actionIsValid)
                {
                    // The list is emptied first, so a valid reply whose data array is missing or
                    // empty leaves no opponents, and notifyDataSetChanged still runs to redraw the
                    // list.
                    adapter.data.clear();

                    final JSONArray array = response.optJSONArray("data");
                    if(array!=null && array.length()>0)
                    {
                        for(int i = 0; i<array.length(); ++i)
                        {
                            UserDescription description = new UserDescription();
                            // Each array entry becomes one UserDescription in server order, which
                            // is also the order of rows in the list.
                            description.initWithJSONObject(array.optJSONObject(i));

                            adapter.data.add(description);
                        }

                    }

                    adapter.notifyDataSetChanged();
                }


            }

            @Override
            public void onFinish() {

                if(animation)
                {
                    if(getActivity()!=null)
                    {
                        ((MainActivity)getActivity()).hideLoadingDialog();
                    }

                }

                requestInProgress = false;

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse)
            {
            }

        });

    }




    /**
     * Asks the server to open a match against the given opponent, with a null description sending
     * only the action. A valid reply posts a HomeEvent and closes this fragment, and any other
     * reply shows a toast saying a match is already in progress.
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


                // Shares requestInProgress with load, so a match request in flight also keeps
                // onActivityCreated from starting a load.
                requestInProgress = true;

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                boolean actionIsValid = response.optBoolean("action_is_valid", false);

                if(actionIsValid)
                {
                    BusProvider.getInstance().post(new HomeEvent());

                    // closeFragment comes from CustomFragment; the event is posted first, while
                    // the fragment is still attached.
                    closeFragment();

                }
                else if(getActivity()!=null)
                {
                    Toast.makeText(getActivity(), "Vous avez déjà un match en cours", Toast.LENGTH_LONG).show();
                }


            }

            @Override
            public void onFinish() {

                if(getActivity()!=null)
                {
                    ((MainActivity)getActivity()).hideLoadingDialog();
                }


                requestInProgress = false;

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse)
            {
                // A failed request only shows a generic retry toast, and the screen stays open.
                if(getActivity()!=null)
                {
                    Toast.makeText(getActivity(), "Erreur, merci de réessayer plus tard", Toast.LENGTH_LONG).show();
                }
            }

        });

    }



    /**
     * Asks the server for a random opponent. Every valid reply posts a HomeEvent and closes this
     * screen, and an invalid reply or a failed request shows an error toast.
     */
    public void startRandomMatch()
    {
        RequestParams requestParams = new RequestParams();
        requestParams.put("action", "random_opponent");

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


                requestInProgress = true;

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                // The request can outlast the fragment; returning early skips the toasts and
                // closeFragment below, which need an attached fragment and a live activity.
                if(!isAdded() || isDetached() || getActivity()==null)
                {
                    return;
                }

                boolean actionIsValid = response.optBoolean("action_is_valid", false);

                if(actionIsValid)
                {
                    // A non-empty data array means an opponent was found; a missing or empty one
                    // means the player was put on a waiting list, which a toast reports before the
                    // same event and close.
                    final JSONArray array = response.optJSONArray("data");
                    if(array!=null && array.length()>0)
                    {
                        BusProvider.getInstance().post(new HomeEvent());

                        closeFragment();
                    }
                    else
                    {
                        Toast.makeText(getActivity(), "Vous êtes désormais en liste d'attente pour un match au hasard", Toast.LENGTH_LONG).show();

                        BusProvider.getInstance().post(new HomeEvent());
                        closeFragment();

                    }

                }
                else
                {
                    // An invalid reply leaves the screen open so the player can try again.
                    Toast.makeText(getActivity(), "Erreur, merci de réessayer plus tard", Toast.LENGTH_LONG).show();

                }


            }

            @Override
            public void onFinish() {

                if(getActivity()!=null)
                {
                    ((MainActivity)getActivity()).hideLoadingDialog();
                }



                requestInProgress = false;

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse)
            {
                if(getActivity()!=null)
                {
                    Toast.makeText(getActivity(), "Erreur, merci de réessayer plus tard", Toast.LENGTH_LONG).show();
                }
            }

        });
    }

}
