/*
 * Holds one question parsed from a server JSON object. Every field is read with optString, so a
 * missing key leaves an empty string instead of throwing.
 */
package com.weldetro.android.java.model;

import org.json.JSONObject;

/**
 * A question with four answers; "answer" is the number ("1" to "4") of the right one.
 */
public class QuestionDescription {

    public String identifier;
    public String categoryName;
    public String question;
    public String answer1;
    public String answer2;
    public String answer3;
    public String answer4;
    public String answer;

    public void initWithJSONObject(JSONObject object) {
        // optString turns numeric JSON values into text, so ids and the answer number are kept as
        // strings.
        identifier = object.optString("id");
        categoryName = object.optString("category_name");
        question = object.optString("question");
        answer1 = object.optString("answer_1");
        answer2 = object.optString("answer_2");
        answer3 = object.optString("answer_3");
        answer4 = object.optString("answer_4");
        answer = object.optString("answer");
    }
}
