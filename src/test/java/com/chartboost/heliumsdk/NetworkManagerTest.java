/*
 * Tests NetworkManager's RequestTask against a loopback server whose path picks the status and
 * body, checking what reaches the ApiRequest.Listener. It also tests how Bids orders seat bids.
 * Each request runs on networkManager.executor and its outcome is awaited before the next one
 * starts, so outcomes line up with paths.
 */
package com.chartboost.heliumsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.chartboost.heliumsdk.domain.AdIdentifier;
import com.chartboost.heliumsdk.domain.Bids;
import com.chartboost.heliumsdk.impl.AdsContext;
import com.chartboost.heliumsdk.impl.ApiRequest;
import com.chartboost.heliumsdk.impl.ApiResponse;
import com.chartboost.heliumsdk.impl.NetworkManager;
import com.chartboost.heliumsdk.impl.PartnerController;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {

    /** The path names the reply: /200/ok, /200/, /204/, /500/json, /500/text. */
    @Test
    public void repliesReachTheListenerAsSuccessOrCodedFailure() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Splitting with limit 3 gives ["", status, rest]: "/500/json" gives 500 and "json",
            // while "/200/" gives an empty body.
            String[] parts = exchange.getRequestURI().getPath().split("/", 3);
            int status = Integer.parseInt(parts[1]);
            // ok and json become fixed JSON bodies; anything else, such as text, is sent as
            // written.
            String body = parts[2].equals("ok") ? "{\"k\":1}" : parts[2].equals("json") ? "{\"message\":\"boom\"}" : parts[2];
            byte[] reply = body.getBytes(StandardCharsets.UTF_8);
            // -1 sends no body, as a 204 needs.
            exchange.sendResponseHeaders(status, status == 204 ? -1 : reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        NetworkManager networkManager = new NetworkManager();
        BlockingQueue<String> outcomes = new LinkedBlockingQueue<>();
        ApiRequest.Listener listener = new ApiRequest.Listener() {
            public void onSuccess(ApiRequest request, JSONObject response) {
                outcomes.add("success " + response);
            }

            public void onFailure(ApiRequest request, ApiResponse response) {
                outcomes.add(response.statusCode + " " + response.message);
            }
        };
        String[] paths = {"/200/ok", "/200/", "/204/", "/500/json", "/500/text"};
        // Failures read "statusCode message": the empty 200 and the plain text fail parsing with
        // 2, the 204 gives 3, and the JSON 500 gives 5 carrying its body.
        String[] expected = {"success {\"k\":1}", "2 Exception thrown while parsing the response: End of input",
                "3 No Content", "5 Network Exception: boom : 500: content :{\"message\":\"boom\"} ",
                "2 Exception thrown while parsing the response: Value text"};
        for (int i = 0; i < paths.length; i++) {
            // RequestTask is an inner class, so it is built on the manager instance; the anonymous
            // ApiRequest fills a body with one field.
            networkManager.executor.execute(networkManager.new RequestTask(new ApiRequest(listener, base + paths[i], "POST") {
                @Override
                public void fillBody() {
                    put(body, "k", "v");
                }
            }));
            String outcome = outcomes.poll(10, TimeUnit.SECONDS);
            // Only the first expected.length characters are compared, so text past that prefix may
            // vary.
            assertEquals(expected[i], outcome.substring(0, Math.min(outcome.length(), expected[i].length())));
        }
        // Stops the server with no delay.
        server.stop(0);
    }

    @Test
    public void bidsAreTriedFromTheHighestPriceWhenSorted() throws Exception {
        // Three bids over two seats: seat one has 1.0 and 3.0, seat two has 2.0.
        JSONObject response = new JSONObject("{\"id\":\"a1\",\"seatbid\":["
                + "{\"seat\":\"one\",\"bid\":[{\"price\":1.0},{\"price\":3.0}]},"
                + "{\"seat\":\"two\",\"bid\":[{\"price\":2.0}]}]}");
        PartnerController partners = new PartnerController(new AdsContext(RuntimeEnvironment.getApplication()));
        AdIdentifier id = new AdIdentifier(0, "p");
        // The last argument turns sorting on.
        Bids sorted = new Bids(partners, id, null, response, true);
        assertNull(sorted.error);
        StringBuilder order = new StringBuilder();
        // getActiveBid returns null after the last bid, which ends the walk.
        for (; sorted.getActiveBid() != null; sorted.incrementActiveBid()) {
            order.append(sorted.getPartnerID()).append(sorted.getActiveBid().price).append(' ');
        }
        // Sorting is by price alone across seats: 3.0, then 2.0, then 1.0.
        assertEquals("one3.0 two2.0 one1.0 ", order.toString());
        // Unsorted, the active bid is the first one in the response, 1.0.
        assertEquals("1.0", new Bids(partners, id, null, response, false).getBidInfo().get("price"));
        // An empty response yields an error with code 0 instead of bids.
        assertEquals(0, new Bids(partners, id, null, new JSONObject(), true).error.code);
    }
}
