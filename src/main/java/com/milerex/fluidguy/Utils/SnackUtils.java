/*
 * Shows Material snackbars on a given view and keeps the last one in a shared static field. Each
 * show call first dismisses a still-visible previous snackbar, and dismiss() closes the last one
 * made. Both show variants set white message text and a blue action colour.
 */
package com.milerex.fluidguy.Utils;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.milerex.fluidguy.R;
import com.google.android.material.snackbar.Snackbar;

public class SnackUtils {
    /**
     * Most recent snackbar made by either show method, shared by all callers and read by
     * dismiss().
     */
    private static Snackbar snackbar;

    public static void show(View view, String str, View.OnClickListener onClickListener) {
        if (view == null) {
            return;
        }
        Snackbar snackbar2 = snackbar;
        if (snackbar2 != null && snackbar2.isShown()) {
            snackbar.dismiss();
        }
        // Length -2 is Snackbar.LENGTH_INDEFINITE, so this snackbar stays up until its OK action
        // or dismiss() closes it.
        snackbar = Snackbar.make(view, str, -2);
        snackbar.setAction(view.getContext().getResources().getString(R.string.ok), onClickListener);
        snackbar.setActionTextColor(view.getContext().getResources().getColor(R.color.fluidblue));
        ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(ContextCompat.getColor(view.getContext(), R.color.white));
        snackbar.show();
    }

    public static void show(View view, String str) {
        if (view == null) {
            return;
        }
        Snackbar snackbar2 = snackbar;
        if (snackbar2 != null && snackbar2.isShown()) {
            snackbar.dismiss();
        }
        // Length -1 is Snackbar.LENGTH_SHORT, so this action-less snackbar hides itself after a
        // short time.
        snackbar = Snackbar.make(view, str, -1);
        snackbar.setActionTextColor(view.getContext().getResources().getColor(R.color.fluidblue));
        ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setTextColor(ContextCompat.getColor(view.getContext(), R.color.white));
        snackbar.show();
    }

    public static void dismiss() {
        Snackbar snackbar2 = snackbar;
        if (snackbar2 != null) {
            snackbar2.dismiss();
        }
    }
}
