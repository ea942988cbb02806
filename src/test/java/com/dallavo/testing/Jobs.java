package com.dallavo.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import stubserver.ApiServer;

/** What the job tests share: the stand-in server and waiting for the app's background work. */
public final class Jobs {

    private Jobs() {
    }

    /** Starts the stand-in API server at the app's api.base.url (once per test JVM). */
    public static ApiServer server() {
        return ApiServer.start(System.getProperty("api.base.url"));
    }

    /** Runs the main looper until the condition holds (background threads answer meanwhile). */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
