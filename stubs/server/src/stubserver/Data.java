// Replacement for the app's unavailable backend (stub server, JDK only): the sample data it serves.
package stubserver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Read-only sample data from data.json: a top-level object with one key per area, merged with the
 * top-level objects of the area files in data/ beside it. Found through the system property
 * zwjxt.data, else stubs/server/data.json in the working directory or one above it.
 * Rows are shared: copy one (new LinkedHashMap<>(row)) before changing it.
 */
public final class Data {
    /** The directory of data.json; static files are served from its "files" folder. */
    public final File dir;
    private final Map<String, Object> root;

    @SuppressWarnings("unchecked")
    private Data(File file) throws IOException {
        dir = file.getAbsoluteFile().getParentFile();
        root = read(file);
        File[] areas = new File(dir, "data").listFiles((d, n) -> n.endsWith(".json"));
        if (areas != null) for (File f : areas) root.putAll(read(f));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> read(File file) throws IOException {
        return (Map<String, Object>) Json.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    static Data load() throws IOException {
        String prop = System.getProperty("zwjxt.data");
        if (prop != null && !prop.isEmpty()) return new Data(new File(prop));
        for (File d = new File("").getAbsoluteFile(); d != null; d = d.getParentFile()) {
            File f = new File(d, "stubs/server/data.json");
            if (f.isFile()) return new Data(f);
        }
        throw new FileNotFoundException("stubs/server/data.json (or set -Dzwjxt.data=<file>)");
    }

    public Object get(String key) {
        return root.get(key);
    }

    /** The array under key, or an empty list. */
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> list(String key) {
        Object v = root.get(key);
        return v instanceof List ? (List<Map<String, Object>>) v : Collections.<Map<String, Object>>emptyList();
    }

    /** The object under key, or an empty map. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> map(String key) {
        Object v = root.get(key);
        return v instanceof Map ? (Map<String, Object>) v : Collections.<String, Object>emptyMap();
    }

    /** A value as the app reads it with getString: "" for null, numbers without a fraction as integers. */
    public static String str(Object v) {
        return v == null ? "" : v instanceof String ? (String) v : Json.write(v);
    }
}
