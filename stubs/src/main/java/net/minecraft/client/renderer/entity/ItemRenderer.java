// Stand-in for Minecraft's ItemRenderer: records each item it is asked to render (item, place, light, tints).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Locale;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.joml.Vector3f;

import standin.ClientHost;

public class ItemRenderer {
    public void renderStatic(LivingEntity entity, ItemStack stack, ItemDisplayContext displayContext, boolean leftHand,
                             PoseStack poseStack, MultiBufferSource bufferSource, Level level,
                             int light, int overlay, int seed) {
        if (stack.isEmpty()) {
            return;
        }
        Vector3f origin = poseStack.last().pose().transformPosition(new Vector3f());
        Vector3f unit = poseStack.last().pose().transformDirection(new Vector3f(1.0F, 0.0F, 0.0F));
        StringBuilder tints = new StringBuilder();
        for (int tintIndex = 1; tintIndex <= 5; tintIndex++) {
            int color = ClientHost.itemColors().getColor(stack, tintIndex);
            if (color != -1) {
                tints.append(tints.isEmpty() ? " tints=" : ",").append(String.format(Locale.ROOT, "%08X", color));
            }
        }
        // No model is drawn and bufferSource is never used. The call only logs the item and where
        // it would render.
        ClientHost.recordRender(String.format(Locale.ROOT,
                "render %s context=%s at=(%.2f, %.2f, %.2f) scale=%.2f light=%X overlay=%X seed=%d%s",
                BuiltInRegistries.ITEM.getKey(stack.getItem()), displayContext, origin.x, origin.y, origin.z,
                unit.length(), light, overlay, seed, tints));
    }
}
