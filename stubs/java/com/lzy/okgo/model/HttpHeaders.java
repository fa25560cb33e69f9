// Stand-in for the OkGo 3.x HTTP library (com.lzy.okgo), which no Maven registry serves: an
// ordered set of request headers, one value per name.
package com.lzy.okgo.model;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpHeaders {
    private final Map<String, String> headers = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) headers.put(key, value);
    }

    public void putAll(HttpHeaders other) {
        if (other != null) headers.putAll(other.headers);
    }

    /** Read-only view, in insertion order. */
    public Map<String, String> values() {
        return Collections.unmodifiableMap(headers);
    }
}
