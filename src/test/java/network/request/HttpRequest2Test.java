/*
 * Builds HttpRequest2 requests through its Builder and checks where the common parameters end up,
 * without sending anything. A request given no body type stays a GET, whose resolved URL appends
 * the common parameters after the existing query. JSON and form POSTs put them beside the caller's
 * body parameters and leave the URL as given. Log mode wraps the body in a log field holding JSON,
 * with values turned into text.
 */
package network.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

/** Requests with the common parameters: in the URL of a GET, in a JSON, form or log body of a POST. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequest2Test {
    /**
     * A single Integer parameter lets the tests see whether a mode keeps the value numeric or
     * turns it into text.
     */
    private static final Map<String, Object> PARAMS = Collections.singletonMap("gameId", 7);

    @Test
    public void getCarriesTheCommonParamsInItsUrl() {
        HttpRequest2 request = new HttpRequest2.Builder().setUrl("http://127.0.0.1/games?page=1").build();
        assertEquals("GET", request.getMethod());
        // The & after the original query shows that the common parameters join the existing query
        // instead of starting a new one.
        assertTrue(request.resolveUrl().startsWith("http://127.0.0.1/games?page=1&"));
        assertTrue(request.resolveUrl().contains("channel_package=com.tools.growth.wydhd.nearme.gamecenter"));
        assertNull(request.getBodyString());
    }

    @Test
    public void postBodiesFollowTheContentType() throws Exception {
        HttpRequest2 json = new HttpRequest2.Builder().setUrl("http://127.0.0.1/a").postJson().putBodyParams(PARAMS).build();
        JSONObject body = new JSONObject(json.getBodyString());
        assertEquals(7, body.getInt("gameId"));
        assertEquals("android", body.getString("device_sys"));
        assertEquals("http://127.0.0.1/a", json.resolveUrl());

        String form = new HttpRequest2.Builder().setUrl("http://127.0.0.1/a").postForm().putBodyParams(PARAMS).build().getBodyString();
        // Padding the form with & on both sides lets one check find gameId=7 as a whole pair
        // wherever it sits.
        assertTrue(("&" + form + "&").contains("&gameId=7&"));
        // The two cases cover device_sys sitting after another pair or being the first pair.
        assertTrue(form.contains("&device_sys=android") || form.startsWith("device_sys=android"));
    }

    @Test
    public void logModeSendsEveryValueAsTextAndKeepsTheBodyFlag() throws Exception {
        HttpRequest2 request = new HttpRequest2.Builder().setUrl("http://127.0.0.1/log").setLogMode(true).putBodyParams(PARAMS).build();
        assertTrue(request.logMode);
        assertTrue(request.getBodyEnabled());
        String body = request.getBodyString();
        assertTrue(body.startsWith("log="));
        // substring(4) drops the four characters of "log=" and leaves the JSON, where gameId is
        // the string "7", not the number.
        assertEquals("7", new JSONObject(body.substring(4)).getString("gameId"));

        // setBodyEnabled comes before setUrl here, so the builder's setters take no fixed order.
        HttpRequest2 noBody = new HttpRequest2.Builder().setBodyEnabled(false).setUrl("http://127.0.0.1/a").build();
        assertFalse(noBody.getBodyEnabled());
        assertFalse(noBody.logMode);
    }
}
