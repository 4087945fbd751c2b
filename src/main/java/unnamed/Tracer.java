package unnamed;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Records values under a key of a note's trace sink; each value is kept once, in the order first seen.
 */
public final class Tracer {

    private Tracer() {}

    public static void record(Map<String, Set<String>> sink, String key, String value) {
        sink.computeIfAbsent(key, k -> new LinkedHashSet<>()).add(value);
    }
}
