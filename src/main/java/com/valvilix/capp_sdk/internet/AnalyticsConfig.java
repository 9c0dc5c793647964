package com.valvilix.capp_sdk.internet;

/**
 * Configuration File for sdk
 */

public final class AnalyticsConfig {

    /**
     * Internal file name for analytics data
     */
    public static String FILE_NAME = "analytics.ser";
}
