/* Stand-in for the myTarget SDK (an outside ad service): only the members the adapters call; loads and shows post the listener calls to the main thread, with no network and no UI. */
package com.my.target.common;

import android.content.Context;

import java.util.UUID;

public final class MyTargetManager {
    /** The token the bid request carries for the SDK: one per app install (here, per package). */
    public static String getBidderToken(Context context) {
        return UUID.nameUUIDFromBytes(context.getPackageName().getBytes()).toString();
    }
}
