/* Stand-in for the app's HTTP API server, its storage nodes and its chain node: one in-process
 * server on loopback (JDK com.sun.net.httpserver). The client's setting (system property
 * aldalio.host) sends every host of the code here with its original path, so handlers are found
 * by path: an exact path first, then the longest registered prefix. Each area of the API installs
 * its handlers from its own file (see installAll). The TRON node's gRPC side (TronNode) listens on
 * the port after the HTTP port. */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {

    /** Writes and reads the JSON of both envelopes; field names as the client's Gson uses them. */
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** One handler per path. It answers through the Call (ok, fail, json, raw, ...). */
    public interface Handler {
        void handle(Call c) throws Exception;
    }

    private final State state;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, Handler> prefixes = new ConcurrentHashMap<>();
    private HttpServer http;
    /** The TRON node's gRPC side, on the port after the HTTP port (HostConfig.node). */
    private io.grpc.Server grpc;
    private ExecutorService pool;
    private String baseUrl;
    /** Prints one line per request when the system property standin.log is "true". */
    private final boolean log = Boolean.getBoolean("standin.log");

    public StandInServer() {
        this(new State());
    }

    public StandInServer(State state) {
        this.state = state;
        installAll();
    }

    /** The areas of the API, each installing its routes. */
    private void installAll() {
        CoreApi.install(this);
        ChainNode.install(this);
        AccountApi.install(this);
        AuthApi.install(this);
        NodeApi.install(this);
        CloudApi.install(this);
        WebSite.install(this);
        PledgeApi.install(this);
        PayApi.install(this);
        TronNode.install(this);
    }

    public State state() { return state; }

    /** Registers a handler for one exact path, e.g. "/account/user/login". */
    public StandInServer route(String path, Handler h) {
        routes.put(path, h);
        return this;
    }

    /** Registers a handler for every path that starts with the prefix, e.g. "/va/". */
    public StandInServer prefix(String prefix, Handler h) {
        prefixes.put(prefix, h);
        return this;
    }

    /** The handler for a path: exact first, then the longest prefix; null when none. */
    public Handler find(String path) {
        Handler h = routes.get(path);
        String best = null;
        for (String p : prefixes.keySet()) {
            if (h == null && path.startsWith(p) && (best == null || p.length() > best.length())) {
                best = p;
            }
        }
        return h != null ? h : best == null ? null : prefixes.get(best);
    }

    /** Starts on 127.0.0.1 with a free port and returns the base URL, e.g. http://127.0.0.1:PORT */
    public synchronized String start() throws IOException {
        if (http != null) {
            return baseUrl;
        }
        for (int i = 0; grpc == null; i++) {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            try {
                grpc = TronNode.serve(this, http.getAddress().getPort() + 1);
            } catch (IOException e) {
                // the port after this one is taken: another pair
                http.stop(0);
                if (i == 20) {
                    throw e;
                }
            }
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::dispatch);
        http.start();
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        return baseUrl;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            grpc.shutdownNow();
            pool.shutdownNow();
            http = null;
            grpc = null;
            pool = null;
        }
    }

    public String baseUrl() { return baseUrl; }

    private void dispatch(HttpExchange ex) throws IOException {
        Call c = new Call(this, ex);
        try {
            String path = ex.getRequestURI().getPath();
            Handler h = find(path);
            if (h == null) {
                c.json(404, Call.result(404, "no stand-in for " + path, null, -1));
            } else {
                h.handle(c);
                if (!c.answered()) {
                    c.json(500, Call.result(500, "no answer for " + path, null, -1));
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            if (!c.answered()) {
                c.json(500, Call.result(500, String.valueOf(t), null, -1));
            }
        } finally {
            if (log) {
                System.out.println("standin: " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + c.status());
            }
            ex.close();
        }
    }
}
