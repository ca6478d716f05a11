package kd.wtc.wtbs.example;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;

/** Runs a scenario of src/test/resources/scenarios through the start, as the host would. */
final class Scenarios {

    private Scenarios() {
    }

    static String run(String name) {
        // The leading slash resolves the name from the classpath root; a missing file gives null,
        // which is turned into IllegalArgumentException.
        try (InputStream in = Scenarios.class.getResourceAsStream("/scenarios/" + name)) {
            if (in == null) {
                throw new IllegalArgumentException("no scenario " + name);
            }
            // Read as UTF-8 because the scenarios and their output hold Chinese text.
            return HostExample.run(new String(IOUtils.toByteArray(in), StandardCharsets.UTF_8));
        } catch (IOException e) {
            // Wrapped so tests can call this without declaring IOException.
            throw new IllegalStateException(e);
        }
    }

    /** The printed text of each step: index 0 holds what came before the first step, index n what step n printed. */
    static String[] steps(String name) {
        return split(run(name));
    }

    /** The printed text of each step of a run's output, indexed as by {@link #steps}. */
    static String[] split(String out) {
        // Each "== n. " heading at the start of a line starts a new piece, so every piece begins
        // with the rest of its heading line.
        return out.split("(?m)^== \\d+\\. ");
    }

    /**
     * Every part must occur; the message is built only on failure and names the first part that is
     * missing.
     */
    static void has(String step, String... parts) {
        for (String part : parts) {
            assertTrue(step.contains(part), () -> "missing " + part + " in " + step);
        }
    }
}
