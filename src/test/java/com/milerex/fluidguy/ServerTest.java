package com.milerex.fluidguy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.service.NetworkService;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** Tests against the in-process server stand-in, which the saved account URL points the app at. */
public abstract class ServerTest {

    protected final Application app = RuntimeEnvironment.getApplication();
    protected final PrefManager prefs = PrefManager.getInstance(app);
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0, StubServer.DEFAULT_SEED);
        prefs.saveAccountUrl(server.url());
        NetworkService.initialize(app);
    }

    @After
    public void stopServer() {
        server.stop();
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
