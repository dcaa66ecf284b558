package webapi;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps "METHOD path/{var}/{opt?}" patterns to handlers. Literal segments match without regard to
 * case (the app writes both "Vehicle/" and "vehicle/"); "{name}" takes one segment, "{name?}" an
 * optional trailing one and "{name*}" the rest. When several routes match, the one with the most
 * literal segments wins.
 */
final class Router {

    interface Handler {
        void handle(Call call) throws Exception;
    }

    static final class Route {
        final String method;
        final String pattern;
        final String[] parts;
        final Handler handler;
        final boolean open;

        Route(String method, String pattern, Handler handler, boolean open) {
            this.method = method;
            this.pattern = pattern;
            this.parts = pattern.split("/");
            this.handler = handler;
            this.open = open;
        }

        /** Returns the number of literal segments matched, or -1. Fills call.vars on success. */
        int match(Call call) {
            if (!method.equals(call.method)) {
                return -1;
            }
            List<String> segs = call.segments;
            int literals = 0;
            int i = 0;
            java.util.Map<String, String> vars = new java.util.LinkedHashMap<>();
            for (String p : parts) {
                if (p.startsWith("{") && p.endsWith("*}")) {
                    StringBuilder rest = new StringBuilder();
                    for (int j = i; j < segs.size(); j++) {
                        rest.append(j > i ? "/" : "").append(segs.get(j));
                    }
                    vars.put(p.substring(1, p.length() - 2), rest.toString());
                    i = segs.size();
                    continue;
                }
                if (p.startsWith("{") && p.endsWith("?}")) {
                    vars.put(p.substring(1, p.length() - 2), i < segs.size() ? segs.get(i) : "");
                    i++;
                    continue;
                }
                if (i >= segs.size()) {
                    return -1;
                }
                if (p.startsWith("{")) {
                    vars.put(p.substring(1, p.length() - 1), segs.get(i));
                } else if (p.equalsIgnoreCase(segs.get(i))) {
                    literals++;
                } else {
                    return -1;
                }
                i++;
            }
            if (i < segs.size()) {
                return -1;
            }
            call.vars.clear();
            call.vars.putAll(vars);
            return literals;
        }
    }

    private final List<Route> routes = new ArrayList<>();

    void add(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler, false));
    }

    /** A route that needs no token (only the login). */
    void addOpen(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler, true));
    }

    void get(String pattern, Handler h) {
        add("GET", pattern, h);
    }

    void post(String pattern, Handler h) {
        add("POST", pattern, h);
    }

    void put(String pattern, Handler h) {
        add("PUT", pattern, h);
    }

    void delete(String pattern, Handler h) {
        add("DELETE", pattern, h);
    }

    Route find(Call call) {
        Route best = null;
        int bestScore = -1;
        for (Route r : routes) {
            int score = r.match(call);
            if (score > bestScore) {
                best = r;
                bestScore = score;
            }
        }
        if (best != null) {
            best.match(call);
        }
        return best;
    }

    List<Route> routes() {
        return routes;
    }
}
