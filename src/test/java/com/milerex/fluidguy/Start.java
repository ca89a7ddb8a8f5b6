package com.milerex.fluidguy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.service.NetworkService;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import server.StubServer;

/**
 * The program's start under Robolectric, its host here (README: "Start"): starts the server
 * stand-in and saves its address as the account URL, launches the manifest's launcher activity, lets the splash delay pass, opens the screen it routes to, prints that
 * screen's name and visible texts and saves a picture of its window to target/start-screen.png.
 * {@code -Dsaved=key=value,...} saves preference values first, as a signed-in user has them.
 * Not a test: Surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        SharedPreferences.Editor saved = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        // Without -Dsaved the split gives one empty entry, which has no '=' and is skipped.
        for (String entry : System.getProperty("saved", "").split(",")) {
            if (entry.contains("=")) {
                // Split at the first '=', so a value may hold '=': "a=b=c" saves key a with value
                // b=c. Values cannot hold commas.
                saved.putString(entry.substring(0, entry.indexOf('=')), entry.substring(entry.indexOf('=') + 1));
            }
        }
        saved.commit();
        if (PrefManager.getInstance(RuntimeEnvironment.getApplication()).getAccountUrl() == null) {
            PrefManager.getInstance(RuntimeEnvironment.getApplication()).saveAccountUrl(StubServer.start(0, StubServer.DEFAULT_SEED).url());
        }
        NetworkService.initialize(RuntimeEnvironment.getApplication());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(SplashScreen_Activity.class, launch).setup().get();
        // Two seconds cover the splash delay, so its next screen has been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // If the splash started nothing, the splash itself is described.
        Activity shown = next == null ? splash
                : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View root = shown.getWindow().getDecorView().getRootView();
        System.out.println("Screen: " + shown.getClass().getName());
        System.out.println("  server: " + NetworkService.GLOBALURL);
        for (String text : visibleTexts(root, new ArrayList<>())) {
            System.out.println("  text: " + text);
        }
        // createBitmap throws on a zero width or height, as a window not yet laid out may have.
        Bitmap picture = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // A path relative to the working directory; the target directory must already exist.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start-screen.png");
    }

    /**
     * Depth first, in child order; a view that is not shown is skipped with its whole subtree.
     */
    private static List<String> visibleTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return texts;
        }
        // Buttons are TextViews too, so their labels are listed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }
}
