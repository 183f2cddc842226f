// Replacement for the app's unavailable backend (stub server, JDK only): the profession list.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** URL_getProfession: a bare array of the professions of the category sent as type (all if none). */
final class ProfessionApi {
    private ProfessionApi() {
    }

    static void register(StubServer s) {
        s.on("getProfession", req -> {
            String type = req.param("type", "zy_lx");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> p : s.data.list("professions")) {
                if (type == null || type.isEmpty() || type.equals(Data.str(p.get("zy_lx")))) out.add(p);
            }
            return out;
        });
    }
}
