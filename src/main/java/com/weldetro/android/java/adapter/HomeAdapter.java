/*
 * Binds a RecyclerView whose first item is a header for the signed-in user and whose remaining
 * items are that user's matches, one row per entry of the match list. getItemViewType marks
 * adapter position 0 as the header, and onCreateViewHolder inflates the layout for that type. The
 * ViewHolder then looks up only the views its type needs. onBindViewHolder passes the shared
 * ClickListener to every holder on each bind, then either shows the user's picture, name and level
 * or works out the row's turn, result, colours and countdown. updateUser can supply the user later
 * and refresh only the header.
 */
package com.weldetro.android.java.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.weldetro.android.R;
import com.weldetro.android.java.model.MatchDescription;
import com.weldetro.android.java.model.UserDescription;
import com.weldetro.android.java.utils.RoundedImageView;
import com.weldetro.android.java.utils.Utils;

import java.util.ArrayList;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.ViewHolder> {
    /**
     * The two view types; getItemViewType returns TYPE_HEADER only for position 0.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ROW = 1;

    private Context context;
    private ArrayList<MatchDescription> data;
    /**
     * May be null until updateUser supplies it; the header bind returns early in that case.
     */
    private UserDescription user;
    private ClickListener listener;

    public HomeAdapter(Context context, UserDescription user, ArrayList<MatchDescription> data, ClickListener listener) {
        this.context  = context;
        this.user     = user;
        this.data     = data;
        this.listener = listener;
    }

    /**
     * Holds the views of one item; which fields are filled depends on viewType, so header holders
     * have null row fields and row holders have null header fields.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public int viewType;

        public FrameLayout container, rowLayout;
        public CardView startGame;
        public RoundedImageView image;
        public TextView name, level;
        public TextView state, opponent, countdown;

        private ClickListener clickListener;

        public ViewHolder(View view, int viewType) {
            super(view);

            this.viewType = viewType;

            if (viewType == TYPE_HEADER) {
                image  = (RoundedImageView)view.findViewById(R.id.image);
                name  = (TextView)view.findViewById(R.id.name);
                level = (TextView)view.findViewById(R.id.level);
                startGame = (CardView)view.findViewById(R.id.start_game);
                // The listener field is read when the click happens, not when it is attached, so
                // the listener set later by onBindViewHolder is the one called.
                startGame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickListener.onClickOnNewGame();
                    }
                });
            } else {
                container  = (FrameLayout)view.findViewById(R.id.container);
                rowLayout  = (FrameLayout)view.findViewById(R.id.rowLayout);
                state  = (TextView)view.findViewById(R.id.state);
                opponent = (TextView)view.findViewById(R.id.opponent);
                countdown = (TextView)view.findViewById(R.id.countdown);
                // Row clicks go to onClick below; header clicks go only to the start-game card.
                container.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition counts the header, so the first match is reported as position 1
            // and the caller must subtract one to index the match list.
            clickListener.onClickOnGame(view, getAdapterPosition());
        }

        public void setClickListener(ClickListener clickListener) {
            this.clickListener = clickListener;
        }
    }

    @Override
    public HomeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_home_header, parent, false);
            return new ViewHolder(view, viewType);
        }

        View view = LayoutInflater.from(context).inflate(R.layout.layout_home_row, parent, false);
        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(HomeAdapter.ViewHolder holder, int position) {
        // Set again on every bind because holders are recycled and the listener is not passed to
        // the constructor.
        holder.setClickListener(listener);

        if (holder.viewType == TYPE_HEADER) {
            if (user == null) return;

            // Picture URLs that are null, empty or the literal "<null>" fall back to the bundled
            // mascot drawable.
            if (user.picture != null && user.picture.length() > 0 && !user.picture.equals("<null>")) {
                Glide.with(context).load(user.picture).crossFade().into(holder.image);
            } else {
                holder.image.setImageResource(R.drawable.mascot);
            }
            holder.name.setText(user.name);
            holder.level.setText("NIVEAU " + user.level);

        } else {
            // Shifts past the header. For example, with 3 matches getItemCount is 4 and position 2
            // reads data index 1.
            MatchDescription match = data.get(position - 1);

            UserDescription opponent = null;
            // The opponent is whichever side is not the active user; if user1 is null or not
            // active, user1 is taken as the opponent.
            if (match.user1 != null && match.user1.isActiveUser) {
                opponent = match.user2;
            } else {
                opponent = match.user1;
            }

            Boolean myTurn = false;
            // It is the user's turn when turn "1" belongs to an active user1 or turn "2" belongs
            // to an active user2.
            if ((match.turn != null && match.turn.equals("1") && match.user1 != null && match.user1.isActiveUser) ||
                    (match.turn != null && match.turn.equals("2") && match.user2 != null && match.user2.isActiveUser)) {
                myTurn = true;
            }

            // Status "0" is an ongoing match: red border and text when it is the user's turn, blue
            // while waiting for the opponent.
            if (match.status != null && match.status.equals("0")) {
                String content = "";
                if (myTurn) {
                    content = "à vous de jouer contre";
                } else {
                    content = "en attente de";
                }
                holder.state.setText(content.toUpperCase());
                holder.opponent.setText(opponent.name);
                if (myTurn) {
                    holder.rowLayout.setBackgroundResource(R.drawable.red_border);
                    holder.state.setTextColor(Color.parseColor(Utils.RED_COLOR));
                    holder.opponent.setTextColor(Color.parseColor(Utils.RED_COLOR));
                } else {
                    holder.rowLayout.setBackgroundResource(R.drawable.blue_border);
                    holder.state.setTextColor(Color.parseColor(Utils.BLUE_COLOR));
                    holder.opponent.setTextColor(Color.parseColor(Utils.BLUE_COLOR));
                }

            } else if (match.status != null && match.status.equals("1")) {
                String content = "";
                if (match.winner != null && match.winner.equals("0")) {
                    content = "partie ex-aequo contre";
                } else if (match.winner != null && (match.winner.equals("1") && match.user1 != null && match.user1.isActiveUser) ||
                        (match.winner != null && match.winner.equals("2") && match.user2 != null && match.user2.isActiveUser)) {
                    content = "partie gagnée contre";
                } else {
                    content = "partie perdue contre";
                }
                holder.state.setText(content.toUpperCase());
                holder.opponent.setText(opponent.name);
                holder.rowLayout.setBackgroundResource(R.drawable.gray_border);
                holder.state.setTextColor(Color.parseColor(Utils.GRAY_COLOR));
                holder.opponent.setTextColor(Color.parseColor(Utils.GRAY_COLOR));
            }

            if (match.countdown != null) {
                // Copies the state colour, so this must run after the status branches above have
                // set it.
                holder.countdown.setTextColor(holder.state.getCurrentTextColor());
                holder.countdown.setText(match.countdown);
            } else {
                // Cleared explicitly so a recycled row does not keep another match's countdown.
                holder.countdown.setText("");
            }
        }
    }

    @Override
    public int getItemCount() {
        // One header plus one row per match; an empty list still shows the header.
        return (data.size() + 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return TYPE_HEADER;
        return TYPE_ROW;
    }

    /**
     * Takes effect only while no user is set; later calls are ignored, and only item 0 is redrawn.
     */
    public void updateUser(UserDescription user) {
        if (this.user == null) {
            this.user = user;
            notifyItemChanged(0);
        }
    }

    public interface ClickListener {
        void onClickOnGame(View v, int position);
        void onClickOnNewGame();
    }
}
