// Stand-in for Minecraft's SimpleParticleType: a particle kind with no options, its own options.
package net.minecraft.core.particles;

public final class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    SimpleParticleType(boolean overrideLimiter) {
        super(overrideLimiter);
    }
}
