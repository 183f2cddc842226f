// Replacement for the app's unavailable backend (stub server, JDK only): app-level answers.
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

/** CheckAppVersion: the current app version from data.json; the client compares app_version with its own. */
final class AppApi {
    private AppApi() {
    }

    static void register(StubServer s) {
        s.on("CheckAppVersion", req -> {
            Map<String, Object> v = new LinkedHashMap<>(s.data.map("appVersion"));
            String url = Data.str(v.get("app_url"));
            // A relative download path is given against this server, as the client reached it.
            if (!url.isEmpty() && !url.contains("://")) v.put("app_url", req.baseUrl() + "/" + url);
            return v;
        });
    }
}
