/*
 * Stand-in for Pinview (com.goodiebag:pinview), which the registry does not serve: one numeric
 * field of six digits in a LinearLayout, with the members the app calls. The listener hears when
 * the sixth digit is in, fromUser false when setValue put it there.
 */
package com.goodiebag.pinview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

public class Pinview extends LinearLayout {

    /**
     * Fixed at six here; the library's Pinview takes its length from layout attributes or
     * setPinLength.
     */
    private static final int PIN_LENGTH = 6;

    /** Told when the pin is complete. */
    public interface PinViewEventListener {
        void onDataEntered(Pinview pinview, boolean fromUser);
    }

    private final EditText field;
    private PinViewEventListener listener;
    private boolean settingValue;

    public Pinview(Context context) {
        this(context, null);
    }

    public Pinview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        field = new EditText(context);
        field.setInputType(InputType.TYPE_CLASS_NUMBER);
        field.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PIN_LENGTH)});
        field.setGravity(Gravity.CENTER);
        field.setEms(PIN_LENGTH);
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null && s.length() == PIN_LENGTH) {
                    listener.onDataEntered(Pinview.this, !settingValue);
                }
            }
        });
        addView(field);
    }

    public String getValue() {
        return field.getText().toString();
    }

    public void setValue(String value) {
        settingValue = true;
        field.setText(value);
        settingValue = false;
    }

    public void requestPinEntryFocus() {
        field.requestFocus();
    }

    public void setTextColor(int color) {
        field.setTextColor(color);
    }

    public void setPinViewEventListener(PinViewEventListener listener) {
        this.listener = listener;
    }
}
