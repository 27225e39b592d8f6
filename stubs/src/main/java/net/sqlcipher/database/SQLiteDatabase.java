// Stand-in for SQLCipher (its native library cannot load on the JVM that runs the app here; the app opens no SQLCipher database).
package net.sqlcipher.database;

import android.content.Context;

public class SQLiteDatabase {
    private static boolean loaded;

    /** Loads the native libraries; here there are none, so it only records that the call was made. */
    public static synchronized void loadLibs(Context context) {
        loaded = true;
    }
}
