/*
 * Shows the per-question results of a match. The questions arrive as a JSON array string in the
 * "data" argument, which onCreateView parses, and each onResume writes up to four of them into
 * fixed groups of TextViews. Each group gets the question text plus three labelled lines: the
 * player's answer, the opponent's answer and the correct answer. All are upper-cased, with the
 * label set in bold and the rest in the regular face. Fonts load in onAttach, so displayAnswers,
 * which needs both fonts and the data, can run from onResume.
 */
package com.weldetro.android.java.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldetro.android.R;
import com.weldetro.android.java.event.BusProvider;
import com.weldetro.android.java.utils.CustomTypefaceSpan;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchDetailsFragment extends CustomFragment {
    /**
     * Null when the argument is missing or does not parse as a JSON array; displayAnswers then
     * does nothing.
     */
    JSONArray data;
    View view;
    TextView title;

    TextView question1;
    TextView question1you;
    TextView question1opponent;
    TextView question1answer;

    TextView question2;
    TextView question2you;
    TextView question2opponent;
    TextView question2answer;

    TextView question3;
    TextView question3you;
    TextView question3opponent;
    TextView question3answer;

    TextView question4;
    TextView question4you;
    TextView question4opponent;
    TextView question4answer;

    private Typeface boldFont;
    private Typeface regularFont;

    public MatchDetailsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // get data from arguments
        if (getArguments() != null) {
            // A parse failure is only logged and leaves data null, so the screen opens with the
            // layout's own text.
            try {
                String stringData = getArguments().getString("data");
                data = new JSONArray(stringData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        view = inflater.inflate(R.layout.fragment_match_details, container, false);
        // The whole root view works as a close control through closeFragment, so a tap anywhere
        // dismisses the screen.
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                closeFragment();
            }
        });

        title = view.findViewById(R.id.title);

        // Each of the four question groups has four views: question, player's answer, opponent's
        // answer and correct answer. displayAnswers fills group n from array element n - 1.
        question1 = view.findViewById(R.id.question_1);
        question1you = view.findViewById(R.id.question_1_you);
        question1opponent = view.findViewById(R.id.question_1_opponent);
        question1answer = view.findViewById(R.id.question_1_answer);

        question2 = view.findViewById(R.id.question_2);
        question2you = view.findViewById(R.id.question_2_you);
        question2opponent = view.findViewById(R.id.question_2_opponent);
        question2answer = view.findViewById(R.id.question_2_answer);

        question3 = view.findViewById(R.id.question_3);
        question3you = view.findViewById(R.id.question_3_you);
        question3opponent = view.findViewById(R.id.question_3_opponent);
        question3answer = view.findViewById(R.id.question_3_answer);

        question4 = view.findViewById(R.id.question_4);
        question4you = view.findViewById(R.id.question_4_you);
        question4opponent = view.findViewById(R.id.question_4_opponent);
        question4answer = view.findViewById(R.id.question_4_answer);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // fonts
        this.regularFont = ResourcesCompat.getFont(context, R.font.open_sans_regular);
        this.boldFont = ResourcesCompat.getFont(context, R.font.open_sans_bold);
    }

    @Override
    public void onResume() {
        super.onResume();

        /////////////
        // REGISTER FOR EVENTS
        /////////////

        if (!hasBusRegistered) {
            // Register and unregister are paired through hasBusRegistered, so the fragment stays
            // on the bus only while resumed.
            BusProvider.getInstance().register(this);
            hasBusRegistered = true;
        }

        /////////////
        // REFRESH ANSWERS
        /////////////

        displayAnswers();
    }

    @Override
    public void onPause() {
        super.onPause();

        /////////////
        // UNREGISTER FOR EVENTS
        /////////////

        if (hasBusRegistered) {
            BusProvider.getInstance().unregister(this);
            hasBusRegistered = false;
        }
    }

    // PRIVATE

    private void displayAnswers() {
        // not ready
        if (regularFont == null || boldFont == null || data == null) { return; }

        // Only elements 0 to 3 have views, so a fifth element and beyond are skipped. With fewer
        // than four elements, the remaining groups keep their layout text. Each resume rebuilds
        // the same text from data.
        for (int i = 0; i < data.length(); i++) {
            JSONObject question = data.optJSONObject(i);
            if (i == 0) {
                // toUpperCase uses the default locale. A missing key gives an empty string from
                // optString, so the label then stands alone, as in "VOUS : ".
                question1.setText(question.optString("question").toUpperCase());

                // Example: your_answer "paris" gives "VOUS : PARIS". The regular span covers all
                // 12 characters, and the bold span covers positions 0 to 4, the word VOUS.
                Spannable your_answer = new SpannableString("VOUS : " + question.optString("your_answer").toUpperCase());
                your_answer.setSpan(new CustomTypefaceSpan("", regularFont), 0, your_answer.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                // The bold span is added after the regular one, over the label only. Its end, 4,
                // is the length of "VOUS", so changing the label means changing this number too.
                your_answer.setSpan(new CustomTypefaceSpan("", boldFont), 0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                question1you.setText(your_answer);

                Spannable opponent_answer = new SpannableString("ADVERSAIRE : " + question.optString("opponent_answer").toUpperCase());
                opponent_answer.setSpan(new CustomTypefaceSpan("", regularFont), 0, opponent_answer.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                // End 10 is the length of "ADVERSAIRE"; the colon and the answer stay in the
                // regular face.
                opponent_answer.setSpan(new CustomTypefaceSpan("", boldFont), 0, 10, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                question1opponent.setText(opponent_answer);

                Spannable correct_answer = new SpannableString("BONNE RÉPONSE : " + question.optString("correct_answer").toUpperCase());
                correct_answer.setSpan(new CustomTypefaceSpan("", regularFont), 0, correct_answer.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                // End 13 covers "BONNE RÉPONSE": five letters, a space and seven letters.
                correct_answer.setSpan(new CustomTypefaceSpan("", boldFont), 0, 13, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                question1answer.setText(correct_answer);
            } else if (i == 1) {
                // The second group repeats the first exactly and differs only in its target views.
                // Any label or span change must be made in all four branches.
                question2.setText(question.optString("question").toUpperCase());

                Spannable your_answer = new SpannableString("VOUS : " + question.optString("your_answer").toUpperCase());
                your_answer.setSpan(new CustomTypefaceSpan("", regularFont), 0, your_answer.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                your_answer.setSpan(new CustomTypefaceSpan("", boldFont), 0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                question2you.setText(your_answer);

                Spannable opponent_answer = new SpannableString("ADVERSAIRE : " + question.optString("opponent_answer").toUpperCase());
                opponent_answer.setSpan(new CustomTypefaceSpan("", regularFont), 0, opponent_answer.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                opponent_answer.setSpan(new CustomTypefaceSpan("", boldFont), 0, 10, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                question2opponent.setText(opponent_answer);

                Spannable correct_answer = new SpannableString("BONNE RÉPONSE : " + question.optString("correct_answer").toUpperCase());
                correct_answer.setSpan(new CustomTypefaceSpan("", regularFont), 0, correct_answer.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                correct_answer.setSpan(new CustomTypefaceSpan("", boldFont), 0, 13, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                question2answer.setText(correct_answer);
            } else if (i == 2) {
                // The third group, built the same way with the same hard-coded bold ends.
                question3.setText(question.optString("question").toUpperCase());

                Spannable your_answer = new SpannableString("VOUS : " + question.optString("your_answer").toUpperCase());
                your_answer.setSpan(new CustomTypefaceSpan("", regularFont), 0, your_answer.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                your_answer.setSpan(new CustomTypefaceSpan("", boldFont), 0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                question3you.setText(your_answer);

                Spannable opponent_answer = new SpannableString("ADVERSAIRE : " + question.optString("opponent_answer").toUpperCase());
                opponent_answer.setSpan(new CustomTypefaceSpan("", regularFont), 0, opponent_answer.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                opponent_answer.setSpan(new CustomTypefaceSpan("", boldFont), 0, 10, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                question3opponent.setText(opponent_answer);

                Spannable correct_answer = new SpannableString("BONNE RÉPONSE : " + question.optString("correct_answer").toUpperCase());
                correct_answer.setSpan(new CustomTypefaceSpan("", regularFont), 0, correct_answer.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                correct_answer.setSpan(new CustomTypefaceSpan("", boldFont), 0, 13, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                question3answer.setText(correct_answer);
            } else if (i == 3) {
                // The fourth and last group; a fifth array element matches no branch and is
                // dropped.
                question4.setText(question.optString("question").toUpperCase());

                Spannable your_answer = new SpannableString("VOUS : " + question.optString("your_answer").toUpperCase());
                your_answer.setSpan(new CustomTypefaceSpan("", regularFont), 0, your_answer.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                your_answer.setSpan(new CustomTypefaceSpan("", boldFont), 0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                question4you.setText(your_answer);

                Spannable opponent_answer = new SpannableString("ADVERSAIRE : " + question.optString("opponent_answer").toUpperCase());
                opponent_answer.setSpan(new CustomTypefaceSpan("", regularFont), 0, opponent_answer.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                opponent_answer.setSpan(new CustomTypefaceSpan("", boldFont), 0, 10, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                question4opponent.setText(opponent_answer);

                Spannable correct_answer = new SpannableString("BONNE RÉPONSE : " + question.optString("correct_answer").toUpperCase());
                correct_answer.setSpan(new CustomTypefaceSpan("", regularFont), 0, correct_answer.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                correct_answer.setSpan(new CustomTypefaceSpan("", boldFont), 0, 13, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                question4answer.setText(correct_answer);
            }
        }
    }
}
