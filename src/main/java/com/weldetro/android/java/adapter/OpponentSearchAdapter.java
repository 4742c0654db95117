/*
 * Backs an autocomplete field that searches users by name on the server. getFilter's
 * performFiltering runs the search for queries of three or more characters, and autocomplete
 * blocks on a synchronous HTTP GET and fills the list it is given. publishResults then swaps that
 * list into items, which getCount, getItem and getView read; queries that are too short produce an
 * empty list. The backing array of the ArrayAdapter parent is not used for display.
 */
package com.weldetro.android.java.adapter;

import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.weldetro.android.R;
import com.weldetro.android.java.model.UserDescription;
import com.weldetro.android.java.utils.Utils;
import com.crashlytics.android.Crashlytics;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OpponentSearchAdapter extends ArrayAdapter<Parcelable> implements Filterable {
    FragmentActivity activity;
    /**
     * Replaced wholesale by publishResults; every read in this adapter goes through this field.
     */
    public ArrayList<UserDescription> items = new ArrayList<>();

    public OpponentSearchAdapter(FragmentActivity activity, int resourceId) {
        super(activity, resourceId);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Parcelable getItem(int position) {
        // Positions past the end return null instead of throwing.
        if (items.size() > position) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                ArrayList<UserDescription> newItems = new ArrayList<>();
                // Queries shorter than three characters skip the network and publish an empty
                // result.
                if (constraint != null && constraint.toString().length() >= 3) {
                    autocomplete(constraint.toString(), newItems);
                    filterResults.count  = newItems.size();
                    filterResults.values = newItems;
                } else {
                    newItems.clear();
                    filterResults.count  = newItems.size();
                    filterResults.values = newItems;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results != null && results.values != null) {
                    @SuppressWarnings("unchecked")
                    ArrayList<UserDescription> newItems = (ArrayList<UserDescription>) results.values;
                    items = newItems;
                }
                // A non-empty result refreshes the list; an empty one invalidates it, which hides
                // the dropdown.
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };

        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.fragment_opponent_row, parent, false);

            holder = new ViewHolder();
            holder.text  = (TextView)convertView.findViewById(R.id.text);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // The cast holds because items holds only UserDescription objects.
        UserDescription item = (UserDescription)getItem(position);
        if (item.name != null) {
            holder.text.setText(item.name);
        } else {
            holder.text.setText("");
        }

        return convertView;
    }

    /**
     * Runs on the filter's worker thread, since the synchronous client blocks until the response
     * handler has finished. When the method returns, currentData holds either the parsed users or
     * nothing.
     */
    private void autocomplete(final String input, final ArrayList<UserDescription> currentData) {
        final ArrayList<UserDescription> results = new ArrayList<>(); // The autocomplete list to be returned to the calling method

        try {
            RequestParams params = new RequestParams();
            params.put("action", "search");
            params.put("name", input);

            // Synchronous client on ports 80 and 443, so results are complete before the lines
            // after the try block copy them.
            SyncHttpClient client = new SyncHttpClient(false, 80, 443);
            // Sends the stored session token as a header.
            client.addHeader(Utils.TOKEN_KEY, Utils.getToken(activity));
            client.get("https://api.service.example/interface.php", params, new JsonHttpResponseHandler() {
                @Override
                public void onStart() {}

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    // Users are parsed only when the server flags the action as valid; otherwise
                    // results stays empty.
                    if (response.optBoolean("action_is_valid", false)) {
                        results.clear();
                        JSONArray users = response.optJSONArray("data");
                        if (users != null && users.length() > 0) {
                            for (int i = 0; i < users.length(); i++) {
                                UserDescription user = new UserDescription();
                                user.initWithJSONObject(users.optJSONObject(i));
                                results.add(user);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {}

                @Override
                public void onFinish() {}
            });
        } catch (Exception e) {
            Crashlytics.getInstance().core.logException(e);
            e.printStackTrace();
        }
        // Runs even after an exception, so a failed request clears the caller's list.
        currentData.clear();
        currentData.addAll(results);
    }

    static class ViewHolder {
        public TextView text;
    }
}
