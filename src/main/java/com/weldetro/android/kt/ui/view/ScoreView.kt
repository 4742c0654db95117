/*
 * A score widget that inflates one layout and switches it between three exclusive states: waiting,
 * your turn, and a shown score. Each display method makes its own container visible and hides the
 * other two. The methods that leave the your-turn state also stop the pulse animation that
 * displayYourTurn starts. displayScore keeps a numeric copy of the text it shows in score, which
 * can be read from outside but is only set there.
 */
package com.weldetro.android.kt.ui.view

import android.content.Context
import android.os.Build
import android.support.annotation.RequiresApi
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView

import com.weldetro.android.R

class ScoreView : FrameLayout {

    private var layoutInflater : LayoutInflater? = null
    var score : Int = 0
        private set

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        layoutInflater = LayoutInflater.from(context)
        // Inflated with attachToRoot false and then added, so the layout root becomes this
        // FrameLayout's single child.
        addView(LayoutInflater.from(context).inflate(R.layout.layout_score, this, false))
    }

    fun displayScore(points: String) {
        // Stops the pulse so it does not keep running on the hidden your-turn text.
        findViewById<TextView>(R.id.yourTurnText).clearAnimation()
        findViewById<FrameLayout>(R.id.layoutWaiting).visibility = View.GONE
        findViewById<FrameLayout>(R.id.layoutYourTurn).visibility = View.GONE
        findViewById<FrameLayout>(R.id.layoutScore).visibility = View.VISIBLE
        findViewById<TextView>(R.id.scoreValue).text = points
        // Text that is not an integer, such as "12.5" or "--", is still shown, but score becomes
        // 0.
        score = try {
            points.toInt()
        } catch (e: Exception) {
            0
        }
    }

    fun displayYourTurn() {
        findViewById<FrameLayout>(R.id.layoutWaiting).visibility = View.GONE
        findViewById<FrameLayout>(R.id.layoutYourTurn).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.layoutScore).visibility = View.GONE
        // Loaded fresh on each call, so calling this again restarts the pulse from the beginning.
        val pulseAnimation = AnimationUtils.loadAnimation(context, R.anim.pulse)
        val yourTurnText = findViewById<TextView>(R.id.yourTurnText)
        yourTurnText.startAnimation(pulseAnimation)
    }

    fun displayWaiting() {
        findViewById<TextView>(R.id.yourTurnText).clearAnimation()
        findViewById<FrameLayout>(R.id.layoutWaiting).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.layoutYourTurn).visibility = View.GONE
        findViewById<FrameLayout>(R.id.layoutScore).visibility = View.GONE
    }

    /**
     * Works like displayWaiting() but also sets the alert child inside the waiting container. The
     * no-argument form leaves that child's visibility as it was.
     */
    fun displayWaiting(alert : Boolean) {
        findViewById<TextView>(R.id.yourTurnText).clearAnimation()
        findViewById<FrameLayout>(R.id.layoutWaiting).visibility = View.VISIBLE
        findViewById<View>(R.id.layoutWaitingAlert).visibility = if (alert) View.VISIBLE else View.GONE
        findViewById<FrameLayout>(R.id.layoutYourTurn).visibility = View.GONE
        findViewById<FrameLayout>(R.id.layoutScore).visibility = View.GONE
    }
}
