/*
 * Supplies a fixed seven-entry navigation menu for a list view, creating one text row per entry.
 * The holder stored in the view tag lets recycled rows reuse their lookup. Each position maps to a
 * hard-coded title, and getItem and getItemId carry no data.
 */
package com.weldetro.android.java.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldetro.android.R;
import com.weldetro.android.java.activity.MainActivity;

public class MenuAdapter extends BaseAdapter {

    MainActivity activity;

    public MenuAdapter(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Fixed to match the number of cases in the switch in getView.
        return 7;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and caches the holder only for new rows; recycled rows reuse the TextView saved
        // in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.menu_row, parent, false);

            holder = new ViewHolder();
            holder.titre = (TextView)convertView.findViewById(R.id.titre);
            convertView.setTag(holder);
        } else {
            holder= (ViewHolder)convertView.getTag();
        }

        String title = null;
        switch (position) {
            case 0:
                title = "○ ACCUEIL";
                break;
            case 1:
                title = "○ MON PROFIL";
                break;
            case 2:
                title = "○ MON CLASSEMENT";
                break;
            case 3:
                title = "○ MON PANTHÉON";
                break;
            case 4:
                title = "○ ENTRAINEMENT";
                break;
            case 5:
                title = "○ L'ACTU COMBAT DE COQS";
                break;
            case 6:
                title = "○ CONTACT";
                break;
            // Unreachable while getCount returns 7; it would leave the title null.
            default:
                break;
        }
        holder.titre.setText(title);

        return convertView;
    }

    static class ViewHolder {
        TextView titre;
    }
}
