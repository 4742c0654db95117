/*
 * Shows a password dialog over the previous screen and closes itself with RESULT_OK once the typed
 * text matches the hash passed in INTENT_PASSWORD_HASH. Every edit re-runs checkPassword, and
 * onCreate runs it once on empty input before any typing. Back press, a mask tap and a match all
 * go through animateFinish, which fades out the mask and card and finishes when the mask animation
 * ends.
 */
package com.weldetro.android.kt.ui.activity

import android.animation.Animator
import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.support.v4.view.animation.FastOutSlowInInterpolator
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.CardView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.animation.OvershootInterpolator
import android.widget.TextView
import com.weldetro.android.R
import com.weldetro.android.kt.util.BaseActivity
import com.weldetro.android.kt.util.HashUtils
import com.weldetro.android.kt.util.getPx

class PlacePasswordActivity : BaseActivity() {

    private var animateKeyboard: Boolean = false

    companion object {
        const val INTENT_PASSWORD_HASH = "INTENT_PASSWORD_HASH"
    }

    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_place_password)

        // Checking empty input first means an empty stored hash is accepted at once and the dialog
        // closes without typing.
        checkPassword("")

        initUI()
        animateUI()
    }

    override
    fun onPause() {
        super.onPause()
        // Suppresses the window transition so only this screen's own fade and scale animations are
        // seen.
        overridePendingTransition(0, 0)
    }

    override
    fun onBackPressed() {
        animateFinish()
    }

    override
    fun onKeyboardStateChanged(opened: Boolean) {
        super.onKeyboardStateChanged(opened)

        if (animateKeyboard) {
            animateKeyboard = false
            return
        }

        // Keyboard closed: return the card to its resting position; opened: lift it by the
        // keyboard_translation dimension.
        if (!opened) {
            findViewById<CardView>(R.id.passwordCardView)
                .animate().translationY(0f).setInterpolator(FastOutSlowInInterpolator()).start()
        } else {
            val translation = resources.getDimension(R.dimen.keyboard_translation)
            findViewById<CardView>(R.id.passwordCardView)
                .animate().translationY(-translation).setInterpolator(FastOutSlowInInterpolator()).start()
        }
    }

    private fun initUI() {
        // letterSpacing exists only from API 21; older devices keep the default spacing.
        if (Build.VERSION.SDK_INT >= 21) {
            findViewById<TextView>(R.id.passwordTitle).letterSpacing = getPx(0.08f)
        }

        findViewById<AppCompatEditText>(R.id.password).addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Re-reads the field's full text on every change and checks it against the hash.
                checkPassword(findViewById<AppCompatEditText>(R.id.password).text.toString())
            }

            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
        })

        findViewById<View>(R.id.mask).setOnClickListener {
            animateFinish()
        }

        // Consume clicks on the card so they don't reach the mask behind it
        findViewById<CardView>(R.id.passwordCardView).setOnClickListener {

        }
    }

    private fun animateUI() {
        findViewById<View>(R.id.mask)
            .animate().alpha(1f).setDuration(300).setStartDelay(100).setInterpolator(FastOutSlowInInterpolator()).start()

        // The card starts at 20% size and grows to full size with an overshoot from 200 ms, 100 ms
        // after the mask starts fading in.
        findViewById<CardView>(R.id.passwordCardView).scaleX = 0.2f
        findViewById<CardView>(R.id.passwordCardView).scaleY = 0.2f
        findViewById<CardView>(R.id.passwordCardView)
            .animate().alpha(1f).scaleX(1f).scaleY(1f).setStartDelay(200).setDuration(300).setInterpolator(OvershootInterpolator()).start()
    }

    private fun animateFinish() {
        closeKeyboard()
        findViewById<View>(R.id.mask)
            .animate().alpha(0f).setStartDelay(250).setDuration(300).setInterpolator(FastOutSlowInInterpolator())
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(p0: Animator?) {}
                override fun onAnimationCancel(p0: Animator?) {}
                override fun onAnimationStart(p0: Animator?) {}
                // The mask ends last, at 250 + 300 = 550 ms against 150 + 300 = 450 ms for the
                // card, so finishing here lets both animations complete.
                override fun onAnimationEnd(p0: Animator?) {
                    finish()
                }
            })
            .start()

        findViewById<CardView>(R.id.passwordCardView)
            .animate().alpha(0f).scaleX(0.2f).scaleY(0.2f).setStartDelay(150).setDuration(300).setInterpolator(FastOutSlowInInterpolator()).start()
    }


    private fun checkPassword(typed: String) {
        // Input is lowercased before hashing and both hashes are compared ignoring case, so "Abc"
        // and "abc" match the same stored hash whatever case its hex digits use.
        val typedHashed = HashUtils.sha1(typed.toLowerCase())
        // Without the extra nothing ever matches; with an empty extra every input matches.
        intent.getStringExtra(INTENT_PASSWORD_HASH)?.let {
            if ((typedHashed.toLowerCase() == it.toLowerCase()) ||
                (it.toLowerCase().isEmpty())) {
                // Only a match sets a result; a dialog dismissed any other way returns the default
                // cancelled result.
                setResult(Activity.RESULT_OK)
                animateFinish()
            }
        }
    }
}
