// Stand-in for Minecraft's ParticleTypes: the vanilla particles the code spawns.
package net.minecraft.core.particles;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class ParticleTypes {
    public static final SimpleParticleType ENCHANT = register("enchant");
    public static final SimpleParticleType END_ROD = register("end_rod");
    public static final SimpleParticleType PORTAL = register("portal");
    public static final SimpleParticleType SMALL_FLAME = register("small_flame");
    public static final SimpleParticleType SMOKE = register("smoke");
    public static final SimpleParticleType SOUL_FIRE_FLAME = register("soul_fire_flame");

    private ParticleTypes() {
    }

    private static SimpleParticleType register(String name) {
        return Registry.register(BuiltInRegistries.PARTICLE_TYPE, ResourceLocation.fromNamespaceAndPath("minecraft", name), new SimpleParticleType(false));
    }
}
