// Stand-in for Firebase instance ids (not served): one push token per install, made once and kept.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;

public class FirebaseInstanceId {
    private static final String PREFERENCES = "com.google.firebase.iid";
    private static final String KEY_TOKEN = "token";

    private final FirebaseApp app;

    private FirebaseInstanceId(FirebaseApp app) {
        this.app = app;
    }

    /** The instance id of the default app, which must be set up first. */
    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId(FirebaseApp.getInstance());
    }

    /** The install's token: made on the first call and kept in the app's preferences. */
    public String getToken() {
        synchronized (FirebaseInstanceId.class) {
            SharedPreferences preferences = app.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
            String token = preferences.getString(KEY_TOKEN, null);
            if (token == null) {
                byte[] bytes = new byte[32];
                new SecureRandom().nextBytes(bytes);
                StringBuilder builder = new StringBuilder(app.getOptions().getApplicationId()).append(':');
                for (byte b : bytes) {
                    builder.append(String.format("%02x", b & 0xff));
                }
                token = builder.toString();
                preferences.edit().putString(KEY_TOKEN, token).commit();
            }
            return token;
        }
    }
}
