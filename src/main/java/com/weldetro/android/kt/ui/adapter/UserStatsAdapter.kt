/*
 * Shows one row per StatsRegion with its name and the share of its places that are unlocked, as a
 * whole percent. The region name turns red when every place is unlocked and blue otherwise. The
 * list is fixed at construction, and the single ROW type works the same way as in
 * PlaceSearchAdapter.
 */
package com.weldetro.android.kt.ui.adapter

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.weldetro.android.R
import com.weldetro.android.kt.model.realm.StatsRegion
import com.weldetro.android.kt.util.inflate

class UserStatsAdapter(stats: List<StatsRegion>) : RecyclerView.Adapter<UserStatsAdapter.ViewHolder>() {

    companion object {
        const val ROW = 100
    }

    var stats = stats

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        when (viewType) {
            ROW -> return ViewHolder(inflate(parent, R.layout.layout_stats_row, false))
            else -> throw IllegalStateException("Need to implement type $viewType in PlaceSearchAdapter")
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindStats(stats[position])
    }

    override fun getItemCount(): Int {
        return stats.size
    }

    override fun getItemViewType(position: Int): Int {
        return ROW
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindStats(statsRegion: StatsRegion?) {
            if (statsRegion != null) {
                itemView.findViewById<TextView>(R.id.regionName).text = statsRegion.name

                // With 3 of 8 places unlocked, this is 0.375, then Math.round(37.5) gives 38 and
                // the text shows "38 %". With zero places it is 0f, which avoids a float division
                // by zero.
                val percentage : Float = if (statsRegion.placesCount > 0) statsRegion.unlockedCount * 1f/ statsRegion.placesCount else 0f
                // Math.round of a Float returns an Int, which matches %d, and %% prints a literal
                // percent sign.
                itemView.findViewById<TextView>(R.id.regionStats).text = String.format("%d %%", Math.round(percentage * 100))

                // The placesCount check keeps an empty region (0 of 0) from being shown as
                // complete. The else branch resets the color that a recycled row may still carry.
                if (statsRegion.unlockedCount == statsRegion.placesCount && statsRegion.placesCount > 0) {
                    itemView.findViewById<TextView>(R.id.regionName).setTextColor(ContextCompat.getColor(itemView.context, R.color.red_color))
                } else {
                    itemView.findViewById<TextView>(R.id.regionName).setTextColor(ContextCompat.getColor(itemView.context, R.color.blue_color))
                }
            }
        }
    }
}
