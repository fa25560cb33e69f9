// Stand-in for the OkGo 3.x HTTP library (com.lzy.okgo), which no Maven registry serves: cache
// modes. Only the one the app uses exists, and this stand-in never caches.
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
