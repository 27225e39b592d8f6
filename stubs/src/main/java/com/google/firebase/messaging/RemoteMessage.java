// Stand-in for Firebase messaging (not served): a received push, its data taken from the intent's extras.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Map<String, String> data;

    /** Every extra except the sender's own keys (from, collapse_key, message_type, google.*, gcm.*) is data. */
    public RemoteMessage(Bundle extras) {
        Map<String, String> map = new HashMap<>();
        if (extras != null) {
            for (String key : extras.keySet()) {
                if (key.equals("from") || key.equals("collapse_key") || key.equals("message_type")
                        || key.startsWith("google.") || key.startsWith("gcm.")) {
                    continue;
                }
                Object value = extras.get(key);
                if (value instanceof String) {
                    map.put(key, (String) value);
                }
            }
        }
        data = Collections.unmodifiableMap(map);
    }

    public Map<String, String> getData() {
        return data;
    }
}
