/*
 * Loads a Pangle express banner for the BannerAgent. requestAd builds a slot sized from
 * loadedSizeIndex and starts the load with this class as listener. The first returned ad is
 * rendered, and only a successful render stores its view and reports the ad as loaded. Load and
 * render errors both end as load failures.
 */
package com.cleversolutions.adapters.pangle

import android.view.View
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.cleversolutions.ads.mediation.BannerAgent

class PangleBannerAdapter(
    private val unitId: String,
    private val bid: String?
) : BannerAgent(),
    TTAdNative.NativeExpressAdListener,
    TTNativeExpressAd.AdInteractionListener {

    private var bannerView: View? = null

    override fun getVersionInfo(): String =
        TTAdSdk.getAdManager().sdkVersion

    override val view: View?
        get() = bannerView

    fun setAdView(adView: View?) {
        bannerView = adView
    }

    override fun disposeAd() {
        super.disposeAd()
        setAdView(null)
    }

    override fun onAdClicked(p0: View?, p1: Int) {
        onAdClicked()
    }

    override fun onAdShow(p0: View?, p1: Int) {
    }

    override fun onAdDismiss() {
    }

    override fun onError(code: Int, message: String?) {
        // Code -16 retries after 5 s; every other code gets -1, the growing backoff. The code is also
        // appended to the message.
        val refreshSec = if (code == -16) 5f else -1f
        onAdFailedToLoad("$message Code: $code", refreshSec)
    }

    override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>?) {
        // Only the first ad is used, matching the ad count of 1; a null or empty list raises no
        // callback.
        if (!ads.isNullOrEmpty()) {
            ads[0].render()
            ads[0].setExpressInteractionListener(this)
        }
    }

    override fun onRenderFail(p0: View?, message: String?, p2: Int) {
        // Render failures pass only the message, without the code suffix or retry delay used in
        // onError.
        onAdFailedToLoad(message)
    }

    override fun onRenderSuccess(bannerView: View, p1: Float, p2: Float) {
        // The rendered view, not the ad object, is what view returns.
        setAdView(bannerView)
        onAdLoaded()
    }

    override fun requestAd() {
        val slot = AdSlot.Builder()
            .setCodeId(unitId)
            .setNativeAdType(1)
            .setAdCount(1)
            .withBid(bid)
        // Any index other than 2 falls back to the 320x50 size.
        if (loadedSizeIndex == 2) {
            // MREC
            slot.setExpressViewAcceptedSize(300f, 250f)
        } else {
            // Banner
            slot.setExpressViewAcceptedSize(320f, 50f)
        }
        TTAdSdk.getAdManager().createAdNative(context).loadBannerExpressAd(
            slot.build(), this
        )
    }

}
