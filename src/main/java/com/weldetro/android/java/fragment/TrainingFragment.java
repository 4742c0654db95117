/*
 * Runs a timed training quiz loop. showDetails fades in the current score and stored record, then
 * load fetches one question, and prepareQuestion shows it with a shrinking countdown bar. The
 * question ends either through a button click (onClick) or when the countdown runs out
 * (cancelCurrentQuestion), and both paths go through displayCorrectAnswer. A correct answer
 * increments index, may raise the locally stored record and loops back to showDetails. A wrong or
 * missing answer shows a score dialog, may send the record to the server, and replaces this screen
 * with HomeFragment. canAnswerQuestion lets only the first of a click or a timeout settle each
 * question.
 */
package com.weldetro.android.java.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldetro.android.R;
import com.weldetro.android.java.activity.MainActivity;
import com.weldetro.android.java.event.BusProvider;
import com.weldetro.android.java.event.CustomApplicationEvent;
import com.weldetro.android.java.model.QuestionDescription;
import com.weldetro.android.java.model.UserDescription;
import com.weldetro.android.java.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrainingFragment extends CustomFragment implements View.OnClickListener {

    // UI
    View view;
    LinearLayout layout;
    /**
     * The question area; it fades out when a question ends and fades in once the next one is
     * ready.
     */
    LinearLayout mainLayout;
    TextView category;
    TextView questionNumber;
    TextView questionText;
    Button answer1;
    Button answer2;
    Button answer3;
    Button answer4;
    RelativeLayout details;
    TextView detailsSituation;
    TextView detailsRecord;
    /**
     * Full-width track of the countdown; timer is resized inside it as a fraction of this width.
     */
    RelativeLayout timerLayout;
    View timer;

    // Data
    Timer currentTimer;
    /**
     * Seconds allowed per question; refreshTimer works in milliseconds, so 12 gives 12000 ms.
     */
    Integer time = 12;
    /**
     * Start of the current countdown; it is reset when the fade-in ends, so the animation time is
     * not counted against the player.
     */
    Date currentDate;
    /**
     * Number of correct answers in a row in this run; it is shown as the score and compared with
     * the stored record.
     */
    Integer index = 0;
    QuestionDescription question;
    /**
     * 1 to 4 for the clicked button, 0 for a timeout; it is compared as a string with
     * question.answer.
     */
    Integer questionAnswer;
    /**
     * The first click or timeout sets it to false; it becomes true again only after a correct
     * answer.
     */
    Boolean canAnswerQuestion = true;

    /*****************
     * Inherit Event *
     *****************/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_training, container, false);
        // Config
        view.setDrawingCacheEnabled(true);

        // Find all view
        mainLayout = (LinearLayout)view.findViewById(R.id.main_layout);
        layout = (LinearLayout)view.findViewById(R.id.layout);
        category = (TextView)view.findViewById(R.id.category_name);
        questionNumber = (TextView)view.findViewById(R.id.question_number);
        questionText = (TextView)view.findViewById(R.id.question_text);
        answer1 = (Button)view.findViewById(R.id.answer_1);
        answer2 = (Button)view.findViewById(R.id.answer_2);
        answer3 = (Button)view.findViewById(R.id.answer_3);
        answer4 = (Button)view.findViewById(R.id.answer_4);
        details = (RelativeLayout)view.findViewById(R.id.details);
        detailsSituation = (TextView)view.findViewById(R.id.situation);
        detailsRecord = (TextView)view.findViewById(R.id.record);
        timerLayout = (RelativeLayout)view.findViewById(R.id.timer_layout);
        timer = view.findViewById(R.id.timer);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Configure buttons
        DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
        Integer width = metrics.widthPixels;
        Float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, metrics);
        Float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, metrics);
        // Gives each button half of the width left after two side margins and one gap; at 1080 px
        // wide and density 3, (1080 - 2*60 - 30) / 2 = 465 px.
        float size = (width - 2*margin - padding)/2;
        // Params
        ViewGroup.LayoutParams params = answer1.getLayoutParams();
        // All four buttons get the same width, and each one reports to onClick.
        params.width = (int)(size);
        answer1.setLayoutParams(params);
        answer1.setOnClickListener(this);
        params = answer2.getLayoutParams();
        params.width = (int)(size);
        answer2.setLayoutParams(params);
        answer2.setOnClickListener(this);
        params = answer3.getLayoutParams();
        params.width = (int)(size);
        answer3.setLayoutParams(params);
        answer3.setOnClickListener(this);
        params = answer4.getLayoutParams();
        params.width = (int)(size);
        answer4.setLayoutParams(params);
        answer4.setOnClickListener(this);

        // Show details
        showDetails();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Register bus
        if(!hasBusRegistered) {
            BusProvider.getInstance().register(this);
            hasBusRegistered = true;
        }

        // Hide action bar
        if(getActivity() != null) {
            MainActivity activity = (MainActivity)getActivity();
            // The action bar stays hidden for the whole training run.
            if(activity.getSupportActionBar() != null) activity.getSupportActionBar().hide();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Unregister bus
        if(hasBusRegistered) {
            BusProvider.getInstance().unregister(this);
            hasBusRegistered = false;
        }

        // Show action bar again for the screen that replaces this one
        if(getActivity() != null && ((MainActivity)getActivity()).getSupportActionBar() != null) ((MainActivity)getActivity()).getSupportActionBar().show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stop timer
        if(currentTimer != null) currentTimer.cancel();
    }

    /**
     * Display all training details (number, record, etc.).
     */
    public void showDetails() {
        // Shows the current streak, with "0" as the record when none is stored yet.
        detailsSituation.setText(String.valueOf(index));
        SharedPreferences preferences = getActivity().getSharedPreferences(Utils.PREFERENCES_KEY, MainActivity.MODE_PRIVATE);
        detailsRecord.setText(preferences.getString("TrainingRecord", "0"));

        // Animate
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        // A 1 s fade-in followed by a 1 s delay, so the next question request starts about 2 s
        // after showDetails.
        animation.setDuration(1000);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Nothing
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Load next question of training
                        if(getActivity() != null) load();
                    }
                }, 1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Nothing
            }
        });
        details.startAnimation(animation);
    }

    /**
     * Load next question of training.
     */
    public void load() {
        RequestParams params = new RequestParams();
        // Only the action is sent; the server picks the question.
        params.put("action", "question");

        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        client.setTimeout(1 * 60 * 1000);
        client.addHeader(Utils.TOKEN_KEY, Utils.getToken(getActivity()));
        client.get("https://app.quiz-game.example/interface.php", params, new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                // Nothing
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Check complete response data
                if(response.optBoolean("action_is_valid", false)) {
                    JSONArray array = response.optJSONArray("data");
                    if(array != null && array.length() > 0) {
                        // Only the first element of data is used.
                        JSONObject object = array.optJSONObject(0);

                        // Prepare question
                        question = new QuestionDescription();
                        question.initWithJSONObject(object);
                    }

                    // Show question
                    if(question != null) prepareQuestion();
                    else returnHome();
                }
                else returnHome();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject object) {
                // Failure with a JSON body and failure with a plain string body (next overload)
                // both end the run.
                returnHome();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                returnHome();
            }

            @Override
            public void onFinish() {
                // Nothing
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Ignores clicks after the question was already settled by a click or a timeout.
        if(!canAnswerQuestion) return;

        // Stop timer
        if(currentTimer != null) currentTimer.cancel();
        // Prepare
        Integer answer = 0;
        canAnswerQuestion = false;

        // Find selected answer
        if(view.equals(answer1)) {
            answer = 1;
            // The chosen button turns red at once; if it is the right one, displayCorrectAnswer
            // turns it green 500 ms later.
            answer1.setBackgroundResource(R.drawable.background_red_rounded);
        }
        else if(view.equals(answer2)) {
            answer = 2;
            answer2.setBackgroundResource(R.drawable.background_red_rounded);
        }
        else if(view.equals(answer3)) {
            answer = 3;
            answer3.setBackgroundResource(R.drawable.background_red_rounded);
        }
        else if(view.equals(answer4)) {
            answer = 4;
            answer4.setBackgroundResource(R.drawable.background_red_rounded);
        }
        questionAnswer = answer;

        // Display correct answer
        displayCorrectAnswer();
    }

    /*************
     * Functions *
     *************/

    /**
     * Prepare current question and start mechanism.
     */
    private void prepareQuestion() {
        // If the question area is still GONE, it is made VISIBLE under a 1 ms fade to transparent
        // that keeps its end state, so it stays invisible until the fade-in below.
        if(mainLayout.getVisibility() == View.GONE) {
            mainLayout.setVisibility(View.VISIBLE);
            // Animate
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(1);
            animation.setFillAfter(true);
            mainLayout.startAnimation(animation);
        }

        // Question
        category.setText(question.categoryName);
        // The label shows index + 1, so the first question of a run reads "... # 0 1".
        questionNumber.setText("Q U E S T I O N  # 0 " + (index+1));
        questionText.setText(question.question);
        answer1.setText(question.answer1);
        answer1.setBackgroundResource(R.drawable.background_blue_rounded);
        answer2.setText(question.answer2);
        answer2.setBackgroundResource(R.drawable.background_blue_rounded);
        answer3.setText(question.answer3);
        answer3.setBackgroundResource(R.drawable.background_blue_rounded);
        answer4.setText(question.answer4);
        answer4.setBackgroundResource(R.drawable.background_blue_rounded);

        // Create the timer
        currentDate = new Date();
        currentTimer = new Timer();
        // currentDate was just set, so this first call draws the bar at almost full width before
        // the animations run.
        refreshTimer();

        // Animate
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(1000);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Nothing
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Animate
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                alphaAnimation.setDuration(1000);
                alphaAnimation.setFillAfter(true);
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Nothing
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        currentDate = new Date();
                        currentTimer = new Timer();
                        // Ticks every 50 ms with no initial delay on the Timer's own thread, which
                        // is why refreshTimer moves its work to the UI thread.
                        currentTimer.scheduleAtFixedRate(new TimerTask() {
                            @Override
                            public void run() {
                                refreshTimer();
                            }
                        }, 0, 50);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        // Nothing
                    }
                });
                mainLayout.startAnimation(alphaAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Nothing
            }
        });
        details.startAnimation(animation);
    }

    /**
     * Leave the training run and show the home screen again.
     */
    private void returnHome() {
        if(getActivity() != null) {
            HomeFragment fragment = new HomeFragment();
            // commitAllowingStateLoss lets the replacement go ahead even if the activity has
            // already saved its state.
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Refresh current timer.
     */
    private void refreshTimer() {
        // Timer ticks can arrive after the fragment leaves its activity or before any countdown
        // has started.
        if(getActivity() == null || currentDate == null) return;

        // Run on UI thread
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Check remaining time
                Date date = new Date();
                // Elapsed milliseconds since the countdown started.
                float interval = date.getTime() - currentDate.getTime();
                if(interval < 1000 * time) {
                    // Calc the new width
                    float width = timerLayout.getWidth();
                    // The bar shrinks in step with the remaining time; with a 1000 px track and
                    // 3000 ms elapsed, 1000 * (12000 - 3000) / 12000 = 750 px.
                    width *= (1000 * time - interval) / (1000 * time);

                    // Change timer size
                    ViewGroup.LayoutParams params = timer.getLayoutParams();
                    params.width = (int)width;
                    timer.setLayoutParams(params);
                }
                else {
                    // Cancel current question
                    cancelCurrentQuestion();
                }
            }
        });
    }

    /**
     * Cancel current question (not answering the question on time).
     */
    private void cancelCurrentQuestion() {
        // A tick queued before the answer or the first timeout changes nothing
        if(!canAnswerQuestion) return;
        // Stop timer
        if(currentTimer != null) currentTimer.cancel();
        // Prepare
        canAnswerQuestion = false;
        // 0 stands for no answer and goes through the same comparison with question.answer as a
        // clicked choice.
        questionAnswer = 0;

        // Display correct answer
        displayCorrectAnswer();
    }

    /**
     * Display the correct answer, and start the logic to check user result (success or fail).
     */
    private void displayCorrectAnswer() {
        // Clear running animations
        mainLayout.clearAnimation();
        // Clearing removes any end state kept by an earlier animation, so the question area and
        // buttons show normally while the result is revealed.
        answer1.clearAnimation();
        answer2.clearAnimation();
        answer3.clearAnimation();
        answer4.clearAnimation();

        // Start delay to display the correct answer
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Display the correct answer
                if(question.answer.equals("1")) answer1.setBackgroundResource(R.drawable.background_green_rounded);
                else if(question.answer.equals("2")) answer2.setBackgroundResource(R.drawable.background_green_rounded);
                else if(question.answer.equals("3")) answer3.setBackgroundResource(R.drawable.background_green_rounded);
                else if(question.answer.equals("4")) answer4.setBackgroundResource(R.drawable.background_green_rounded);
            }
        }, 500);

        // Prepare next action
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Animate
                AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
                animation.setDuration(1000);
                animation.setFillAfter(true);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Nothing
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The fade can end after the fragment has left its activity, and
                        // preferences and the dialog both need it.
                        if(getActivity() == null) return;
                        // Register record on disk
                        final SharedPreferences settings = getActivity().getSharedPreferences(Utils.PREFERENCES_KEY, MainActivity.MODE_PRIVATE);

                        // Just check if the answer is good
                        if(question.answer.equals(String.valueOf(questionAnswer))) {
                            // The streak grows and answering is reopened before showDetails loads
                            // the next question.
                            index += 1;
                            canAnswerQuestion = true;
                            // The empty default tells "no record stored" apart from a stored one;
                            // with none stored, index is written directly, and with "5" stored an
                            // index of 6 replaces it.
                            if(settings.getString("TrainingRecord", "").length() > 0) {
                                // Record
                                String record = settings.getString("TrainingRecord", "0");
                                if(index > Integer.valueOf(record)) {
                                    SharedPreferences.Editor editor = settings.edit();
                                    editor.putString("TrainingRecord", String.valueOf(index));
                                    editor.commit();
                                }
                            }
                            else {
                                SharedPreferences.Editor editor = settings.edit();
                                editor.putString("TrainingRecord", String.valueOf(index));
                                editor.commit();
                            }

                            // Continue and show the details
                            showDetails();
                        }
                        else {
                            // Register if authenticated user and local record is the best than the user profile
                            if(settings.getString("TrainingRecord", "").length() > 0) {
                                // Record
                                String record = settings.getString("TrainingRecord", "0");
                                // Check if authenticated user
                                if(Utils.getUser(getActivity()) != null) {
                                    // The record is sent only to a signed-in user whose
                                    // server-side training value is lower, so training "4" against
                                    // a local "7" sends it.
                                    UserDescription user = Utils.getUser(getActivity());
                                    if(user != null && user.training != null) {
                                        if(Integer.valueOf(user.training) < Integer.valueOf(record)) {
                                            registerRecord();
                                        }
                                    }
                                }
                            }

                            // Display total index and ask user for exit training
                            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                            alertDialog.setTitle("ENTRAINEMENT");
                            // The dialog shows this run's score and the stored record, which may
                            // already have been raised during the run.
                            alertDialog.setMessage("Score : " + index + "\nRecord : " + settings.getString("TrainingRecord", "0"));
                            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Nothing
                                }
                            });
                            // Runs on any dismissal, whether by OK, back or touch outside, so the
                            // count and the return home happen in every case.
                            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // Count trainings and post an event every fourth one
                                    Integer count = settings.getInt("TrainingNumber", 0);
                                    count += 1;
                                    SharedPreferences.Editor editor = settings.edit();
                                    editor.putInt("TrainingNumber", count);
                                    editor.commit();
                                    // TrainingNumber is kept across runs, so the event is posted
                                    // on the 4th, 8th, 12th and so on.
                                    if(count % 4 == 0) {
                                        BusProvider.getInstance().post(new CustomApplicationEvent());
                                    }

                                    dialog.dismiss();
                                    // Reload home fragment
                                    if(getActivity() != null) {
                                        HomeFragment fragment = new HomeFragment();
                                        // The training screen ends by replacing itself with the
                                        // home screen in the shared content frame.
                                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss();
                                    }
                                }
                            });
                            alertDialog.show();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        // Nothing
                    }
                });
                mainLayout.startAnimation(animation);
            }
        }, 2500);
    }

    /**
     * Send training record to the server.
     */
    private void registerRecord() {
        // Sends whatever record is stored at the time of the call; the response is not used.
        SharedPreferences preferences = getActivity().getSharedPreferences(Utils.PREFERENCES_KEY, MainActivity.MODE_PRIVATE);
        RequestParams params = new RequestParams();
        params.put("action", "training");
        params.put("record", preferences.getString("TrainingRecord", "0"));

        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        // 60000 ms timeout, with the same token header as the other requests.
        client.setTimeout(1 * 60 * 1000);
        client.addHeader(Utils.TOKEN_KEY, Utils.getToken(getActivity()));
        client.get("https://app.quiz-game.example/interface.php", params, new JsonHttpResponseHandler() {

            @Override
            public void onStart() {
                // Nothing
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Nothing
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject object) {
                // Nothing
            }

            @Override
            public void onFinish() {
                // Nothing
            }
        });
    }
}
