/*
 * Shared base for the app tests. A class-wide static block starts one local HTTP server and points
 * the game.url property at it, and each test then gets a freshly launched Host whose activity is
 * torn down afterwards. served, posted and cutShort are static and are cleared before every test,
 * so one test's pages, posted bodies or broken paths never reach the next.
 */
package com.zennerio.yisou.bilibili.base;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Launches the app for each test, with the game URL pointed at a game server on 127.0.0.1 that
 * serves what the test puts in served (by path) and answers 404 otherwise; it keeps the body of
 * each POST in posted and breaks the connection before the end of a body in cutShort.
 */
@Config(shadows = Host.ObbDir.class)
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final Map<String, byte[]> served = new ConcurrentHashMap<>();
    static final Map<String, String> posted = new ConcurrentHashMap<>();
    static final Set<String> cutShort = ConcurrentHashMap.newKeySet();
    static final String serverUrl;

    static {
        try {
            // Port 0 lets the system pick a free port, so parallel runs do not collide.
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    String path = exchange.getRequestURI().getPath();
                    if ("POST".equals(exchange.getRequestMethod())) {
                        // The whole body is read before answering, so posted holds it by the time
                        // the client sees the response.
                        posted.put(path, new String(exchange.getRequestBody().readAllBytes()));
                    }
                    byte[] body = served.get(path);
                    boolean cut = cutShort.contains(path);
                    // With the JDK's HttpServer a length of -1 means no body, and 0 means a
                    // chunked body of unknown length. That is why a cut path can send part of its
                    // body and then break off.
                    exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : cut ? 0 : body.length);
                    if (body != null) {
                        OutputStream out = exchange.getResponseBody();
                        out.write(body);
                        if (cut) {
                            out.flush();
                            // Throwing after the flush ends the exchange without the closing
                            // chunk, so the client sees a body that stops early.
                            throw new IOException("connection broken before the end of " + path);
                        }
                        out.close();
                    }
                    exchange.close();
                }
            });
            server.start();
            serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            // Set in the static block, before any test launches the app, so the launch already
            // reads the local URL.
            System.setProperty("game.url", serverUrl + "index.html");
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    protected Host host;

    @Before
    public void launch() throws Exception {
        served.clear();
        posted.clear();
        cutShort.clear();
        ShadowLog.clear();
        host = new Host().launch();
    }

    @After
    public void close() {
        // The controller walks the activity through pause, stop and destroy, as Android would when
        // closing it.
        host.controller.pause().stop().destroy();
    }

    /** The messages logged under tag. */
    static String logged(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Each message ends in a newline, so tests search the result with contains.
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    /** Runs "22" through to "109", so the start-up flow has set the paths up. */
    void startUp() throws InterruptedException {
        host.script("22", "");
        // Waits up to ten seconds for "109" because the start-up work finishes asynchronously.
        host.await("109");
    }
}
