package com.lanrivo.sdos;

import com.lanrivo.sdos.backend.BackendServer;

import java.io.IOException;

/**
 * Starts the backend replacement once per test JVM and points the app at it through the system
 * properties sdos.baseApi and sdos.outsideApi (the fixed outside addresses: payment proxies, VIP
 * catalogues), which AppApplication reads in onCreate.
 */
public final class TestBackend {
    private static BackendServer server;

    private TestBackend() {
    }

    public static synchronized BackendServer start() throws IOException {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("sdos.baseApi", server.baseUrl());
            System.setProperty("sdos.outsideApi", server.baseUrl());
        }
        return server;
    }
}
