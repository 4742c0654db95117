/*
 * Shows places as markers on a map and opens the search, stats or place-details screens from it.
 * onCreate builds the UI, requests the map asynchronously and starts loading data, so places may
 * arrive before or after onMapReady. Both paths call displayPlaces, which returns until mMap is
 * initialized and otherwise redraws every marker from the cached placesList. The markers list and
 * markersPlace map are rebuilt together on each redraw, so a clicked marker can be mapped back to
 * its Place. Stats are shown first from a cached value and then from a load callback, both through
 * displayStats.
 */
package com.weldetro.android.kt.ui.activity

import android.Manifest
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.widget.TextView
import android.widget.Toast

import com.weldetro.android.R
import com.weldetro.android.kt.model.realm.Place
import com.weldetro.android.kt.model.realm.Stats
import com.weldetro.android.kt.ui.viewmodel.PlaceViewModel
import com.weldetro.android.kt.ui.viewmodel.StatsViewModel
import com.weldetro.android.kt.util.BaseActivity
import com.weldetro.android.kt.util.getPx
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import kotlinx.android.synthetic.main.activity_culture_map.*
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.delay
import kotlinx.coroutines.experimental.launch

class CultureMapActivity : BaseActivity(), OnMapReadyCallback {

    /**
     * Markers currently on the map, kept so the next redraw can remove them.
     */
    private val markers: MutableList<Marker> = ArrayList()
    /**
     * Maps each marker to its place for the click listener; it is cleared and refilled together
     * with markers.
     */
    private val markersPlace = HashMap<Marker, Place>()
    lateinit var mMap: GoogleMap
    /**
     * Latest places from the observer, kept so onMapReady can draw them and openPlaceSearch can
     * tell whether loading has finished.
     */
    private val placesList: MutableList<Place> = ArrayList()
    /**
     * Stays true until the first redraw that produces at least one marker.
     */
    private var firstDisplay = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_culture_map)

        initUI()
        initData()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap

        // The bottom padding, converted by getPx, keeps map controls and camera fits clear of the
        // bottom of the screen.
        mMap.setPadding(0, 0, 0, getPx(64))
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(46.905663, 2.470801), 5f))
        mMap.setOnMarkerClickListener { marker ->
            val place = markersPlace[marker]
            place?.let {
                openPlaceDetails(place)
            }
            // Returning false lets the map also run its default marker-click behavior.
            return@setOnMarkerClickListener false
        }

        // With the permission, the my-location layer is enabled and any places already loaded are
        // drawn. Without it, permission is requested and drawing is left to the places observer.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.isMyLocationEnabled = true

			displayPlaces(placesList)
        } else {
            askForLocationPermission()
        }
    }

    override fun locationPermissionGranted() {
        super.locationPermissionGranted()

        // Permission can be granted before the map is ready, and reading mMap then would throw
        // UninitializedPropertyAccessException.
        if (::mMap.isInitialized && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.isMyLocationEnabled = true

            // Registers the observers again and reloads places and stats, which redraws the
            // markers now that the map exists.
            initData()
        }
    }

    /**
     * Initialize UI.
     */
    private fun initUI() {
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val mapFragment = supportFragmentManager
                .findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)

        // Set click listeners
        startGame.setOnClickListener { openPlaceSearch() }

        // Alpha 0 hides the progress bar without changing its visibility; the places observer
        // switches it between 0 and 1.
        progressBar.alpha = 0f

        mapStats.setOnClickListener { openUserStats() }
    }

    /**
     * Initialize data.
     */
    private fun initData() {
        val placeViewModel = ViewModelProviders.of(this@CultureMapActivity).get(PlaceViewModel::class.java)
        // Each emission replaces the cached list instead of appending to it, and null emissions
        // are ignored.
        placeViewModel.getAllPlaces().observe(this@CultureMapActivity,
                Observer<List<Place>> { placesList ->
                    if (placesList != null) {
                        this.placesList.clear()
                        this.placesList.addAll(placesList)

                        //if no places, show progress bar
                        if (placesList.size == 0) {
                            progressBar.alpha = 1f
                        } else {
                            progressBar.alpha = 0f
                        }

						displayPlaces(this.placesList)
                    }
                })
        // Starts the fetch; results arrive through the LiveData observed above.
        placeViewModel.loadPlaces()

        val statsViewModel = ViewModelProviders.of(this@CultureMapActivity).get(StatsViewModel::class.java)
        // A cached value, if present, is shown at once; loadStats then refreshes it through its
        // first callback.
        var stats = statsViewModel.getStats()

        stats?.let {
            displayStats(stats)
        }

        statsViewModel.loadStats({
            if (it != null) {
                displayStats(it)
            }
        }, {
        })
    }

    /**
     * Display all places in list.
     */
    private fun displayPlaces(placesList: List<Place>) {
        // Before the map exists there is nothing to draw on; onMapReady later draws the cached
        // list.
        if (!::mMap.isInitialized) {
            return
        }

        // Clearing both collections and removing the old markers means a redraw never leaves
        // duplicates.
        markersPlace.clear()

        for (marker in markers) {
            marker.remove()
        }
        markers.clear()

        for (place in placesList) {
            // Places without a position are skipped, so there can be fewer markers than places.
            place.position?.let {
                val icon = if (place.unlocked) R.drawable.ic_pin_unlocked else R.drawable.ic_pin
                val marker = mMap.addMarker(MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(icon))
                        .position(LatLng(it.latitudeValue, it.longitudeValue)))
                markers.add(marker)

                markersPlace[marker] = place
            }
        }

        // The camera is fitted only on the first draw with markers; later updates leave the user's view alone.
        if (firstDisplay && markers.size > 0) {
            firstDisplay = false

            //set default location
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(46.905663, 2.470801), 5f))

            if (markers.size > 0) {
                //now need some markers to be able to compute the bounds
                val builder = LatLngBounds.Builder()
                for (marker in markers) {
                    builder.include(marker.position)
                }
                val bounds = builder.build()

                // distanceBetween writes the metres between the north-east and south-west corners
                // into distance[0]. For example, corners 30 km apart give 30000, which is under
                // 50000, so the camera zooms to the bounds.
                val distance = FloatArray(3)
                Location.distanceBetween(bounds.northeast.latitude, bounds.northeast.longitude, bounds.southwest.latitude, bounds.southwest.longitude, distance)

                // The distance check and camera move run on the UI thread 500 ms after the default
                // position is set.
                launch(UI) {
                    delay(500)

                    if (distance[0] < 50000) {
                        //less than 50km distance between markers, zoom on their bounds
                        mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, getPx(64)))
                    } else {
                        //markers too far apart, keep the default position
                        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(46.905663, 2.470801), 5f))
                    }
                }
            }
        }
    }

    private fun displayStats(stats: Stats) {
        stats.user?.let {
            var percentage = 0f
            // Checking placesCount avoids dividing by zero. For example, 3 unlocked out of 12
            // gives 0.25, shown as "25 %".
            if (it.placesCount > 0) {
                percentage = it.unlockedCount * 1f / it.placesCount
            }

            mapStats.setPercentage(percentage)
            // Math.round on a Float returns an Int, which matches %d; %% prints a literal percent
            // sign.
            findViewById<TextView>(R.id.percentage).text = String.format("%d %%", Math.round(percentage * 100))
        }
    }

    private fun openPlaceSearch() {
        // An empty list means places have not loaded yet, so a toast is shown instead of opening
        // search.
        if (placesList.size == 0) {
            Toast.makeText(this@CultureMapActivity, R.string.culture_loading, Toast.LENGTH_SHORT).show()
            return
        }

        startActivity(Intent(this@CultureMapActivity, PlaceSearchActivity::class.java))
    }

    private fun openUserStats() {
        startActivity(Intent(this@CultureMapActivity, UserStatsActivity::class.java))
    }

    private fun openPlaceDetails(place: Place) {
        val i = Intent(this@CultureMapActivity, PlaceDetailsActivity::class.java)
        // Only the place id is passed, under the PlaceDetailsActivity.INTENT_PLACE_ID key.
        i.putExtra(PlaceDetailsActivity.INTENT_PLACE_ID, place.id)
        startActivity(i)
    }
}
