/*
 * Displays a single FAQ entry: onCreate reads the question, posted text and answer from the
 * launching intent's extras and puts each into its TextView.
 */
package com.milerex.fluidguy;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class FaqsDetails extends Activity {

    private TextView _tvQuestion;
    private TextView _tvPosted;
    private TextView _tvAnswer;

    private String question;
    private String posted;
    private String answer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faqdetails);

        _tvQuestion = findViewById(R.id.tvQuestion);
        _tvPosted = findViewById(R.id.tvPostedDate);
        _tvAnswer = findViewById(R.id.tvAnswer);

        // Expects the launching intent to carry extras; a missing key falls back to null, which
        // leaves that view without text.
        Bundle b = getIntent().getExtras();

        question = b.getString("title",null);
        posted = b.getString("days",null);
        answer = b.getString("answer",null);

        _tvQuestion.setText(question);
        _tvPosted.setText(posted);
        _tvAnswer.setText(answer);

    }
}
