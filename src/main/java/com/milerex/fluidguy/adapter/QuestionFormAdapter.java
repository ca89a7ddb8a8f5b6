/*
 * Renders a question form in a RecyclerView with one row per result: a free-text field or a
 * spinner of choices, picked by the result's field type. Each row writes the user's answer
 * straight back into its result object, through a TextWatcher for text rows and a selection
 * listener for spinners. The results list is therefore the form's state. getDataForSubmission
 * turns every result into a title and answer pair, and allQuestionsAnswered checks that no answer
 * is blank or still on the select prompt.
 */
package com.milerex.fluidguy.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milerex.fluidguy.R;
import com.milerex.fluidguy.model.Attribute;
import com.milerex.fluidguy.model.Result;

import java.util.ArrayList;
import java.util.List;

public class QuestionFormAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * Held by reference. Binding changes these results: their answers, and for choice rows, their
     * value lists.
     */
    private final List<Result> results;

    public QuestionFormAdapter(Context context, List<Result> results) {

        this.context = context;
        this.results = results;
    }

    /**
     * The field type doubles as the view type: 0 is a text field and 1 is a choice.
     */
    @Override
    public int getItemViewType(int position) {
        return results.get(position).getFieldType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The layout is inflated without a parent, so the root's layout params from the XML are
        // not applied.
        if (viewType == 0) {
            //edit
            View rootView = LayoutInflater.from(context).inflate(R.layout.question_form_textview, null);
            EditHolder viewHolder = new EditHolder(rootView);
            return viewHolder;
        } else if (viewType == 1) {
            //choice
            View rootView = LayoutInflater.from(context).inflate(R.layout.question_form_choice, null);
            ChoiceHolder viewHolder = new ChoiceHolder(rootView);
            return viewHolder;
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChoiceHolder) {
            ChoiceHolder viewHolder = (ChoiceHolder) holder;
            viewHolder.text_question.setText(results.get(position).getTitle());
            // Inserts the select prompt at the start of the result's own value list unless it is
            // already first, so rebinding does not add it twice; for example, [Yes, No] becomes
            // [prompt, Yes, No].
            if (results.get(position).getValues() != null && results.get(position).getValues().get(0) != null && !results.get(position).getValues().get(0).equalsIgnoreCase(context.getString(R.string.select))) {
                results.get(position).getValues().add(0, context.getString(R.string.select));
            }
            int size = results.get(position).getValues() != null ? results.get(position).getValues().size() : 0;
            String[] spinnerItems = new String[size];
            // The adapter is built over the still-empty array and shows the values once the loop
            // below fills that array.
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, spinnerItems);

            int selected = -1;
            // Matches the stored answer case-insensitively; if several values match, the last one
            // wins. With no answer or no match, selected stays -1 and no selection is set.
            for (int x = 0; x < size; x++) {
                spinnerItems[x] = results.get(position).getValues().get(x);
                if (results.get(position).getMyAnswer() != null) {
                    // now set the selected value
                    if (spinnerItems[x].equalsIgnoreCase(results.get(position).getMyAnswer())) {
                        selected = x;
                    }
                }
            }
            viewHolder.question_spinner.setAdapter(spinnerArrayAdapter);

            viewHolder.question_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int itemPosition, long id) {
                    ArrayAdapter<String> spinnerArrayAdapter = (ArrayAdapter<String>) parent.getAdapter();
                    // Stores the chosen text, including the prompt, as the answer for the position
                    // captured at bind time. allQuestionsAnswered treats the prompt as unanswered.
                    results.get(position).setMyAnswer(spinnerArrayAdapter.getItem(itemPosition));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            if (selected > -1) {
                viewHolder.question_spinner.setSelection(selected);
            }

        } else if (holder instanceof EditHolder) {
            EditHolder viewHolder = (EditHolder) holder;
            if (viewHolder.watcher != null) {
                viewHolder.question_edit.removeTextChangedListener(viewHolder.watcher);
            }
            viewHolder.text_question.setText(results.get(position).getTitle());
            // Only a valueType of "numeric" (in any case) limits input to numbers. A null or any
            // other value type gets plain text.
            if (results.get(position).getValueType() != null && results.get(position).getValueType().equalsIgnoreCase("numeric")) {
                viewHolder.question_edit.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else {
                viewHolder.question_edit.setInputType(InputType.TYPE_CLASS_TEXT);
            }
            // The field is filled before the new watcher is attached, so loading the stored answer
            // does not fire a write.
            if (results.get(position).getMyAnswer() != null) {
                viewHolder.question_edit.setText(results.get(position).getMyAnswer());
            } else {
                viewHolder.question_edit.setText("");
            }
            // The watcher from the previous bind is removed above, so a recycled EditText
            // only keeps the one writing to its current bound position.
            viewHolder.watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Uses the position captured at this bind; the write goes to that result.
                    results.get(position).setMyAnswer(s.toString());
                }


            };
            viewHolder.question_edit.addTextChangedListener(viewHolder.watcher);
        }

    }


    @Override
    public int getItemCount() {
        return results.size();
    }

    /**
     * Builds one Attribute per result, in list order. The answer may be null or the select prompt.
     */
    public List<Attribute> getDataForSubmission() {
        List<Attribute> attributeList = new ArrayList<>();
        for (int x = 0; x < results.size(); x++) {
            attributeList.add(new Attribute(results.get(x).getTitle(), results.get(x).getMyAnswer()));
        }
        return attributeList;
    }

    /**
     * Returns false at the first result whose answer is null, empty or the select prompt. An empty
     * results list gives true.
     */
    public boolean allQuestionsAnswered() {
        boolean allQuestionsAnswered = false;
        for (int s = 0; s < results.size(); s++) {
            if (results.get(s).getMyAnswer() == null || results.get(s).getMyAnswer().isEmpty() || results.get(s).getMyAnswer().equalsIgnoreCase(context.getString(R.string.select))) {
                return false;
            }
        }
        allQuestionsAnswered = true;
        return allQuestionsAnswered;
    }

    class ChoiceHolder extends RecyclerView.ViewHolder {
        private final TextView text_question;
        private final Spinner question_spinner;

        public ChoiceHolder(View view) {
            super(view);
            text_question = (TextView) view.findViewById(R.id.text_question);
            question_spinner = (Spinner) view.findViewById(R.id.question_spinner);
        }
    }

    class EditHolder extends RecyclerView.ViewHolder {
        private final TextView text_question;
        private final EditText question_edit;
        /**
         * Kept so the next bind can remove this watcher before attaching a new one.
         */
        private TextWatcher watcher;

        public EditHolder(View view) {
            super(view);
            text_question = (TextView) view.findViewById(R.id.text_question);
            question_edit = (EditText) view.findViewById(R.id.question_edit);
        }
    }
}
