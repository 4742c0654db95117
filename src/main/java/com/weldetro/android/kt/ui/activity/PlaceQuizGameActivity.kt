/*
 * Runs a timed, four-choice quiz for one place, one question at a time. onCreate sizes the answer
 * buttons and loads the place and quiz named by the intent ids. prepareQuestion fills in the texts
 * and fades the views in, then starts a Timer that ticks every 16 ms into refreshTimer, which
 * shrinks the bar and times the question out. A click or a timeout records the result, and
 * displayCorrectAnswer highlights the right choice and fades the views out; its end action
 * advances the index and calls prepareQuestion again until the questions run out, then openQuizEnd
 * takes over. onPause sets needToFinish and cancels the timer and pending posts, so returning to
 * the screen closes it.
 */
package com.weldetro.android.kt.ui.activity

import android.animation.Animator
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.SparseArray
import android.util.TypedValue
import android.view.View
import android.widget.Button

import com.weldetro.android.R
import com.weldetro.android.kt.model.realm.Quiz
import com.weldetro.android.kt.ui.viewmodel.PlaceViewModel
import com.weldetro.android.kt.ui.viewmodel.QuizViewModel
import com.weldetro.android.kt.util.BaseActivity

import java.util.Date
import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_place_quiz_game.*
import kotlinx.coroutines.experimental.android.UI
import kotlinx.coroutines.experimental.launch

import timber.log.Timber

class PlaceQuizGameActivity : BaseActivity(), View.OnClickListener {
    companion object {
        const val INTENT_PLACE_ID = "INTENT_PLACE_ID"
        const val INTENT_QUIZ_ID = "INTENT_QUIZ_ID"
    }

    /**
     * Zero-based index of the question on screen. It is incremented only in the fade-out end
     * action of displayCorrectAnswer.
     */
    private var currentQuestionIndex: Int = 0
    private lateinit var currentQuiz: Quiz
    /**
     * Zero-based slot (0..3) of the right response, matched against answer1..answer4 in
     * displayCorrectAnswer, while onClick records choices as 1..4. It is only overwritten when a
     * response is flagged right, so a question with none flagged keeps the earlier value.
     */
    private var correctResponseIndex: Int = 0
    /**
     * The Timer runs its task off the main thread. The field is set when the fade-in ends and
     * nulled in onPause.
     */
    internal var currentTimer: Timer? = null
    private var needToFinish = false
    private val handler = Handler()
    /**
     * Opened when the fade-in ends and closed by the first click or timeout, so each question
     * records one result.
     */
    internal var canAnswerQuestion = false
    /**
     * Start of the answer window. Both the response time and the bar width are measured from it.
     */
    internal var currentDate = Date()
    /**
     * Seconds allowed per question; 10 gives a 10000 ms window in refreshTimer.
     */
    private var time = 10

    /**
     * Keyed by question index, with 1..4 for the tapped button. A timed-out question gets no entry
     * here.
     */
    private val questionsAnswers = SparseArray<Int>()
    /**
     * Seconds taken per question, for example 3.25 for a tap 3250 ms after the window opened. A
     * timeout stores the full time.
     */
    private val questionsTimings = SparseArray<Float>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_place_quiz_game)

        initUI()
        initData()
    }

    override fun onResume() {
        super.onResume()
        if (needToFinish) {
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        needToFinish = true
        // Passing null drops every pending post, including the delayed green highlight.
        handler.removeCallbacksAndMessages(null)
        if (currentTimer != null) {
            currentTimer!!.cancel()
            currentTimer!!.purge()
            currentTimer = null
        }
    }

    private fun initUI() {
        // With zero duration and delay the views are hidden at once, so the first question fades
        // in from invisible.
        animateElements(0f, 0, 0, {  })

        val displayMetrics = resources.displayMetrics
        val marginLeftAndRight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, displayMetrics)
        val middleMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, displayMetrics)
        // Two buttons share a row. For example, 1080 px wide at density 3 gives (1080 - 60*2 - 30)
        // / 2 = 465 px per button.
        val buttonWidth = (displayMetrics.widthPixels - (marginLeftAndRight * 2) - (middleMargin)) / 2f

        val answer1LayoutParams = answer1.layoutParams
        answer1LayoutParams.width = buttonWidth.toInt()
        answer1.layoutParams = answer1LayoutParams
        answer1.setOnClickListener(this)

        val answer2LayoutParams = answer2.layoutParams
        answer2LayoutParams.width = buttonWidth.toInt()
        answer2.layoutParams = answer2LayoutParams
        answer2.setOnClickListener(this)

        val answer3LayoutParams = answer3.layoutParams
        answer3LayoutParams.width = buttonWidth.toInt()
        answer3.layoutParams = answer3LayoutParams
        answer3.setOnClickListener(this)

        val answer4LayoutParams = answer4.layoutParams
        answer4LayoutParams.width = buttonWidth.toInt()
        answer4.layoutParams = answer4LayoutParams
        answer4.setOnClickListener(this)
    }

    /**
     * Both ids fall back to 0 when the extra is missing.
     */
    private fun initData() {
        // Load place
        val place = ViewModelProviders.of(this).get(PlaceViewModel::class.java)
                .getPlaceById(intent.getIntExtra(INTENT_PLACE_ID, 0))
        if (place != null) {
            category.text = place.name
        }

        // Get quiz to manage
        val quiz = ViewModelProviders.of(this).get(QuizViewModel::class.java)
                .getQuizById(intent.getIntExtra(INTENT_QUIZ_ID, 0))
        // Without a quiz, prepareQuestion never runs and the views stay hidden.
        if (quiz != null) {
            currentQuiz = quiz
            prepareQuestion()
        }
    }

    override fun onClick(v: View?) {
        // Ignores taps before the fade-in ends or after this question already has a result.
        if (!canAnswerQuestion) {
            return
        }
        // The timer is stopped first so a later tick cannot also time the question out.
        currentTimer?.cancel()
        canAnswerQuestion = false
        var response = 0
        when (v) {
            answer1 -> {
                response = 1
                // The chosen button turns red; if it is the right one, the green set one second
                // later replaces it.
                answer1.setBackgroundResource(R.drawable.background_red_rounded)
            }
            answer2 -> {
                response = 2
                answer2.setBackgroundResource(R.drawable.background_red_rounded)
            }
            answer3 -> {
                response = 3
                answer3.setBackgroundResource(R.drawable.background_red_rounded)
            }
            answer4 -> {
                response = 4
                answer4.setBackgroundResource(R.drawable.background_red_rounded)
            }
        }

        // Milliseconds turned into seconds; 4200 ms gives 4.2.
        val response_time = (Date().time - currentDate.time) / 1000f
        questionsAnswers.append(currentQuestionIndex, response)
        questionsTimings.append(currentQuestionIndex, response_time)
        displayCorrectAnswer()
    }

    /**
     * Every view gets the same alpha, duration and delay, but only questionText carries the
     * listener, so endAction runs once per call when that animation ends.
     */
    private fun animateElements(alpha: Float, duration: Long, delay: Long, endAction: () -> Unit) {
        questionNumber.animate().alpha(alpha).setDuration(duration).setStartDelay(delay).start()
        questionMark.animate().alpha(alpha).setDuration(duration).setStartDelay(delay).start()
        answer1.animate().alpha(alpha).setDuration(duration).setStartDelay(delay).start()
        answer2.animate().alpha(alpha).setDuration(duration).setStartDelay(delay).start()
        answer3.animate().alpha(alpha).setDuration(duration).setStartDelay(delay).start()
        answer4.animate().alpha(alpha).setDuration(duration).setStartDelay(delay).start()
        answer1text.animate().alpha(alpha).setDuration(duration).setStartDelay(delay).start()
        answer2text.animate().alpha(alpha).setDuration(duration).setStartDelay(delay).start()
        answer3text.animate().alpha(alpha).setDuration(duration).setStartDelay(delay).start()
        answer4text.animate().alpha(alpha).setDuration(duration).setStartDelay(delay).start()
        timerLayout.animate().alpha(alpha).setDuration(duration).setStartDelay(delay).start()
        questionText.animate().alpha(alpha).setDuration(duration).setStartDelay(delay)
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {}
                    override fun onAnimationEnd(animation: Animator?) {
                        Timber.d("Execute onAnimationEnd")
                        endAction.invoke()
                    }

                    override fun onAnimationCancel(animation: Animator?) {}
                    override fun onAnimationStart(animation: Animator?) {}
                }).start()
    }

    private fun prepareQuestion() {
        // Stops the question chain once the screen has been paused.
        if (needToFinish) {
            return
        }
        // Results are cleared only at the start of a run.
        if (currentQuestionIndex == 0) {
            questionsAnswers.clear()
            questionsTimings.clear()
        }

        // Bounded by both the declared count and the real list size, whichever is smaller.
        if (currentQuestionIndex < currentQuiz.questionsCount && currentQuestionIndex < currentQuiz.questions.size) {
            val question = currentQuiz.questions[currentQuestionIndex]

            var number = ""
            // Pads the number to three digits after the label: index 4 gives "005", index 41 gives
            // "042", and index 99 or more gives "100" and up.
            when {
                (currentQuestionIndex + 1) < 10 -> number = getString(R.string.place_quiz_question) + "00" + (currentQuestionIndex + 1)
                (currentQuestionIndex + 1) < 100 -> number = getString(R.string.place_quiz_question) + "0" + (currentQuestionIndex + 1)
                else -> number = getString(R.string.place_quiz_question).plus(currentQuestionIndex + 1)
            }

            // Kotlin's split("") yields empty strings at both ends, so "Q005" becomes " Q 0 0 5 "
            // with the characters spaced apart.
            questionNumber.text = number.split("").joinToString(" ")

            // Load question
            if (question != null) {
                questionText.text = question.question

                // Load answer 1
                val response1 = question.responses[0]
                if (response1 != null) {
                    answer1text.text = response1.response
                    // Resets any red or green left from the previous question.
                    answer1.setBackgroundResource(R.drawable.background_blue_rounded)

                    if (response1.isRightAnswer) {
                        correctResponseIndex = 0
                    }
                }

                // Load answer 2
                val response2 = question.responses[1]
                if (response2 != null) {
                    answer2text.text = response2.response
                    answer2.setBackgroundResource(R.drawable.background_blue_rounded)

                    if (response2.isRightAnswer) {
                        correctResponseIndex = 1
                    }
                }

                // Load answer 3
                val response3 = question.responses[2]
                if (response3 != null) {
                    answer3text.text = response3.response
                    answer3.setBackgroundResource(R.drawable.background_blue_rounded)

                    if (response3.isRightAnswer) {
                        correctResponseIndex = 2
                    }
                }

                // Load answer 4
                val response4 = question.responses[3]
                if (response4 != null) {
                    answer4text.text = response4.response
                    answer4.setBackgroundResource(R.drawable.background_blue_rounded)

                    if (response4.isRightAnswer) {
                        correctResponseIndex = 3
                    }
                }
            }

            // Restores the bar to the full container width before the next fade-in.
            resetTimer()
            // Waits 1 s, fades in over 0.5 s, and only then opens the answer window and starts the
            // clock.
            animateElements(1f, 500, 1000, {
                currentDate = Date()
                currentTimer = Timer()
                canAnswerQuestion = true
                // Fires immediately and then every 16 ms on the Timer's thread.
                currentTimer?.scheduleAtFixedRate(object : TimerTask() {
                    override fun run() {
                        refreshTimer()
                    }
                }, 0, 16)
            })
        }
        else {
            openQuizEnd()
        }
    }

    private fun cancelCurrentQuestion() {
        currentTimer?.cancel()
        // Guards against ticks that were already queued, so a timeout is recorded once.
        if (canAnswerQuestion) {
            canAnswerQuestion = false

            // A timeout stores the full allowed time and leaves no answer entry.
            questionsTimings.append(currentQuestionIndex, time.toFloat())
            displayCorrectAnswer()
        }
    }

    private fun resetTimer() {
        val containerWidth = timerLayout.width.toFloat()
        val timerLayoutParams = timer.layoutParams
        timerLayoutParams.width = containerWidth.toInt()
        timer.layoutParams = timerLayoutParams
    }

    internal fun refreshTimer() {

        // Moves to the main thread so the views can be touched from the Timer's tick.
        launch(UI) {
            val currentMs = (Date().time - currentDate.time).toFloat()
            if (currentMs < (time * 1000)) {
                val containerWidth = timerLayout.width.toFloat()
                // The bar shrinks linearly; with a 600 px container at 2500 ms it is 600 * 7500 /
                // 10000 = 450 px.
                val newWidth = (containerWidth * ((time * 1000) - currentMs) / (time * 1000))

                val timerLayoutParams = timer.layoutParams
                timerLayoutParams.width = newWidth.toInt()
                timer.layoutParams = timerLayoutParams
            } else {
                // Reached once 10000 ms have passed, which closes the question as unanswered.
                cancelCurrentQuestion()
            }
        }
    }

    private fun displayCorrectAnswer() {
        findViewById<Button>(R.id.answer1).clearAnimation()
        findViewById<Button>(R.id.answer2).clearAnimation()
        findViewById<Button>(R.id.answer3).clearAnimation()
        findViewById<Button>(R.id.answer4).clearAnimation()
        answer1text.clearAnimation()
        answer2text.clearAnimation()
        answer3text.clearAnimation()
        answer4text.clearAnimation()
        // The right answer turns green one second after the click or timeout.
        handler.postDelayed(Runnable {
            when (correctResponseIndex) {
                0 -> answer1.setBackgroundResource(R.drawable.background_green_rounded)
                1 -> answer2.setBackgroundResource(R.drawable.background_green_rounded)
                2 -> answer3.setBackgroundResource(R.drawable.background_green_rounded)
                3 -> answer4.setBackgroundResource(R.drawable.background_green_rounded)
            }
        }, 1000)

        // After 2.5 s the views fade out over 1 s, then the next question is loaded.
        animateElements(0f, 1000, 2500, {
            currentQuestionIndex++
            prepareQuestion()
        })
    }

    private fun openQuizEnd() {
        val intent = Intent(this, PlaceQuizEndActivity::class.java)
        // Only the place id is passed on; the answers and timings are not put in the intent.
        intent.putExtra(INTENT_PLACE_ID, this.intent.getIntExtra(INTENT_PLACE_ID, 0))
        startActivity(intent)
        // Finishing removes the game from the back stack, so back does not return to it.
        finish()
    }

}
