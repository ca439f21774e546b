// Stand-in for Minecraft's LivingEntityRenderer: only its packed overlay coordinates (hurt flash).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, M extends EntityModel<T>> implements RenderLayerParent<T, M> {
    private static final int NO_HURT_V = 10;
    private static final int HURT_V = 3;

    public static int getOverlayCoords(LivingEntity livingEntity, float whiteOverlayProgress) {
        int u = Math.round(Math.max(0.0F, Math.min(1.0F, whiteOverlayProgress)) * 15.0F);
        // This is red only when the entity is not alive. Minecraft also tints while hurtTime is
        // above zero.
        int v = livingEntity.isAlive() ? NO_HURT_V : HURT_V;
        return u | v << 16;
    }
}
