// Stand-in for the OkGo 3.x HTTP library (com.lzy.okgo), which no Maven registry serves: ordered
// request parameters; a name can hold several values when added without replacing.
package com.lzy.okgo.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HttpParams {
    private final Map<String, List<String>> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        put(key, value, true);
    }

    public void put(String key, String value, boolean isReplace) {
        if (key == null || value == null) return;
        List<String> list = params.get(key);
        if (list == null) {
            list = new ArrayList<>();
            params.put(key, list);
        } else if (isReplace) {
            list.clear();
        }
        list.add(value);
    }

    public void putAll(HttpParams other) {
        if (other == null) return;
        for (Map.Entry<String, List<String>> e : other.params.entrySet()) {
            params.put(e.getKey(), new ArrayList<>(e.getValue()));
        }
    }

    /** Read-only view, in insertion order. */
    public Map<String, List<String>> values() {
        return Collections.unmodifiableMap(params);
    }
}
