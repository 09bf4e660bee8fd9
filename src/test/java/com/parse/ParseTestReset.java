package com.parse;

import java.util.concurrent.ThreadPoolExecutor;

import bolts.Task;

/**
 * Parse keeps static state while Robolectric makes a new Application for each test: this clears it.
 */
public class ParseTestReset {

    /** The pools that run Parse's requests and their continuations. */
    public static ThreadPoolExecutor[] pools() {
        return new ThreadPoolExecutor[]{(ThreadPoolExecutor) ParseRequest.NETWORK_EXECUTOR,
                (ThreadPoolExecutor) Task.BACKGROUND_EXECUTOR};
    }

    public static void reset() {
        ParseCorePlugins.getInstance().reset();
        ParsePlugins.reset();
        Parse.eventuallyQueue = null;
        ParseFacebookUtils.isInitialized = false;
    }
}
