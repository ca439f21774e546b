// Stand-in for Silent Gear's SgRegistries: its gear-type and part-type registries, kept in the root registry.
package net.silentchaos512.gear.setup;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.silentchaos512.gear.api.item.GearType;
import net.silentchaos512.gear.api.part.PartType;

public final class SgRegistries {
    public static final ResourceKey<Registry<GearType>> GEAR_TYPE_KEY = ResourceKey.createRegistryKey(id("gear_type"));
    public static final ResourceKey<Registry<PartType>> PART_TYPE_KEY = ResourceKey.createRegistryKey(id("part_type"));
    /**
     * Created at class load; in NeoForge a mod's own registries are added during its
     * NewRegistryEvent.
     */
    public static final Registry<GearType> GEAR_TYPE = Registry.register(BuiltInRegistries.REGISTRY, GEAR_TYPE_KEY.location(), new MappedRegistry<>(GEAR_TYPE_KEY));
    public static final Registry<PartType> PART_TYPE = Registry.register(BuiltInRegistries.REGISTRY, PART_TYPE_KEY.location(), new MappedRegistry<>(PART_TYPE_KEY));

    private SgRegistries() {
    }

    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("silentgear", path);
    }
}
