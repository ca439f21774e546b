// Stand-in for Minecraft's Biome: only named through holders and keys.
package net.minecraft.world.level.biome;

public final class Biome {
    private Biome() {
    }
}
