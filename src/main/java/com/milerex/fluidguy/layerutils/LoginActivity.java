/*
 * Shows an email and password form with the action bar hidden. Pressing Done or Enter on the
 * password field starts a login attempt once both trimmed fields are non-empty. The attempt
 * disables both fields and, when perf logging is on, writes a perf log line. onResume enables the
 * fields again.
 */
package com.milerex.fluidguy.layerutils;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.milerex.fluidguy.R;
import com.calroto.atlas.util.Log;

public class LoginActivity extends AppCompatActivity {
    // UI References
    EditText mEmail;
    EditText mPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_rails);

        // Hide the action bar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        // Set up the login form
        mEmail = (EditText) findViewById(R.id.email);
        // Next moves focus from the email field to the password field, and Done on the password
        // field is the action the listener below responds to.
        mEmail.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mPassword = (EditText) findViewById(R.id.password);
        mPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // event can be null for IME actions, so it is checked before its key code is read.
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String email = mEmail.getText().toString().trim();
                    if (email.isEmpty()) {
                        // Returning true consumes the action even when a field is empty, so
                        // nothing else happens and no error is shown.
                        return true;
                    }
                    String password = mPassword.getText().toString().trim();
                    if (password.isEmpty()) {
                        return true;
                    }
                    login(email, password);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the fields that login disables, so the user can try again after coming back
        // to this screen.
        mEmail.setEnabled(true);
        mPassword.setEnabled(true);
    }

    /**
     * Starts a login attempt with the given email and password by disabling the input fields.
     *
     * @param email    The user's email
     * @param password The user's password
     */
    private void login(String email, String password) {
        if (Log.isPerfLoggable()) {
            Log.perf("LoginActivity performing login attempt");
        }
        mEmail.setEnabled(false);
        mPassword.setEnabled(false);
    }
}
