// Stand-in machinery for Minecraft's pack resource manager: the data/ or assets/ files of every class path entry.
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.BiConsumer;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Reads files straight from the class path and keeps one Resource per id; Minecraft's manager
 * layers every enabled pack and can list all copies of a file.
 */
public final class ClasspathResources implements ResourceManager {
    private final Map<ResourceLocation, Resource> files = new TreeMap<>(Comparator.comparing(ResourceLocation::toString));

    // Files are <root>/<ns>/<path>; the first class path entry wins, as the highest pack would.
    private ClasspathResources(String root) {
        forEachFile(root, root + "/", (relative, url) -> {
            int slash = relative.indexOf('/');
            ResourceLocation id = slash <= 0 ? null : ResourceLocation.tryParse(relative.substring(0, slash) + ":" + relative.substring(slash + 1));
            if (id != null) {
                files.putIfAbsent(id, new Resource(root, url));
            }
        });
    }

    static ClasspathResources serverData() {
        return new ClasspathResources("data");
    }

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

    // Each file under prefix in every class path entry (jar or folder) that holds marker: (name after prefix, its URL).
    static void forEachFile(String marker, String prefix, BiConsumer<String, URL> action) {
        try {
            for (URL url : Collections.list(ClasspathResources.class.getClassLoader().getResources(marker))) {
                String text = url.toString();
                if (text.startsWith("jar:file:")) {
                    String jar = text.substring("jar:".length(), text.indexOf("!/"));
                    try (JarFile file = new JarFile(Path.of(URI.create(jar)).toFile())) {
                        for (JarEntry entry : Collections.list(file.entries())) {
                            if (!entry.isDirectory() && entry.getName().startsWith(prefix)) {
                                action.accept(entry.getName().substring(prefix.length()), URI.create("jar:" + jar + "!/" + entry.getName()).toURL());
                            }
                        }
                    }
                } else if (text.startsWith("file:")) {
                    Path entry = Path.of(url.toURI());
                    for (String ignored : marker.split("/")) {
                        entry = entry.getParent();
                    }
                    Path base = entry.resolve(prefix);
                    try (Stream<Path> walk = Files.walk(base)) {
                        for (Path file : walk.filter(Files::isRegularFile).toList()) {
                            action.accept(base.relativize(file).toString().replace('\\', '/'), file.toUri().toURL());
                        }
                    }
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        } catch (URISyntaxException exception) {
            throw new IllegalStateException(exception);
        }
    }
}
