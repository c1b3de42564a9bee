/* Stand-in for the Yandex Mobile Ads SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.yandex.mobile.ads.common;

/**
 * Empty here; the real activity shows full-screen ads.
 */
public class AdActivity extends android.app.Activity {
}
