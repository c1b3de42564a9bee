package com.google.android.datatransport.cct.request;

import com.google.auto.value.AutoValue;

/**
 * Information about the Android client, held by ClientInfo. No property of it is read by the request model.
 */
@AutoValue
public
abstract class AndroidClientInfo {
}
