/*
 * Shows the end-of-quiz screen for one place, chosen by an id passed in the launching intent.
 * initData fetches that place through PlaceViewModel and, only when the lookup returns one, fills
 * the views through updateUI. initUI sets up the toolbar and makes the start-game title close the
 * screen. Each social button stays hidden unless the place has that URL, and a tap opens the URL
 * through an ACTION_VIEW intent.
 */
package com.weldetro.android.kt.ui.activity

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import com.weldetro.android.R
import com.weldetro.android.kt.model.realm.Place
import com.weldetro.android.kt.ui.viewmodel.PlaceViewModel
import com.weldetro.android.kt.util.BaseActivity
import kotlinx.android.synthetic.main.activity_place_quiz_end.*

class PlaceQuizEndActivity : BaseActivity() {
    // Assigned only when the id lookup returns a place, and updateUI runs only after that
    // assignment; reading it anywhere else first would throw.
    private lateinit var currentPlace: Place

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_place_quiz_end)
        // Both steps follow setContentView because the synthetic view properties need the inflated
        // layout.
        initData()
        initUI()
    }

    private fun initData() {
        val placeViewModel = ViewModelProviders.of(this).get(PlaceViewModel::class.java)
        // A missing extra falls back to id 0; if the lookup returns null, the views keep their
        // layout defaults.
        placeViewModel.getPlaceById(intent.getIntExtra(INTENT_PLACE_ID, 0))?.let {
            currentPlace = it
            updateUI()
        }
    }

    private fun initUI() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        startGameTitle.setOnClickListener { finish() }
    }

    private fun updateUI() {
        placeName.text = currentPlace.name
        giftDetails.text = currentPlace.quiz?.endGameText

        // Each button is hidden first and shown only for a non-null URL, so a place without
        // socials shows none of them.
        facebook.visibility = View.GONE
        currentPlace.socials?.facebook?.let { facebookUrl ->
            facebook.visibility = View.VISIBLE
            facebook.setOnClickListener {
                openUrl(facebookUrl)
            }
        }

        instagram.visibility = View.GONE
        currentPlace.socials?.instagram?.let { instagramUrl ->
            instagram.visibility = View.VISIBLE
            instagram.setOnClickListener {
                openUrl(instagramUrl)
            }
        }

        twitter.visibility = View.GONE
        currentPlace.socials?.twitter?.let { twitterUrl ->
            twitter.visibility = View.VISIBLE
            twitter.setOnClickListener {
                openUrl(twitterUrl)
            }
        }

        website.visibility = View.GONE
        currentPlace.socials?.website?.let { websiteUrl ->
            website.visibility = View.VISIBLE
            website.setOnClickListener {
                openUrl(websiteUrl)
            }
        }

        // Only facebook, instagram and twitter are checked, so the title still shows when the
        // website is the only link.
        if ((facebook.visibility == View.GONE) && (instagram.visibility == View.GONE) && (twitter.visibility == View.GONE)) {
            socialNetworksTitle.visibility = View.GONE
        }
    }

    // Catching Exception covers the case where no app handles the URI, which is then only logged.
    fun openUrl(url: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        const val INTENT_PLACE_ID = "INTENT_PLACE_ID"
    }
}
