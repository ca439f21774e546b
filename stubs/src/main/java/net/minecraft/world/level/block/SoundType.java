// Stand-in for Minecraft's SoundType: the sound set of a block (has no effect in the stand-in).
package net.minecraft.world.level.block;

/**
 * These carry no sounds, volume or pitch, unlike Minecraft's SoundType.
 */
public final class SoundType {
    public static final SoundType AMETHYST = new SoundType();
    public static final SoundType COPPER = new SoundType();
    public static final SoundType GLASS = new SoundType();
    public static final SoundType METAL = new SoundType();
    public static final SoundType STONE = new SoundType();
    public static final SoundType WOOD = new SoundType();

    private SoundType() {
    }
}
