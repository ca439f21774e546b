// Stand-in machinery for Minecraft's tag manager: which ids each loaded item or block tag holds.
package standin;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public final class TagTable {
    private static final Map<ResourceKey<?>, Map<ResourceLocation, Set<ResourceLocation>>> TAGS = new ConcurrentHashMap<>();

    private TagTable() {
    }

    // Replaces the members of one tag; the host calls this when it loads data/<ns>/tags/{item,block}/.
    static void bind(ResourceKey<?> registry, ResourceLocation tag, Set<ResourceLocation> ids) {
        // Minecraft instead merges a tag's files across packs unless one sets replace.
        TAGS.computeIfAbsent(registry, ignored -> new ConcurrentHashMap<>()).put(tag, Set.copyOf(ids));
    }

    public static boolean contains(TagKey<?> tag, ResourceLocation id) {
        Map<ResourceLocation, Set<ResourceLocation>> tags = TAGS.get(tag.registry());
        if (tags == null || id == null) {
            return false;
        }
        Set<ResourceLocation> members = tags.get(tag.location());
        return members != null && members.contains(id);
    }
}
