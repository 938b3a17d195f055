/*
 * Shortens the Parse SDK's first retry delay to 20 ms, and clears its eventually-queue and plugin
 * singletons so the next test starts fresh.
 */
package com.parse;

/** Test helper: makes the SDK's retries quick, and forgets its state between tests. */
public class ParseReset {
    public static void quickRetries() {
        ParseRequest.setDefaultInitialRetryDelay(20);
    }

    public static void reset() {
        Parse.eventuallyQueue = null;
        ParseCorePlugins.getInstance().reset();
        ParsePlugins.reset();
    }
}
