// Stand-in machinery: the en_us translations of every assets/<ns>/lang/en_us.json on the class path.
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Pattern;
import java.util.stream.Stream;

final class LangFiles {
    private static final Pattern LANG_ENTRY = Pattern.compile("assets/[^/]+/lang/en_us\\.json");
    private static volatile Map<String, String> entries;

    private LangFiles() {
    }

    static String get(String key) {
        Map<String, String> loaded = entries;
        if (loaded == null) {
            synchronized (LangFiles.class) {
                if (entries == null) {
                    entries = load();
                }
                loaded = entries;
            }
        }
        return loaded.get(key);
    }

    private static Map<String, String> load() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = LangFiles.class.getClassLoader();
        }
        Set<Path> directories = new LinkedHashSet<>();
        Set<Path> jars = new LinkedHashSet<>();
        try {
            for (URL url : list(loader.getResources("assets"))) {
                collect(url, directories, jars);
            }
            for (URL url : list(loader.getResources("META-INF/MANIFEST.MF"))) {
                collect(url, new LinkedHashSet<>(), jars);
            }
            for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
                if (entry.endsWith(".jar") && Files.isRegularFile(Path.of(entry))) {
                    jars.add(Path.of(entry).toAbsolutePath().normalize());
                }
            }
            Map<String, String> result = new HashMap<>();
            for (Path assets : directories) {
                try (Stream<Path> namespaces = Files.list(assets)) {
                    for (Path namespace : namespaces.toList()) {
                        Path lang = namespace.resolve("lang").resolve("en_us.json");
                        if (Files.isRegularFile(lang)) {
                            try (InputStream in = Files.newInputStream(lang)) {
                                read(in, result);
                            }
                        }
                    }
                }
            }
            for (Path jar : jars) {
                try (JarFile file = new JarFile(jar.toFile())) {
                    for (JarEntry entry : list(file.entries())) {
                        if (LANG_ENTRY.matcher(entry.getName()).matches()) {
                            try (InputStream in = file.getInputStream(entry)) {
                                read(in, result);
                            }
                        }
                    }
                }
            }
            return result;
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    private static void collect(URL url, Set<Path> directories, Set<Path> jars) {
        try {
            if ("file".equals(url.getProtocol())) {
                Path path = Path.of(url.toURI());
                if (Files.isDirectory(path)) {
                    directories.add(path);
                }
            } else if ("jar".equals(url.getProtocol())) {
                String spec = url.getPath();
                int separator = spec.indexOf("!/");
                if (separator > 0 && spec.startsWith("file:")) {
                    jars.add(Path.of(new URI(spec.substring(0, separator))).toAbsolutePath().normalize());
                }
            }
        } catch (URISyntaxException | IllegalArgumentException exception) {
            // not a local file or jar: nothing to read
        }
    }

    private static void read(InputStream in, Map<String, String> into) throws IOException {
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject object = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                if (entry.getValue().isJsonPrimitive()) {
                    into.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
        }
    }

    private static <T> List<T> list(Enumeration<T> enumeration) {
        return Collections.list(enumeration);
    }
}
