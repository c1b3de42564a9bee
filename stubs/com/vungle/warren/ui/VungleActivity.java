/* Stand-in for the Vungle SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.vungle.warren.ui;

/**
 * Empty here; the real activity shows the ad.
 */
public class VungleActivity extends android.app.Activity {
}
