// Stand-in for Minecraft's BuiltInRegistries: the game-object registries, themselves kept in REGISTRY.
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedMappedRegistry;
import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.feature.Feature;

/**
 * Only ten of the game's registries exist in this stub; the real class also holds many others,
 * such as sound events, fluids and block entity types.
 */
public final class BuiltInRegistries {
    public static final Registry<Registry<?>> REGISTRY =
            new MappedRegistry<>(ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("minecraft", "root")));
    public static final DefaultedRegistry<Block> BLOCK = add(Registries.BLOCK, new DefaultedMappedRegistry<>("minecraft:air", Registries.BLOCK));
    public static final DefaultedRegistry<Item> ITEM = add(Registries.ITEM, new DefaultedMappedRegistry<>("minecraft:air", Registries.ITEM));
    public static final Registry<EntityType<?>> ENTITY_TYPE = add(Registries.ENTITY_TYPE, new MappedRegistry<>(Registries.ENTITY_TYPE));

    public static final Registry<MobEffect> MOB_EFFECT = add(Registries.MOB_EFFECT, new MappedRegistry<>(Registries.MOB_EFFECT));
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = add(Registries.PARTICLE_TYPE, new MappedRegistry<>(Registries.PARTICLE_TYPE));
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE =
            add(Registries.DATA_COMPONENT_TYPE, new MappedRegistry<>(Registries.DATA_COMPONENT_TYPE));
    public static final Registry<MenuType<?>> MENU = add(Registries.MENU, new MappedRegistry<>(Registries.MENU));
    public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZER =
            add(Registries.RECIPE_SERIALIZER, new MappedRegistry<>(Registries.RECIPE_SERIALIZER));
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB =
            add(Registries.CREATIVE_MODE_TAB, new MappedRegistry<>(Registries.CREATIVE_MODE_TAB));
    public static final Registry<Feature<?>> FEATURE = add(Registries.FEATURE, new MappedRegistry<>(Registries.FEATURE));

    private BuiltInRegistries() {
    }

    private static <T, R extends Registry<T>> R add(ResourceKey<? extends Registry<T>> key, R registry) {
        Registry.register(REGISTRY, key.location(), registry);
        return registry;
    }
}
