/*
 * Displays a snackbar in windows added through the WindowManager, so it needs no view in an
 * activity layout. After make() and any setAction/setCallback, show() adds a toast-type
 * FrameLayout window. That frame's attach runs onRootViewAvailable, which adds a CoordinatorLayout
 * window tied to the frame's token. The container's attach then runs onSnackbarContainerAttached,
 * which builds the Snackbar, swaps its text for an inflated progress layout whose label updateText
 * changes, and shows it. Dismissal removes both windows.
 */
package com.milerex.fluidguy.Utils;

import android.content.Context;
import android.os.IBinder;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;

import com.milerex.fluidguy.R;
import com.google.android.material.snackbar.Snackbar;

public class SnackbarWrapper {
    /**
     * Read only when the container window attaches, so setAction must happen before that; calling
     * it before show() ensures this.
     */
    private Action action;
    private final Context appplicationContext;
    /**
     * Consulted on every shown and dismissed event, after the wrapper's own window cleanup.
     */
    private Snackbar.Callback externalCallback;
    private LayoutInflater mInflator;
    /**
     * rootView, snackbarContainer, snackbar and status_dtxv stay null until the container window
     * attaches.
     */
    View rootView;
    Snackbar snackbar;
    CoordinatorLayout snackbarContainer;
    TextView status_dtxv;
    private final CharSequence text;
    private final int duration;
    private final WindowManager windowManager;

    private static class Action {
        private final View.OnClickListener listener;
        private final CharSequence text;

        public Action(CharSequence charSequence, View.OnClickListener onClickListener) {
            this.text = charSequence;
            this.listener = onClickListener;
        }
    }

    public static SnackbarWrapper make(Context context, CharSequence charSequence, int i) {
        return new SnackbarWrapper(context, charSequence, i);
    }

    private SnackbarWrapper(Context context, CharSequence charSequence, int i) {
        appplicationContext = context;
        mInflator = (LayoutInflater) appplicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        windowManager = (WindowManager) appplicationContext.getSystemService(Context.WINDOW_SERVICE);
        text = charSequence;
        duration = i;
    }

    public void show() {
        windowManager.addView(new FrameLayout(appplicationContext) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                onRootViewAvailable(this);
            }
        }, createDefaultLayoutParams(WindowManager.LayoutParams.TYPE_TOAST, null));
    }

    public void dismiss() {
        try {
            // The container goes first because its window hangs off the frame's token. Before
            // attachment the views are null, so the call throws and the exception is only printed.
            windowManager.removeView(snackbarContainer);
            windowManager.removeView(rootView);
            snackbarContainer = null;
            rootView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateText(String str) {
        try {
            LogUtils.LOGD("layerutils", "SW updateText " + str);
            // status_dtxv is null until the snackbar is built, so an early call ends in the catch
            // and only logs.
            status_dtxv.setText(str);
        } catch (Exception e) {
            LogUtils.LOGD("layerutils", "SW updateText exception " + str);
            e.printStackTrace();
        }
    }

    private void onRootViewAvailable(final FrameLayout frameLayout) {
        final CoordinatorLayout coordinatorLayout = new CoordinatorLayout(new ContextThemeWrapper(appplicationContext, R.style.FOL_Theme_SnackbarWrapper)) {
            @Override
            public void onAttachedToWindow() {
                super.onAttachedToWindow();
                onSnackbarContainerAttached(frameLayout, this);
            }
        };
        // The frame's window token exists only once the frame is attached, which is why this runs
        // from its onAttachedToWindow.
        windowManager.addView(coordinatorLayout, createDefaultLayoutParams(1000, frameLayout.getWindowToken()));
    }

    private void onSnackbarContainerAttached(final View view, final CoordinatorLayout coordinatorLayout) {
        rootView = view;
        snackbarContainer = coordinatorLayout;
        // Passing the CoordinatorLayout itself makes it the snackbar's parent inside the overlay
        // window.
        snackbar = Snackbar.make(coordinatorLayout, text, duration);
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
        ((TextView) snackbarLayout.findViewById(R.id.snackbar_text)).setVisibility(View.INVISIBLE);
        View inflate = mInflator.inflate(R.layout.snackbar_conversation_progress, null);
        status_dtxv = (TextView) inflate.findViewById(R.id.status_dtxv);
        status_dtxv.setText(text);
        snackbarLayout.setBackgroundColor(appplicationContext.getResources().getColor(17170445));
        snackbarLayout.addView(inflate, 0);
        snackbar.setCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int i) {
                super.onDismissed(snackbar, i);
                // Skips removal when either window has no parent, so windows already taken away by
                // dismiss() are not removed twice.
                if (coordinatorLayout.getParent() != null && view.getParent() != null) {
                    windowManager.removeView(coordinatorLayout);
                    windowManager.removeView(view);
                }
                if (externalCallback != null) {
                    externalCallback.onDismissed(snackbar, i);
                }
            }

            @Override
            public void onShown(Snackbar snackbar) {
                super.onShown(snackbar);
                if (externalCallback != null) {
                    externalCallback.onShown(snackbar);
                }
            }
        });
        if (action != null) {
            snackbar.setAction(action.text, action.listener);
        }
        snackbar.show();
    }

    /**
     * Both windows use these parameters: full width, wrap-content height, top gravity, 120 pixels
     * down and a translucent format. i picks the window type, and iBinder is the parent token,
     * which is null for the top-level frame.
     */
    private WindowManager.LayoutParams createDefaultLayoutParams(int i, IBinder iBinder) {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = -3;
        layoutParams.height = -2;
        layoutParams.y = 120;
        layoutParams.gravity = GravityCompat.getAbsoluteGravity(48, 0);
        // Not focusable and not touch modal
        layoutParams.flags = 40;
        layoutParams.type = i;
        layoutParams.token = iBinder;
        layoutParams.width = -1;
        return layoutParams;
    }

    public SnackbarWrapper setCallback(Snackbar.Callback callback) {
        externalCallback = callback;
        return this;
    }

    public SnackbarWrapper setAction(CharSequence charSequence, View.OnClickListener onClickListener) {
        action = new Action(charSequence, onClickListener);
        return this;
    }
}
