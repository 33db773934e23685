/*
 * The depot server stand-in's records: named tables of rows (string maps), kept in memory and
 * seeded from every JSON file in the data folder ({"TABLE": [{"KEY": "value", ...}, ...]}).
 * Tables of the same name in several files are joined.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Records {

    private final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();

    static Records load(File dir) {
        Records r = new Records();
        File[] files = dir.listFiles((d, n) -> n.endsWith(".json"));
        if (files == null) throw new IllegalArgumentException("No data folder " + dir);
        Arrays.sort(files);
        for (File f : files) {
            try {
                Map<String, List<Map<String, String>>> data = new Gson().fromJson(
                        new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8),
                        new TypeToken<Map<String, List<LinkedHashMap<String, String>>>>() {}.getType());
                for (Map.Entry<String, List<Map<String, String>>> t : data.entrySet())
                    r.table(t.getKey()).addAll(t.getValue());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return r;
    }

    /** The rows of a table (created empty when it has none). */
    public List<Map<String, String>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The rows whose values equal the given key/value pairs (key1, value1, key2, value2...). */
    public List<Map<String, String>> where(String table, String... keyValues) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> row : table(table)) {
            boolean match = true;
            for (int i = 0; i + 1 < keyValues.length; i += 2)
                match &= keyValues[i + 1] != null && keyValues[i + 1].equalsIgnoreCase(row.get(keyValues[i]));
            if (match) found.add(row);
        }
        return found;
    }

    /** The first row that matches, or null. */
    public Map<String, String> find(String table, String... keyValues) {
        List<Map<String, String>> found = where(table, keyValues);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Adds a row, giving it the next number in its id column. Returns the row. */
    public Map<String, String> insert(String table, String idKey, Map<String, String> row) {
        int next = 1;
        for (Map<String, String> r : table(table)) {
            try {
                next = Math.max(next, Integer.parseInt(r.get(idKey)) + 1);
            } catch (NumberFormatException | NullPointerException ignored) {
                // rows without a numeric id don't count
            }
        }
        Map<String, String> copy = new LinkedHashMap<>(row);
        copy.put(idKey, String.valueOf(next));
        table(table).add(copy);
        return copy;
    }
}
