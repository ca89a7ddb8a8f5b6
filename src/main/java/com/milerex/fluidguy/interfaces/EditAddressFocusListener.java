/*
 * Saves the text of an address field into the template answers once the field loses focus. The
 * field's tag gives its index in TemplateDataHolder's flattened list, which selects the template
 * whose id receives the answer. A DataDirty event is then posted on the bus.
 */
package com.milerex.fluidguy.interfaces;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.milerex.fluidguy.Objects.TemplateDataHolder;
import com.milerex.fluidguy.event.BusProvider;
import com.milerex.fluidguy.event.DataDirty;
import com.milerex.fluidguy.model.template.Template;

public class EditAddressFocusListener implements View.OnFocusChangeListener {

    private final Context context;

    public EditAddressFocusListener(Context context) {
        this.context = context;
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // The view's tag must hold an Integer index into TemplateDataHolder.getLinearData(); any
        // other tag makes this cast fail.
        int position = (int) view.getTag();
        // Acts only on focus loss (b is false) and only when the index is inside the list; with 5
        // templates, position 5 is skipped.
        if (!b && TemplateDataHolder.getLinearData() != null && TemplateDataHolder.getLinearData().size() > position) {
            Template template = TemplateDataHolder.getLinearData().get(position);
            String template_id = template.get_id();
            EditText editText = (EditText) view;
            // An empty field stores an empty string. Otherwise the text is trimmed, so "  12 Main
            // St " is saved as "12 Main St".
            String comments = "";
            if (editText.getText().length() > 0) {
                comments = editText.getText().toString().trim();
            }
            TemplateDataHolder.getData().setAnswerAtLevel(comments, TemplateDataHolder.getData().getChildren(), template_id);
            // The answer is written before the event is posted, so anything reacting to DataDirty
            // sees the new value.
            BusProvider.getInstance().post(new DataDirty());
        }
    }
}
