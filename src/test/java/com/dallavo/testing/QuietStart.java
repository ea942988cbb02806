package com.dallavo.testing;

import java.util.Map;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import stubserver.ApiServer;

/**
 * Runs as each test's application is set up, just before Robolectric clears the main looper: the
 * last test's requests and background work end first, so that what they post to the main thread
 * doesn't land in this test.
 */
public class QuietStart implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        long end = System.currentTimeMillis() + 5000;
        try {
            ApiServer.awaitQuiet(300, 5000);
            while (backgroundWorkRunning() && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** A thread that runs the app's code, or a text filter's, and doesn't wait. */
    private static boolean backgroundWorkRunning() {
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            Thread.State state = t.getKey().getState();
            if (t.getKey() == Thread.currentThread() || (state != Thread.State.RUNNABLE && state != Thread.State.BLOCKED)) {
                continue;
            }
            for (StackTraceElement frame : t.getValue()) {
                if (frame.getClassName().startsWith("com.dallavo.") || frame.getClassName().startsWith("android.widget.Filter")) {
                    return true;
                }
            }
        }
        return false;
    }
}
