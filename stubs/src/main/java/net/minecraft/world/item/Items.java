// Stand-in for Minecraft's Items: the vanilla items the code names, registered as plain items.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item AIR = register("air");
    public static final Item AMETHYST_SHARD = register("amethyst_shard");
    public static final Item CHARCOAL = register("charcoal");
    public static final Item CLOCK = register("clock");
    public static final Item ENDER_EYE = register("ender_eye");
    public static final Item GLASS_PANE = register("glass_pane");
    public static final Item GLOW_INK_SAC = register("glow_ink_sac");
    public static final Item IRON_INGOT = register("iron_ingot");
    public static final Item QUARTZ = register("quartz");
    public static final Item STRING = register("string");

    static {
        // further vanilla items that the shipped data names (templates, materials, catalysts, loot), as plain items
        for (String name : new String[] {"blaze_powder", "blue_ice", "bone_meal", "chain", "chorus_fruit", "coal",
                "copper_ingot", "diamond", "echo_shard", "ender_pearl", "fermented_spider_eye", "fire_charge",
                "firework_rocket", "glistering_melon_slice", "glowstone_dust", "gold_ingot", "gold_nugget",
                "golden_apple", "golden_helmet", "gunpowder", "ice", "iron_nugget", "kelp", "leather", "magma_cream",
                "packed_ice", "prismarine_shard", "rabbit_foot", "redstone", "rotten_flesh", "snowball", "spider_eye",
                "water_bucket"}) {
            register(name);
        }
    }

    private Items() {
    }

    private static Item register(String name) {
        // Every item here is a plain Item, where in the game items such as the ender eye and water
        // bucket have their own classes and behaviour.
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("minecraft", name), new Item(new Item.Properties()));
    }
}
