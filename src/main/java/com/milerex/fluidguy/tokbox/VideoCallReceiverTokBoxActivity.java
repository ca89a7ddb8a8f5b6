/*
 * Empty Android Activity subclass that adds no behavior to the base Activity.
 */
package com.milerex.fluidguy.tokbox;

import android.app.Activity;

public class VideoCallReceiverTokBoxActivity extends Activity {
}
