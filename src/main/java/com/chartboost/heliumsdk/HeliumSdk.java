/*
 * Boots the SDK and fronts its public calls. start runs once: it builds the network, config,
 * auction, bid and banner managers, registers this instance on the default EventBus and queues the
 * SDK config and placements requests. The ConfigReadyEvent then makes a partner proxy for each
 * configured partner and starts each one's setup under a start timeout. The SetupCompleteEvent
 * ends the start through finish, which reports to the listener and keeps the result for later
 * start calls. load, show and invalidate go through the static adManager, which is null until
 * start; the privacy setters store their value for the setup step and push it to proxies that
 * already exist.
 */
package com.chartboost.heliumsdk;

import android.content.Context;

import com.chartboost.heliumsdk.ad.HeliumAd;
import com.chartboost.heliumsdk.ad.HeliumBannerAd;
import com.chartboost.heliumsdk.impl.AdManager;
import com.chartboost.heliumsdk.impl.AdsContext;
import com.chartboost.heliumsdk.impl.AuctionManager;
import com.chartboost.heliumsdk.impl.BannerLoader;
import com.chartboost.heliumsdk.impl.BidTracker;
import com.chartboost.heliumsdk.impl.ConfigCallback;
import com.chartboost.heliumsdk.impl.ConfigManager;
import com.chartboost.heliumsdk.impl.ConfigReadyEvent;
import com.chartboost.heliumsdk.impl.ConfigRequest;
import com.chartboost.heliumsdk.impl.NetworkManager;
import com.chartboost.heliumsdk.impl.NoPartnersTimeoutTask;
import com.chartboost.heliumsdk.impl.PartnerConfig;
import com.chartboost.heliumsdk.impl.PartnerController;
import com.chartboost.heliumsdk.impl.PlacementsCallback;
import com.chartboost.heliumsdk.impl.PlacementsConfigRequest;
import com.chartboost.heliumsdk.impl.SetupCompleteEvent;
import com.chartboost.heliumsdk.proxies.BasePartnerProxy;
import com.chartboost.heliumsdk.proxies.MintegralProxy;
import com.chartboost.heliumsdk.proxies.PartnerNetworkProxy;
import com.chartboost.heliumsdk.utils.LogController;

import java.util.Collections;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The SDK's entry: start wires the parts and fetches the config, then the partner proxies start;
 * ads load and show through the AdManager.
 */
public class HeliumSdk {

    public interface HeliumSdkListener {
        /**
         * Called once the partners have started; a null error means success.
         */
        void didInitialize(Error error);
    }

    /**
     * Null until start runs; load, show, invalidate and each ad's readyToShow check it, so calls
     * made before start only log or report not ready.
     */
    public static AdManager adManager;
    private static String appId;
    private static String appSignature;
    private static int testMode;
    /**
     * Null until setSubjectToGDPR runs, then 1 or 0; it is handed as is to every ProxySetupTask,
     * so a value set before the config answers still reaches each partner's setup.
     */
    private static Integer gdpr;
    private static boolean userConsent;
    /**
     * Null until setCCPAConsent runs; like gdpr and userConsent it goes into every ProxySetupTask.
     */
    private static Boolean ccpa;
    private static Boolean coppa;
    /**
     * The single started instance; once set it is never cleared, so the setup in start runs only
     * once per process.
     */
    private static HeliumSdk instance;

    private HeliumSdkListener listener;
    /**
     * finished and startError let a start call that comes after finish get the same result at
     * once.
     */
    private boolean finished;
    private Error startError;
    private final PartnerController partnerController;
    private final ConfigManager configManager;
    private final AdsContext adsContext;

    private HeliumSdk(HeliumSdkListener listener, PartnerController partnerController,
                      ConfigManager configManager, AdsContext adsContext) {
        this.listener = listener;
        this.partnerController = partnerController;
        this.configManager = configManager;
        this.adsContext = adsContext;
    }

    /**
     * Starts the SDK once per process; a later call only reports to its listener when the first
     * start has finished.
     */
    public static synchronized void start(Context context, String appId, String appSignature,
                                          HeliumSdkListener listener) {
        // start and the locked part of finish both hold the HeliumSdk class lock. A repeat call
        // therefore either sees finished set and answers its own listener, or swaps in its
        // listener before finish reads it; of the calls made before finish, only the last listener
        // is called.
        if (instance != null) {
            LogController.i("Helium SDK already started");
            if (instance.finished) {
                listener.didInitialize(instance.startError);
            } else {
                instance.listener = listener;
            }
            return;
        }
        HeliumSdk.appId = appId;
        HeliumSdk.appSignature = appSignature;
        NetworkManager networkManager = new NetworkManager();
        LogController.networkManager = networkManager;
        // Only the application context is kept, so the SDK does not hold on to the caller's
        // activity.
        AdsContext adsContext = new AdsContext(context.getApplicationContext());
        PartnerController partnerController = new PartnerController(adsContext);
        ConfigManager configManager = new ConfigManager(context, networkManager);
        AuctionManager auctionManager = new AuctionManager(context, networkManager, partnerController);
        BidTracker bidTracker = new BidTracker(partnerController, networkManager);
        BannerLoader bannerLoader = new BannerLoader(partnerController, adsContext, networkManager, auctionManager);
        adManager = new AdManager(bidTracker, partnerController, bannerLoader, networkManager, auctionManager);
        instance = new HeliumSdk(listener, partnerController, configManager, adsContext);
        // Registering before the requests are queued means the ConfigReadyEvent and
        // SetupCompleteEvent always find a subscriber.
        EventBus.getDefault().register(instance);
        // The requests go to the network executor and start returns at once; their outcome arrives
        // later as events.
        networkManager.executor.execute(networkManager.new RequestTask(new ConfigRequest(new ConfigCallback(configManager))));
        networkManager.executor.execute(networkManager.new RequestTask(
                new PlacementsConfigRequest(new PlacementsCallback(auctionManager))));
    }

    /**
     * The config has answered: on a failure the last stored config stands in. Then a proxy is made
     * for each partner and set up, within the start timeout.
     */
    @Subscribe
    public void onConfigReady(ConfigReadyEvent event) {
        // configLoaded false means the live request gave no config, so the copy kept in
        // preferences is parsed instead. With no copy, or with a parse error, the start ends with
        // an error and no partner is set up.
        if (!configManager.configLoaded.get()) {
            String storedConfig = configManager.prefs.getString("HELIUM_CONFIG_IDENTIFIER", null);
            if (storedConfig != null) {
                ConfigManager.parseConfig(storedConfig);
            }
            if (storedConfig == null || ConfigManager.error != null) {
                finish(new Error("Helium SDK failed to get its config"));
                return;
            }
        }
        // The timeouts are copied before any proxy or timer is made, since the timer below reads
        // startTimeoutSeconds.
        PartnerController.startTimeoutSeconds = ConfigManager.startTimeout;
        PartnerController.bidTimeoutSeconds = ConfigManager.cacheTimeout;
        for (PartnerConfig partnerConfig : ConfigManager.partnerConfigs) {
            BasePartnerProxy proxy = partnerConfig.partnerName.equals("mintegral")
                    ? new MintegralProxy(adsContext, partnerConfig, partnerController.partnerProxyListener)
                    : new PartnerNetworkProxy(adsContext, partnerConfig, partnerController.partnerProxyListener);
            proxy.state = 1;
            // The map is keyed by partner name, so a second config entry with the same name
            // replaces the first.
            partnerController.partnerProxies.put(partnerConfig.partnerName, proxy);
        }
        partnerController.startTimer = new Timer(true);
        // The timer starts before any setup task so it covers all of them. The multiplication is
        // done in long: a 10 second timeout gives 10000 ms.
        partnerController.startTimer.schedule(new NoPartnersTimeoutTask(partnerController),
                PartnerController.startTimeoutSeconds * 1000L);
        for (BasePartnerProxy proxy : partnerController.partnerProxies.values()) {
            // Each proxy gets the consent values as they stand now; later changes reach it through
            // the setters below.
            new PartnerController.ProxySetupTask(proxy, gdpr, userConsent, ccpa).execute();
        }
    }

    @Subscribe
    public void onSetupComplete(SetupCompleteEvent event) {
        partnerController.isAllPartnersStartComplete = event.allSetupComplete;
        // Only the message of the setup error is kept, wrapped in a new Error.
        finish(event.error == null ? null : new Error(event.error.getMessage()));
    }

    private void finish(Error error) {
        synchronized (HeliumSdk.class) {
            // Unregistering stops any later config or setup event from running the start steps
            // again.
            EventBus.getDefault().unregister(this);
            finished = true;
            startError = error;
        }
        // The listener is read after finished is set, so a start call that came in before has
        // already swapped it in; the call runs outside the lock.
        listener.didInitialize(error);
    }

    public static String getAppId() {
        return appId;
    }

    public static String getAppSignature() {
        return appSignature;
    }

    /**
     * 1 in test mode, where no impressions are reported.
     */
    public static int getTestMode() {
        return testMode;
    }

    public static void setDebugMode(boolean debugMode) {
        LogController.debugMode = debugMode;
    }

    public static void load(HeliumAd heliumAd) {
        if (adManager == null) {
            LogController.e("Helium SDK is not started; can't load " + heliumAd.getPlacementName());
        } else {
            adManager.loadAd(heliumAd);
        }
    }

    public static void show(HeliumAd heliumAd) {
        if (adManager == null) {
            LogController.e("Helium SDK is not started; can't show " + heliumAd.getPlacementName());
        } else {
            adManager.showAd(heliumAd);
        }
    }

    /**
     * Drops the banner's ad and stops its refresh.
     */
    public static void invalidate(HeliumBannerAd heliumBannerAd) {
        if (adManager != null) {
            adManager.finalizeAd(heliumBannerAd);
        }
        // The refresher is stopped even when the SDK never started.
        heliumBannerAd.bannerAdRefresher.stopRefresh(true);
    }

    public static void setSubjectToCoppa(Boolean subjectToCoppa) {
        coppa = subjectToCoppa;
    }

    public static void setSubjectToGDPR(boolean subjectToGDPR) {
        // Kept as 1 or 0, the form ProxySetupTask and setGDPR take.
        gdpr = subjectToGDPR ? 1 : 0;
        // Before start this loop is empty, and the value only waits for the setup step.
        for (BasePartnerProxy proxy : startedProxies()) {
            proxy.setGDPR(gdpr);
        }
    }

    public static void setUserHasGivenConsent(boolean hasGivenConsent) {
        userConsent = hasGivenConsent;
        for (BasePartnerProxy proxy : startedProxies()) {
            proxy.setUserConsent(userConsent);
        }
    }

    public static void setCCPAConsent(boolean hasGivenConsent) {
        ccpa = hasGivenConsent;
        for (BasePartnerProxy proxy : startedProxies()) {
            proxy.setCCPA(ccpa);
        }
    }

    /**
     * An empty list before start lets the setters run without a null check.
     */
    private static Iterable<BasePartnerProxy> startedProxies() {
        return instance == null ? Collections.<BasePartnerProxy>emptyList() : instance.partnerController.partnerProxies.values();
    }
}
