/* Stand-in for the myTarget SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.my.target.common;

public class MyTargetActivity extends android.app.Activity {
}
