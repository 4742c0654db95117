/*
 * Lists trophy badges, each row showing the upper-cased badge name and a trophy icon. Earned
 * badges get the active image at full opacity, and others are dimmed to 30% with the plain image.
 * Rows are recycled through a holder kept in the view tag.
 */
package com.weldetro.android.java.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldetro.android.R;
import com.weldetro.android.java.model.BadgeDescription;
import com.weldetro.android.java.utils.Utils;

import java.util.ArrayList;

/**
 * Trophies adapter
 */
public class TrophiesAdapter extends BaseAdapter {
    Activity activity;
    /**
     * Public and filled from outside; getCount and getItem read it directly.
     */
    public ArrayList<BadgeDescription> data = new ArrayList<>();

    public TrophiesAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public BadgeDescription getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.fragment_trophies_row, parent, false);

            holder = new ViewHolder();
            holder.name  = (TextView)convertView.findViewById(R.id.name);
            holder.image = (ImageView)convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder= (ViewHolder)convertView.getTag();
        }

        BadgeDescription badge = getItem(position);
        holder.name.setText(badge.name.toUpperCase());

        // Both branches set alpha and image so a recycled row never keeps the other state's look.
        if (badge.isActive) {
            Utils.setAlpha(holder.name, 1);
            holder.image.setImageResource(R.drawable.trophie_active);
        } else {
            Utils.setAlpha(holder.name, 0.3f);
            holder.image.setImageResource(R.drawable.trophie);
        }

        return convertView;
    }

    static class ViewHolder {
        ImageView image;
        TextView name;
    }
}
