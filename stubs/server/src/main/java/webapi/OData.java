/*
 * Evaluates a subset of OData v3 query options over in-memory JSON records. A $filter text is
 * tokenized and parsed by recursive descent into lambda nodes, which are then applied to each
 * record. The matching rows are sorted by $orderby (or a default order), and $skip and $top are
 * then applied. Where these rules differ from the OData v3 standard, the comments below say so.
 */
package webapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The part of OData v3 query options that the app sends: $filter (and, or, not, eq, ne, gt, ge,
 * lt, le, substringof, tolower, toupper, startswith, endswith, paths like A/B and
 * collection/any(x: ...)), $orderby, $top, $skip and $inlinecount. Enum fields are stored as numbers
 * and compared with their names through the "enums" table of the data file.
 */
final class OData {

    private final Map<String, Map<String, Long>> enums;

    OData(Map<String, Map<String, Long>> enums) {
        this.enums = enums;
    }

    /** Filters, sorts and pages the records as the call's query asks; {Count, Items} as the web API answers. */
    JsonObject page(Call call, List<JsonObject> records, String defaultOrder) {
        List<JsonObject> rows = filter(records, call.param("$filter"));
        String order = call.param("$orderby");
        sort(rows, order != null ? order : defaultOrder);
        int skip = lastInt(call.params("$skip"), 0);
        int top = lastInt(call.params("$top"), Integer.MAX_VALUE);
        JsonArray items = new JsonArray();
        for (int i = skip; i < rows.size() && i - skip < top; i++) {
            items.add(rows.get(i));
        }
        JsonObject result = new JsonObject();
        // Count is always returned here, whereas OData v3 reports a count only when
        // $inlinecount=allpages asks for one.
        result.addProperty("Count", rows.size());
        result.add("Items", items);
        return result;
    }

    /** The last readable value (a URL that carries two query strings repeats $skip). */
    static int lastInt(List<String> values, int fallback) {
        int result = fallback;
        for (String v : values) {
            result = intParam(v, result);
        }
        return result;
    }

    /**
     * Commas and spaces are stripped, and unreadable text falls back to the default; OData v3
     * rejects such $skip or $top values instead.
     */
    static int intParam(String s, int fallback) {
        if (s == null || s.trim().isEmpty()) {
            return fallback;
        }
        try {
            // MessageFormat writes 1000 as "1,000".
            return Integer.parseInt(s.replaceAll("[,\\s]", ""));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    List<JsonObject> filter(List<JsonObject> records, String filter) {
        List<JsonObject> out = new ArrayList<>();
        if (filter == null || filter.trim().isEmpty()) {
            out.addAll(records);
            return out;
        }
        Node expr = new Parser(filter).parseAll();
        for (JsonObject r : records) {
            if (truthy(expr.eval(r, null, null))) {
                out.add(r);
            }
        }
        return out;
    }

    /** Sorts by "Field [asc|desc], ..."; fields may be paths (A/B). */
    void sort(List<JsonObject> rows, String orderBy) {
        if (orderBy == null || orderBy.trim().isEmpty()) {
            return;
        }
        Comparator<JsonObject> cmp = null;
        for (String part : orderBy.split(",")) {
            String[] words = part.trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            final String field = words[0];
            final boolean desc = words.length > 1 && words[1].equalsIgnoreCase("desc");
            Comparator<JsonObject> c = (a, b) -> {
                int r = compare(path(a, field), path(b, field));
                return desc ? -r : r;
            };
            cmp = cmp == null ? c : cmp.thenComparing(c);
        }
        if (cmp != null) {
            rows.sort(cmp);
        }
    }

    static Object path(JsonObject record, String path) {
        JsonElement cur = record;
        for (String p : path.split("/")) {
            if (cur == null || !cur.isJsonObject()) {
                return null;
            }
            cur = getIgnoreCase(cur.getAsJsonObject(), p.trim());
        }
        return value(cur);
    }

    private static JsonElement getIgnoreCase(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e != null) {
            return e;
        }
        for (Map.Entry<String, JsonElement> en : o.entrySet()) {
            if (en.getKey().equalsIgnoreCase(key)) {
                return en.getValue();
            }
        }
        return null;
    }

    static Object value(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonPrimitive()) {
            if (e.getAsJsonPrimitive().isBoolean()) {
                return e.getAsBoolean();
            }
            if (e.getAsJsonPrimitive().isNumber()) {
                return e.getAsDouble();
            }
            return e.getAsString();
        }
        return e;
    }

    static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        Double da = toNumber(a);
        Double db = toNumber(b);
        if (da != null && db != null) {
            return Double.compare(da, db);
        }
        // Text is ordered ignoring case, both for gt/lt and for $orderby, whereas OData v3
        // compares strings case-sensitively.
        return String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
    }

    static Double toNumber(Object o) {
        if (o instanceof Double) {
            return (Double) o;
        }
        if (o instanceof String) {
            try {
                return Double.parseDouble(((String) o).replaceAll("[$,]", "").trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    static boolean truthy(Object o) {
        return o instanceof Boolean && (Boolean) o;
    }

    // ---- expression tree ----

    private interface Node {
        /** @param var lambda variable name in scope (or null), bound to {@code varValue}. */
        Object eval(JsonObject record, String var, JsonObject varValue);
    }

    private final class Parser {
        private final List<String> tokens = new ArrayList<>();
        private int pos;

        Parser(String text) {
            int i = 0;
            while (i < text.length()) {
                char c = text.charAt(i);
                if (Character.isWhitespace(c)) {
                    i++;
                } else if (c == '(' || c == ')' || c == ',' || c == ':') {
                    tokens.add(String.valueOf(c));
                    i++;
                } else if (c == '\'') {
                    StringBuilder sb = new StringBuilder("'");
                    i++;
                    while (i < text.length()) {
                        char d = text.charAt(i);
                        if (d == '\'') {
                            if (i + 1 < text.length() && text.charAt(i + 1) == '\'') {
                                sb.append('\'');
                                i += 2;
                                continue;
                            }
                            i++;
                            break;
                        }
                        sb.append(d);
                        i++;
                    }
                    tokens.add(sb.toString());
                } else {
                    int start = i;
                    while (i < text.length() && !Character.isWhitespace(text.charAt(i))
                            && "(),:'".indexOf(text.charAt(i)) < 0) {
                        i++;
                    }
                    tokens.add(text.substring(start, i));
                }
            }
        }

        Node parseAll() {
            // Tokens left over after the expression are ignored, so unsupported operators such as
            // add or mul are silently dropped rather than rejected as in OData v3; for example,
            // "Price add 5 gt 10" evaluates only Price.
            return parseOr();
        }

        private String peek() {
            return pos < tokens.size() ? tokens.get(pos) : null;
        }

        private boolean accept(String t) {
            if (t.equalsIgnoreCase(peek() == null ? "" : peek())) {
                pos++;
                return true;
            }
            return false;
        }

        private Node parseOr() {
            Node left = parseAnd();
            while (accept("or")) {
                final Node l = left;
                final Node r = parseAnd();
                left = (rec, v, vv) -> truthy(l.eval(rec, v, vv)) || truthy(r.eval(rec, v, vv));
            }
            return left;
        }

        private Node parseAnd() {
            Node left = parseCompare();
            while (accept("and")) {
                final Node l = left;
                final Node r = parseCompare();
                left = (rec, v, vv) -> truthy(l.eval(rec, v, vv)) && truthy(r.eval(rec, v, vv));
            }
            return left;
        }

        private Node parseCompare() {
            final Node left = parseUnary();
            String op = peek();
            if (op != null && op.matches("(?i)eq|ne|gt|ge|lt|le")) {
                pos++;
                final Node right = parseUnary();
                final String o = op.toLowerCase();
                return (rec, v, vv) -> compareOp(o, left.eval(rec, v, vv), right.eval(rec, v, vv));
            }
            return left;
        }

        private Node parseUnary() {
            if (accept("not")) {
                final Node inner = parseUnary();
                return (rec, v, vv) -> !truthy(inner.eval(rec, v, vv));
            }
            return parsePrimary();
        }

        private Node parsePrimary() {
            String t = peek();
            if (t == null) {
                // An empty expression matches every record, whereas OData v3 treats it as a syntax
                // error.
                return (rec, v, vv) -> true;
            }
            pos++;
            if (t.equals("(")) {
                // The app's own text search can open a group with a stray "or"; it adds nothing.
                while (accept("or") || accept("and")) {
                    // skip
                }
                Node inner = parseOr();
                // A missing closing parenthesis is accepted here and in function calls, unlike
                // OData v3, which rejects the malformed filter.
                accept(")");
                return inner;
            }
            if (t.startsWith("'")) {
                final String s = t.substring(1);
                return (rec, v, vv) -> s;
            }
            if (t.equalsIgnoreCase("null")) {
                return (rec, v, vv) -> null;
            }
            if (t.equalsIgnoreCase("true") || t.equalsIgnoreCase("false")) {
                final boolean b = Boolean.parseBoolean(t.toLowerCase());
                return (rec, v, vv) -> b;
            }
            if (t.matches("-?\\d+(\\.\\d+)?[mMdDlL]?")) {
                final double d = Double.parseDouble(t.replaceAll("[mMdDlL]$", ""));
                return (rec, v, vv) -> d;
            }
            if ("(".equals(peek())) {
                return parseCall(t);
            }
            final String path = t;
            return (rec, v, vv) -> resolve(path, rec, v, vv);
        }

        private Node parseCall(String name) {
            accept("(");
            String lower = name.toLowerCase();
            if (lower.endsWith("/any") || lower.endsWith("/all")) {
                final String collection = name.substring(0, name.length() - 4);
                final boolean any = lower.endsWith("/any");
                final String lambdaVar = peek();
                pos++;
                accept(":");
                final Node body = parseOr();
                accept(")");
                return (rec, v, vv) -> {
                    Object c = resolve(collection, rec, v, vv);
                    if (!(c instanceof JsonArray)) {
                        return !any;
                    }
                    for (JsonElement e : (JsonArray) c) {
                        boolean hit = e.isJsonObject() && truthy(body.eval(rec, lambdaVar, e.getAsJsonObject()));
                        if (any && hit) {
                            return true;
                        }
                        if (!any && !hit) {
                            return false;
                        }
                    }
                    return !any;
                };
            }
            final List<Node> args = new ArrayList<>();
            if (!accept(")")) {
                do {
                    args.add(parseOr());
                } while (accept(","));
                accept(")");
            }
            return (rec, v, vv) -> function(lower, args, rec, v, vv);
        }
    }

    private Object function(String name, List<Node> args, JsonObject rec, String v, JsonObject vv) {
        List<Object> a = new ArrayList<>();
        for (Node n : args) {
            a.add(n.eval(rec, v, vv));
        }
        String s0 = a.size() > 0 && a.get(0) != null ? text(a.get(0)) : null;
        String s1 = a.size() > 1 && a.get(1) != null ? text(a.get(1)) : null;
        switch (name) {
            case "substringof":
                return s0 != null && s1 != null && s1.contains(s0);
            case "tolower":
                return s0 == null ? null : s0.toLowerCase();
            case "toupper":
                return s0 == null ? null : s0.toUpperCase();
            case "trim":
                return s0 == null ? null : s0.trim();
            case "startswith":
                return s0 != null && s1 != null && s0.startsWith(s1);
            case "endswith":
                return s0 != null && s1 != null && s0.endsWith(s1);
            case "length":
                return s0 == null ? null : (double) s0.length();
            // OData v3 functions not listed above, such as indexof, substring, concat and the date
            // and math functions, end in this exception.
            default:
                throw new IllegalArgumentException("Unsupported $filter function " + name);
        }
    }

    private static String text(Object o) {
        if (o instanceof Double) {
            double d = (Double) o;
            return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
        }
        return String.valueOf(o);
    }

    private Object resolve(String path, JsonObject rec, String var, JsonObject varValue) {
        String[] parts = path.split("/", 2);
        if (var != null && parts[0].equals(var)) {
            return parts.length == 1 ? varValue : pathWithEnum(varValue, parts[1]);
        }
        return pathWithEnum(rec, path);
    }

    /** Resolves a path; enum-typed fields keep their name alongside, so 'Active' matches 1. */
    private Object pathWithEnum(JsonObject rec, String path) {
        Object v = path(rec, path);
        String field = path.contains("/") ? path.substring(path.lastIndexOf('/') + 1) : path;
        String name = v instanceof Double ? enumName(field, Math.round((Double) v)) : "";
        return name.isEmpty() ? v : new EnumValue(name, (Double) v);
    }

    /** The number that the field's enum table gives the name; null when it names none. */
    Long enumNumber(String field, String name) {
        Map<String, Long> table = enumTable(field);
        return table == null || name == null ? null : table.get(name);
    }

    /** The name that the field's enum table gives the number; "" when it gives none. */
    String enumName(String field, long number) {
        Map<String, Long> table = enumTable(field);
        if (table != null) {
            for (Map.Entry<String, Long> e : table.entrySet()) {
                if (e.getValue() == number) {
                    return e.getKey();
                }
            }
        }
        return "";
    }

    private Map<String, Long> enumTable(String field) {
        for (Map.Entry<String, Map<String, Long>> e : enums.entrySet()) {
            if (e.getKey().equalsIgnoreCase(field)) {
                return e.getValue();
            }
        }
        return null;
    }

    private static final class EnumValue {
        final String name;
        final double number;

        EnumValue(String name, double number) {
            this.name = name;
            this.number = number;
        }
    }

    private static Object compareOp(String op, Object l, Object r) {
        if (l instanceof EnumValue) {
            l = r instanceof String && toNumber(r) == null ? ((EnumValue) l).name : ((EnumValue) l).number;
        }
        if (r instanceof EnumValue) {
            r = l instanceof String && toNumber(l) == null ? ((EnumValue) r).name : ((EnumValue) r).number;
        }
        if (op.equals("eq") || op.equals("ne")) {
            boolean same;
            if (l == null || r == null) {
                same = l == r;
            } else if (l instanceof Boolean || r instanceof Boolean) {
                same = String.valueOf(l).equalsIgnoreCase(String.valueOf(r));
            } else {
                Double dl = toNumber(l);
                Double dr = toNumber(r);
                // String equality ignores case, and numeric-looking text such as '$1,000' is
                // compared as the number 1000. OData v3 instead compares strings exactly and does
                // not convert between strings and numbers.
                same = dl != null && dr != null ? dl.doubleValue() == dr.doubleValue()
                        : text(l).equalsIgnoreCase(text(r));
            }
            return op.equals("eq") == same;
        }
        if (l == null || r == null) {
            return false;
        }
        int c = compare(l, r);
        switch (op) {
            case "gt":
                return c > 0;
            case "ge":
                return c >= 0;
            case "lt":
                return c < 0;
            default:
                return c <= 0;
        }
    }
}
