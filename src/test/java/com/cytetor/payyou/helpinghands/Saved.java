package com.cytetor.payyou.helpinghands;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

/** The saved state the app reads ("PREFERENCE" run, the user in "MyPref") and the screens it started. */
final class Saved {

    private Saved() {
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    static void run(int run) {
        prefs("PREFERENCE").edit().putInt("run", run).commit();
    }

    static int run() {
        return prefs("PREFERENCE").getInt("run", 0);
    }

    /** A logged-in seed user of stubs/server/seed.json, as LoginActivity saves it. */
    static void user(String id, String uniqueId, String mobile, String address) {
        prefs("MyPref").edit().putString("id", id).putString("user_uniqueid", uniqueId)
                .putString("mobile_number", mobile).putString("address", address)
                .putString("name", "User " + id).putString("email", "user" + id + "@example.com").commit();
        run(3);
    }

    /** The class of the next activity the app asked to start. */
    static Class<?> startedClass() throws ClassNotFoundException {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Class.forName(intent.getComponent().getClassName());
    }
}
