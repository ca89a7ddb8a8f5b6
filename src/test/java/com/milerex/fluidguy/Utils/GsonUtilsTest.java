package com.milerex.fluidguy.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Server replies into models: a reply that does not fit is reported and gives null. */
@RunWith(RobolectricTestRunner.class)
public class GsonUtilsTest {

    @Test
    public void replyThatDoesNotFitTheModelGivesNull() throws Exception {
        // The smallest reply that fits: results is an array of objects.
        JSONObject fits = new JSONObject("{\"results\":[{\"_id\":\"q1\",\"title\":\"Pump\"}],\"total_count\":1}");
        assertEquals("q1", GsonUtils.getInstance().gsonToQuestionResponse(fits).getResultsList().get(0).get_id());
        // results must be an array: Gson throws, the failure goes to Crashlytics and the caller gets null
        assertNull(GsonUtils.getInstance().gsonToQuestionResponse(new JSONObject("{\"results\":\"none\"}")));
    }
}
