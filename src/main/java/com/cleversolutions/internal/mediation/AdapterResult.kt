/*
 * Resolves a network name into an AdapterResult recording whether the network's SDK appears
 * present and whether its adapter could be built. The create factory first probes for a known
 * activity class of that network through checkActivity. Only when that class loads does it
 * instantiate the adapter class by name through reflection. Class-loading errors become flag
 * combinations instead of being thrown, and other throwables are logged through SdkLogger. The
 * constructor is private, so outside code gets instances only from create.
 */
package com.cleversolutions.internal.mediation

import android.annotation.SuppressLint
import com.cleversolutions.ads.mediation.MediationAdapter
import com.cleversolutions.internal.SdkLogger
import java.util.Locale

/**
 * Holds the outcome of one create call; adapter is non-null only when the adapter class was found,
 * could be constructed and is a MediationAdapter.
 */
internal class AdapterResult private constructor(
    val sdkMissing: Boolean,
    val adapterFailed: Boolean,
    val adapter: MediationAdapter?
) {

    companion object Factory {
        /**
         * Builds "com.cleversolutions.adapters." + net with its first letter title-cased +
         * "Adapter", so "myTarget" becomes "MyTargetAdapter". Gives null when the class is not an
         * MediationAdapter.
         */
        private fun instantiateAdapter(net: String): MediationAdapter? {
            val className = "com.cleversolutions.adapters." +
                    net.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.ENGLISH) else it.toString() } + "Adapter"
            // newInstance needs an accessible no-argument constructor; a missing adapter class
            // throws ClassNotFoundException, which create catches.
            return Class.forName(className).newInstance() as? MediationAdapter
        }

        /**
         * @return null for an unknown network, false if the network activity class is not found,
         * true if the network activity class is found
         */
        @SuppressLint("PrivateApi")
        private fun checkActivity(net: String): Boolean? {
            try {
                // Names are matched case-sensitively, so "mytarget" or "admob" counts as an
                // unknown network; AppLovin and MAX probe the same class.
                val checkClassID = when (net) {
                    "AppLovin" -> "com.applovin.adview.AppLovinFullscreenActivity"
                    "IronSource" -> "com.ironsource.sdk.controller.InterstitialActivity"
                    "Unity" -> "com.unity3d.services.ads.adunit.AdUnitActivity"
                    "myTarget" -> "com.my.target.common.MyTargetActivity"
                    "Facebook" -> "com.facebook.ads.AudienceNetworkActivity"
                    "AdColony" -> "com.adcolony.sdk.AdColonyInterstitialActivity"
                    "Pangle" -> "com.bytedance.sdk.openadsdk.activity.TTLandingPageActivity"
                    "AdMob" -> "com.google.android.gms.ads.AdActivity"
                    "MAX" -> "com.applovin.adview.AppLovinFullscreenActivity"
                    "Chartboost" -> "com.chartboost_helium.sdk.CBImpressionActivity"
                    "InMobi" -> "com.inmobi.ads.rendering.InMobiAdActivity"
                    "Kidoz" -> "com.kidoz.sdk.api.ui_views.interstitial.KidozAdActivity"
                    "Tapjoy" -> "com.tapjoy.TJAdUnitActivity"
                    "FairBid" -> "com.fyber.inneractive.sdk.activities.InneractiveFullscreenAdActivity"
                    "Mintegral" -> "com.mbridge.msdk.activity.MBCommonActivity"
                    "Vungle" -> "com.vungle.warren.ui.VungleActivity"
                    "PSVTarget" -> "com.cleversolutions.targetad.views.PlayableAdActivity"
                    "Yandex" -> "com.yandex.mobile.ads.common.AdActivity"
                    "SuperAwesome" -> "tv.superawesome.sdk.publisher.SAInterstitialAd"
                    else -> return null
                }
                // Only whether the class loads matters; a missing class or any other throwable
                // during loading gives false.
                Class.forName(checkClassID)
                return true
            } catch (e: Throwable) {
                return false
            }
        }

        private fun logCreateError(net: String, e: Throwable) {
            SdkLogger.log("Create [$net]: $e")
        }

        fun create(net: String): AdapterResult {
            // An empty name is reported as both SDK missing and adapter failed, without any
            // reflection.
            if (net.isEmpty()) return AdapterResult(
                    sdkMissing = true,
                    adapterFailed = true,
                    null
                )

            try {
                val activityValid = checkActivity(net)
                // Trace: an unknown network gives null, so sdkMissing is true and adapterFailed is
                // true; a known network whose activity class is absent gives false, so sdkMissing
                // is false and adapterFailed is true. Only true goes on to instantiation.
                val adapterFailed = activityValid != true
                if (adapterFailed) {
                    return AdapterResult(
                        sdkMissing = activityValid == null,
                        adapterFailed = true,
                        null
                    )
                }
                try {
                    // Past the check activityValid is true, so every result built in this block
                    // has sdkMissing false.
                    val adapter = instantiateAdapter(net)
                    // adapter can still be null here when the class exists but is not a
                    // MediationAdapter, while adapterFailed stays false.
                    return AdapterResult(
                        sdkMissing = activityValid == null,
                        adapterFailed = false,
                        adapter
                    )
                } catch (e: NoClassDefFoundError) {
                     // Adapter SDK is missing
                    return AdapterResult(
                        sdkMissing = activityValid == null,
                        adapterFailed = true,
                        null
                    )
                } catch (e: ClassNotFoundException) {
                     // Adapter is missing
                } catch (e: Throwable) {
                    // Any other failure while constructing the adapter is logged and falls through
                    // to the result below.
                    logCreateError(net, e)
                }
                // Reached after ClassNotFoundException or a logged throwable: the adapter is
                // absent but, unlike after NoClassDefFoundError, this is not counted as an adapter
                // failure.
                return AdapterResult(
                    sdkMissing = activityValid == null,
                    adapterFailed = false,
                    null
                )
            } catch (e: NoClassDefFoundError) {
                // SDK is missing
                return AdapterResult(sdkMissing = true, adapterFailed = true, null)
            } catch (e: ClassNotFoundException) {
                // SDK is not added
                return AdapterResult(sdkMissing = true, adapterFailed = false, null)
            } catch (e: Throwable) {
                logCreateError(net, e)
            }
            return AdapterResult(sdkMissing = true, adapterFailed = false, null)
        }
    }

}
