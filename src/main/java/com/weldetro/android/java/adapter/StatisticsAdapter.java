/*
 * Lays out a user's scores three per row, with each score shown alongside its upper-cased category
 * name. getCount derives the number of rows from the size of the score list, and getView maps row
 * p to the score indices 3p, 3p+1 and 3p+2. Cells past the end of the list are blanked so that
 * recycled rows do not show stale values. The public user field must be set before the list asks
 * for views; with no user the list is empty.
 */
package com.weldetro.android.java.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldetro.android.R;
import com.weldetro.android.java.model.UserDescription;

import org.json.JSONObject;

/**
 * Statistics adapter
 */
public class StatisticsAdapter extends BaseAdapter {
    Activity activity;
    public UserDescription user;

    public StatisticsAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        if (user != null) {
            // Rounds up so a partial last row is kept. For example, 7 scores give ceil(7/3.0) = 3
            // rows, and row 2 shows only index 6.
            return ((int) Math.ceil(user.scores.size() / (float) 3));
        }
        return 0;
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
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.fragment_statistics_row, parent, false);

            holder = new ViewHolder();
            holder.score1layout = (RelativeLayout)convertView.findViewById(R.id.score_1_layout);
            holder.score1 = (TextView)convertView.findViewById(R.id.score_1);
            holder.category1 = (TextView)convertView.findViewById(R.id.category_1);
            holder.score2layout = (RelativeLayout)convertView.findViewById(R.id.score_2_layout);
            holder.score2 = (TextView)convertView.findViewById(R.id.score_2);
            holder.category2 = (TextView)convertView.findViewById(R.id.category_2);
            holder.score3layout = (RelativeLayout)convertView.findViewById(R.id.score_3_layout);
            holder.score3 = (TextView)convertView.findViewById(R.id.score_3);
            holder.category3 = (TextView)convertView.findViewById(R.id.category_3);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        Boolean displayItem1;
        Boolean displayItem2 = false;
        Boolean displayItem3 = false;

        displayItem1 = false;
        // Each cell is shown only if its index exists. With 7 scores at row 2, index 6 passes, but
        // indices 7 and 8 do not.
        if (user.scores.size() > position * 3)
            displayItem1 = true;
        if (user.scores.size() > position * 3 + 1)
            displayItem2 = true;
        if (user.scores.size() > position * 3 + 2)
            displayItem3 = true;

        /* Item 1 */
        if ( displayItem1) {
            JSONObject item = user.scores.get(position * 3);
            holder.score1.setText(item.optString("score"));
            // Scores above 1000 use a smaller text size (15 dip instead of 30) so longer numbers
            // fit the cell.
            if (Integer.valueOf(item.optString("score")) > 1000) {
                holder.score1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            } else {
                holder.score1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            }
            holder.category1.setText(item.optString("name").toUpperCase());
        } else {
            // Blanking also clears text that a recycled row would otherwise carry over.
            holder.score1.setText("");
            holder.category1.setText("");
        }

        /* Item 2 */
        if (displayItem2) {
            JSONObject item = user.scores.get(position * 3 + 1);
            holder.score2.setText(item.optString("score"));
            if (Integer.valueOf(item.optString("score")) > 1000) {
                holder.score2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            } else {
                holder.score2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            }holder.category2.setText(item.optString("name").toUpperCase());
        } else {
            holder.score2.setText("");
            holder.category2.setText("");
        }

        /* Item 3 */
        if (displayItem3) {
            JSONObject item = user.scores.get(position * 3 + 2);
            holder.score3.setText(item.optString("score"));
            if (Integer.valueOf(item.optString("score")) > 1000) {
                holder.score3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            } else {
                holder.score3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            }
            holder.category3.setText(item.optString("name").toUpperCase());
        } else {
            holder.score3.setText("");
            holder.category3.setText("");
        }

        return convertView;
    }

    static class ViewHolder {
        RelativeLayout score1layout, score2layout, score3layout;
        TextView score1, category1, score2, category2, score3, category3;
    }
}
