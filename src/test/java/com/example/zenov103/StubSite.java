package com.example.zenov103;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;

/** Starts the stand-in site, stubs/ZenoSite.java, once on a free local port for the tests. */
final class StubSite {
    static final String VERSION = "7.3.1";
    private static String address;

    private StubSite() {
    }

    /** Returns the stand-in's host and port, as "localhost:port". */
    static synchronized String address() throws Exception {
        if (address == null) {
            int port;
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            Process process = new ProcessBuilder(java, "stubs/ZenoSite.java", String.valueOf(port), VERSION)
                    .redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            // The stand-in prints its first line once it listens
            new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
            address = "localhost:" + port;
        }
        return address;
    }
}
