// Stand-in for Minecraft's ResourceManager: finds pack files by id (the host's one reads the class path).
package net.minecraft.server.packs.resources;

import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    Optional<Resource> getResource(ResourceLocation location);

    // Every file under <ns>/<path>/, keyed by its full id (ns:path/.../name.json).
    Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter);
}
