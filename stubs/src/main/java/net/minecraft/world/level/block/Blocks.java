// Stand-in for Minecraft's Blocks: the vanilla blocks the code places, plus the ground of the flat world.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    public static final Block AIR = register("air", BlockBehaviour.Properties.of().air());
    public static final Block AMETHYST_BLOCK = register("amethyst_block", BlockBehaviour.Properties.of());
    public static final Block BARREL = register("barrel", new BarrelBlock(BlockBehaviour.Properties.of()));
    public static final Block BEDROCK = register("bedrock", BlockBehaviour.Properties.of());
    public static final Block BOOKSHELF = register("bookshelf", BlockBehaviour.Properties.of());
    public static final Block CALCITE = register("calcite", BlockBehaviour.Properties.of());
    public static final Block CAVE_AIR = register("cave_air", BlockBehaviour.Properties.of().air());
    public static final Block CHISELED_BOOKSHELF = register("chiseled_bookshelf", BlockBehaviour.Properties.of());
    public static final Block CHISELED_SANDSTONE = register("chiseled_sandstone", BlockBehaviour.Properties.of());
    public static final Block COARSE_DIRT = register("coarse_dirt", BlockBehaviour.Properties.of());
    public static final Block COBBLED_DEEPSLATE = register("cobbled_deepslate", BlockBehaviour.Properties.of());
    public static final Block COBBLESTONE = register("cobblestone", BlockBehaviour.Properties.of());
    public static final Block CRACKED_DEEPSLATE_BRICKS = register("cracked_deepslate_bricks", BlockBehaviour.Properties.of());
    public static final Block CRACKED_STONE_BRICKS = register("cracked_stone_bricks", BlockBehaviour.Properties.of());
    public static final Block CRYING_OBSIDIAN = register("crying_obsidian", BlockBehaviour.Properties.of());
    public static final Block CUT_SANDSTONE = register("cut_sandstone", BlockBehaviour.Properties.of());
    public static final Block DAYLIGHT_DETECTOR = register("daylight_detector", BlockBehaviour.Properties.of());
    public static final Block DEEPSLATE_BRICKS = register("deepslate_bricks", BlockBehaviour.Properties.of());
    public static final Block DIRT = register("dirt", BlockBehaviour.Properties.of());
    public static final Block FLOWERING_AZALEA = register("flowering_azalea", BlockBehaviour.Properties.of());
    public static final Block GRASS_BLOCK = register("grass_block", BlockBehaviour.Properties.of());
    public static final Block LECTERN = register("lectern", BlockBehaviour.Properties.of());
    public static final Block LIGHTNING_ROD = register("lightning_rod", new LightningRodBlock(BlockBehaviour.Properties.of()));
    public static final Block MAGMA_BLOCK = register("magma_block", BlockBehaviour.Properties.of());
    public static final Block MOSSY_COBBLESTONE = register("mossy_cobblestone", BlockBehaviour.Properties.of());
    public static final Block MOSSY_STONE_BRICKS = register("mossy_stone_bricks", BlockBehaviour.Properties.of());
    public static final Block MOSS_BLOCK = register("moss_block", BlockBehaviour.Properties.of());
    public static final Block PACKED_MUD = register("packed_mud", BlockBehaviour.Properties.of());
    public static final Block POLISHED_DEEPSLATE = register("polished_deepslate", BlockBehaviour.Properties.of());
    public static final Block SANDSTONE = register("sandstone", BlockBehaviour.Properties.of());
    public static final Block SCULK = register("sculk", BlockBehaviour.Properties.of());
    public static final Block SCULK_SHRIEKER = register("sculk_shrieker", BlockBehaviour.Properties.of());
    public static final Block SEA_LANTERN = register("sea_lantern", BlockBehaviour.Properties.of());
    public static final Block SMOOTH_BASALT = register("smooth_basalt", BlockBehaviour.Properties.of());
    public static final Block SMOOTH_SANDSTONE = register("smooth_sandstone", BlockBehaviour.Properties.of());
    public static final Block SOUL_FIRE = register("soul_fire", BlockBehaviour.Properties.of().noCollission());
    public static final Block SOUL_SAND = register("soul_sand", BlockBehaviour.Properties.of());
    public static final Block SOUL_SOIL = register("soul_soil", BlockBehaviour.Properties.of());
    public static final Block STONE = register("stone", BlockBehaviour.Properties.of());
    public static final Block STONE_BRICKS = register("stone_bricks", BlockBehaviour.Properties.of());
    public static final Block TINTED_GLASS = register("tinted_glass", BlockBehaviour.Properties.of());
    public static final Block TUFF = register("tuff", BlockBehaviour.Properties.of());

    private Blocks() {
    }

    static {
        // further vanilla blocks that the shipped chaos tags name, as plain blocks
        for (String name : new String[] {"blue_ice", "campfire", "fire", "glowstone", "ice", "kelp", "mycelium",
                "oak_leaves", "obsidian", "packed_ice", "piston", "prismarine", "redstone_block", "snow_block", "tnt"}) {
            register(name, BlockBehaviour.Properties.of());
        }
        // Lava and water are plain blocks marked liquid and without collision, where the game's
        // liquid blocks carry a fluid and a level property.
        register("lava", BlockBehaviour.Properties.of().noCollission().liquid());
        register("water", BlockBehaviour.Properties.of().noCollission().liquid());
    }

    private static Block register(String name, BlockBehaviour.Properties properties) {
        // Each block registered through here is a plain Block with no behaviour or block state
        // properties, where in the game blocks such as the lectern, fire or sculk shrieker have
        // their own classes and properties.
        return register(name, new Block(properties));
    }

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.fromNamespaceAndPath("minecraft", name), block);
    }
}
