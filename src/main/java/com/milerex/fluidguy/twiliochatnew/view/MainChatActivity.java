package com.milerex.fluidguy.twiliochatnew.view;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The chat screen, opened on a channel ("channelid") or back from sharing a document
 * ("documentSent"). Its screen comes with the messaging area; the fragments it hosts call the
 * members below.
 */
public class MainChatActivity extends AppCompatActivity {

    public void hideActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
