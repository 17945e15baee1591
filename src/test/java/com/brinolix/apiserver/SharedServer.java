package com.brinolix.apiserver;

import java.io.IOException;

/**
 * One stand-in API server for the whole test run (HostRunner keeps this package out of the
 * sandboxes, so every test class sees the same one).
 */
public class SharedServer {
    private static ApiServer server;

    public static synchronized ApiServer get() throws IOException {
        // synchronized, so concurrent first calls cannot start two servers. Later calls return the
        // same one.
        if (server == null) {
            server = ApiServer.start(0);
        }
        return server;
    }
}
