/*
 * Shows one place, looked up by the id passed in the intent, and runs its start-game card. A tap
 * on the card loads the place's quiz if the place is unlocked. Otherwise it opens
 * PlacePasswordActivity for a result, and a RESULT_OK reply unlocks the place through
 * PlaceViewModel and then loads the quiz. While loading, the card is disabled and shows a progress
 * bar, and every failure path calls resetStartGame to restore the look saved in initUI. A loaded
 * quiz replaces this screen with PlaceQuizGameActivity.
 */
package com.weldetro.android.kt.ui.activity

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.support.v7.widget.CardView
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.weldetro.android.R
import com.weldetro.android.kt.model.realm.Place
import com.weldetro.android.kt.ui.viewmodel.PlaceViewModel
import com.weldetro.android.kt.ui.viewmodel.QuizViewModel
import com.weldetro.android.kt.util.BaseActivity
import com.weldetro.android.kt.util.getPx

class PlaceDetailsActivity : BaseActivity() {

    companion object {
        /**
         * Extra key for the place id, read in initData and also forwarded to PlaceQuizGameActivity
         * by startQuizGame.
         */
        const val INTENT_PLACE_ID = "INTENT_PLACE_ID"
        /**
         * Request code that onActivityResult matches to recognise the password screen's reply.
         */
        const val REQUEST_CODE_CHECK_PASSWORD = 1000
    }

    private lateinit var model: PlaceViewModel
    /**
     * Set only when getPlaceById finds a place, so the click handler checks isInitialized before
     * using it.
     */
    private lateinit var currentPlace: Place
    /**
     * The card elevation, title and progress bar visibility as laid out, captured in initUI so
     * resetStartGame can put them back after a failed load.
     */
    private var startGameElevation = 0f
    private var startGameTitle: CharSequence = ""
    private var progressBarVisibility = View.GONE


    /*******************************************************************************************************************
     * Life cycle
     ******************************************************************************************************************/

    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_place_details)

        // initUI must run before any loading so the saved start-game defaults are the layout's
        // own, not the loading state.
        initUI()
        initData()
    }

    override
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful password check proceeds; a cancelled password screen leaves the card
        // as it was.
        if (requestCode == REQUEST_CODE_CHECK_PASSWORD && resultCode == Activity.RESULT_OK) {
            // Disable the card while unlocking so a second tap cannot start another unlock or quiz
            // load.
            findViewById<CardView>(R.id.startGame).isClickable = false
            findViewById<TextView>(R.id.cultureMapTitle).text = getString(R.string.place_details_loading)
            unlockPlace()
        }
    }


    /*******************************************************************************************************************
     * Init
     ******************************************************************************************************************/

    private fun initUI() {
        setSupportActionBar(findViewById(R.id.toolbar))

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        startGameElevation = findViewById<CardView>(R.id.startGame).cardElevation
        startGameTitle = findViewById<TextView>(R.id.cultureMapTitle).text
        progressBarVisibility = findViewById<ProgressBar>(R.id.progressBar).visibility

        findViewById<CardView>(R.id.startGame).setOnClickListener {
            // Ignore taps when no place was found for the intent id.
            if (!::currentPlace.isInitialized) return@setOnClickListener
            if (currentPlace.unlocked) {
                loadQuizGame()
            } else {
                openCheckPassword()
            }
        }
    }

    private fun initData() {
        model = ViewModelProviders.of(this).get(PlaceViewModel::class.java)

        // A missing extra defaults to id 0; if no place comes back, nothing is displayed and the
        // card stays inert.
        model.getPlaceById(intent.getIntExtra(INTENT_PLACE_ID, 0))?.let {
            currentPlace = it
            displayPlace()
        }
    }


    /*******************************************************************************************************************
     * User interaction
     ******************************************************************************************************************/

    private fun openCheckPassword() {
        val checkPassword = Intent(this, PlacePasswordActivity::class.java)
        // A null hash is sent as an empty string, which PlacePasswordActivity accepts for any
        // input, so it returns RESULT_OK without any typing.
        if (currentPlace.passwordHash == null) {
            checkPassword.putExtra(PlacePasswordActivity.INTENT_PASSWORD_HASH, "")
        } else {
            checkPassword.putExtra(PlacePasswordActivity.INTENT_PASSWORD_HASH, currentPlace.passwordHash)
        }
        startActivityForResult(checkPassword, REQUEST_CODE_CHECK_PASSWORD)
    }


    private fun loadQuizGame() {
        // Put the card into its loading state first; every failing branch below undoes this with
        // resetStartGame.
        findViewById<CardView>(R.id.startGame).isClickable = false
        findViewById<CardView>(R.id.startGame).cardElevation = getPx(0f)
        // SRC_IN keeps the spinner's shape but paints it entirely white.
        findViewById<ProgressBar>(R.id.progressBar).indeterminateDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        findViewById<TextView>(R.id.cultureMapTitle).text = getString(R.string.place_details_loading)

        val quizModel = ViewModelProviders.of(this).get(QuizViewModel::class.java)

        // No quiz attached: undo the loading state at once instead of leaving the card disabled.
        if (currentPlace.quiz == null) {
            resetStartGame()
            return
        }

        currentPlace.quiz?.let {
            quizModel.loadQuiz(it.id,
                onSuccess = {
                    quiz ->
                    quiz?.let {
                        startQuizGame()
                    } ?: resetStartGame()
                },
                onError = {
                    resetStartGame()
                }
            )
        }
    }


    private fun startQuizGame() {
        val intent = Intent(this@PlaceDetailsActivity, PlaceQuizGameActivity::class.java)
        intent.putExtra(INTENT_PLACE_ID, currentPlace.id)
        intent.putExtra(PlaceQuizGameActivity.INTENT_QUIZ_ID, currentPlace.quiz?.id)
        startActivity(intent)
        // Finishing removes this screen from the back stack, so going back from the quiz does not
        // return here.
        finish()
    }


    private fun unlockPlace() {
        // The quiz is loaded only after the model reports the unlock succeeded; an error restores
        // the card.
        model.unlockPlace(currentPlace.id,
            onSuccess = {
                loadQuizGame()
            },
            onError = {
                resetStartGame()
            }
        )
    }

    private fun resetStartGame() {
        findViewById<CardView>(R.id.startGame).isClickable = true
        findViewById<CardView>(R.id.startGame).cardElevation = startGameElevation
        findViewById<ProgressBar>(R.id.progressBar).visibility = progressBarVisibility
        findViewById<TextView>(R.id.cultureMapTitle).text = startGameTitle
    }

    private fun displayPlace() {
        findViewById<TextView>(R.id.name).text = currentPlace.name
        // Each text field falls back to "-" when its value is null or empty.
        findViewById<TextView>(R.id.description).text = "-"
        currentPlace.description?.let {
            if (it.isNotEmpty())
                findViewById<TextView>(R.id.description).text = currentPlace.description
        }
        findViewById<TextView>(R.id.address).text = "-"
        currentPlace.address?.let {
            if (it.isNotEmpty())
                findViewById<TextView>(R.id.address).text = currentPlace.address
        }
        findViewById<TextView>(R.id.infos).text = "-"
        currentPlace.infos?.let {
            if (it.isNotEmpty())
                findViewById<TextView>(R.id.infos).text = currentPlace.infos
        }

        // Glide loads the image asynchronously, tied to this activity's lifecycle.
        Glide.with(this).load(currentPlace.image).into(findViewById<ImageView>(R.id.image))
    }

}
