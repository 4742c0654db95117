/*
 * Shows place search as an overlay: a dimming mask and a card animate in over the previous screen.
 * Each text change runs PlaceViewModel.searchPlaces and pushes the result list to the adapter.
 * Choosing a result animates the overlay out and then opens PlaceDetailsActivity. The back key, a
 * tap on the mask and a selection all close through animateFinish, which calls finish only when
 * the mask fade ends. onPause turns off the default window transition, so only these animations
 * are seen.
 */
package com.weldetro.android.kt.ui.activity

import android.animation.Animator
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.v4.view.animation.FastOutSlowInInterpolator
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.animation.OvershootInterpolator

import com.weldetro.android.R
import com.weldetro.android.kt.model.realm.Place
import com.weldetro.android.kt.ui.adapter.PlaceSearchAdapter
import com.weldetro.android.kt.ui.viewmodel.PlaceViewModel
import com.weldetro.android.kt.util.BaseActivity
import com.weldetro.android.kt.util.px
import kotlinx.android.synthetic.main.activity_place_search.*

class PlaceSearchActivity : BaseActivity() {
    private lateinit var model: PlaceViewModel
    private lateinit var adapter: PlaceSearchAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_place_search)
        // Must be set before initUI, which calls searchPlaces to fill the adapter.
        model = ViewModelProviders.of(this).get(PlaceViewModel::class.java)
        initUI()
        animateUI()
    }

    override fun onPause() {
        super.onPause()
        overridePendingTransition(0, 0)
    }

    // super is not called, so the activity closes only when the exit animation's listener calls
    // finish.
    override fun onBackPressed() {
        animateFinish()
    }

    private fun initUI() {
        if (Build.VERSION.SDK_INT >= 21) {
            // letterSpacing exists from API 21; the value goes through the px extension first.
            passwordTitle.letterSpacing = 0.08f.px
        }

        search.addTextChangedListener(object : TextWatcher {
            // Every edit searches again with the full current text, not just the changed part.
            override fun afterTextChanged(s: Editable?) {
                updateResults(search.text.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        mask.setOnClickListener { animateFinish() }
        // Consume clicks on the card so they don't reach the mask behind it
        passwordCardView.setOnClickListener { }

        // The list starts with the results for an empty query.
        adapter = PlaceSearchAdapter(
                model.searchPlaces(""),
                { place ->
                    openPlaceDetails(place)
                }
        )

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter
    }

    private fun animateUI() {
        // The mask fades in from 100 ms to 400 ms. The card grows from 20% scale and overshoots
        // from 200 ms to 500 ms.
        mask.animate()
                .alpha(1f)
                .setDuration(300L).setStartDelay(100L)
                .setInterpolator(FastOutSlowInInterpolator()).start()

        passwordCardView.apply {
            scaleX = 0.2f
            scaleY = 0.2f
        }

        passwordCardView.animate()
                .alpha(1f).scaleX(1f).scaleY(1f)
                .setStartDelay(200L)
                .setDuration(300L)
                .setInterpolator(OvershootInterpolator()).start()
    }

    // The card shrinks back to 20% between 0 and 300 ms, and the mask fades between 100 and 400
    // ms.
    private fun animateFinish() {
        mask.animate()
                .alpha(0f)
                .setStartDelay(100L)
                .setDuration(300L)
                .setInterpolator(FastOutSlowInInterpolator())
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {}

                    // This is the only place finish is called; if the animation is cancelled, the
                    // activity stays open.
                    override fun onAnimationEnd(animation: Animator?) {
                        finish()
                    }

                    override fun onAnimationCancel(animation: Animator?) {}

                    override fun onAnimationStart(animation: Animator?) {}
                }).start()

        passwordCardView.animate()
                .alpha(0f).scaleX(0.2f).scaleY(0.2f)
                .setStartDelay(0L)
                .setDuration(300L)
                .setInterpolator(FastOutSlowInInterpolator()).start()
    }

    private fun updateResults(content: String) {
        // The adapter's whole list is replaced with the new results.
        adapter.updatePlaces(model.searchPlaces(content))
    }

    private fun openPlaceDetails(place: Place) {
        animateFinish()

        // The 500 ms delay is longer than the 400 ms exit animation, so the details screen starts
        // after finish has already been called.
        Handler().postDelayed({
            val intent = Intent(this, PlaceDetailsActivity::class.java)
            intent.putExtra(PlaceDetailsActivity.INTENT_PLACE_ID, place.id)
            startActivity(intent)
        }, 500)
    }
}
