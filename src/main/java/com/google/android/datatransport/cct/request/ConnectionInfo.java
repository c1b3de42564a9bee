package com.google.android.datatransport.cct.request;

import com.google.auto.value.AutoValue;

/**
 * The network connection of a LogEvent. No property of it is read by the request model.
 */
@AutoValue
public
abstract class ConnectionInfo {
}
