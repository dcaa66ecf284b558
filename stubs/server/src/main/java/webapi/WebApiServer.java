package webapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the dealer web API ("…/4.6/api/"), which can't be had: a small HTTP server that
 * serves the endpoints the app calls, at the app's paths, methods and JSON names. Its data is kept
 * in memory, loaded at start from stubs/server/data.json; every answer is computed from that data
 * and the request, and writes change it. The tests start it in-process on a free port.
 */
public final class WebApiServer {

    static final String BASE_PATH = "/4.6/api/";

    private final HttpServer server;
    private final ExecutorService executor;
    final Store store;
    final Router router = new Router();
    final InventoryHandlers inventory;
    final ProviderHandlers providers;
    final AppraisalHandlers appraisals;
    final AuctionHandlers auctions;
    final PricingHandlers pricing;

    private WebApiServer(HttpServer server, Store store) {
        this.server = server;
        this.store = store;
        this.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "webapi");
            t.setDaemon(true);
            return t;
        });
        inventory = new InventoryHandlers(this);
        providers = new ProviderHandlers(this);
        appraisals = new AppraisalHandlers(this);
        auctions = new AuctionHandlers(this);
        pricing = new PricingHandlers(this);
        new SessionHandlers(this).register(router);
        inventory.register(router);
        providers.register(router);
        appraisals.register(router);
        auctions.register(router);
        pricing.register(router);
        server.createContext("/", this::dispatch);
        server.setExecutor(executor);
    }

    /** Starts the server on 127.0.0.1 and the given port (0 = a free port). */
    public static WebApiServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        WebApiServer s = new WebApiServer(http, Store.load());
        http.start();
        return s;
    }

    /** The base URL the app's SERVER setting takes, e.g. "http://127.0.0.1:1234/4.6/api/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE_PATH;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String rawPath = exchange.getRequestURI().getRawPath();
        String method = exchange.getRequestMethod();
        Call call = null;
        try {
            if (!rawPath.regionMatches(true, 0, BASE_PATH, 0, BASE_PATH.length() - 1)) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            call = new Call(exchange, rawPath.substring(Math.min(rawPath.length(), BASE_PATH.length() - 1)));
            Router.Route route = router.find(call);
            if (route == null) {
                call.error(404, "No HTTP resource was found that matches the request URI.");
            } else {
                synchronized (store) {
                    if (!route.open) {
                        call.user = store.userForAuthorization(call.header("Authorization"));
                    }
                    if (!route.open && call.user == null) {
                        call.error(401, "Authorization has been denied for this request.");
                    } else {
                        route.handler.handle(call);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (call != null && call.status == 0) {
                try {
                    call.error(500, "An error has occurred: " + e);
                } catch (IOException ignored) {
                    // the answer was already under way
                }
            }
        } finally {
            log(method, rawPath + (exchange.getRequestURI().getRawQuery() == null ? "" : "?" + exchange.getRequestURI().getRawQuery()),
                    call == null ? 404 : call.status);
            exchange.close();
        }
    }

    private static void log(String method, String path, int status) {
        System.out.println("[webapi] " + method + " " + path + " -> " + status);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        WebApiServer s = start(port);
        System.out.println(s.baseUrl());
    }
}
