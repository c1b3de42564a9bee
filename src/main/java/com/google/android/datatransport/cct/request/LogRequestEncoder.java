/*
 * Turns the request model into output for the Firebase encoders library. CONFIG is applied to an
 * encoder builder, which then picks one of the stateless singleton encoders below by each value's
 * class. LogRequestObjectEncoder writes the event list. Each LogEvent goes to
 * LogEventObjectEncoder and its clientInfo to ClientInfoObjectEncoder. The remaining model types
 * go to EmptyObjectEncoder, which writes nothing. The output keys are the strings given to
 * FieldDescriptor.of, so renaming one changes the format.
 */
package com.google.android.datatransport.cct.request;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.config.Configurator;

import java.io.IOException;

/**
 * Encoders of the request model, one per class, writing each property under its name. The
 * encoders look a value up by its exact class, so each is registered for the AutoValue subclass
 * as well.
 */
public final class LogRequestEncoder {

  /**
   * Each encoder is a stateless singleton, so one instance serves both the model class and its
   * AutoValue subclass. Leaving out either registration leaves values of that exact class without
   * an encoder.
   */
  public static final Configurator CONFIG = cfg -> {
    cfg.registerEncoder(LogRequest.class, LogRequestObjectEncoder.INSTANCE);
    cfg.registerEncoder(AutoValue_LogRequest.class, LogRequestObjectEncoder.INSTANCE);
    cfg.registerEncoder(LogEvent.class, LogEventObjectEncoder.INSTANCE);
    cfg.registerEncoder(AutoValue_LogEvent.class, LogEventObjectEncoder.INSTANCE);
    cfg.registerEncoder(ClientInfo.class, ClientInfoObjectEncoder.INSTANCE);
    cfg.registerEncoder(AutoValue_ClientInfo.class, ClientInfoObjectEncoder.INSTANCE);
    // Whatever these three types hold, none of it reaches the output: all of them are written as
    // empty objects.
    cfg.registerEncoder(AndroidClientInfo.class, EmptyObjectEncoder.INSTANCE);
    cfg.registerEncoder(AutoValue_AndroidClientInfo.class, EmptyObjectEncoder.INSTANCE);
    cfg.registerEncoder(ConnectionInfo.class, EmptyObjectEncoder.INSTANCE);
    cfg.registerEncoder(AutoValue_ConnectionInfo.class, EmptyObjectEncoder.INSTANCE);
    cfg.registerEncoder(LogExtension.class, EmptyObjectEncoder.INSTANCE);
    cfg.registerEncoder(AutoValue_LogExtension.class, EmptyObjectEncoder.INSTANCE);
  };

  /**
   * Never instantiated; only CONFIG is used.
   */
  private LogRequestEncoder() {
  }

  private static final class LogRequestObjectEncoder implements ObjectEncoder<LogRequest> {
    static final LogRequestObjectEncoder INSTANCE = new LogRequestObjectEncoder();
    /**
     * The descriptor's name is the key written to the output.
     */
    private static final FieldDescriptor LOG_EVENTS = FieldDescriptor.of("logEvents");

    @Override
    public void encode(LogRequest value, ObjectEncoderContext ctx)
        throws IOException {
      // Each element of the list is encoded by the encoder registered for its class, which for
      // events is LogEventObjectEncoder.
      ctx.add(LOG_EVENTS, value.getLogEvents());
    }
  }

  private static final class LogEventObjectEncoder implements ObjectEncoder<LogEvent> {
    static final LogEventObjectEncoder INSTANCE = new LogEventObjectEncoder();
    private static final FieldDescriptor EVENT_TIME_MS = FieldDescriptor.of("eventTimeMs");
    private static final FieldDescriptor EVENT_CODE = FieldDescriptor.of("eventCode");
    private static final FieldDescriptor EVENT_UPTIME_MS = FieldDescriptor.of("eventUptimeMs");
    private static final FieldDescriptor SOURCE_EXTENSION_JSON_PROTO3 =
        FieldDescriptor.of("sourceExtensionJsonProto3");
    private static final FieldDescriptor NETWORK_CONNECTION_INFO =
        FieldDescriptor.of("networkConnectionInfo");
    private static final FieldDescriptor EXTENSIONS = FieldDescriptor.of("extensions");
    private static final FieldDescriptor CLIENT_INFO = FieldDescriptor.of("clientInfo");

    @Override
    public void encode(LogEvent value, ObjectEncoderContext ctx)
        throws IOException {
      // Properties are added in this order, one call each. Nested values such as clientInfo are
      // written by the encoders registered for their own classes.
      ctx.add(EVENT_TIME_MS, value.getEventTimeMs());
      ctx.add(EVENT_CODE, value.getEventCode());
      ctx.add(EVENT_UPTIME_MS, value.getEventUptimeMs());
      ctx.add(SOURCE_EXTENSION_JSON_PROTO3, value.getSourceExtensionJsonProto3());
      ctx.add(NETWORK_CONNECTION_INFO, value.getNetworkConnectionInfo());
      ctx.add(EXTENSIONS, value.getExtensions());
      ctx.add(CLIENT_INFO, value.getClientInfo());
    }
  }

  private static final class ClientInfoObjectEncoder implements ObjectEncoder<ClientInfo> {
    static final ClientInfoObjectEncoder INSTANCE = new ClientInfoObjectEncoder();
    private static final FieldDescriptor ANDROID_CLIENT_INFO = FieldDescriptor.of("androidClientInfo");
    private static final FieldDescriptor CLIENT_TYPE = FieldDescriptor.of("clientType");

    @Override
    public void encode(ClientInfo value, ObjectEncoderContext ctx)
        throws IOException {
      ctx.add(ANDROID_CLIENT_INFO, value.getAndroidClientInfo());
      ctx.add(CLIENT_TYPE, value.getClientType());
    }
  }

  /** For the classes that have no property: they encode as an empty object. */
  private static final class EmptyObjectEncoder implements ObjectEncoder<Object> {
    static final EmptyObjectEncoder INSTANCE = new EmptyObjectEncoder();

    @Override
    public void encode(Object value, ObjectEncoderContext ctx) {
    }
  }
}
