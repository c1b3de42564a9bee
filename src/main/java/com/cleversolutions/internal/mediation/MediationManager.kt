/*
 * Implements an ad manager that owns one request manager per ad format: banner managers keyed by
 * size, plus one interstitial and one rewarded manager. Public calls return at once and post a
 * MediationTask to the worker thread, where the shared state is changed: settingsData, the
 * enabledTypes bit mask and the managers. loadSettings picks settings from test defaults, the
 * cache or a RemoteSettingsLoader. Remote results and the 10-second retry come back as a
 * SettingsUpdate task that calls initialize. initialize applies the settings to the SDK and its
 * network layers, rebuilds every manager from them while handing over the previous manager, and
 * then reports initialization once on the main thread.
 */
package com.cleversolutions.internal.mediation

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Looper
import android.util.Log
import androidx.annotation.WorkerThread
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdEventListener
import com.cleversolutions.ads.AdLoadCallback
import com.cleversolutions.ads.AdSizeSpec
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.AdInfo
import com.cleversolutions.ads.AdManager
import com.cleversolutions.ads.LastPageAdContent
import com.cleversolutions.ads.OnInitializationListener
import com.cleversolutions.ads.android.AndroidInfo
import com.cleversolutions.basement.BasementExecutor
import com.cleversolutions.basement.CallbackQueue
import com.cleversolutions.basement.CancellableTask
import com.cleversolutions.internal.AdsController
import com.cleversolutions.internal.AdsSettingsData
import com.cleversolutions.internal.AnrWatchdog
import com.cleversolutions.internal.AppContextHolder
import com.cleversolutions.internal.BannerContainer
import com.cleversolutions.internal.RemoteSettingsLoader
import com.cleversolutions.internal.SdkCore
import com.cleversolutions.internal.bidding.BiddingManager
import java.lang.ref.WeakReference

/**
 * enabledTypes starts from adTypes, and initListener is set to null once it has been notified,
 * whether with success or with "No network".
 */
class MediationManager(
    override val managerID: String,
    adTypes: Int,
    private var initListener: OnInitializationListener?,
    override val isTestMode: Boolean
) : AdManager {

    /**
     * A non-null content with an empty destinationURL is rejected and the previous value is kept;
     * null is always accepted and clears the content.
     */
    override var lastPageContent: LastPageAdContent? = null
        set(content) {
            if (content == null || content.destinationURL.isNotEmpty()) {
                field = content
            } else {
                Log.e(
                    "CAS",
                    "Last Page Ad should always have a non-empty destination URL. Please fill ad fields and try again to apply the content."
                )
            }
        }
    /**
     * The whole object is replaced by loadSettings or by a SettingsUpdate task; managers receive
     * it in their constructor, so initialize must rebuild them after each swap.
     */
    var settingsData = AdsSettingsData()
        private set
    override var bannerSize: AdSizeSpec = AdSizeSpec.BANNER
        private set
    /**
     * Handle of the delayed retry; a SettingsUpdate task cancels it and clears it.
     */
    private var pendingUpdate: CancellableTask? = null
    /**
     * Bit mask of enabled formats; the SetEnabled task maps flag 1 to banners, 2 to interstitial
     * and 4 to rewarded.
     */
    private var enabledTypes: Int = adTypes

    /**
     * LinkedHashMap keeps sizes in insertion order, so initialize rebuilds them in the order they
     * were first added.
     */
    private var bannerManagers: MutableMap<AdSizeSpec, BannerManager> = LinkedHashMap()
    /**
     * Starts with an empty int array and the construction-time settings; initialize replaces it.
     */
    private var interstitialManager =
        AdRequestManager(AdType.Interstitial, settingsData, intArrayOf(), null)
    private var rewardedManager =
        AdRequestManager(AdType.Rewarded, settingsData, intArrayOf(), null)
    override val loadCallbacks = CallbackQueue<AdLoadCallback>()
    override val eventCallbacks = CallbackQueue<AdEventListener>()

    init {
        // A weak reference lets the registry and the managers point back here without keeping this
        // manager alive; banner managers get theirs when they are created.
        val reference = WeakReference(this)
        interstitialManager.managerRef = reference
        rewardedManager.managerRef = reference
        AppContextHolder.register(managerID, reference)
    }

    @WorkerThread
    private fun initialize() {
        // The watchdog is shared through MediationService and created at most once, and only when
        // bit 1 of collectLvl is set; if creation throws, the error is logged and initialization
        // continues.
        if (MediationService.anrWatchdog == null) {
            if (settingsData.collectLvl and 1 == 1) {
                try {
                    val observer = AnrWatchdog()
                    observer.start()
                    MediationService.anrWatchdog = observer
                } catch (e: Throwable) {
                    Log.e("CAS", "Catch Create ANR observer:" + e.javaClass.name, e)
                }
            }
        }
        SdkCore.setPrivacy(settingsData.privacy)
        SdkCore.setCancelNetLevel(settingsData.cancelNetLvl)
        // -1 leaves the current interval untouched; any value from 0 upward replaces it.
        if (settingsData.banner_refresh > -1) {
            AndroidInfo.manager.bannerInterval = settingsData.banner_refresh
            if (MediationService.debugLog) {
                Log.d("CAS", "The interval display Banner between load next Ad changed to "
                        + settingsData.banner_refresh + " seconds by Remote Settings")
            }
        }
        if (settingsData.inter_delay > -1) {
            AndroidInfo.manager.interstitialDelay = settingsData.inter_delay
            if (MediationService.debugLog) {
                Log.d("CAS", "The interval between impressions Interstitial Ad changed to "
                        + settingsData.inter_delay + " seconds by Remote Settings")
            }
        }
        val privacy = settingsData.privacy
        if (privacy != null) {
            if (MediationService.debugLog) {
                Log.d("CAS", "Server apply privacy policy: " + privacy)
            }
        }

        if (MediationService.debugLog) {
            Log.d("CAS", "Create mediation with layers: " + settingsData.providers.size)
        }

        settingsData.actual = true
        // layerNum is the position in providers, so a null entry is skipped with a warning but
        // still uses up an index.
        for ((layerNum, info) in settingsData.providers.withIndex()) {
            if (info != null) {
                MediationService.applySettings(info, settingsData, layerNum)
            } else {
                Log.w("CAS", "Create are empty info")
            }
        }

        BiddingManager.update(AppContextHolder.context, settingsData)
        MediationService.initEarlyNetworks()

        // Integer.toString(enabledTypes, 2) prints the mask in binary, for example 6 prints as
        // "110".
        if (isTestMode) {
            Log.e(
                "CAS",
                ("Initialization complete in TEST AD MODE by CAS version: " + AndroidInfo.getVersion() + " for enabled placements: " + Integer.toString(
                    enabledTypes,
                    2
                ) + "\n!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!\nMake sure you replace these test ad mode to FALSE before publishing your app.\n!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!")
            )
        } else {
            Log.d(
                "CAS",
                ("Initialization complete with id: " + managerID + " by CAS version: " + AndroidInfo.getVersion() + " for enabled placements: " + Integer.toString(
                    enabledTypes,
                    2
                ))
            )
            var ctx = AppContextHolder.contextOrNull()
            if (ctx != null) Log.d("CAS", SdkCore.describe(ctx))
        }

        val newRef = WeakReference(this)

        // Recreate the managers with the new settings, carrying over the state of the previous ones
        val newBannerManagers: MutableMap<AdSizeSpec, BannerManager> = LinkedHashMap()
        // Every existing banner size is rebuilt whatever the banner bit is, unlike the
        // interstitial and rewarded managers below.
        for ((size, manager) in bannerManagers) {
            val newManager =
                BannerManager(AdType.Banner, settingsData, settingsData.Banner, size)
            newManager.managerRef = newRef
            newManager.onPeerLoaded(manager)
            newBannerManagers[size] = newManager
        }
        bannerManagers = newBannerManagers

        val newInterstitial =
            AdRequestManager(AdType.Interstitial, settingsData, settingsData.Interstitial, null)
        newInterstitial.managerRef = newRef
        // State from the old manager is handed over only while bit 2 is set; otherwise the new
        // manager starts fresh.
        if (enabledTypes and 2 == 2) newInterstitial.onPeerLoaded(
            interstitialManager
        )
        interstitialManager = newInterstitial

        val newRewarded =
            AdRequestManager(AdType.Rewarded, settingsData, settingsData.Rewarded, null)
        newRewarded.managerRef = newRef
        if (enabledTypes and 4 == 4) newRewarded.onPeerLoaded(
            rewardedManager
        )
        rewardedManager = newRewarded

        // The listener is cleared before posting, so a later initialize after another
        // SettingsUpdate never reports success a second time.
        if (initListener != null) {
            val listener = initListener!!
            initListener = null
            BasementExecutor.runOnMain(MediationTask(MediationUpdate.InitListener, listener))
        }
    }

    @WorkerThread
    fun loadBanner(container: BannerContainer) {
        val manager = bannerManagers[container.size]
        if (manager == null) {
            val newManager =
                BannerManager(
                    AdType.Banner,
                    settingsData,
                    settingsData.Banner,
                    container.size
                )
            newManager.managerRef = WeakReference(this)
            bannerManagers[container.size] = newManager
            newManager.tryLoad(container)
        } else {
            manager.tryLoad(container)
        }
    }

    @WorkerThread
    fun loadSettings() {
        if (isTestMode) {
            if (MediationService.debugLog) {
                Log.d("CAS", "Apply DEMO ad data for test")
            }
            settingsData = SdkCore.defaultSettings()
            initialize()
            return
        }
        settingsData = SdkCore.loadCachedSettings(AppContextHolder.context, managerID)
        if (settingsData.actual) {
            if (MediationService.debugLog) {
                Log.d("CAS", "Remote Settings loaded from cache")
            }
            initialize()
            return
        }
        if (MediationService.remoteSettings?.get("disableServerUpdate") == "1") {
            Log.w("CAS", "LoadRemote: Server Update disabled by metadata")
            initialize()
            return
        }

        if (MediationService.debugLog) {
            Log.d("CAS", "Require update Remote Settings")
        }
        val loader = RemoteSettingsLoader(this, enabledTypes)
        // When the loader starts, a 10-second retry is armed; without network the listener gets
        // false with "No network" at once and is cleared, so the later initialize stays silent.
        // When start returns false, initialization goes ahead with the cached settings.
        if (loader.start()) {
            scheduleRetry()
            if (!loader.isNetworkAvailable) {
                val listener = initListener
                initListener = null
                if (listener != null) BasementExecutor.runOnMain(Runnable {
                    listener.onInitialization(false, "No network")
                })
            }
        } else {
            initialize()
        }
    }

    override fun isReady(type: AdType): Boolean {
        // Interstitial and rewarded ask canShowAd(true, true), and any other non-banner type
        // returns false because getManager returns null.
        if (type != AdType.Banner) {
            return getManager(type)?.canShowAd(true, true) == true
        }
        // Only the manager for the current bannerSize is checked, and any exception it throws
        // counts as not ready.
        var isReady = false
        try {
            isReady =
                bannerManagers[bannerSize]?.canShowAd(false, false) == true
        } catch (e: Throwable) {
        }
        return isReady
    }

    /**
     * The load and show calls only queue work; the real request runs later on the worker thread.
     */
    override fun loadInterstitial() {
        BasementExecutor.postWorker(MediationTask(MediationUpdate.InterstitialLoad))
    }

    override fun loadRewarded() {
        BasementExecutor.postWorker(MediationTask(MediationUpdate.RewardedLoad))
    }

    override fun showInterstitial(activity: Activity, callback: AdCallback?) {
        BasementExecutor.postWorker(
            MediationTask(
                MediationUpdate.InterstitialShow,
                activity,
                callback
            )
        )
    }

    override fun showRewarded(activity: Activity, callback: AdCallback?) {
        BasementExecutor.postWorker(
            MediationTask(
                MediationUpdate.RewardedShow,
                activity,
                callback
            )
        )
    }

    override fun isEnabled(type: AdType): Boolean {
        // Every bit of the flag must be set: with enabledTypes 6 and flag 2, 6 and 2 equals 2, so
        // the result is true.
        val flag = type.flag
        return enabledTypes and flag == flag
    }

    /**
     * Only posts a task, so an isEnabled call made right after may still return the old value.
     */
    override fun setEnabled(type: AdType, isEnabled: Boolean) {
        if (MediationService.debugLog) {
            Log.v("CAS", "Set enabled processing by user of type $type to $isEnabled")
        }
        BasementExecutor.postWorker(
            MediationTask(
                MediationUpdate.SetEnabled,
                type,
                isEnabled
            )
        )
    }

    internal fun getManager(type: AdType): AdRequestManager? {
        if (type == AdType.Interstitial) return interstitialManager
        return if (type == AdType.Rewarded) rewardedManager else null
    }

    /**
     * next is read before the listener runs, so a listener that unlinks itself does not break the
     * walk; each listener's exception is logged and the rest are still notified.
     */
    fun notifyEvent(status: AdInfo) {
        var next = eventCallbacks.head
        while (next != null) {
            val nextLocal = next.next
            try {
                next.value.onEvent(status)
            } catch (e: Throwable) {
                Log.e("CAS", "Catched SafeEvent", e)
            }
            next = nextLocal
        }
    }

    fun addBanner(container: BannerContainer) {
        BasementExecutor.postWorker(MediationTask(MediationUpdate.AddBanner, container))
    }

    /**
     * A null argument takes the same path and makes initialize run with the current settings.
     */
    fun onSettingsReceived(settings: AdsSettingsData?) {
        postRemoteUpdate(settings)
    }

    private fun scheduleRetry() {
        // Each call replaces the stored handle with a new main-thread task that runs after 10000
        // ms.
        pendingUpdate =
            BasementExecutor.postMainDelayed(10000L, ::retryRemoteUpdate)
    }

    private fun retryRemoteUpdate() {
        // An update is posted only on the main looper; otherwise the retry is armed again.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            postRemoteUpdate(null)
        } else {
            scheduleRetry()
        }
    }

    private fun postRemoteUpdate(settings: AdsSettingsData?) {
        BasementExecutor.postWorker(MediationTask(MediationUpdate.SettingsUpdate, settings))
    }

    /**
     * arg1 and arg2 are untyped and cast for each action; the plain casts throw ClassCastException
     * when given the wrong type, while the as? casts turn it into null.
     */
    private inner class MediationTask(
        private val action: MediationUpdate,
        private val arg1: Any? = null,
        private val arg2: Any? = null
    ) : Runnable {

        @SuppressLint("MissingPermission")
        override fun run() {
            when (action) {
                MediationUpdate.InitListener -> (arg1 as OnInitializationListener).onInitialization(true, null)
                MediationUpdate.SetEnabled -> {
                    val type = arg1 as AdType
                    val isEnabled = arg2 as Boolean
                    val flag = type.flag
                    // Enabling sets the bit and wakes the matching managers through onConnected;
                    // disabling only clears the bit.
                    if (isEnabled) {
                        enabledTypes = enabledTypes or flag
                        when (flag) {
                            1 -> for (entry in bannerManagers.entries) {
                                entry.value.onConnected()
                            }

                            2 -> interstitialManager.onConnected()
                            4 -> rewardedManager.onConnected()
                        }
                    } else {
                        // flag.inv() clears just this bit: 6 and the inverse of 2 gives 4.
                        enabledTypes = enabledTypes and flag.inv()
                    }
                }

                MediationUpdate.SettingsUpdate -> {
                    // The pending retry is cancelled first so that a late timer cannot start
                    // another update; null settings keep settingsData as it is but still run
                    // initialize.
                    pendingUpdate?.cancel()
                    pendingUpdate = null
                    val settings = arg1 as? AdsSettingsData
                    if (settings != null) {
                        if (MediationService.debugLog) {
                            Log.d("CAS", "Update Remote settings success")
                        }
                        settingsData = settings
                    } else {
                        if (MediationService.debugLog) {
                            Log.d("CAS", "Update Remote settings failed")
                        }
                    }
                    initialize()
                }

                MediationUpdate.BannerSizeChange -> {
                    val manager = bannerManagers[arg1 as AdSizeSpec]
                    if (manager != null) manager.onSizeChanged(arg2 as AdSizeSpec)
                }

                MediationUpdate.InterstitialLoad -> {
                    interstitialManager.resetLoadState()
                    interstitialManager.requestAd()
                }

                MediationUpdate.RewardedLoad -> {
                    rewardedManager.resetLoadState()
                    rewardedManager.requestAd()
                }

                // The third argument is true for interstitial and false for rewarded.
                MediationUpdate.InterstitialShow -> interstitialManager.showAd(
                    arg1 as? Activity,
                    arg2 as? AdCallback,
                    true
                )

                MediationUpdate.RewardedShow -> rewardedManager.showAd(
                    arg1 as? Activity,
                    arg2 as? AdCallback,
                    false
                )

                MediationUpdate.AddBanner -> loadBanner(arg1 as BannerContainer)
                MediationUpdate.Resume -> AdsController.resume()
                MediationUpdate.CallbackManager -> AdsController.attachCallback(
                    this@MediationManager,
                    arg1 as AdCallback
                )

                MediationUpdate.LoadManager -> AdsController.attachManager(this@MediationManager)
            }
        }
    }

    enum class MediationUpdate {
        InitListener,
        SetEnabled,
        SettingsUpdate,
        BannerSizeChange,
        InterstitialLoad,
        RewardedLoad,
        InterstitialShow,
        RewardedShow,
        AddBanner,
        Resume,
        CallbackManager,
        LoadManager
    }
}
