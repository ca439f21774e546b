// Stand-in for Minecraft's Heightmap: only the kinds of surface height a feature asks for.
package net.minecraft.world.level.levelgen;

public final class Heightmap {
    private Heightmap() {
    }

    /**
     * Only WORLD_SURFACE_WG exists here; Minecraft's Heightmap.Types also has OCEAN_FLOOR_WG and
     * others.
     */
    public enum Types {
        WORLD_SURFACE_WG
    }
}
