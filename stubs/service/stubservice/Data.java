/*
 * Part of the stand-in for the broker's web service (see StubService).
 */
package stubservice;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The service's data: tab-separated tables in stubs/service/data (first line names the columns),
 * read once, plus the rows that requests add while the service runs. A DaysAgo column dates a row
 * that many days before today, so the default ranges of the screens always find rows.
 */
final class Data {

    static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH);

    private static final Path DIR = Paths.get(System.getProperty("stubservice.data", "stubs/service/data"));
    private static final Map<String, List<Map<String, String>>> TABLES = new HashMap<>();

    private Data() {
    }

    static synchronized List<Map<String, String>> table(String name) {
        return TABLES.computeIfAbsent(name, Data::load);
    }

    static synchronized List<Map<String, String>> rows(String name, Predicate<Map<String, String>> filter) {
        return table(name).stream().filter(filter).collect(Collectors.toList());
    }

    static synchronized void add(String name, Map<String, String> row) {
        table(name).add(row);
    }

    static LocalDate date(Map<String, String> row) {
        return LocalDate.now().minusDays(Long.parseLong(row.get("DaysAgo")));
    }

    static double number(Map<String, String> row, String column) {
        return Double.parseDouble(row.get(column));
    }

    private static List<Map<String, String>> load(String name) {
        try {
            List<String> lines = Files.readAllLines(DIR.resolve(name + ".tsv"), StandardCharsets.UTF_8);
            String[] columns = lines.get(0).split("\t");
            List<Map<String, String>> rows = new ArrayList<>();
            for (String line : lines.subList(1, lines.size())) {
                if (line.isBlank()) {
                    continue;
                }
                String[] cells = line.split("\t", -1);
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < columns.length; i++) {
                    row.put(columns[i], i < cells.length ? cells[i] : "");
                }
                rows.add(row);
            }
            return rows;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
