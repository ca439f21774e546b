// Stand-in machinery for Minecraft's pack resource manager: the data/ or assets/ files of every class path entry.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public final class ClasspathResources implements ResourceManager {
    private final Map<ResourceLocation, Resource> files = new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));

    private ClasspathResources(String root) {
        for (Path entry : classPathEntries()) {
            if (Files.isDirectory(entry)) {
                indexDirectory(entry, root);
            } else if (Files.isRegularFile(entry) && entry.toString().endsWith(".jar")) {
                indexJar(entry, root);
            }
        }
    }

    /** The server's data: {@code data/<ns>/...} of every jar and directory on the class path. */
    public static ClasspathResources serverData() {
        return new ClasspathResources("data");
    }

    /** The client's resources: {@code assets/<ns>/...} of every jar and directory on the class path. */
    public static ClasspathResources clientAssets() {
        return new ClasspathResources("assets");
    }

    @Override
    public Optional<Resource> getResource(ResourceLocation location) {
        return Optional.ofNullable(files.get(location));
    }

    @Override
    public Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) {
        String prefix = path.endsWith("/") ? path : path + "/";
        Map<ResourceLocation, Resource> found = new LinkedHashMap<>();
        files.forEach((id, resource) -> {
            if (id.getPath().startsWith(prefix) && filter.test(id)) {
                found.put(id, resource);
            }
        });
        return found;
    }

    private void add(String relative, URL url, String packId) {
        // relative = <ns>/<path>; the first entry wins, as the highest pack would.
        int slash = relative.indexOf('/');
        if (slash <= 0 || slash == relative.length() - 1) {
            return;
        }
        ResourceLocation id = ResourceLocation.tryParse(relative.substring(0, slash) + ":" + relative.substring(slash + 1));
        if (id != null) {
            files.putIfAbsent(id, new Resource(packId, url));
        }
    }

    private void indexDirectory(Path entry, String root) {
        Path base = entry.resolve(root);
        if (!Files.isDirectory(base)) {
            return;
        }
        try (Stream<Path> walk = Files.walk(base)) {
            walk.filter(Files::isRegularFile).forEach(file -> {
                String relative = base.relativize(file).toString().replace(File.separatorChar, '/');
                try {
                    add(relative, file.toUri().toURL(), entry.toString());
                } catch (MalformedURLException exception) {
                    throw new IllegalStateException(exception);
                }
            });
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    private void indexJar(Path entry, String root) {
        String prefix = root + "/";
        try (JarFile jar = new JarFile(entry.toFile())) {
            Enumeration<JarEntry> entries = jar.entries();
            while (entries.hasMoreElements()) {
                JarEntry file = entries.nextElement();
                if (!file.isDirectory() && file.getName().startsWith(prefix)) {
                    URL url = URI.create("jar:" + entry.toUri() + "!/" + file.getName()).toURL();
                    add(file.getName().substring(prefix.length()), url, entry.getFileName().toString());
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    /**
     * The class path as the JVM sees it (java.class.path, the Class-Path of manifest-only jars as Surefire
     * writes them) and as class loaders see it (URL class loaders such as exec:java's, and any entry
     * holding a data/ or assets/ folder).
     */
    private static Set<Path> classPathEntries() {
        Set<Path> entries = new LinkedHashSet<>();
        for (String element : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!element.isBlank()) {
                addWithManifestClassPath(Paths.get(element).toAbsolutePath().normalize(), entries);
            }
        }
        for (ClassLoader loader = Thread.currentThread().getContextClassLoader(); loader != null; loader = loader.getParent()) {
            if (loader instanceof URLClassLoader urlLoader) {
                for (URL url : urlLoader.getURLs()) {
                    toPath(url).ifPresent(path -> addWithManifestClassPath(path, entries));
                }
            }
        }
        ClassLoader loader = ClasspathResources.class.getClassLoader();
        for (String root : new String[] {"data", "assets"}) {
            try {
                Enumeration<URL> roots = loader.getResources(root);
                while (roots.hasMoreElements()) {
                    URL url = roots.nextElement();
                    String text = url.toString();
                    if (text.startsWith("jar:")) {
                        toPath(URI.create(text.substring(4, text.indexOf("!/"))).toURL()).ifPresent(entries::add);
                    } else {
                        toPath(url).map(Path::getParent).ifPresent(entries::add);
                    }
                }
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
        }
        return entries;
    }

    private static void addWithManifestClassPath(Path entry, Set<Path> entries) {
        if (!entries.add(entry) || !Files.isRegularFile(entry) || !entry.toString().endsWith(".jar")) {
            return;
        }
        try (JarFile jar = new JarFile(entry.toFile())) {
            Manifest manifest = jar.getManifest();
            String classPath = manifest == null ? null : manifest.getMainAttributes().getValue(Attributes.Name.CLASS_PATH);
            if (classPath == null) {
                return;
            }
            for (String element : classPath.trim().split("\\s+")) {
                try {
                    URL url = entry.toUri().resolve(element).toURL();
                    toPath(url).ifPresent(path -> addWithManifestClassPath(path, entries));
                } catch (IllegalArgumentException | MalformedURLException ignored) {
                    // Not a file entry: nothing to read from it.
                }
            }
        } catch (IOException ignored) {
            // An unreadable jar holds no data for us.
        }
    }

    private static Optional<Path> toPath(URL url) {
        try {
            return "file".equals(url.getProtocol()) ? Optional.of(Paths.get(url.toURI()).toAbsolutePath().normalize()) : Optional.empty();
        } catch (URISyntaxException | IllegalArgumentException exception) {
            return Optional.empty();
        }
    }
}
