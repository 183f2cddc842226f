// Replacement for the app's unavailable backend (stub server, JDK only): one parsed request.
package stubserver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** The form fields (urlencoded body and query string together) of one request. */
public final class Request {
    private final String method, path, baseUrl;
    private final Map<String, String> params = new LinkedHashMap<>();

    Request(String method, String path, String baseUrl, String query, String body) {
        this.method = method;
        this.path = path;
        this.baseUrl = baseUrl;
        parse(body);
        parse(query);
    }

    private void parse(String form) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            params.putIfAbsent(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** The value of the first of these names that was sent (callers spell some fields differently), else null. */
    public String param(String... names) {
        for (String name : names) {
            if (params.containsKey(name)) return params.get(name);
        }
        return null;
    }

    /** Like {@link #param} but gives def where none of the names was sent. */
    public String paramOr(String def, String... names) {
        String v = param(names);
        return v == null ? def : v;
    }

    public Map<String, String> params() {
        return Collections.unmodifiableMap(params);
    }

    public String method() {
        return method;
    }

    public String path() {
        return path;
    }

    /** "http://host:port" as the client addressed this server. */
    public String baseUrl() {
        return baseUrl;
    }
}
