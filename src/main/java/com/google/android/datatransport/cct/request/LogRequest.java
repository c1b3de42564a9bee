/*
 * Wraps a list of LogEvents in an AutoValue request and supplies the JSON encoder used to
 * serialize such requests.
 */
package com.google.android.datatransport.cct.request;

import androidx.annotation.NonNull;

import com.google.auto.value.AutoValue;
import com.google.firebase.encoders.DataEncoder;
import com.google.firebase.encoders.json.JsonDataEncoderBuilder;

import java.util.List;

@AutoValue
public
abstract class LogRequest {

  @NonNull
  public static LogRequest of(@NonNull List<LogEvent> logEvents) {
    // The list is stored as given; AutoValue's constructor throws NullPointerException on a null
    // list.
    return new AutoValue_LogRequest(logEvents);
  }

  @NonNull
  public static DataEncoder buildEncoder() {
    // The encoder uses the shared LogRequestEncoder configuration, and ignoreNullValues(true)
    // omits nullable event fields that were left unset.
    return new JsonDataEncoderBuilder()
        .configureWith(LogRequestEncoder.CONFIG)
        .ignoreNullValues(true)
        .build();
  }

  @NonNull
  public abstract List<LogEvent> getLogEvents();

}
