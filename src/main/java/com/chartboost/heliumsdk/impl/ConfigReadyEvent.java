package com.chartboost.heliumsdk.impl;

/**
 * Posted when the SDK config request has answered, with success or not (ConfigManager).
 */
public class ConfigReadyEvent {
}
