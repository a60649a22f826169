/* Test helper: plays a script through the runner on the example data and returns the transcript. */
package kd.swc.hcss;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import kd.bos.host.Runner;

/**
 * Runs the runner with the example data file and the given script lines, reading the data file
 * again on each call. file() reads a script from the example folder, one command per line, and
 * passes its lines to run() in order. Both turn a read failure into an unchecked exception.
 */
public final class Play {

    private Play() {
    }

    public static List<String> run(String... script) {
        try {
            return Runner.run(Files.readString(Path.of("stubs/example/data.json")), Arrays.asList(script));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static List<String> file(String name) {
        try {
            return run(Files.readAllLines(Path.of("stubs/example", name)).toArray(new String[0]));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
