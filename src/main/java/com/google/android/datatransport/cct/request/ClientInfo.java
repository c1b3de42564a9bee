/*
 * Immutable value, generated by AutoValue, that describes the client sending a log event: an
 * optional AndroidClientInfo and an optional ClientType. Instances come only from the builder, and
 * either property may be left unset as null.
 */
package com.google.android.datatransport.cct.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

@AutoValue
public
abstract class ClientInfo {

  /**
   * Each constant stores its numeric code in a private final field set by the constructor.
   */
  public enum ClientType {

    UNKNOWN(0),
    ANDROID_FIREBASE(23);

    ClientType(int code) {
      this.code = code;
    }

    private final int code;
  }

  @NonNull
  public static ClientInfoBuilder builder() {
    // Returns the generated builder; calling build with no setters gives both properties as null.
    return new AutoValue_ClientInfo.Builder();
  }

  @Nullable
  public abstract AndroidClientInfo getAndroidClientInfo();

  @Nullable
  public abstract ClientType getClientType();

  @AutoValue.Builder
  public abstract static class ClientInfoBuilder {

    @NonNull
    public abstract ClientInfoBuilder setAndroidClientInfo(@Nullable AndroidClientInfo clientInfo);

    @NonNull
    public abstract ClientInfoBuilder setClientType(@Nullable ClientType type);

    @NonNull
    public abstract ClientInfo build();
  }
}
