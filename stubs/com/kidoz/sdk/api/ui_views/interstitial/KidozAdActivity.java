/* Stand-in for the Kidoz (its obfuscated names, as the adapters call them) SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.kidoz.sdk.api.ui_views.interstitial;

public class KidozAdActivity extends android.app.Activity {
}
