/*
 * Encodes a LogRequest of two events with the encoder from buildEncoder() and checks the JSON text
 * exactly. Fields come out in the encoder's order, a set source extension is written as an escaped
 * string and the client type as its enum name. Every field left unset on the second event is
 * omitted rather than written as null.
 */
package com.google.android.datatransport.cct.request;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import org.junit.Test;

public class LogRequestTest {

  @Test
  public void encodesTheRequestFieldByFieldLeavingNullsOut() throws Exception {
    ClientInfo clientInfo =
        ClientInfo.builder().setClientType(ClientInfo.ClientType.ANDROID_FIREBASE).build();
    LogEvent first = LogEvent.builder()
        .setEventTimeMs(1000L)
        .setEventUptimeMs(200L)
        .setEventCode(7)
        .setSourceExtensionJsonProto3("{\"k\":1}")
        .setClientInfo(clientInfo)
        .build();
    LogEvent second = LogEvent.builder().setEventTimeMs(2000L).setEventUptimeMs(300L).build();

    String json = LogRequest.buildEncoder().encode(LogRequest.of(Arrays.asList(first, second)));

    assertEquals("{\"logEvents\":["
        + "{\"eventTimeMs\":1000,\"eventCode\":7,\"eventUptimeMs\":200,"
        + "\"sourceExtensionJsonProto3\":\"{\\\"k\\\":1}\","
        + "\"clientInfo\":{\"clientType\":\"ANDROID_FIREBASE\"}},"
        + "{\"eventTimeMs\":2000,\"eventUptimeMs\":300}]}", json);
  }
}
