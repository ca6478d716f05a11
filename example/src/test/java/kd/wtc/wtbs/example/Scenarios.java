package kd.wtc.wtbs.example;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;

/** Runs a scenario of src/test/resources/scenarios through the start, as the host would. */
final class Scenarios {

    private Scenarios() {
    }

    static String run(String name) {
        try (InputStream in = Scenarios.class.getResourceAsStream("/scenarios/" + name)) {
            if (in == null) {
                throw new IllegalArgumentException("no scenario " + name);
            }
            return HostExample.run(new String(IOUtils.toByteArray(in), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
