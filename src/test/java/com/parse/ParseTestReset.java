package com.parse;

/**
 * Parse keeps static state while Robolectric makes a new Application for each test: this clears it.
 */
public class ParseTestReset {

    public static void reset() {
        ParseCorePlugins.getInstance().reset();
        ParsePlugins.reset();
        Parse.eventuallyQueue = null;
        ParseFacebookUtils.isInitialized = false;
    }
}
