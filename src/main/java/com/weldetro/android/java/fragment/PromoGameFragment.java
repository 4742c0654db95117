/*
 * Runs a timed multiple-choice quiz built from promo data cached in shared preferences, then shows
 * a win or lose screen. Creating the view parses the cached JSON into settings and question
 * objects, and once the activity exists the first question fades in. Each question starts a 50 ms
 * timer whose ticks shrink a bar on the UI thread. A click or a timeout ends the question, marks
 * the correct answer and, after a delay, scores it and moves on. After the last question, a score
 * at or above the required minimum sends a POST asking for a prize, and every path ends in
 * displayEndScreen, whose button restarts the quiz when no code was won.
 */
package com.weldetro.android.java.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.weldetro.android.R;
import com.weldetro.android.java.activity.MainActivity;
import com.weldetro.android.java.event.BusProvider;
import com.weldetro.android.java.model.QuestionDescription;
import com.weldetro.android.java.utils.Utils;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromoGameFragment extends CustomFragment {
  private LinearLayout promoGameLayout;
  private TextView category;
  private TextView questionNumber;
  private TextView questionText;
  private Button answer1, answer2, answer3, answer4;
  private View timer;
  private RelativeLayout timerLayout;
  private RelativeLayout promoGameContentLayout;

  private LinearLayout promoGameResultLayout;
  private TextView promoGameResultTitle;
  private TextView promoGameResultState;
  private TextView promoGameResultMessage;
  private ImageView promoGameResultImage;
  private Button promoGameResultButton;
  private LinearLayout promoGameWonLine;


  /**
   * A new timer is created for each question when its fade-in ends, and it is cancelled on answer,
   * timeout or view destruction. A cancelled Timer cannot be reused, so each question needs a
   * fresh one.
   */
  private Timer currentTimer;
  /**
   * Marks the start of the current countdown; refreshTimer measures elapsed milliseconds from it.
   */
  private Date currentDate;
  /**
   * Runs the delayed reveal and fade steps on the main thread; onDestroyView clears all of its
   * pending posts.
   */
  private Handler handler = new Handler();
  /**
   * Seconds allowed per question. It is compared against elapsed milliseconds as time * 1000, so
   * 12 gives 12000 ms.
   */
  private int time = 12;

  /**
   * Position of the current question in questions; it advances after each fade-out and is reset to
   * 0 on retry.
   */
  private int index = 0;
  private int currentScore = 0;
  /**
   * True only from the end of a question's fade-in until the first answer or timeout, so a second
   * click or a late timer tick cannot end the same question twice.
   */
  private boolean canAnswerQuestion = false;

  private ArrayList<QuestionDescription> questions = new ArrayList<>();

  private String promoToken;
  private String promoName;
  /**
   * Number of correct answers needed to reach the prize request. It stays 0 if parsing stops
   * before it, and then any score qualifies.
   */
  private int minCorrectAnswers = 0;
  private String messageWin;
  private String messageWinNoGift;
  private String messageLose;
  private String messageImage;
  private String messageUrl;

  /**
   * The button number the user picked, 1 to 4, or 0 when time ran out; it is compared as a string
   * with the question's answer.
   */
  private int questionAnswer;

  public PromoGameFragment() {
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_promo_game, container, false);

    // Views must be bound before initData, which loads the result image into one of them.
    // promoName must also be parsed before sendEvent logs it.
    initUI(rootView);
    initData();
    sendEvent();

    return rootView;
  }

  @Override
  public void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Starts the first question only after onCreateView has bound the views and filled questions.
    prepareQuestion();
  }

  @Override
  public void onResume() {
    super.onResume();
    // The flag keeps registration paired with onPause, so a resume without a pause does not
    // register twice.
    if (!hasBusRegistered) {
      BusProvider.getInstance().register(this);
      hasBusRegistered = true;
    }

    if(getActivity() != null) {
      MainActivity mainActivity = (MainActivity) getActivity();
      if (mainActivity.getSupportActionBar() != null) {
        // The quiz is shown full screen, without the host's action bar.
        mainActivity.getSupportActionBar().hide();
      }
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
  public void onDestroyView() {
    super.onDestroyView();
    if (currentTimer != null) {
      currentTimer.cancel();
    }
    // Passing null removes every pending reveal and fade runnable, so none of them touches views
    // after they are destroyed.
    handler.removeCallbacksAndMessages(null);
  }

  private void sendEvent() {
    // Logs one custom analytics event, named after the promo, each time the view is created.
    Answers.getInstance().logCustom(new CustomEvent(promoName));
  }

  private void initUI(View v) {
    v.setDrawingCacheEnabled(true);

    promoGameLayout = (LinearLayout) v.findViewById(R.id.promo_game_layout);

    promoGameContentLayout = (RelativeLayout) v.findViewById(R.id.layout);
    category = (TextView) v.findViewById(R.id.category);
    questionNumber = (TextView) v.findViewById(R.id.question_number);
    questionText = (TextView) v.findViewById(R.id.question_text);
    answer1 = (Button) v.findViewById(R.id.answer_1);
    answer2 = (Button) v.findViewById(R.id.answer_2);
    answer3 = (Button) v.findViewById(R.id.answer_3);
    answer4 = (Button) v.findViewById(R.id.answer_4);
    timerLayout = (RelativeLayout) v.findViewById(R.id.timer_layout);
    timer = v.findViewById(R.id.timer);

    promoGameResultLayout = (LinearLayout) v.findViewById(R.id.promo_game_result_layout);
    promoGameResultTitle = (TextView) v.findViewById(R.id.promo_game_result_title);
    promoGameResultState = (TextView) v.findViewById(R.id.promo_game_result_state);
    promoGameResultMessage = (TextView) v.findViewById(R.id.promo_game_result_message);
    promoGameResultImage = (ImageView) v.findViewById(R.id.promo_game_result_image) ;
    promoGameResultButton = (Button) v.findViewById(R.id.promo_game_result_button);
    promoGameWonLine = (LinearLayout) v.findViewById(R.id.promo_game_won_line);


    answer1.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        clickOnAnswer(1);
      }
    });

    answer2.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        clickOnAnswer(2);
      }
    });

    answer3.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        clickOnAnswer(3);
      }
    });

    answer4.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        clickOnAnswer(4);
      }
    });

    promoGameResultImage.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // The image opens the promo link with ACTION_VIEW only when a non-empty URL was supplied.
        if (messageUrl.length() > 0) {
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(messageUrl));
          startActivity(intent);
        }
      }
    });
  }

  private void initData() {
    // Reads the promo JSON stored under SP_PROMO_DATA. When nothing is stored, the default "{}"
    // makes the first getString throw, so no fields or questions are set.
    SharedPreferences prefs = getActivity().getSharedPreferences(Utils.PREFERENCES_KEY, Context.MODE_PRIVATE);

    try {
      JSONObject promoJSON = new JSONObject(prefs.getString(Utils.SP_PROMO_DATA, "{}"));

      promoName = promoJSON.getString("promo_name");
      promoToken = promoJSON.getString("token");
      minCorrectAnswers = promoJSON.getInt("min_correct_answers");
      messageWin = promoJSON.getString("message_win");
      messageWinNoGift = promoJSON.getString("message_win_no_gift");
      messageLose = promoJSON.getString("message_lose");
      messageImage = promoJSON.getString("message_image");
      messageUrl = promoJSON.getString("message_url");

      Glide.with(getActivity())
              .load(messageImage)
              .fitCenter()
              .crossFade()
              .into(promoGameResultImage);

      // Clearing first keeps questions from piling up if the view is created again for the same
      // fragment instance.
      questions.clear();
      JSONArray questionsJSON = promoJSON.getJSONArray("questions");
      for (int i = 0; i < questionsJSON.length(); i++) {
        JSONObject jsonObject = questionsJSON.getJSONObject(i);

        QuestionDescription question = new QuestionDescription();
        question.categoryName = jsonObject.getString("category_name");
        question.question = jsonObject.getString("question");
        question.answer1 = jsonObject.getString("answer_1");
        question.answer2 = jsonObject.getString("answer_2");
        question.answer3 = jsonObject.getString("answer_3");
        question.answer4 = jsonObject.getString("answer_4");
        // The correct answer is kept as a string and later compared with the text "1" to "4".
        question.answer = jsonObject.getString("answer");
        questions.add(question);
      }

    } catch (Exception e) {
      // Any missing key or bad value stops parsing at that point; fields and questions read before
      // it keep their values.
      e.printStackTrace();
    }
  }

  private void clickOnAnswer(int answer) {
    // Ignores clicks during the fade-in, during the reveal delay and after a timeout.
    if (!canAnswerQuestion) {
      return;
    }

    if (currentTimer != null) {
      currentTimer.cancel();
    }

    canAnswerQuestion = false;

    // The picked button turns red. If it is the right one, the reveal 500 ms later paints it green
    // over the red.
    switch (answer) {
      case 1:
        answer1.setBackgroundColor(getResources().getColor(R.color.red_color));
        break;
      case 2:
        answer2.setBackgroundColor(getResources().getColor(R.color.red_color));
        break;
      case 3:
        answer3.setBackgroundColor(getResources().getColor(R.color.red_color));
        break;
      case 4:
        answer4.setBackgroundColor(getResources().getColor(R.color.red_color));
        break;
    }

    questionAnswer = answer;
    displayCorrectAnswer();
  }

  private void prepareQuestion() {
    QuestionDescription question = questions.get(index);

    // When the layout is hidden, it is made visible but immediately set fully transparent by a 1
    // ms fade held at its end, so the fade-in below starts from nothing.
    if (promoGameLayout.getVisibility() == View.GONE) {
      promoGameLayout.setVisibility(View.VISIBLE);
      AlphaAnimation appearAlpha = new AlphaAnimation(1.0f, 0.0f);
      appearAlpha.setDuration(1);
      appearAlpha.setFillAfter(true);
      promoGameLayout.startAnimation(appearAlpha);
    }

    category.setText(question.categoryName.toUpperCase());
    questionNumber.setText("QUESTION #" + (index + 1));
    questionText.setText(question.question);

    answer1.setText(question.answer1);
    // Colors are reset for each question because the previous one left buttons red or green.
    answer1.setBackgroundColor(getResources().getColor(R.color.blue_color));

    answer2.setText(question.answer2);
    answer2.setBackgroundColor(getResources().getColor(R.color.blue_color));

    answer3.setText(question.answer3);
    answer3.setBackgroundColor(getResources().getColor(R.color.blue_color));

    answer4.setText(question.answer4);
    answer4.setBackgroundColor(getResources().getColor(R.color.blue_color));

    // MATCH_PARENT restores the bar to the full width of timerLayout before the countdown shrinks
    // it.
    timer.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    // The fade-in waits 1000 ms and then lasts 1000 ms, so answers open and the countdown starts
    // about 2 seconds after this call.
    AlphaAnimation fadeAlpha = new AlphaAnimation(0.0f, 1.0f);
    fadeAlpha.setStartOffset(1000);
    fadeAlpha.setDuration(1000);
    fadeAlpha.setFillAfter(true);
    fadeAlpha.setAnimationListener(new Animation.AnimationListener() {
      public void onAnimationStart(Animation animation) {
      }

      public void onAnimationRepeat(Animation animation) {
      }

      public void onAnimationEnd(Animation animation) {


        canAnswerQuestion = true;

        currentDate = new Date();
        currentTimer = new Timer();
        // Ticks start immediately and repeat every 50 ms on the timer's background thread.
        currentTimer.scheduleAtFixedRate(new TimerTask() {
          @Override
          public void run() {
            refreshTimer();
          }
        }, 0, 50);
      }
    });

    promoGameLayout.startAnimation(fadeAlpha);

  }

  private void refreshTimer() {
    if (getActivity() != null && currentDate != null) {
      // View changes must happen on the UI thread, so each tick is posted there.
      getActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          Date newDate = new Date();
          float diff = newDate.getTime() - currentDate.getTime();

          if (diff < time * 1000) {
            // The bar width falls linearly to zero. With a 600 px layout and 3000 ms elapsed, 600
            // * (12000 - 3000) / 12000 gives 450 px.
            float width = timerLayout.getWidth() * (time * 1000 - diff) / (time * 1000);

            ViewGroup.LayoutParams params = timer.getLayoutParams();
            params.width = (int) width;
            timer.setLayoutParams(params);

          } else if (canAnswerQuestion) {
            // Once 12000 ms have passed, the first tick that still finds answers open ends the
            // question. Later ticks do nothing because the flag is now false.
            cancelCurrentQuestion();
          }
        }
      });
    }
  }

  private void cancelCurrentQuestion() {
    if (currentTimer != null) {
      currentTimer.cancel();
    }

    canAnswerQuestion = false;
    // 0 becomes "0" in the score check, so a timeout scores only if the stored answer is "0".
    questionAnswer = 0;
    displayCorrectAnswer();
  }

  private void displayCorrectAnswer() {
    // Stops the running fade-in so the layout returns to its normal, untransformed state while the
    // answer is shown.
    promoGameLayout.clearAnimation();
    answer1.clearAnimation();
    answer2.clearAnimation();
    answer3.clearAnimation();
    answer4.clearAnimation();

    // After 500 ms, the button matching the stored answer turns green; an answer outside "1" to
    // "4" highlights none.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {

        if (questions.get(index).answer.equals("1")) {
          answer1.setBackgroundColor(getResources().getColor(R.color.green_color));
        }
        else if (questions.get(index).answer.equals("2")) {
          answer2.setBackgroundColor(getResources().getColor(R.color.green_color));
        }
        else if (questions.get(index).answer.equals("3")) {
          answer3.setBackgroundColor(getResources().getColor(R.color.green_color));
        }
        else if (questions.get(index).answer.equals("4")) {
          answer4.setBackgroundColor(getResources().getColor(R.color.green_color));
        }
      }
    }, 500);

    // At 2500 ms, the whole question fades out over 1000 ms. Only when that fade ends is the
    // answer scored and index advanced, so each question takes about 3.5 seconds after it closes.
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {

        AlphaAnimation fadeAlpha = new AlphaAnimation(1.0f, 0.0f);
        fadeAlpha.setDuration(1000);
        fadeAlpha.setFillAfter(true);
        fadeAlpha.setAnimationListener(new Animation.AnimationListener() {
          public void onAnimationStart(Animation animation) {
          }

          public void onAnimationRepeat(Animation animation) {
          }

          public void onAnimationEnd(Animation animation) {
            if (questions.get(index).answer.equals(String.valueOf(questionAnswer))) {
              currentScore++;
            }

            index++;

            // After the last question, checkResults chooses between the prize request and the lose
            // screen.
            if (index >= questions.size()) {
              checkResults();

            } else {
              prepareQuestion();
            }

          }
        });

        promoGameLayout.startAnimation(fadeAlpha);
      }
    }, 2500);

  }

  private void getPromoCode() {
    RequestParams params = new RequestParams();
    params.put("contest_token", promoToken);

    // The arguments are: no SSL workaround, HTTP port 80 and HTTPS port 443.
    AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
    client.post("https://www.contest-api.example/api-cdc/", params, new JsonHttpResponseHandler() {
      @Override
      public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
          // The message is treated as the prize code only when both status and winner are true;
          // any other reply shows the win screen without a gift.
          if (response.has("status") && response.getBoolean("status")) {
            if (response.has("winner") && response.getBoolean("winner")) {
              displayEndScreen(response.getString("message"));
              return;
            }
          }

          displayEndScreen("");


        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        // A failure with a JSON object, JSON array or plain string response falls back to the end
        // screen without a code.
        displayEndScreen("");
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        displayEndScreen("");
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        displayEndScreen("");
      }
    });
  }

  private void checkResults() {
    // Reaching the minimum alone gives no code; the server's reply decides whether a prize message
    // is shown.
    if (currentScore >= minCorrectAnswers) {
      // Get game code
      getPromoCode();

    } else {
      // User loses
      displayEndScreen("");
    }
  }

  private void displayEndScreen(final String promoCode) {
    promoGameResultTitle.setText(promoName);

    // There are three outcomes: enough correct answers with a code, enough answers without a code,
    // or too few answers.
    if (currentScore >= minCorrectAnswers && promoCode.length() > 0) {
      // User succeed and has won
      promoGameResultState.setText(R.string.promo_game_won);
      promoGameResultMessage.setText(messageWin);
      // The code itself becomes the button label, and clicking the button then does nothing.
      promoGameResultButton.setText(promoCode);
      promoGameWonLine.setVisibility(View.VISIBLE);


    } else if (currentScore >= minCorrectAnswers) {
      // User succeed
      promoGameResultState.setText(R.string.promo_game_won);
      promoGameResultMessage.setText(messageWinNoGift);
      promoGameResultButton.setText(R.string.promo_game_try_again);

    } else {
      // User loses
      promoGameResultState.setText(R.string.promo_game_lose);
      promoGameResultMessage.setText(messageLose);
      promoGameResultButton.setText(R.string.promo_game_try_again);
    }

    // The listener is replaced on every end screen so that it captures the current promoCode.
    promoGameResultButton.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        if (promoCode.length() > 0) {
          // The button shows the promo code, nothing to do
        } else {
          // Reset the game
          index = 0;
          currentScore = 0;

          // The result screen fades out over 300 ms; then it is hidden and the first question is
          // prepared again.
          AlphaAnimation fadeAlpha = new AlphaAnimation(1.0f, 0.0f);
          fadeAlpha.setDuration(300);
          fadeAlpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
              promoGameResultLayout.setVisibility(View.GONE);
              prepareQuestion();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
          });

          promoGameResultLayout.startAnimation(fadeAlpha);
        }
      }
    });

    // Only a hidden result screen fades in, so repeated calls do not restart its animation.
    if (promoGameResultLayout.getVisibility() == View.GONE) {
      promoGameResultLayout.setVisibility(View.VISIBLE);
      AlphaAnimation appearAlpha = new AlphaAnimation(0.0f, 1.0f);
      appearAlpha.setDuration(1000);
      appearAlpha.setFillAfter(true);
      promoGameResultLayout.startAnimation(appearAlpha);
    }
  }

}
