package com.chartboost.heliumsdk.impl;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.domain.AdIdentifier;
import com.chartboost.heliumsdk.utils.LogController;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the mediated placements config and tracks the partner SDK pre-caching of
 * auction groups. A timer ensures the pre-caching does not continue indefinitely.
 */
public class AuctionManager {
    public final SharedPreferences prefs;
    /**
     * Used to model a group of Bids for a Placement
     */
    public class AuctionState implements Iterable<LoadAttempt> {

        public final AdIdentifier adIdentifier;
        public final List<LoadAttempt> lineItems;
        public final AtomicInteger pendingCount;
        public final AuctionCallback callback;
        public Timer timer;
        public boolean active;

        public AuctionState(AdIdentifier adIdentifier, List<LoadAttempt> lineItems, AuctionCallback callback) {
            this.adIdentifier = adIdentifier;
            // Synchronize access to the lineItems
            this.lineItems = Collections.synchronizedList(lineItems);
            // Starts at the number of line items, and each PreCachedAdEvent for the group lowers
            // it by one. The group completes at 0.
            this.pendingCount = new AtomicInteger(lineItems.size());
            this.callback = callback;
            // This is a placeholder that AuctionFinishTask replaces with the timeout timer.
            this.timer = new Timer();
            // Stays true until finishPreload or expireGroup ends the group. Both of them check it,
            // so the group ends only once.
            this.active = true;
        }

        /**
         * Retrieves the ad identifier of the group
         * @return - AdIdentifier
         */
        public AdIdentifier getAdIdentifier() {
            return this.adIdentifier;
        }

        @NonNull
        @Override
        public Iterator<LoadAttempt> iterator() {
            return lineItems.iterator();
        }
    }

    /**
     * Interface to allow the consumer to receive callbacks once pre-caching is complete
     */
    public interface AuctionCallback {
        void onComplete(AdIdentifier adIdentifier);
    }

    // ==========================================================================
    // == Class Fields
    // ==========================================================================

    public final NetworkManager taskRunner;
    public final PartnerController partnerRegistry;
    public final Executor executor;

    public final List<LoadAttempt> mediatedPlacements;
    public final ConcurrentHashMap<AdIdentifier, AuctionState> preloadGroups;

    public AuctionManager(Context context, NetworkManager taskRunner, PartnerController partnerRegistry) {
        this.taskRunner = taskRunner;
        this.partnerRegistry = partnerRegistry;
        this.executor = Executors.newFixedThreadPool(2);
        // PlacementsCallback locks this list while parseConfig replaces its contents.
        this.mediatedPlacements = Collections.synchronizedList(new CopyOnWriteArrayList<LoadAttempt>());
        // Each pending group is keyed by its AdIdentifier, and finishPreload removes it.
        this.preloadGroups = new ConcurrentHashMap<AdIdentifier, AuctionState>();
        EventBus.getDefault().register(this);
        this.prefs = context.getSharedPreferences("HELIUM_PLACEMENTS_IDENTIFIER", Context.MODE_PRIVATE);

    }

    /**
     * Clean up the subscription created in the constructor to allow for proper GC
     * @throws Throwable
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Method called when a placement is pre-cached.  Bubble the result up to caller
     * @param preLoadEvent - pre load event
     */
    @Subscribe
    public void onPlacementPreloaded(PreCachedAdEvent preLoadEvent) {
        // An event whose group has finished or expired finds nothing here and is ignored.
        AuctionState group = preloadGroups.get(preLoadEvent.bid.adIdentifier);

        if (group != null) {
            // record results of preloading
            group.pendingCount.decrementAndGet();
            if(preLoadEvent.error == null) {
                // Only mark the specific bid in the group that was preloaded as success.
                String partnerPlacementName = preLoadEvent.bid.partnerPlacementName;
                for(LoadAttempt attempt : group.lineItems){
                    // Matching is by partnerPlacementName, so every line item that shares the name
                    // is marked.
                    if(attempt.partnerPlacementName.equals(partnerPlacementName)) {
                        attempt.preloaded = true;
                    }
                }

            }
            // if group is not in timeout and no pending preloads left. mark it completed
            boolean completed = group.active && group.pendingCount.get() == 0;
            if (completed) {
                // finishPreload sets active to false first, so a timeout firing after this point
                // finds the group inactive and does nothing.
                finishPreload(group);

                //Cancel the timer so we don't have a timeout
                group.timer.cancel();
                group.timer.purge();
                group.timer = null;
            }
        }
    }

    /**
     * Called when timeout occurs while wating for pre-caching
     *
     * @param auctionManager
     * @param group      - current auction state
     */
    public static void expireGroup(AuctionManager auctionManager, final AuctionState group) {
        // Completion and timeout can both try to end a group, and only the first one proceeds.
        if (group.active) {
            // this will ensure any pending group will be marked as timed out,
            // and subsequent calls to onPlacementPreloaded wil have no effect.
            group.active = false;

            // Go through and mark all non-success as failed with a timeout message
            for (LoadAttempt attempt : group.lineItems) {
                long time = System.currentTimeMillis();
                // A loadTimePartnerEnd of 0 marks a line item with no result yet. It gets the
                // current time and timeout error code 7, unless an error was already set.
                if(attempt.loadTimePartnerEnd == 0){
                    attempt.loadTimePartnerEnd = time;
                    if(attempt.error == null) {
                        attempt.error = new HeliumAdError("Pre-Caching Timed out", 7);
                    }
                }

            }
            // By now every line item has an end time, so finishPreload stamps nothing more.
            auctionManager.finishPreload(group);
        }
    }

    /**
     * Called once pre caching of partner SDK's is complete
     * @param group - current auction state
     */
    public final void finishPreload(AuctionState group) {
        // Set before anything else so that late preload events and a late expireGroup see the
        // group as done.
        group.active = false;

        for (LoadAttempt attempt : group.lineItems) {
            long time = System.currentTimeMillis();
            // Every line item gets an end time before the group is reported.
            if(attempt.loadTimePartnerEnd == 0){
                attempt.loadTimePartnerEnd = time;
            }

        }

        // The group is removed before the callback, so preload events that arrive afterwards for
        // this identifier are ignored.
        preloadGroups.remove(group.adIdentifier);

        // Call back and notify the consumer
        group.callback.onComplete(group.adIdentifier);

        // Sent in the background after the callback. Both the response and a failure are ignored.
        AttemptsRequest request = new AttemptsRequest(group,
                new ApiRequest.Listener() {
                    @Override
                    public void onSuccess(ApiRequest request, JSONObject response) {
                        //There is nothing here to process
                    }

                    @Override
                    public void onFailure(ApiRequest request, ApiResponse response) {
                    }
                });
        taskRunner.executor.execute(taskRunner.new RequestTask(request));


    }

    // ==========================================================================
    // == Configuration
    // ==========================================================================

    /**
     * Parses the configuration for the mediated placements
     * The configuration json has the following structure:
     *
     * {
     *   "company_id": "...",
     *   "placements": [{
     *      "helium_placement": "first-rewarded",
     *      "type": "rewarded",
     *      "auto_refresh_rate": 30,
     *      "batches": [{
     *          "priority": 1,
     *          "line_items": [{
     *              "partner_id": "admob",
     *              "partner_placement": "...",
     *              "line_item_id": "...",
     *              "priority": 3,
     *              "partner_details": { "adUnit": "YOUR_AD_UNIT_ID" }
     *          }]
     *      }]
     *   }]
     * }
     */
    public static void parseConfig(AuctionManager auctionManager, JSONObject configuration) {

        // clear the current placements as they are about to be replaced
        auctionManager.mediatedPlacements.clear();
        // The raw config is stored before parsing, whether or not the parse later succeeds.
        final SharedPreferences.Editor editor = auctionManager.prefs.edit();
        editor.putString("HELIUM_PLACEMENTS_IDENTIFIER", configuration.toString());
        editor.apply();

        try {
            // company_id is stored globally in ConfigManager.companyId.
            ConfigManager.companyId = configuration.getString("company_id");
            JSONArray placements = (JSONArray) configuration.get("placements");
            // Any JSONException stops parsing, and the line items added before it stay in
            // mediatedPlacements.
            for (int i = 0; i < placements.length(); i++) {
                JSONObject placement = (JSONObject) placements.get(i);

                String placementName = placement.getString("helium_placement");
                /**
                 *          Auto-Refresh
                 * Periodic auto refresh is accomplished by setting the auto_refresh_rate
                 * (in seconds) within the helium placement config. We also treat an
                 * auto refresh rate of 0 specially, by turning off auto refresh.
                 * 0 is a special value because 0 means "Don't refresh". However, the expected
                 * period for auto-refresh is minimum 10 seconds and up to 240 seconds.
                 */
                int refreshRate = placement.optInt("auto_refresh_rate");
                if (refreshRate == 0) {
                    AutoRefresh.refreshRates.put(placementName, 0);
                } else if (refreshRate < 10) {
                    AutoRefresh.refreshRates.put(placementName, 10);
                } else if (refreshRate > 240) {
                    AutoRefresh.refreshRates.put(placementName, 240);
                } else {
                    AutoRefresh.refreshRates.put(placementName, refreshRate);
                }


                // The type codes are 0 for interstitial, 1 for rewarded and 2 for banner.
                int type;
                String rawType = placement.getString("type");
                if (rawType.equals("interstitial")) {
                    type = 0;
                } else if (rawType.equals("rewarded")) {
                    type = 1;
                } else if (rawType.equals("banner")) {
                    type = 2;
                } else {
                    LogController.e("Unsupported Ad format: " + rawType);
                    // An unsupported type ends the whole parse. The placements after it are not
                    // read, and those before it are kept.
                    return;
                }

                // Need to build an Ad Identifier using our parsed fields, this will serve as the key to correlate ad requests, config and ad loads
                AdIdentifier adIdentifier = new AdIdentifier(type, placementName);

                // Iterate over the batches in the placement whose array may be null
                JSONArray batches = placement.optJSONArray("batches");
                if(batches != null) {

                    for (int j = 0; j < batches.length(); j++) {
                        JSONObject batch = (JSONObject) batches.get(j);
                        // All line items in a batch share the batch priority and also carry their
                        // own.
                        int batchPriority = batch.getInt("priority");

                        //Iterate over the line items in the batch
                        JSONArray lineItems = batch.getJSONArray("line_items");
                        for (int k = 0; k < lineItems.length(); k++) {
                            JSONObject lineItem = (JSONObject) lineItems.get(k);
                            String network = lineItem.getString("partner_id");

                            String partnerPlacementName = lineItem.getString("partner_placement");

                            String lineItemId = lineItem.getString("line_item_id");
                            int linePriority = lineItem.getInt("priority");
                            // partner_details is optional, and its absence gives null.
                            JSONObject pairs = lineItem.optJSONObject("partner_details");

                            LoadAttempt attempt = new LoadAttempt(adIdentifier, null,
                                    network, partnerPlacementName, lineItemId, batchPriority, linePriority,
                                    pairs);

                            auctionManager.mediatedPlacements.add(attempt);

                        }
                    }
                }
            }

            LogController.d("Mediated placements parsed: " + auctionManager.mediatedPlacements.toString());
        } catch (JSONException je) {
            LogController.e("Mediated placements' info not valid: " + je.getMessage());
        }
    }

}
