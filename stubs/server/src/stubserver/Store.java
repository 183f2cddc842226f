// Replacement for the app's unavailable backend (stub server, JDK only): what the app writes, kept in memory.
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * Named tables of rows (users, favourites, notes, ...) for as long as the server runs; not persisted.
 * Rows go in and come out as copies. Every method locks the store, so a check-then-write spanning
 * several calls is done inside synchronized (store) { ... }.
 */
public final class Store {
    private final AtomicLong ids = new AtomicLong(1000);
    private final Map<String, List<Map<String, Object>>> tables = new HashMap<>();

    /** A fresh numeric id (as a string), unique in this server. */
    public String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    /** Matches rows whose values equal the given ones as strings: where("yh_id", "12", "zy_id", "7"). */
    public static Predicate<Map<String, Object>> where(String... keyValues) {
        return row -> {
            for (int k = 0; k + 1 < keyValues.length; k += 2) {
                if (!Objects.equals(Data.str(row.get(keyValues[k])), keyValues[k + 1])) return false;
            }
            return true;
        };
    }

    private List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, n -> new ArrayList<>());
    }

    /** Adds a copy of row and returns another copy. */
    public synchronized Map<String, Object> insert(String table, Map<String, Object> row) {
        table(table).add(new LinkedHashMap<>(row));
        return new LinkedHashMap<>(row);
    }

    /** Copies of the matching rows in insertion order (where == null: all). */
    public synchronized List<Map<String, Object>> select(String table, Predicate<Map<String, Object>> where) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : table(table)) {
            if (where == null || where.test(row)) out.add(new LinkedHashMap<>(row));
        }
        return out;
    }

    /** A copy of the first matching row, or null. */
    public synchronized Map<String, Object> first(String table, Predicate<Map<String, Object>> where) {
        List<Map<String, Object>> rows = select(table, where);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Applies change to every matching row in place; returns how many matched. */
    public synchronized int update(String table, Predicate<Map<String, Object>> where, Consumer<Map<String, Object>> change) {
        int n = 0;
        for (Map<String, Object> row : table(table)) {
            if (where.test(row)) {
                change.accept(row);
                n++;
            }
        }
        return n;
    }

    /** Removes the matching rows; returns how many. */
    public synchronized int delete(String table, Predicate<Map<String, Object>> where) {
        int n = 0;
        for (Iterator<Map<String, Object>> it = table(table).iterator(); it.hasNext(); ) {
            if (where.test(it.next())) {
                it.remove();
                n++;
            }
        }
        return n;
    }
}
