package com.milerex.fluidguy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.activity.HomeActivity;
import com.milerex.fluidguy.service.NetworkService;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.StubServer;

/** Tests against the in-process server stand-in, which the saved account URL points the app at. */
public abstract class ServerTest {

    protected final Application app = RuntimeEnvironment.getApplication();
    protected final PrefManager prefs = PrefManager.getInstance(app);
    protected StubServer server;
    protected ActivityController<HomeActivity> controller;
    protected HomeActivity home;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0, StubServer.DEFAULT_SEED);
        prefs.saveAccountUrl(server.url());
        NetworkService.initialize(app);
        // a fresh start of the app: no scanned product and no categories from an earlier test
        Constants.isAskQuesUsingScannedProd = false;
        Constants.scannedproduct_id = null;
        NetworkService.mCategoriesRoot = null;
    }

    @After
    public void stopServer() {
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
    }

    /** Signs a seeded user in on a company, loads the company (startActionAll) and opens home. */
    protected void signIn(String userid, String type, String email, String password, String companyid) throws Exception {
        prefs.putSharedString(Constants.USERID, userid);
        prefs.putSharedString(Constants.USERTYPE, type);
        prefs.saveCmpyIdSharePref(companyid);
        prefs.putSharedString(Constants.ACCESSTOKEN, server.signIn(email, password));
        NetworkService.company = null;
        NetworkService.startActionAll(app);
        runServices();
        waitFor("the company loads", () -> NetworkService.company != null);
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
    }

    /** Ten more reps in the seeded company (copies of Sam), so its 12 reps take more than a page of 10. */
    protected void addTenReps() {
        for (int i = 3; i <= 12; i++) {
            JsonObject rep = server.find("user", "rep0000002").deepCopy();
            rep.addProperty("email", "rep" + i + "@milerex.test");
            server.insert("user", rep);
        }
    }

    /** Runs the NetworkService actions the screens started (Robolectric only records them). */
    protected void runServices() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildIntentService(NetworkService.class, started).handleIntent();
        }
    }

    /** Runs the main looper until done holds (the server answers on other threads). */
    protected void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(what, done.getAsBoolean());
    }
}
