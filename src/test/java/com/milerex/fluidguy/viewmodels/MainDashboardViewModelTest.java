/*
 * Loads each dashboard section through MainDashboardViewModel, DashboardRepository and
 * WebServicesHelper against the seeded server, then checks the values or the failure that come
 * back. dashboard() writes the session into prefs and the static company id before building that
 * chain, so its requests carry that user, token and company. loaded() waits until a section's
 * LiveData leaves LOADING and requires SUCCESS before returning the data.
 */
package com.milerex.fluidguy.viewmodels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.milerex.fluidguy.ServerTest;
import com.milerex.fluidguy.Utils.Constants;
import com.milerex.fluidguy.model.DashboardData;
import com.milerex.fluidguy.model.NetworkResource;
import com.milerex.fluidguy.model.NetworkStatus;
import com.milerex.fluidguy.repository.DashboardRepository;
import com.milerex.fluidguy.service.WebServicesHelper;

import androidx.lifecycle.LiveData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The dashboard's data, as MainDashboard loads it, from the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainDashboardViewModelTest extends ServerTest {

    /** Signs the seeded user in on a company and gives the dashboard's view model. */
    private MainDashboardViewModel dashboard(String userid, String email, String password, String type, String companyid) {
        prefs.putSharedString(Constants.USERID, userid);
        prefs.putSharedString(Constants.USERTYPE, type);
        prefs.putSharedString(Constants.ACCESSTOKEN, server.signIn(email, password));
        prefs.saveCmpyIdSharePref(companyid);
        // Constants.COMPANYID is static and outlives a test, so each test sets it again next to
        // the prefs copy.
        Constants.COMPANYID = companyid;
        return new MainDashboardViewModel(new DashboardRepository(new WebServicesHelper(app)));
    }

    private <T> T loaded(LiveData<NetworkResource<T>> data) throws InterruptedException {
        // A null value means no load has posted yet. Waiting only for a non-null value could
        // return while the status is still LOADING.
        waitFor("the server answers", () -> data.getValue() != null && data.getValue().getStatus() != NetworkStatus.LOADING);
        // Asserting SUCCESS here turns a failed request into a clear assertion error instead of a
        // null-data error later.
        assertEquals(NetworkStatus.SUCCESS, data.getValue().getStatus());
        return data.getValue().getData();
    }

    @Test
    public void sectionsFillFromTheServer() throws Exception {
        MainDashboardViewModel model = dashboard("rep0000001", "riley@milerex.test", "pump-it-1", "salesrep", "cmp0000001");
        // All five loads start before any wait, so their requests are in flight together. Each
        // section is then checked in turn by loaded().
        model.loadDashboardData();
        model.loadQuestionCount();
        model.loadOpenQuestionData(false);
        model.loadRecentLibraryUpdates(0, 5);
        model.loadLatestHelpFeed(0, 5);
        assertEquals("Replacing a V-40 seal", loaded(model.getDashboardData()).getHighlight().getTitle());
        // The open count comes back as a string, "2", not a number.
        assertEquals("2", loaded(model.getQuestionCount()).getOpenCount());
        assertEquals(2, loaded(model.getQuestionData()).getResultsList().size());
        assertEquals("lib0000002", loaded(model.getLibUpdates()).getResults()[0].get_id());
        assertEquals(2, loaded(model.getHelpFeed()).getResultsList().size());
    }

    @Test
    public void aRefusedRequestEndsLoadingAsFailed() throws Exception {
        MainDashboardViewModel model = dashboard("rep0000001", "riley@milerex.test", "pump-it-1", "salesrep", "cmp0000001");
        // The token is replaced after the model is built. The server refuses the next request made
        // with it, and the test expects FAILED.
        prefs.putSharedString(Constants.ACCESSTOKEN, "ended-session");
        model.loadDashboardData();
        LiveData<NetworkResource<DashboardData>> data = model.getDashboardData();
        // Waits inline instead of calling loaded(), since loaded() would fail on the FAILED status
        // this test expects.
        waitFor("the server answers", () -> data.getValue() != null && data.getValue().getStatus() != NetworkStatus.LOADING);
        assertEquals(NetworkStatus.FAILED, data.getValue().getStatus());
    }

    @Test
    public void anEmptyCompanyHasEmptySections() throws Exception {
        // The seeded server holds no content for cmp0000099. The sections still load with SUCCESS,
        // with a null highlight and empty lists.
        MainDashboardViewModel model = dashboard("cus0000001", "dana@plant.test", "valve-1", "customer", "cmp0000099");
        model.loadDashboardData();
        model.loadLatestHelpFeed(0, 5);
        model.loadRecentLibraryUpdates(0, 5);
        assertNull(loaded(model.getDashboardData()).getHighlight());
        assertEquals(0, loaded(model.getHelpFeed()).getResultsList().size());
        assertEquals(0, loaded(model.getLibUpdates()).getResults().length);
    }
}
