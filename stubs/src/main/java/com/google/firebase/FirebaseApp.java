// Stand-in for Firebase (not served): the default app, keeping the context and options it is set up with.
package com.google.firebase;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class FirebaseApp {
    public static final String DEFAULT_APP_NAME = "[DEFAULT]";

    private static FirebaseApp defaultApp;

    private final Context applicationContext;
    private final FirebaseOptions options;

    private FirebaseApp(Context applicationContext, FirebaseOptions options) {
        this.applicationContext = applicationContext;
        this.options = options;
    }

    /**
     * Sets up the default app; it can be set up once per process. The Application object stands for the process
     * (a host that runs the app again in one JVM makes a new one).
     */
    public static FirebaseApp initializeApp(Context context, FirebaseOptions options) {
        synchronized (FirebaseApp.class) {
            if (defaultApp != null && defaultApp.applicationContext == context.getApplicationContext()) {
                throw new IllegalStateException("FirebaseApp name " + DEFAULT_APP_NAME + " already exists!");
            }
            defaultApp = new FirebaseApp(context.getApplicationContext(), options);
            return defaultApp;
        }
    }

    /** The apps set up in this process (the default app once it is set up). */
    public static List<FirebaseApp> getApps(Context context) {
        synchronized (FirebaseApp.class) {
            if (defaultApp != null && defaultApp.applicationContext == context.getApplicationContext()) {
                return Collections.singletonList(defaultApp);
            }
            return Collections.emptyList();
        }
    }

    public static FirebaseApp getInstance() {
        synchronized (FirebaseApp.class) {
            if (defaultApp == null) {
                throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
            }
            return defaultApp;
        }
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public FirebaseOptions getOptions() {
        return options;
    }
}
