/*
 * Runs NetworkService's all-questions action by hand against a freshly started StubServer. Setup
 * writes the rep's login and the server URL into PrefManager, initializes the service and
 * registers this test on the Otto bus. runStartedService takes the intent the action recorded,
 * handles it and waits for the NotifyEvent that onNotifyEvent captures. The loaded page lands in
 * the static questionResponse field as well as being reported by the event.
 */
package com.milerex.fluidguy.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.Utils.PrefManager;
import com.milerex.fluidguy.event.BusProvider;
import com.milerex.fluidguy.event.NotifyEvent;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** A NetworkService action end to end against the server stand-in, as the question lists use it. */
@RunWith(RobolectricTestRunner.class)
public class NetworkServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    /**
     * Stays null until the service's action posts a NotifyEvent on the bus.
     */
    private NotifyEvent event;

    @Subscribe
    public void onNotifyEvent(NotifyEvent notifyEvent) {
        event = notifyEvent;
    }

    @Before
    public void signInAsRep() throws Exception {
        server = StubServer.start(0, StubServer.DEFAULT_SEED);
        PrefManager prefs = PrefManager.getInstance(app);
        prefs.putSharedString(Constants.USERID, "rep0000001");
        prefs.putSharedString(Constants.USERTYPE, "salesrep");
        prefs.saveCmpyIdSharePref("cmp0000001");
        prefs.putSharedString(Constants.ACCESSTOKEN, server.signIn("riley@milerex.test", "pump-it-1"));
        // The service sends its requests to this saved account URL, so it must point at this
        // test's server.
        prefs.saveAccountUrl(server.url());
        NetworkService.initialize(app);
        BusProvider.getInstance().register(this);
    }

    @After
    public void stop() {
        // Unregistering stops the bus from delivering to this instance once the test is over.
        BusProvider.getInstance().unregister(this);
        server.stop();
    }

    /** Runs the service for the intent the action started, then waits for its event. */
    private NotifyEvent runStartedService() throws InterruptedException {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NetworkService.class.getName(), started.getComponent().getClassName());
        // handleIntent runs the service's work for the recorded intent; the loop then polls up to
        // 500 times at 10 ms, about 5 seconds, idling the main looper each round so a posted event
        // is delivered.
        Robolectric.buildIntentService(NetworkService.class, started).handleIntent();
        for (int i = 0; i < 500 && event == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the action posts its event", event);
        return event;
    }

    @Test
    public void questionListFillsItsFieldAndPostsTheEvent() throws Exception {
        NetworkService.startActionAllQuestions(app, 0, 10);
        NotifyEvent result = runStartedService();
        // A first page at offset 0 succeeds and is not marked as paged.
        assertTrue(result.isSuccess);
        assertFalse(result.isPaged);
        // the rep's questions: shared to them or asked by them, newest answer first
        assertEquals(2, NetworkService.questionResponse.getResultsList().size());
        assertEquals("qst0000001", NetworkService.questionResponse.getResultsList().get(0).get_id());
        assertEquals("qst0000003", NetworkService.questionResponse.getResultsList().get(1).get_id());
    }

    @Test
    public void serverDownPostsTheFailureEvent() throws Exception {
        // With the server stopped the request cannot connect, and the action still posts an event,
        // with isSuccess false.
        server.stop();
        NetworkService.startActionAllQuestions(app, 0, 10);
        assertFalse(runStartedService().isSuccess);
    }
}
