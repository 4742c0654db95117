/*
 * Runs one quiz round of four timed questions for a match. It parses the match from the arguments,
 * then fetches the questions and shows each one after its cover fades out. While a question is
 * open it shrinks a time bar and may apply a penalty effect chosen from the match state, then
 * reveals the right answer. Control runs load → prepareQuestion → Timer ticks in refreshTimer, or
 * a click in onClick → displayCorrectAnswer. That last step either moves to the next index or
 * sends all four answers and timings back. The index, the canAnswerQuestion gate, currentDate,
 * currentTimer and time are shared by all these steps.
 */
package com.weldetro.android.java.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldetro.android.R;
import com.weldetro.android.java.activity.MainActivity;
import com.weldetro.android.java.event.BusProvider;
import com.weldetro.android.java.event.HomeEvent;
import com.weldetro.android.java.event.MatchEvent;
import com.weldetro.android.java.model.MatchDescription;
import com.weldetro.android.java.model.QuestionDescription;
import com.weldetro.android.java.utils.Utils;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionsFragment extends CustomFragment implements View.OnClickListener {

    TextView category;
    TextView questionNumber;
    TextView questionText;
    Button answer1;
    Button answer2;
    Button answer3;
    Button answer4;
    LinearLayout mainLayout;
    LinearLayout layout;
    /**
     * Bar whose width is set on each tick to the share of answer time left, measured against the
     * full width of timerLayout.
     */
    View timer;
    /**
     * Overlay whose alpha is animated: it fades out to reveal a question and fades back in to hide
     * it before the next one.
     */
    View fade;
    /**
     * Root view; its drawing cache is the source of the blurred snapshot for penalty "4".
     */
    View view;
    /**
     * Container that receives the blurred snapshot ImageView; it is emptied and hidden when each
     * question ends.
     */
    RelativeLayout blur;
    RelativeLayout timerLayout;

    /**
     * Match parsed from the "match" JSON argument; its ids go into both requests and its step,
     * turn and per-step penalty fields drive handleMalus.
     */
    MatchDescription match;

    /**
     * Kept as a field so onDestroy can drop the delayed closeFragment posted after the answers are
     * sent.
     */
    private final Handler endQuestionHandler = new Handler();
    /**
     * Moment the current question became visible; elapsed time for answers and the time bar is
     * measured from it, and it stays null until the first fade ends.
     */
    Date currentDate;
    Timer currentTimer;
    /**
     * Penalty code passed in the arguments; it is added to the questions request only when greater
     * than zero.
     */
    Integer selectedMalus;

    /**
     * Per-question results: the answer is 1 to 4, or 0 if the click came from another view, and it
     * stays null when the question timed out; timings are in seconds.
     */
    Integer question1answer;
    Float question1Timing;
    Integer question2answer;
    Float question2Timing;
    Integer question3answer;
    Float question3Timing;
    Integer question4answer;
    Float question4Timing;
    /**
     * Seconds allowed per question; penalty "5" lowers it to 6, and it is also the timing recorded
     * when a question times out.
     */
    Integer time = 12;

    /**
     * Must hold exactly four questions for a round to start; index picks the current one, from 0
     * to 3.
     */
    ArrayList<QuestionDescription> questions = new ArrayList<>();
    Integer index = 0;
    /**
     * Gate that lets only the first click or the timeout close a question; it is reopened just
     * before the next question is prepared.
     */
    Boolean canAnswerQuestion = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without arguments, match and selectedMalus keep their defaults; getInt yields 0 when the
        // key is missing.
        if (getArguments() != null) {
            Gson gson = new Gson();
            match = gson.fromJson(getArguments().getString("match"), MatchDescription.class);
            selectedMalus = getArguments().getInt("selectedMalus");
        }

        view = inflater.inflate(R.layout.fragment_questions, container, false);
        // The drawing cache must be enabled so penalty "4" can take a bitmap of the screen.
        view.setDrawingCacheEnabled(true);

        mainLayout = (LinearLayout) view.findViewById(R.id.main_layout);
        layout = (LinearLayout) view.findViewById(R.id.layout);
        category = (TextView) view.findViewById(R.id.category);
        questionNumber = (TextView) view.findViewById(R.id.question_number);
        questionText = (TextView) view.findViewById(R.id.question_text);
        answer1 = (Button) view.findViewById(R.id.answer_1);
        answer2 = (Button) view.findViewById(R.id.answer_2);
        answer3 = (Button) view.findViewById(R.id.answer_3);
        answer4 = (Button) view.findViewById(R.id.answer_4);
        blur = (RelativeLayout) view.findViewById(R.id.blur);
        fade = view.findViewById(R.id.fade);
        timerLayout = (RelativeLayout) view.findViewById(R.id.timer_layout);
        timer = view.findViewById(R.id.timer);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The question block stays hidden until the first fade-out ends in prepareQuestion.
        layout.setVisibility(View.GONE);

        DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
        // Converts dp to pixels: at density 2, the 20 dp margin is 40 px and the 10 dp padding is
        // 20 px.
        float answerViewMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, metrics);
        float answerViewPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, metrics);

        // Two buttons share a row; for a 1080 px wide screen at density 2, the width is (1080 - 80
        // - 20) / 2 = 490 px.
        float buttonWidth = (metrics.widthPixels - 2 * answerViewMargin - answerViewPadding) / 2;

        ViewGroup.LayoutParams answer1Params = answer1.getLayoutParams();
        answer1Params.width = (int) buttonWidth;
        answer1.setLayoutParams(answer1Params);
        // All four buttons share this fragment as their listener, and onClick tells them apart by
        // comparing the view.
        answer1.setOnClickListener(this);

        ViewGroup.LayoutParams answer2Params = answer2.getLayoutParams();
        answer2Params.width = (int) buttonWidth;
        answer2.setLayoutParams(answer2Params);
        answer2.setOnClickListener(this);

        ViewGroup.LayoutParams answer3Params = answer3.getLayoutParams();
        answer3Params.width = (int) buttonWidth;
        answer3.setLayoutParams(answer3Params);
        answer3.setOnClickListener(this);

        ViewGroup.LayoutParams answer4Params = answer4.getLayoutParams();
        answer4Params.width = (int) buttonWidth;
        answer4.setLayoutParams(answer4Params);
        answer4.setOnClickListener(this);

        // The overlay starts opaque so the first fade-out can reveal the question.
        blur.setVisibility(View.GONE);
        fade.setVisibility(View.VISIBLE);
        load(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag keeps the fragment from registering twice on the bus across repeated resumes.
        if (!hasBusRegistered) {
            BusProvider.getInstance().register(this);
            hasBusRegistered = true;
        }

        // Hides the action bar during the quiz; nothing in this class shows it again.
        if (getActivity() != null && ((MainActivity) getActivity()).getSupportActionBar() != null) {
            ((MainActivity) getActivity()).getSupportActionBar().hide();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (hasBusRegistered) {
            BusProvider.getInstance().unregister(this);
            hasBusRegistered = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending close and stops the 50 ms ticks so no refresh runs after the fragment
        // is destroyed.
        endQuestionHandler.removeCallbacksAndMessages(null);
        if (currentTimer != null)
            currentTimer.cancel();
    }

    /**
     * Requests the round's questions with the match ids and the optional penalty. It appends each
     * returned entry to questions and starts at index 0 only when the list then holds exactly
     * four. The flag only controls the loading dialog.
     */
    public void load(final boolean animation) {
        RequestParams params = new RequestParams();
        params.put("action", "questions");
        params.put("match_id", match.identifier);
        params.put("match_uuid", match.uniqueIdentifier);
        if (selectedMalus > 0) params.put("malus", selectedMalus);

        // The arguments disable the SSL workaround and use ports 80 and 443; the timeout is 60
        // seconds.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.setTimeout(60000);
        client.addHeader(Utils.TOKEN_KEY, Utils.getToken(getActivity()));
        client.get("https://app.quizgame.example/interface.php", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                if (animation && getActivity() != null) {
                    ((MainActivity) getActivity()).showLoadingDialog();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // When the server marks the action invalid, nothing is shown to the player.
                if (response.optBoolean("action_is_valid", false)) {
                    JSONArray data = response.optJSONArray("data");
                    if (data != null && data.length() > 0) {
                        for (int i = 0; i < data.length(); i++) {
                            QuestionDescription question = new QuestionDescription();
                            question.initWithJSONObject(data.optJSONObject(i));
                            questions.add(question);
                        }
                    }

                    // The count covers the whole list, so any other number of questions ends with
                    // an error toast and no question.
                    if (questions.size() == 4) {
                        index = 0;
                        prepareQuestion();
                    } else {
                        Toast.makeText(getActivity(), "Erreur, merci de réessayer plus tard", Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFinish() {
                if (animation && getActivity() != null) {
                    ((MainActivity) getActivity()).hideLoadingDialog();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Erreur, merci de réessayer plus tard", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Erreur, merci de réessayer plus tard", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive after the question was answered or timed out are ignored.
        if (!canAnswerQuestion) return;

        // Stopping the Timer first keeps a later tick from also closing the question as a timeout.
        if (currentTimer != null)
            currentTimer.cancel();

        canAnswerQuestion = false;
        Integer answer = 0;

        if (v.equals(answer1)) {
            answer = 1;
            // The chosen button turns red; the right one turns green 500 ms later, so a correct
            // pick ends up green.
            answer1.setBackgroundResource(R.drawable.background_red_rounded);
        } else if (v.equals(answer2)) {
            answer = 2;
            answer2.setBackgroundResource(R.drawable.background_red_rounded);
        } else if (v.equals(answer3)) {
            answer = 3;
            answer3.setBackgroundResource(R.drawable.background_red_rounded);
        } else if (v.equals(answer4)) {
            answer = 4;
            answer4.setBackgroundResource(R.drawable.background_red_rounded);
        }

        // Elapsed milliseconds since the question appeared, turned into seconds: 3450 ms becomes
        // 3.45.
        long diff = new Date().getTime() - currentDate.getTime();
        Float timing = new Float(diff) / 1000;

        switch (index) {
            case 0: question1answer = answer; question1Timing = timing; break;
            case 1: question2answer = answer; question2Timing = timing; break;
            case 2: question3answer = answer; question3Timing = timing; break;
            case 3: question4answer = answer; question4Timing = timing; break;
        }

        displayCorrectAnswer();
    }

    /**
     * Fills the texts for the question at index and resets all buttons to blue. It then fades the
     * overlay out over two seconds; only at the end of that fade are the layout shown, the clock
     * started and the penalty applied.
     */
    private void prepareQuestion() {

        // The method is reached from network and animation callbacks, so it stops when the
        // fragment is no longer attached.
        if (!isAdded() || isDetached() || getActivity() == null) return;

        QuestionDescription question = questions.get(index);
        category.setText(question.categoryName);
        // Shows the number starting from 1: index 2 gives "...# 0  3".
        questionNumber.setText("Q U E S T I O N  # 0  " + (index + 1));
        questionText.setText(question.question);
        answer1.setText(question.answer1);
        answer1.setBackgroundResource(R.drawable.background_blue_rounded);
        answer2.setText(question.answer2);
        answer2.setBackgroundResource(R.drawable.background_blue_rounded);
        answer3.setText(question.answer3);
        answer3.setBackgroundResource(R.drawable.background_blue_rounded);
        answer4.setText(question.answer4);
        answer4.setBackgroundResource(R.drawable.background_blue_rounded);

        AlphaAnimation anim = new AlphaAnimation(1, 0);
        anim.setDuration(2000);
        // setFillAfter keeps the overlay transparent after the fade instead of snapping back to
        // opaque.
        anim.setFillAfter(true);

        anim.setAnimationListener(new Animation.AnimationListener()
        {
            //when animation finish, this method will be called
            @Override
            public void onAnimationEnd(Animation animation)
            {
                layout.setVisibility(View.VISIBLE);
                // Timing starts when the question becomes visible, not when its texts were set.
                currentDate = new Date();
                currentTimer = new Timer();
                // The TimerTask runs off the UI thread every 50 ms from now; refreshTimer moves
                // the work to the UI thread.
                currentTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        refreshTimer();
                    }
                }, 0, 50);
                handleMalus();
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }

            //this method will be called when animation is started
            @Override
            public void onAnimationStart(Animation animation)
            {

            }
        });

        fade.startAnimation(anim);
    }

    /**
     * Runs on each tick: it shrinks the bar in proportion to the time left, or closes the question
     * as timed out once time seconds have passed.
     */
    private void refreshTimer() {
        // Ticks can arrive after detachment or before a question has started; both are skipped.
        if (getActivity() == null || currentDate == null) return;

        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // A tick queued before the question was closed must not close it again.
                if (!canAnswerQuestion) return;
                float diff = new Date().getTime() - currentDate.getTime();
                // time is read on every tick, so a penalty that shortens it takes effect at once.
                int duration = time;
                if (diff < duration * 1000) {
                    // With a 600 px track, time 12 and 3000 ms elapsed, the width is 600 × 9000 /
                    // 12000 = 450 px.
                    float newWidth = timerLayout.getWidth() * (duration * 1000 - diff) / (duration * 1000);
                    ViewGroup.LayoutParams params = timer.getLayoutParams();
                    params.width = (int) newWidth;
                    timer.setLayoutParams(params);
                } else {
                    cancelCurrentQuestion();
                }
            }
        });
    }

    /**
     * Applies a penalty only when the active user is the one whose turn it is. It picks that
     * user's penalty field for the current step, 1 to 3, and reacts to codes "1" to "5".
     */
    private void handleMalus() {
        Boolean currentUserCanSendMalus = false;
        if (match != null && match.user1 != null && match.user1.isActiveUser && match.turn.equals("1")) {
            currentUserCanSendMalus = true;
        } else if (match != null && match.user2 != null && match.user2.isActiveUser && match.turn.equals("2")) {
            currentUserCanSendMalus = true;
        }

        // check if there is an active malus
        if (currentUserCanSendMalus && match != null) {
            String activeMalus = null;
            // step and turn are numeric strings; a value that cannot be parsed throws
            // NumberFormatException.
            Integer step = Integer.valueOf(match.step);
            Integer turn = Integer.valueOf(match.turn);

            if (step == 1 && turn == 1) {
                activeMalus = match.step_1_user_1_malus;
            } else if (step == 1 && turn == 2) {
                activeMalus = match.step_1_user_2_malus;
            } else if (step == 2 && turn == 1) {
                activeMalus = match.step_2_user_1_malus;
            } else if (step == 2 && turn == 2) {
                activeMalus = match.step_2_user_2_malus;
            } else if (step == 3 && turn == 1) {
                activeMalus = match.step_3_user_1_malus;
            } else if (step == 3 && turn == 2) {
                activeMalus = match.step_3_user_2_malus;
            }

            // A step outside 1 to 3, or an unset penalty field, leaves no effect.
            if (activeMalus == null) return;

            // answers blink at random speeds
            if (activeMalus.equals("1")) {
                Random random = new Random();

                // Each answer gets its own random half-cycle from 1 to 2000 ms.
                int f1Duration = random.nextInt(2000) + 1;
                int f2Duration = random.nextInt(2000) + 1;
                int f3Duration = random.nextInt(2000) + 1;
                int f4Duration = random.nextInt(2000) + 1;

                AlphaAnimation animator1 = new AlphaAnimation(0.0f, 1.0f);
                animator1.setDuration(f1Duration);
                // The repeat count roughly covers the answer window: a 500 ms cycle with time 12
                // gives 12 / 0.5 = 24 repeats, and a 2000 ms cycle gives 6.
                animator1.setRepeatCount((int) Math.floor(time / (f1Duration / 1000.0)));
                animator1.setRepeatMode(Animation.REVERSE);
                // setAnimation starts the animation on the view's next drawn frame; requestLayout
                // asks for that redraw.
                answer1.requestLayout();
                answer1.setAnimation(animator1);

                AlphaAnimation animator2 = new AlphaAnimation(0.0f, 1.0f);
                animator2.setDuration(f2Duration);
                animator2.setRepeatCount((int) Math.floor(time / (f2Duration / 1000.0)));
                animator2.setRepeatMode(Animation.REVERSE);
                answer2.requestLayout();
                answer2.setAnimation(animator2);

                AlphaAnimation animator3 = new AlphaAnimation(0.0f, 1.0f);
                animator3.setDuration(f3Duration);
                animator3.setRepeatCount((int) Math.floor(time / (f3Duration / 1000.0)));
                animator3.setRepeatMode(Animation.REVERSE);
                answer3.requestLayout();
                answer3.setAnimation(animator3);

                AlphaAnimation animator4 = new AlphaAnimation(0.0f, 1.0f);
                animator4.setDuration(f4Duration);
                animator4.setRepeatCount((int) Math.floor(time / (f4Duration / 1000.0)));
                animator4.setRepeatMode(Animation.REVERSE);
                answer4.requestLayout();
                answer4.setAnimation(animator4);
            }

            // the screen shakes
            else if (activeMalus.equals("2")) {
                // Shakes sideways between -2% and +2% of the parent's width, with no vertical
                // move.
                TranslateAnimation animator = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, -0.02f, TranslateAnimation.RELATIVE_TO_PARENT, 0.02f,
                        TranslateAnimation.RELATIVE_TO_PARENT, 0f, TranslateAnimation.RELATIVE_TO_PARENT, 0f);
                animator.setDuration(100);
                // 100 ms per run over 121 runs is about 12.1 s, close to the default answer time.
                animator.setRepeatCount(120);
                animator.setRepeatMode(TranslateAnimation.REVERSE);
                mainLayout.setAnimation(animator);
            }

            // no effect here
            else if (activeMalus.equals("3")) {
            }

            // a blurred copy of the screen fades in
            else if (activeMalus.equals("4")) {
                // The 100 ms delay lets the newly shown question be drawn before the snapshot is
                // taken.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        view.buildDrawingCache();
                        Bitmap bmp = view.getDrawingCache();
                        ImageView image = new ImageView(getActivity());
                        image.setLayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                        // MATRIX scaling draws the blurred bitmap unscaled from the top-left, so
                        // it lines up with the screen it was taken from.
                        image.setScaleType(ImageView.ScaleType.MATRIX);
                        image.setImageBitmap(Utils.fastblur(bmp, 6));
                        view.destroyDrawingCache();

                        // add animation
                        blur.setVisibility(View.VISIBLE);
                        blur.addView(image);

                        AlphaAnimation animator = new AlphaAnimation(0.0f, 1.0f);
                        // The blurred copy fades in over four seconds and covers the question more
                        // and more.
                        animator.setDuration(4000);
                        blur.setAnimation(animator);
                    }
                }, 100);
            }

            // shorter answer time
            else if (activeMalus.equals("5")) {
                // Nothing in this class resets time, so the shorter limit stays for the rest of
                // the round.
                time = 6;
            }
        }
    }

    /**
     * Timeout path: it records the full allowed time as the timing and leaves that question's
     * answer unset, then continues like an answer.
     */
    private void cancelCurrentQuestion() {

        if (currentTimer != null)
            currentTimer.cancel();

        canAnswerQuestion = false;

        switch (index) {
            case 0: question1Timing = new Float(time); break;
            case 1: question2Timing = new Float(time); break;
            case 2: question3Timing = new Float(time); break;
            case 3: question4Timing = new Float(time); break;
        }

        displayCorrectAnswer();
    }

    /**
     * Stops all penalty effects and marks the right answer after 500 ms. Then it either hides and
     * advances to the next question after 2.5 s or, after the fourth, sends all results.
     */
    private void displayCorrectAnswer() {

        final QuestionDescription question = questions.get(index);
        mainLayout.clearAnimation();
        answer1.clearAnimation();
        answer2.clearAnimation();
        answer3.clearAnimation();
        answer4.clearAnimation();
        blur.clearAnimation();
        // Removes the blurred snapshot so a later penalty "4" adds a fresh one instead of stacking
        // them.
        blur.removeAllViews();
        blur.setVisibility(View.GONE);
        
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // The stored answer is the string "1" to "4"; any other value colours no button.
                if (question.answer.equals("1")) {
                    answer1.setBackgroundResource(R.drawable.background_green_rounded);
                } else if (question.answer.equals("2")) {
                    answer2.setBackgroundResource(R.drawable.background_green_rounded);
                } else if (question.answer.equals("3")) {
                    answer3.setBackgroundResource(R.drawable.background_green_rounded);
                } else if (question.answer.equals("4")) {
                    answer4.setBackgroundResource(R.drawable.background_green_rounded);
                }
            }
        }, 500);

        // Indices 0 to 2 move on to another question; index 3 ends the round.
        if (index < 3) {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    // The overlay fades back in over one second to hide the old question before
                    // its texts are replaced.
                    AlphaAnimation anim = new AlphaAnimation(0, 1);
                    anim.setDuration(1000);
                    anim.setFillAfter(true);

                    anim.setAnimationListener(new Animation.AnimationListener()
                    {
                        //when animation finish, this method will be called
                        @Override
                        public void onAnimationEnd(Animation animation)
                        {
                            // index must grow before prepareQuestion reads it; hiding the layout
                            // blocks clicks until the next fade-out ends.
                            index++;
                            layout.setVisibility(View.GONE);
                            canAnswerQuestion = true;
                            prepareQuestion();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation)
                        {

                        }

                        //this method will be called when animation is started
                        @Override
                        public void onAnimationStart(Animation animation)
                        {

                        }
                    });

                    fade.startAnimation(anim);
                }
            }, 2500);

        } else {
            // Sends one entry per question as "identifier|answer|timing". An answered question
            // gives "42|3|3.45"; a timed-out one with time 12 gives "42|null|12.0".
            RequestParams params = new RequestParams();
            params.put("action", "answers");
            params.put("match_id", match.identifier);
            params.put("match_uuid", match.uniqueIdentifier);
            int i=0;
            for (QuestionDescription q : questions) {
                String identifier = q.identifier;
                String questionAnswer = "";
                String questionTiming = "";
                switch (i) {
                    case 0: questionAnswer = String.valueOf(question1answer); questionTiming = String.valueOf(question1Timing); break;
                    case 1: questionAnswer = String.valueOf(question2answer); questionTiming = String.valueOf(question2Timing); break;
                    case 2: questionAnswer = String.valueOf(question3answer); questionTiming = String.valueOf(question3Timing); break;
                    case 3: questionAnswer = String.valueOf(question4answer); questionTiming = String.valueOf(question4Timing); break;
                }
                params.put("data[" + i + "]", identifier + "|" + questionAnswer + "|" + questionTiming);
                i++;
            }

            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
            client.setTimeout(60000);
            client.addHeader(Utils.TOKEN_KEY, Utils.getToken(getActivity()));
            client.get("https://app.quizgame.example/interface.php", params, new JsonHttpResponseHandler() {
                @Override
                public void onStart() {
                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).showLoadingDialog();
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    if (response.optBoolean("action_is_valid", false)) {
                        // Both events go to bus subscribers so other screens can refresh the match
                        // and home data.
                        BusProvider.getInstance().post(new MatchEvent());
                        BusProvider.getInstance().post(new HomeEvent());

                        // A non-empty data array lists trophies won; the fragment closes only when
                        // the player dismisses the dialog.
                        if (response.optJSONArray("data") != null && response.optJSONArray("data").length() > 0) {
                            JSONArray data = response.optJSONArray("data");
                            String message = "Vous avez gagné ce(s) trophée(s) :";
                            for (int i = 0; i < data.length(); i++) {
                                String trophy = data.optString(i);
                                message += "\n - " + trophy;
                            }
                            AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
                            alert.setTitle("Trophées");
                            alert.setMessage(message);
                            alert.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    closeFragment();
                                }
                            });
                            alert.show();
                        } else {
                            // show a toast
                            if (response.optBoolean("end", false)) {
                                try {
                                    if (response.getBoolean("victory")) {
                                        Toast.makeText(getActivity(), "Victoire :) Vous venez de gagner 10 points", Toast.LENGTH_LONG).show();
                                    } else {
                                        Toast.makeText(getActivity(), "Défaite :( Vous ne gagnez aucun point", Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception e) {
                                    Toast.makeText(getActivity(), "Ex-aequo! Vous venez de gagner 5 points", Toast.LENGTH_LONG).show();
                                }
                            }
                            // Closing is posted on endQuestionHandler so onDestroy can cancel it
                            // if the fragment goes first.
                            endQuestionHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    closeFragment();
                                }
                            }, 2500);
                        }
                    }
                }

                @Override
                public void onFinish() {
                    // onFinish runs after success or failure, so the loading dialog is always
                    // hidden.
                    if (getActivity() != null) {
                        ((MainActivity) getActivity()).hideLoadingDialog();
                    }
                }

                // A failed request leaves the fragment open and shows an error message.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "Erreur, merci de réessayer plus tard", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

}
