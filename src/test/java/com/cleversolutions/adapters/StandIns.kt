/*
 * One call sets the static fill flag of every network SDK class named below to the same value, and
 * sets the bid price to 1.0 when filling or 0.0 when not. The flags last for the process, so a
 * test that turns them off must turn them back on, as AndroidLauncherTest's teardown does.
 */
package com.cleversolutions.adapters

import com.mbridge.msdk.mbbid.out.BidManager

/**
 * Switches every network stand-in (stubs/) between filling and no fill, for a case that needs no
 * fill from any network that the SDK's test-mode settings name.
 */
object StandIns {
	@JvmStatic
	fun fill(on: Boolean) {
		com.applovin.sdk.AppLovinSdk.fill = on
		com.adcolony.sdk.AdColony.fill = on
		com.bytedance.sdk.openadsdk.TTAdManager.fill = on
		com.chartboost_helium.sdk.c_2.fill = on
		com.google.android.gms.ads.MobileAds.fill = on
		com.inmobi.sdk.InMobiSdk.fill = on
		com.kidoz.sdk.api.KidozSDK.fill = on
		com.my.target.ads.BaseAd.fill = on
		com.tapjoy.Tapjoy.fill = on
		com.unity3d.ads.UnityAds.fill = on
		com.vungle.warren.Vungle.fill = on
		com.yandex.mobile.ads.common.MobileAds.fill = on
		BidManager.bidPrice = if (on) 1.0 else 0.0
	}
}
