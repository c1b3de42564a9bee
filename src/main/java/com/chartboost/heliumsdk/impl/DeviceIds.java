/*
 * Holds these ids as shared static fields.
 */
package com.chartboost.heliumsdk.impl;

/**
 * Ids made once per process: the base of the load ids and the session id sent with each POST.
 */
public class DeviceIds {
    public static String adLoadDispatchId;
    public static String sessionId;
}
