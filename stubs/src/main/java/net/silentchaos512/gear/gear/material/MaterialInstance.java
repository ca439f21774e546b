// Stand-in for Silent Gear's MaterialInstance: a material as an item carries it (id, name, categories, colours, allowed parts), read from JSON.
package net.silentchaos512.gear.gear.material;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.silentchaos512.gear.api.item.GearType;
import net.silentchaos512.gear.api.material.IMaterialCategory;
import net.silentchaos512.gear.api.material.Material;
import net.silentchaos512.gear.api.part.PartType;

public final class MaterialInstance {
    private static final Codec<ResourceLocation> ID_CODEC = Codec.STRING.comapFlatMap(text -> {
        ResourceLocation id = ResourceLocation.tryParse(text);
        return id == null ? DataResult.error(() -> "Not a valid material id: " + text) : DataResult.success(id);
    }, ResourceLocation::toString);

    // {"id": "ns:path", "name": "...", "categories": [...], "color": 0xRRGGBB, "part_colors": {"rod": ...}, "parts": ["main", ...]}
    public static final Codec<MaterialInstance> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            ID_CODEC.fieldOf("id").forGetter(material -> material.id),
            Codec.STRING.optionalFieldOf("name", "").forGetter(material -> material.name),
            Codec.STRING.listOf().optionalFieldOf("categories", List.of()).forGetter(material -> material.categories),
            Codec.INT.optionalFieldOf("color", -1).forGetter(material -> material.color),
            Codec.unboundedMap(Codec.STRING, Codec.INT).optionalFieldOf("part_colors", Map.of()).forGetter(material -> material.partColors),
            Codec.STRING.listOf().optionalFieldOf("parts", List.of()).forGetter(material -> material.parts)
    ).apply(instance, MaterialInstance::new));

    private final ResourceLocation id;
    private final String name;
    private final List<String> categories;
    private final int color;
    private final Map<String, Integer> partColors;
    private final List<String> parts;

    private MaterialInstance(ResourceLocation id, String name, List<String> categories, int color, Map<String, Integer> partColors, List<String> parts) {
        this.id = id;
        this.name = name;
        this.categories = List.copyOf(categories);
        this.color = color;
        this.partColors = Map.copyOf(partColors);
        this.parts = List.copyOf(parts);
    }

    // The material's rules: crafting is allowed into the part types it lists.
    public Material get() {
        // Allows a part only when its name is in the argument's JSON parts list, ignoring the gear
        // type; Silent Gear's materials decide from their own data.
        return (material, partType, gearType) -> material.parts.contains(partType.name());
    }

    public boolean isValid() {
        return this.id != null;
    }

    public Collection<IMaterialCategory> getCategories() {
        return this.categories.stream().map(category -> (IMaterialCategory) () -> category).toList();
    }

    // The colour for that part (its own colour if listed, else the material's); -1 when the material has none.
    public int getColor(GearType gearType, PartType partType) {
        return this.partColors.getOrDefault(partType.name(), this.color);
    }

    /**
     * Always a literal name, from the JSON name or else the id path with each word capitalised
     * (rose_gold gives Rose Gold), so no translation key is used.
     */
    public Component getDisplayName(PartType partType, ItemStack gear) {
        if (!this.name.isEmpty()) {
            return Component.literal(this.name);
        }
        StringBuilder words = new StringBuilder();
        for (String word : this.id.getPath().split("[_/]")) {
            if (!word.isEmpty()) {
                words.append(words.isEmpty() ? "" : " ").append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
            }
        }
        return Component.literal(words.toString());
    }
}
