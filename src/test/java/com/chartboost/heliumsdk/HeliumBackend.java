/*
 * Runs an HttpServer on a loopback port the system picks and points the SDK at it through the
 * helium.base.url system property. One context answers every path. SDK config requests get an
 * encrypted partner config, placement config requests get the fixed PLACEMENTS text, and auctions
 * are answered by placement name. Any other path is stored in events with its body for the tests
 * to look up. An exception while building a reply turns into a 400 with the exception text, and
 * shared() keeps one instance for the JVM.
 */
package com.chartboost.heliumsdk;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK's backend on loopback for the tests: config, placements, auction and events, each
 * answered from the request. The auction bids for every bidder the request lists, at a price
 * rising with its place, if the placements config names the placement; "nofill" gets 204,
 * "broken" a 500 with a JSON message and "empty" an empty body.
 */
public class HeliumBackend {
    /**
     * HeliumSdkTest starts the SDK with this value, and sdkConfig takes its AES key from the first
     * 32 characters, so both sides hold the same key.
     */
    public static final String SIGNATURE = "0123456789abcdef0123456789abcdef-signature";
    /**
     * Copy-on-write because the server thread adds entries while the test thread iterates and
     * removes them.
     */
    public final List<String> events = new CopyOnWriteArrayList<>();
    public final HttpServer server;
    private static HeliumBackend shared;

    /** One backend per test run: the SDK starts once per process and keeps its config. */
    public static synchronized HeliumBackend shared() throws Exception {
        // Synchronized so that concurrent first calls still build only one server and set the
        // property only once.
        if (shared == null) {
            shared = new HeliumBackend();
        }
        return shared;
    }

    private HeliumBackend() throws Exception {
        // Port 0 lets the system choose a free port, and backlog 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The body is read for every path, so each stored event carries its request.
            String request = read(exchange.getRequestBody());
            int status = 200;
            String reply = "{}";
            try {
                if (path.startsWith("/v3/config/sdk/")) {
                    // The app id is the last path segment: /v3/config/sdk/app-1 gives app-1, which
                    // sdkConfig puts into each partner's settings.
                    reply = sdkConfig(path.substring(path.lastIndexOf('/') + 1));
                } else if (path.startsWith("/v3/config/placements/")) {
                    reply = PLACEMENTS;
                } else if (path.equals("/v3/auctions")) {
                    JSONObject body = new JSONObject(request);
                    String placement = body.getString("helium_placement");
                    // Recorded before the placement is judged, so failing auctions are logged too.
                    events.add("auction " + placement);
                    if (placement.equals("nofill")) {
                        // 204 with no body: the no-fill case.
                        status = 204;
                        reply = "";
                    } else if (placement.equals("broken")) {
                        status = 500;
                        reply = "{\"message\":\"boom\"}";
                    } else if (placement.equals("empty")) {
                        // A 200 with an empty body, unlike nofill's 204.
                        reply = "";
                    } else {
                        reply = auction(body);
                    }
                } else {
                    // Event posts such as /v2/event/winner are stored as "path body", the form
                    // HeliumSdkTest.event splits again.
                    events.add(path + " " + request);
                }
            } catch (Exception e) {
                status = 400;
                // The exception's toString becomes the message text.
                reply = "{\"message\":\"" + e + "\"}";
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            // Length -1 tells HttpExchange that no body follows, which a 204 needs; writing the
            // empty array afterwards sends nothing.
            exchange.sendResponseHeaders(status, status == 204 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // Set only after start, from the port actually bound, so shared() must run before
        // HeliumSdk.start, as startOnce does.
        System.setProperty("helium.base.url", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    /**
     * Only "reward" carries a line item. The banner rates 5, 0, 5 and 300 feed the refresh-rate
     * test, and nofill, broken and empty pick the failing auction replies. auction also searches
     * this text to decide whether a placement gets bids.
     */
    private static final String PLACEMENTS = "{\"company_id\":\"company-1\",\"placements\":["
            + "{\"helium_placement\":\"inter\",\"type\":\"interstitial\"},"
            + "{\"helium_placement\":\"reward\",\"type\":\"rewarded\",\"batches\":[{\"priority\":1,\"line_items\":["
            + "{\"partner_id\":\"mintegral\",\"partner_placement\":\"m1:u1\",\"line_item_id\":\"li-1\",\"priority\":1}]}]},"
            + "{\"helium_placement\":\"banner\",\"type\":\"banner\",\"auto_refresh_rate\":5},"
            + "{\"helium_placement\":\"still\",\"type\":\"banner\",\"auto_refresh_rate\":0},"
            + "{\"helium_placement\":\"quick\",\"type\":\"banner\",\"auto_refresh_rate\":5},"
            + "{\"helium_placement\":\"slow\",\"type\":\"banner\",\"auto_refresh_rate\":300},"
            + "{\"helium_placement\":\"nofill\",\"type\":\"interstitial\"},"
            + "{\"helium_placement\":\"broken\",\"type\":\"interstitial\"},"
            + "{\"helium_placement\":\"empty\",\"type\":\"interstitial\"}]}";

    /**
     * The partner settings of the app, encrypted with the first 32 characters of its signature.
     */
    private static String sdkConfig(String appId) throws Exception {
        // Every partner gets the app id the request named.
        JSONObject partners = new JSONObject()
                .put("chartboost", new JSONObject().put("app_id", appId))
                .put("mintegral", new JSONObject().put("app_id", appId));
        byte[] iv = new byte[16];
        // A new random IV for each reply, sent in "iv" beside the ciphertext so it can be
        // decrypted with the signature's key.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key is the first 32 characters as UTF-8 bytes; this signature is ASCII, so that is
        // 32 bytes, an AES-256 key.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(SIGNATURE.substring(0, 32).getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv));
        return new JSONObject()
                .put("cache_timeout", 5)
                .put("start_timeout", 5)
                .put("partners_hash", Base64.getEncoder().encodeToString(
                        cipher.doFinal(partners.toString().getBytes(StandardCharsets.UTF_8))))
                .put("iv", Base64.getEncoder().encodeToString(iv))
                .toString();
    }

    private String auction(JSONObject request) throws Exception {
        JSONArray bidders = request.getJSONArray("bidders");
        JSONArray seats = new JSONArray();
        // known is true when the quoted placement name appears in PLACEMENTS; "unknown" does not,
        // so its reply carries an empty seatbid.
        boolean known = PLACEMENTS.contains("\"" + request.getString("helium_placement") + "\"");
        // Bidder i bids i + 1.5, so two bidders bid 1.5 and 2.5 and the second one wins with the
        // 2.5 the tests expect.
        for (int i = 0; known && i < bidders.length(); i++) {
            String partner = bidders.getJSONObject(i).getString("partner");
            // Loss and win urls point back at this server under the partner's name, so any call to
            // them lands in events.
            String base = System.getProperty("helium.base.url") + "/" + partner;
            seats.put(new JSONObject().put("seat", partner).put("bid", new JSONArray().put(new JSONObject()
                    .put("price", i + 1.5).put("lurl", base + "/loss").put("nurl", base + "/win")
                    .put("ext", new JSONObject().put("partner_placement", partner + "-" + request.getString("helium_placement"))))));
        }
        // optString keeps a missing load_id from throwing, so the id always starts with
        // "auction-", which assertWinner checks.
        return new JSONObject().put("id", "auction-" + request.optString("load_id")).put("seatbid", seats).toString();
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads the whole body before decoding it as UTF-8.
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }
}
