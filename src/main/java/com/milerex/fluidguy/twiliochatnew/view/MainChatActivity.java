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

    /** Shows fragment over the chat, on the back stack (the crop screen opens the annotate screen so). */
    public void LoadFragments(androidx.fragment.app.Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).addToBackStack(null).commit();
    }

    /** Back from a fragment shown by LoadFragments. */
    public void onPopUpFragment() {
        getSupportFragmentManager().popBackStack();
    }

    /** The chat's tab bar comes with the messaging area's screen; until then there is none to hide. */
    public void hideTabBar() {
    }
}
