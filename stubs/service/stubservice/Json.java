/*
 * Part of the stand-in for the broker's web service (see StubService).
 */
package stubservice;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Writes the service's answers: {"<Method>Result":[{...},...]}. */
final class Json {

    private Json() {
    }

    static Map<String, Object> row(Object... keysAndValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return row;
    }

    static String result(String name, List<Map<String, Object>> rows) {
        StringBuilder out = new StringBuilder("{\"").append(escape(name)).append("\":[");
        for (int i = 0; i < rows.size(); i++) {
            out.append(i == 0 ? "{" : ",{");
            int field = 0;
            for (Map.Entry<String, Object> entry : rows.get(i).entrySet()) {
                out.append(field++ == 0 ? "\"" : ",\"").append(escape(entry.getKey())).append("\":");
                Object value = entry.getValue();
                if (value instanceof Number || value instanceof Boolean) {
                    out.append(value);
                } else {
                    out.append('"').append(escape(String.valueOf(value))).append('"');
                }
            }
            out.append('}');
        }
        return out.append("]}").toString();
    }

    static String escape(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
