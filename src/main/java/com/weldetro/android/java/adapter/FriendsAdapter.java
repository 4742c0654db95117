/*
 * Fills a list view from the public data list, which callers fill themselves and then refresh with
 * notifyDataSetChanged, since the adapter reads that list directly. getView reuses a recycled row
 * when the list hands one back, and finds its TextView through the holder stored as the row's tag
 * instead of searching the layout again.
 */
package com.weldetro.android.java.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldetro.android.R;
import com.weldetro.android.java.model.UserDescription;

import java.util.ArrayList;

/**
 * One row per user in data, showing the name in upper case. Every row is of view type 0.
 */
public class FriendsAdapter extends BaseAdapter {
    FragmentActivity activity;
    public ArrayList<UserDescription> data = new ArrayList<>();

    public FriendsAdapter(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public UserDescription getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle. A row is inflated without attaching
        // it, since the list view attaches it itself, and its holder is stored as the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.fragment_opponent_row, parent, false);

            holder = new ViewHolder();
            holder.text = (TextView)convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // Runs for fresh and recycled rows alike, so a recycled row never keeps the previous
        // user's name.
        holder.text.setText(getItem(position).name.toUpperCase());

        return convertView;
    }

    static class ViewHolder {
        TextView text;
    }
}
