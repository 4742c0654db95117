/*
 * Lists the known opponents by upper-cased name, followed by three fixed action rows: search,
 * random opponent and invite friends. getItem turns a position into the text to show, and
 * getItemViewType splits user rows (type 0) from action rows (type 1). This lets getView recycle
 * each kind of layout separately. Action rows have their icon placeholders rendered by Iconify and
 * are coloured by position.
 */
package com.weldetro.android.java.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldetro.android.R;
import com.weldetro.android.java.model.UserDescription;
import com.joanzapata.android.iconify.Iconify;

import java.util.ArrayList;

/**
 * Opponent adapter
 */
public class OpponentAdapter extends BaseAdapter {
    Activity activity;

    /**
     * Public and filled from outside; the action rows always come after the entries in this list.
     */
    public ArrayList<UserDescription> data = new ArrayList<>();

    public OpponentAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // For example, with 2 users the count is 5: positions 0–1 are names, 2 search, 3 random
        // and 4 invite.
        return (data.size() + 3);
    }

    @Override
    public String getItem(int position) {
        // Position is checked against data.size() so the three action texts follow the users
        // whatever the list length.
        if (data.size() > position) {
            return (data.get(position).name.toUpperCase());
        } else if(position == data.size()) {
            return (("{fa-search}   Chercher un adversaire   {fa-search}"));
        } else if(position == data.size() + 1) {
            return (("{fa-random}   Trouver un adversaire au hasard   {fa-random}"));
        } else if(position == data.size() + 2) {
            return (("{fa-facebook-square}   Invitez vos amis   {fa-facebook-square}"));
        } else {
            return (null);
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values returned by getItemViewType so the list recycles a view only
        // into a row of the same layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (data.size() > position) {
            return 0;
        } else {
            return 1; // extra action row
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.fragment_opponent_row, parent, false);

                holder = new ViewHolder();
                holder.text = (TextView)convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder= (ViewHolder)convertView.getTag();
            }

            String content = getItem(position);
            holder.text.setText(content);
        } else {
            ExtraViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.fragment_opponent_extra_row, parent, false);

                holder = new ExtraViewHolder();
                holder.text = (TextView)convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder= (ExtraViewHolder)convertView.getTag();
            }

            String content = getItem(position);
            holder.text.setText(content);
            // Called after setText so the {fa-...} tokens in the action texts are turned into
            // icons.
            Iconify.addIcons(holder.text);

            // Only the last row (invite friends) is blue; the search and random rows are red.
            if (position == data.size() + 2) {
                holder.text.setTextColor(activity.getResources().getColor(R.color.blue_color));
            } else {
                holder.text.setTextColor(activity.getResources().getColor(R.color.red_color));
            }
        }

        return convertView;
    }

    static class ViewHolder {
        TextView text;
    }

    static class ExtraViewHolder {
        TextView text;
    }

}
