// Stand-in for Minecraft's MobEffect: a registered kind of status effect.
package net.minecraft.world.effect;

public final class MobEffect {
    MobEffect() {
    }
}
