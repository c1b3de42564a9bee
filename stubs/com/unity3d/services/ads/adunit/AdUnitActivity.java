/* Stand-in for the Unity Ads SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.unity3d.services.ads.adunit;

public class AdUnitActivity extends android.app.Activity {
}
