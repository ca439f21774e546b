/*
 * Runs the data generators into a JUnit temporary folder and checks that the output equals the
 * committed src/generated/resources tree, file by file and text by text, and that it holds 19
 * files.
 */
package dev.prirato.theorematurgy.datagen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.prirato.theorematurgy.TestHost;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;

@ExtendWith(TestHost.class)
class TheorematurgyDatagenTest {
    @TempDir
    Path output;

    /** Every file under the folder, by its path in it, with its text. */
    private static Map<String, String> files(Path folder) throws IOException {
        // A TreeMap keyed by relative path keeps both trees in sorted order, so a failing
        // comparison prints them side by side.
        Map<String, String> files = new TreeMap<>();
        try (Stream<Path> walk = Files.walk(folder)) {
            walk.filter(Files::isRegularFile).forEach(file -> {
                try {
                    files.put(folder.relativize(file).toString(), Files.readString(file));
                } catch (IOException exception) {
                    // A checked IOException cannot leave the forEach lambda, so it is rethrown
                    // unchecked and ends the walk.
                    throw new UncheckedIOException(exception);
                }
            });
        }
        return files;
    }

    @Test
    void generatorsWriteTheShippedResearchNodesAndAdvancements() throws IOException {
        Host.runDataGenerators(output);
        Map<String, String> written = files(output);
        // Path.of resolves against the working directory, so the test expects to run from the
        // module's own folder.
        assertEquals(files(Path.of("src/generated/resources")), written);
        assertEquals(19, written.size());
    }
}
