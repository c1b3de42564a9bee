/*
 * Drives the SDK end to end under Robolectric against HeliumBackend. startOnce starts the SDK once
 * per JVM, and each test loads and shows one kind of ad while Recorder turns listener calls into
 * lines that expect checks in order. Backend events such as winner, impression and reward posts
 * are fetched with event, which removes what it returns so a later lookup cannot match it again.
 * The started SDK, the backend and AutoRefresh.refreshRates are shared by all tests, so a change
 * one test makes is seen by the tests that run after it.
 */
package com.chartboost.heliumsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.ad.HeliumBannerAd;
import com.chartboost.heliumsdk.ad.HeliumBannerAdListener;
import com.chartboost.heliumsdk.ad.HeliumInterstitialAd;
import com.chartboost.heliumsdk.ad.HeliumInterstitialAdListener;
import com.chartboost.heliumsdk.ad.HeliumRewardedAd;
import com.chartboost.heliumsdk.ad.HeliumRewardedAdListener;
import com.chartboost.heliumsdk.impl.AutoRefresh;

import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK's jobs, from start to shown ads, against HeliumBackend on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class HeliumSdkTest {
    /**
     * Static so it outlives the per-test instances JUnit creates; it also marks whether the SDK
     * has been started.
     */
    private static HeliumBackend backend;
    /**
     * Receives the start callback's error as text; "null" means the start succeeded.
     */
    private static final BlockingQueue<String> started = new LinkedBlockingQueue<>();
    private final Recorder recorder = new Recorder();

    /** Records each listener call as one line, such as "didCache inter null". */
    static class Recorder implements HeliumInterstitialAdListener, HeliumRewardedAdListener, HeliumBannerAdListener {
        final BlockingQueue<String> calls = new LinkedBlockingQueue<>();

        public void didCache(String placement, HeliumAdError error) {
            // Records the error's code, or null: a clean cache gives "didCache inter null".
            calls.add("didCache " + placement + " " + (error == null ? null : error.code));
        }

        public void didShow(String placement, HeliumAdError error) {
            calls.add("didShow " + placement + " " + (error == null ? null : error.code));
        }

        public void didClose(String placement, HeliumAdError error) {
            calls.add("didClose " + placement + " " + (error == null ? null : error.code));
        }

        public void didReceiveWinningBid(String placement, HashMap<String, String> bidInfo) {
            // Only the price from bidInfo is kept, such as 2.5.
            calls.add("didReceiveWinningBid " + placement + " " + bidInfo.get("price"));
        }

        public void didReceiveReward(String placement, String reward) {
            // The reward text is left out, so only the placement is checked.
            calls.add("didReceiveReward " + placement);
        }

        /** Runs the main looper, where the partners answer, until each line comes. */
        void expect(String... lines) throws InterruptedException {
            for (String line : lines) {
                String call = null;
                // Up to 1000 rounds of idling the main looper and waiting 10 ms, about ten
                // seconds; calls posted to the main looper run only while it is idled.
                for (int i = 0; i < 1000 && call == null; i++) {
                    shadowOf(Looper.getMainLooper()).idle();
                    call = calls.poll(10, TimeUnit.MILLISECONDS);
                }
                // Lines must arrive in the given order; a call that never arrives fails as a
                // mismatch against null.
                assertEquals(line, call);
            }
        }
    }

    @Before
    public void startOnce() throws Exception {
        // Only the first test in the run enters; shared() comes before start so the base url
        // property is already set.
        if (backend == null) {
            backend = HeliumBackend.shared();
            HeliumSdk.start(RuntimeEnvironment.getApplication(), "app-1", HeliumBackend.SIGNATURE,
                    error -> started.add(String.valueOf(error)));
            // Waits up to ten seconds for the start callback and requires a null error.
            assertEquals("null", started.poll(10, TimeUnit.SECONDS));
            // didInitialize comes once the first partner has started; the test waits for the others
            for (int i = 0; i < 100 && !HeliumSdk.adManager.partnerRegistry.partnerProxies.get("mintegral").isReady(); i++) {
                Thread.sleep(50);
            }
        }
    }

    /** The first event posted to path whose body holds the mark. */
    private JSONObject event(String path, String mark) throws Exception {
        // Scans up to 100 times at 100 ms before giving up.
        for (int i = 0; i < 100; i++) {
            for (String event : backend.events) {
                if (event.startsWith(path + " ") && event.contains(mark)) {
                    // Removing inside the loop is allowed because the iterator works on a
                    // snapshot, and it keeps the same event from matching twice.
                    backend.events.remove(event);
                    // Drops the "path " prefix, leaving the JSON body.
                    return new JSONObject(event.substring(path.length() + 1));
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + path + " in " + backend.events);
    }

    /** The winner event names the highest bid, and lists every bidder with its loss url. */
    private String assertWinner() throws Exception {
        // An empty mark matches the first winner event still stored.
        JSONObject winner = event("/v2/event/winner", "");
        assertEquals("auction-", winner.getString("auction_id").substring(0, 8));
        // 2.5 is the second bidder's price, 1 + 1.5.
        assertEquals(2.5, winner.getDouble("price"), 0);
        assertEquals("bidding", winner.getString("type"));
        JSONArray bidders = winner.getJSONArray("bidders");
        assertEquals(2, bidders.length());
        for (int i = 0; i < bidders.length(); i++) {
            JSONObject bidder = bidders.getJSONObject(i);
            assertTrue(bidder.getString("lurl").endsWith(bidder.getString("seat") + "/loss"));
            // Only the winner's seat may carry 2.5; every other bidder must have a different
            // price.
            assertEquals(bidder.getString("seat").equals(winner.getString("winner")), bidder.getDouble("price") == 2.5);
        }
        return winner.getString("auction_id");
    }

    @Test
    public void interstitialLoadsThroughTheAuctionAndShows() throws Exception {
        HeliumInterstitialAd ad = new HeliumInterstitialAd("inter", recorder);
        // Nothing is ready before load.
        assertFalse(ad.readyToShow());
        ad.load();
        // The winning bid is reported before the cache callback.
        recorder.expect("didReceiveWinningBid inter 2.5", "didCache inter null");
        String auctionId = assertWinner();
        assertTrue(ad.readyToShow());
        ad.show();
        recorder.expect("didShow inter null", "didClose inter null");
        assertNotNull(event("/v2/event/impression", auctionId));
        // The quotes match the placement as a JSON string value rather than as part of a longer
        // name.
        assertEquals("inter", event("/v2/event/load", "\"inter\"").getString("helium_placement"));
    }

    @Test
    public void rewardedPreCachesItsLineItemsThenRewards() throws Exception {
        HeliumRewardedAd ad = new HeliumRewardedAd("reward", recorder);
        ad.load();
        recorder.expect("didReceiveWinningBid reward 2.5", "didCache reward null");
        JSONObject attempts = event("/v2/event/attempts", "");
        // company_id comes from the PLACEMENTS config.
        assertEquals("company-1", attempts.getString("company_id"));
        assertEquals(1, attempts.getJSONArray("attempts").getJSONObject(0).getInt("code"));
        String auctionId = assertWinner();
        ad.show();
        // The reward arrives between show and close.
        recorder.expect("didShow reward null", "didReceiveReward reward", "didClose reward null");
        assertNotNull(event("/v2/event/reward", auctionId));
    }

    @Test
    public void bannerLoadsItsViewAndShows() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HeliumBannerAd banner = new HeliumBannerAd(activity, "banner", HeliumBannerAd.Size.MEDIUM, recorder);
        activity.setContentView(banner);
        banner.load();
        recorder.expect("didReceiveWinningBid banner 2.5", "didCache banner null");
        String auctionId = assertWinner();
        // The loaded banner view is added as the only child of the HeliumBannerAd.
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.readyToShow());
        // Set after the load and before show, so the refresh follows within expect's wait instead
        // of the config's 5; the change stays in the shared map.
        AutoRefresh.refreshRates.put("banner", 1);
        banner.show();
        recorder.expect("didShow banner null");
        assertNotNull(event("/v2/event/impression", auctionId));
        // a second later the shown banner loads again, and the new ad shows by itself
        recorder.expect("didReceiveWinningBid banner 2.5", "didCache banner null", "didShow banner null");
        // The refresh leads to a new auction, and its impression is tied to that auction's id.
        assertNotNull(event("/v2/event/impression", assertWinner()));
        HeliumSdk.invalidate(banner);
    }

    @Test
    public void failedAuctionsReachTheListener() throws Exception {
        new HeliumInterstitialAd("nofill", recorder).load();
        // Each failing reply, 204, 500 and an empty 200, reaches didCache with its own error code.
        recorder.expect("didCache nofill 2");
        new HeliumInterstitialAd("broken", recorder).load();
        recorder.expect("didCache broken 11");
        new HeliumInterstitialAd("empty", recorder).load();
        recorder.expect("didCache empty 5");
        // a placement the backend knows nothing of gets an auction with no bids: no fill
        new HeliumInterstitialAd("unknown", recorder).load();
        recorder.expect("didCache unknown 0");
    }

    /** Refresh rates from the placements config: 0 turns refresh off, others stay in 10..240. */
    @Test
    public void bannerRefreshRatesFollowTheRules() {
        // quick's 5 comes back as 10 and slow's 300 as 240, while still's 0 stays 0.
        assertEquals(10, (int) AutoRefresh.refreshRates.get("quick"));
        assertEquals(240, (int) AutoRefresh.refreshRates.get("slow"));
        assertEquals(0, (int) AutoRefresh.refreshRates.get("still"));
        assertFalse(new HeliumBannerAd(RuntimeEnvironment.getApplication(), "still",
                HeliumBannerAd.Size.STANDARD, recorder).bannerAdRefresher.hasRefreshRate());
        // a placement the config does not name refreshes at the default
        assertTrue(new HeliumBannerAd(RuntimeEnvironment.getApplication(), "other",
                HeliumBannerAd.Size.STANDARD, recorder).bannerAdRefresher.hasRefreshRate());
        // Building banners without loading them calls no listener.
        assertNull(recorder.calls.poll());
    }
}
