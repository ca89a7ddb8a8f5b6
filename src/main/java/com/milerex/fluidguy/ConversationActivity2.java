/*
 * Declares an empty AppCompat activity with no layout or behaviour of its own.
 */
package com.milerex.fluidguy;

import androidx.appcompat.app.AppCompatActivity;

public class ConversationActivity2 extends AppCompatActivity {
}
