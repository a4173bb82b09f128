package com.quadania.mobileappsdk.common;

import java.util.HashMap;
import java.util.Map;

/**
 * The settings and the current user's state (game_id, accid, role) as strings by key.
 */
public class ZTUserInfo {
    private final Map<String, String> values = new HashMap<String, String>();

    public String get(String key) {
        return values.get(key);
    }

    public void set(String key, String value) {
        values.put(key, value);
    }
}
