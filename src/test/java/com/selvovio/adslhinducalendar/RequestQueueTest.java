/*
 * Checks that the app's shared Volley queue answers a queued request and drops one that was
 * cancelled by its tag. A local HTTP server answers every path with "panchang " followed by that
 * path. The "later" request is queued and cancelled before the "today" one is queued. The test
 * then polls, idling the main looper where Volley hands out its callbacks, and finally checks that
 * the cancelled request got nothing at all.
 */
package com.selvovio.adslhinducalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.selvovio.adslhinducalendar.app.HinduCalendarApp;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class RequestQueueTest {

    @Test
    public void queuedRequestIsAnsweredAndACancelledOneIsNot() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = ("panchang " + exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort();
            // Slot 0 takes the "today" result and slot 1 the "later" one; a lambda cannot assign a
            // local variable, so an array carries them.
            String[] answers = new String[2];
            HinduCalendarApp app = HinduCalendarApp.getInstance();
            app.addToRequestQueue(new StringRequest(Request.Method.GET, url + "/later",
                    response -> answers[1] = response, error -> answers[1] = error.toString()), "later");
            app.cancelPendingRequests("later");
            app.addToRequestQueue(new StringRequest(Request.Method.GET, url + "/today",
                    response -> answers[0] = response, error -> answers[0] = error.toString()));
            // At most 100 rounds of a 50 ms sleep, about 5 s of waiting. Each round also idles the
            // main looper so that a delivered response can reach its listener.
            for (int i = 0; i < 100 && answers[0] == null; i++) {
                Thread.sleep(50);
                Screens.layout();
            }
            assertEquals("panchang /today", answers[0]);
            // Null means that neither the response listener nor the error listener of the
            // cancelled request ran.
            assertNull(answers[1]);
        } finally {
            server.stop(0);
        }
    }
}
