package com.cytetor.payyou.helpinghands;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The host: runs the app as a device would under Robolectric, from its launcher intent, with the
 * server stand-in of stubs/ reached through the standard HTTP proxy setting.
 */
public final class AppHost {
    /**
     * Shared by every test in the JVM. Each test class resets its state instead of starting a new
     * one.
     */
    private static StubServer server;

    private AppHost() {
    }

    /** Starts the server stand-in once per JVM and points the HTTP proxy setting at it. */
    public static synchronized StubServer server() {
        if (server == null) {
            server = StubServer.start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
        return server;
    }

    /** Opens the launcher activity and follows the screens it opens at once; returns the one shown. */
    public static Activity launch() {
        server();
        Application app = RuntimeEnvironment.getApplication();
        // The device's camera, which the QR scanner of the Pay screen opens.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // The launch intent must name a component, or open fails on getComponent.
        Activity activity = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // A launcher screen that finishes at once hands over to the activity it started. next
        // throws if it started none.
        while (activity.isFinishing()) {
            activity = next();
        }
        return activity;
    }

    /** Creates, starts and resumes the activity an explicit intent names. */
    public static Activity open(Intent intent) {
        try {
            // Only explicit intents work here, because the class is loaded by the component's
            // name.
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup runs create, start and resume, so the views are laid out when this returns.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the activity that the app asked to start last (Robolectric hands the newest first). */
    public static Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            throw new IllegalStateException("no activity was started");
        }
        return open(intent);
    }

    /**
     * Runs the main looper, where Volley delivers answers, until the condition holds (10 s at most);
     * the app's clock moves on with the waiting, so delayed deliveries (image batches, fades) happen.
     */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is on the wall clock: 10_000 ms of real waiting, however far the looper
        // clock has moved.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for the app");
            }
            // Each round moves the looper clock by 10 ms and then sleeps 10 ms of real time, so
            // Volley's background threads get time to post their answers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
