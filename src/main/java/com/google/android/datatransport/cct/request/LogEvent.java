/*
 * Immutable, AutoValue-generated record of one logged event: wall-clock and uptime timestamps plus
 * optional code, source-extension JSON, connection info, extensions and client info. Instances are
 * made through the builder. The two long timestamps are primitive, so AutoValue's build throws
 * IllegalStateException unless both were set. The nullable properties default to null when left
 * unset.
 */
package com.google.android.datatransport.cct.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public
abstract class LogEvent {

  @NonNull
  public static LogEventBuilder builder() {
    return new AutoValue_LogEvent.Builder();
  }

  public abstract long getEventTimeMs();

  @Nullable
  public abstract Integer getEventCode();

  public abstract long getEventUptimeMs();

  @Nullable
  public abstract String getSourceExtensionJsonProto3();

  @Nullable
  public abstract ConnectionInfo getNetworkConnectionInfo();

  @Nullable
  public abstract List<LogExtension> getExtensions();

  @Nullable
  public abstract ClientInfo getClientInfo();

  @AutoValue.Builder
  public abstract static class LogEventBuilder {

    @NonNull
    public abstract LogEventBuilder setEventTimeMs(long timeMs);

    @NonNull
    public abstract LogEventBuilder setExtensions(@Nullable List<LogExtension> extensions);

    @NonNull
    public abstract LogEventBuilder setEventUptimeMs(long uptimeMs);

    @NonNull
    public abstract LogEventBuilder setNetworkConnectionInfo(@Nullable ConnectionInfo networkConnectionInfo);

    /**
     * Package-private boxed setter; callers outside the package use the int overload below.
     */
    @NonNull
    abstract LogEventBuilder setEventCode(@Nullable Integer code);

    @NonNull
    public abstract LogEventBuilder setClientInfo(@Nullable ClientInfo clientInfo);

    @NonNull
    public LogEventBuilder setEventCode(int value) {
      // Boxes the int and stores it through the nullable setter above.
      return setEventCode(Integer.valueOf(value));
    }

    /**
     * The getter is nullable, so the value stays null when this setter is never called.
     */
    @NonNull
    public abstract LogEventBuilder setSourceExtensionJsonProto3(@NonNull String value);

    @NonNull
    public abstract LogEvent build();
  }

}
