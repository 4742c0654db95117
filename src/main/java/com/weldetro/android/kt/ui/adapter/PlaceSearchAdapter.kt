/*
 * Lists places as rows of a single type, with the text formatted from the place name and colored
 * by its unlocked flag. Tapping a row passes that row's Place to the action given at construction.
 * updatePlaces swaps in a whole new list and rebinds every row.
 */
package com.weldetro.android.kt.ui.adapter

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.weldetro.android.R
import com.weldetro.android.kt.model.realm.Place
import com.weldetro.android.kt.util.inflate

class PlaceSearchAdapter(places: List<Place>, val action: (Place) -> Unit) : RecyclerView.Adapter<PlaceSearchAdapter.ViewHolder>() {

    companion object {
        const val ROW = 100
    }

    var places = places

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        when (viewType) {
            // getItemViewType returns ROW for every position, so the else branch can only be
            // reached if another type is added.
            ROW -> return ViewHolder(inflate(parent, R.layout.layout_place_search_row, false))
            else -> throw IllegalStateException("Need to implement type $viewType in PlaceSearchAdapter")
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val place = places.get(position)
        if (place != null) {
            holder.bindPlace(place, action)
        }
    }

    override fun getItemCount(): Int {
        return places.size
    }

    /**
     * The new list reference replaces the old one. notifyDataSetChanged rebinds all rows with no
     * per-item diffing.
     */
    fun updatePlaces(places: List<Place>) {
        this.places = places
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return ROW
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindPlace(place: Place, action: (Place) -> Unit) {
            itemView.findViewById<TextView>(R.id.placeName).text = itemView.context.getString(R.string.place_search_format, place.name)

            // The listener is set again on every bind, so a recycled row always reports the place
            // it now shows.
            itemView.setOnClickListener { action.invoke(place) }

            // Both branches set a color because a recycled view keeps whatever color its previous
            // place gave it.
            if (place.unlocked) {
                itemView.findViewById<TextView>(R.id.placeName).setTextColor(ContextCompat.getColor(itemView.context, R.color.red_color))
            } else {
                itemView.findViewById<TextView>(R.id.placeName).setTextColor(ContextCompat.getColor(itemView.context, R.color.blue_color))
            }
        }
    }
}
