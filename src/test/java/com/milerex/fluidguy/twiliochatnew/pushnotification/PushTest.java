/*
 * Drives the app's push handling end to end under Robolectric against the server stub that
 * ServerTest supplies, using the inherited app, prefs, server, controller, signIn and waitFor. The
 * first test signs a rep in, puts a JPEG picture on a seeded question and sends a notification
 * message through Firebase's own broadcast-and-bind path. It then follows the notification's tap
 * through the splash screen, home and question details to the zoomed picture. The second test
 * checks that a device token saved before sign-in becomes an installation record on the server
 * once home opens.
 */
package com.milerex.fluidguy.twiliochatnew.pushnotification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.milerex.fluidguy.R;
import com.milerex.fluidguy.ServerTest;
import com.milerex.fluidguy.SplashScreen_Activity;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.activity.HomeActivity;
import com.milerex.fluidguy.activity.QuestionDetailsActivity;
import com.milerex.fluidguy.activity.ScaleImageLayerActivity;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.StubServer;

/** Pushes as Firebase delivers them to the app's messaging service, and the device token's registration. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushTest extends ServerTest {

    /**
     * Robolectric shadows this manager, so the tests can list every notification the app posts
     * through it.
     */
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Saves a signed-in rep, as sign-in leaves it. */
    private void signedIn() {
        prefs.putSharedString(Constants.USERID, "rep0000001");
        prefs.putSharedString(Constants.USERTYPE, "salesrep");
        prefs.saveCmpyIdSharePref("cmp0000001");
        // The token comes from the server's own sign-in, so later requests from the app
        // authenticate the same way they would after a real sign-in.
        prefs.putSharedString(Constants.ACCESSTOKEN, server.signIn("riley@milerex.test", "pump-it-1"));
    }

    /** The app's process as the system reports it: in the foreground or in the background. */
    private void appInForeground(boolean foreground) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.pid = Process.myPid();
        process.processName = app.getPackageName();
        // CACHED importance makes the app count as in the background. In that case Firebase shows
        // a message flagged gcm.n.e itself, from its gcm.notification fields, instead of handing
        // it to the service's onMessageReceived.
        process.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // Only this process is listed, so the ActivityManager reports exactly the importance set
        // above.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    /**
     * Delivers a push as Google Play services does: a broadcast to Firebase's receiver, which binds
     * the app's messaging service (the system hands it the service's binder) and passes the push on.
     */
    private void deliver(Intent push) {
        // Firebase's receiver finds the app's service by this action. The same intent is used to
        // bind, so the service answers with its messaging binder.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // Robolectric does not start a service for bindService by itself, so the binder of a
        // created FCMListenerService is registered for that component in advance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FCMListenerService.class),
                Robolectric.buildService(FCMListenerService.class, event).create().get().onBind(event));
        // The RECEIVE action, limited to this package, reaches the Firebase receiver that the
        // merged manifest declares.
        app.sendBroadcast(push.setAction("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName()));
        // Runs the broadcast and the bind callbacks queued on the main looper. Work handed to
        // other threads may still be pending, so callers wait with waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the splash screen to its end, as a launch does. */
    private Intent runSplash(Intent launch) {
        // Time is read before setup, so the idle below stops 2000 ms after the splash was created.
        // For example, if created is 5000 and setup leaves the clock at 5000, it idles 2000 ms and
        // runs any start the splash posted with a delay of up to that.
        long created = SystemClock.uptimeMillis();
        SplashScreen_Activity splash = Robolectric.buildActivity(SplashScreen_Activity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 2000 - SystemClock.uptimeMillis()));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void aQuestionPushShowsItsNotificationWhoseTapOpensTheQuestion() throws Exception {
        signedIn();
        appInForeground(false);
        // The picture is 40 by 30, so the width checked at the end shows it is this upload that
        // reaches the zoom screen.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        server.find("question", "qst0000001").addProperty("image", server.store(new StubServer.Upload("pump.jpg", jpeg.toByteArray())));
        // The payload has the shape of a query answer, a results array holding the question, which
        // the app reads from the question_json extra.
        JsonArray results = new JsonArray();
        results.add(server.find("question", "qst0000001"));
        JsonObject questionJson = new JsonObject();
        questionJson.add("results", results);
        deliver(new Intent()
                .putExtra("gcm.n.e", "1")
                .putExtra("gcm.notification.title", "New question")
                .putExtra("gcm.notification.body", "Pump P-12 loses pressure after start-up")
                .putExtra("question_json", questionJson.toString()));

        // Polled rather than asserted at once, since Firebase may build the notification off the
        // main thread.
        waitFor("the notification shows", () -> shadowOf(notifications).getAllNotifications().size() == 1);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("New question", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Pump P-12 loses pressure after start-up", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // getSavedIntent gives the intent wrapped in the notification's PendingIntent, which is
        // what a tap would start.
        Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SplashScreen_Activity.class.getName(), tapped.getComponent().getClassName());
        Intent home = runSplash(tapped);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The splash hands the push's extras on to home, whose setup starts the question details
        // straight away.
        controller = Robolectric.buildActivity(HomeActivity.class, home).setup();
        Intent detail = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(QuestionDetailsActivity.class.getName(), detail.getComponent().getClassName());
        QuestionDetailsActivity question = Robolectric.buildActivity(QuestionDetailsActivity.class, detail).setup().get();
        // The question's views are polled until they exist, since its data may arrive after setup.
        waitFor("the question shows", () -> question.findViewById(R.id.addinfo_text_dtxv) != null);
        assertEquals("Pressure drops from 4 bar to 1 bar within a minute of start-up.",
                ((TextView) question.findViewById(R.id.addinfo_text_dtxv)).getText().toString());
        assertEquals("Pump P-12 loses pressure after start-up", ((TextView) question.findViewById(R.id.qs_title_dtxv)).getText().toString());
        assertEquals("Pump P-12 loses pressure after start-up", ((TextView) question.findViewById(R.id.qs_dtxv)).getText().toString());

        question.findViewById(R.id.image_arlay).performClick();
        Robolectric.buildActivity(ScaleImageLayerActivity.class, shadowOf(question).getNextStartedActivity()).setup();
        // ScaleImageLayerActivity leaves the loaded picture in this static field. A width of 40
        // shows the uploaded JPEG arrived at full size.
        waitFor("the question's picture shows zoomed", () -> Constants.re_annotation_image != null);
        assertEquals(40, Constants.re_annotation_image.getWidth());
    }

    @Test
    public void theSavedTokenIsRegisteredOnTheServerWhenHomeOpens() throws Exception {
        // The token is saved before sign-in, as if Firebase had delivered it earlier.
        prefs.putSharedString(Constants.GCM_TOKEN, "fcm-token-1");
        signIn("rep0000001", "salesrep", "riley@milerex.test", "pump-it-1", "cmp0000001");
        // Filtering on both token and user with a count of exactly 1 fails both when no record is
        // stored and when there are duplicates.
        waitFor("the installation is stored", () -> server.list("installation",
                Map.of("devicetoken", "fcm-token-1", "userid", "rep0000001")).get("total_count").getAsInt() == 1);
    }
}
