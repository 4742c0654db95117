/*
 * Shows per-region stats in a card over a dimmed mask, with animated entry and exit. onCreate gets
 * the StatsViewModel, sets up views and the list in initUI, then starts animateUI. A back press or
 * a tap on the mask goes through animateFinish, which calls finish only when the mask's fade-out
 * ends.
 */
package com.weldetro.android.kt.ui.activity

import android.animation.Animator
import android.arch.lifecycle.ViewModelProviders
import android.os.Build
import android.os.Bundle
import android.support.v4.view.animation.FastOutSlowInInterpolator
import android.support.v7.widget.LinearLayoutManager
import android.view.animation.OvershootInterpolator

import com.weldetro.android.R
import com.weldetro.android.kt.ui.adapter.UserStatsAdapter
import com.weldetro.android.kt.ui.viewmodel.StatsViewModel
import com.weldetro.android.kt.util.BaseActivity
import com.weldetro.android.kt.util.getPx

import kotlinx.android.synthetic.main.activity_user_stats.*

class UserStatsActivity : BaseActivity() {

    private lateinit var adapter: UserStatsAdapter
    private lateinit var model: StatsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_stats)

        model = ViewModelProviders.of(this).get(StatsViewModel::class.java)

        initUI()
        animateUI()
    }

    // Passing zero for both animations turns off the system window transition, so only the view
    // animations in this class are seen.
    override fun onPause() {
        super.onPause()
        overridePendingTransition(0, 0)
    }

    override fun onBackPressed() {
        animateFinish()
    }

    private fun initUI() {

        // letterSpacing exists only from API 21, so older devices keep the default spacing.
        if (Build.VERSION.SDK_INT >= 21) {
            passwordTitle.letterSpacing = getPx(0.08f)
        }

        mask.setOnClickListener {
            animateFinish()
        }

        // Swallows clicks on the card so they don't reach the mask behind it
        passwordCardView.setOnClickListener { }

        // When the model returns null, adapter stays uninitialized and must not be read, which is
        // why the assignment below checks for null again.
        val statsRegion = model.getStatsRegion()
        if (statsRegion != null) {
            adapter = UserStatsAdapter(statsRegion)
        }

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.setHasFixedSize(true)
        if (statsRegion != null) recyclerView.adapter = adapter

    }

    private fun animateUI() {
        mask.animate()
                .alpha(1f)
                .setDuration(300)
                .setStartDelay(100)
                .setInterpolator(FastOutSlowInInterpolator())
                .start()

        // The card grows from 20% to full size. It starts 200 ms in, 100 ms after the mask, and
        // overshoots slightly before settling.
        passwordCardView.scaleX = 0.2f
        passwordCardView.scaleY = 0.2f

        passwordCardView.animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setStartDelay(200)
                .setDuration(300)
                .setInterpolator(OvershootInterpolator())
                .start()
    }

    private fun animateFinish() {

        // The mask fades out after 100 ms and over 300 ms, so it ends about 400 ms after the call.
        // Its end listener is the only place that calls finish.
        mask.animate()
                .alpha(0f)
                .setStartDelay(100)
                .setDuration(300)
                .setInterpolator(FastOutSlowInInterpolator())
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        finish()
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                    }

                    override fun onAnimationStart(animation: Animator?) {
                    }

                })
                .start()

        // The card shrinks back to 20% with no delay and is done at 300 ms, before the mask's
        // fade-out ends.
        passwordCardView.animate()
                .alpha(0f)
                .scaleX(0.2f)
                .scaleY(0.2f)
                .setStartDelay(0)
                .setDuration(300)
                .setInterpolator(FastOutSlowInInterpolator())
                .start()

    }
}
