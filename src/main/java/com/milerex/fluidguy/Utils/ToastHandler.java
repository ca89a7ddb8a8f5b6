package com.milerex.fluidguy.Utils;

import android.content.Context;
import android.os.SystemClock;
import android.widget.Toast;

/**
 * Short messages to the user. mustShowToast replaces whatever toast is showing; mustShowNRToast
 * does the same but does not repeat a message that is still on screen.
 */
public class ToastHandler {

    /** How long a short toast stays on screen. */
    private static final long SHORT_MILLIS = 2000;

    /**
     * These fields are static, so every handler shares one current toast, and any instance's
     * mustShowToast cancels the last one shown.
     */
    private static Toast current;
    private static String currentText;
    private static long currentUntil;

    private final Context context;

    public ToastHandler(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ToastHandler newInstance(Context context) {
        return new ToastHandler(context);
    }

    public void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void mustShowToast(String message) {
        if (current != null) {
            current.cancel();
        }
        current = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        currentText = message;
        // This is the estimated end of the toast on screen; mustShowNRToast compares uptime
        // against it.
        currentUntil = SystemClock.uptimeMillis() + SHORT_MILLIS;
        current.show();
    }

    public void mustShowNRToast(String message) {
        // message must not be null.
        if (message.equals(currentText) && SystemClock.uptimeMillis() < currentUntil) {
            return;
        }
        mustShowToast(message);
    }
}
