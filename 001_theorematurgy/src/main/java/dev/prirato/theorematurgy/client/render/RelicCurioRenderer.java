/*
 * Curios renderer that draws a worn relic on humanoid entities. render checks slot visibility and
 * the model type, then takes the slot type from the relic's form definition, falling back to the
 * curio slot identifier. Inside one pushed pose it anchors to a body part, adds idle bob and sway,
 * draws the item normally, then optionally draws a glow copy. The slot type drives the anchor, the
 * idle motion and the display context, while the slot index picks the body side and offsets the
 * motion phase.
 */
package dev.prirato.theorematurgy.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.prirato.theorematurgy.common.registry.TheorematurgyDataComponents;
import dev.prirato.theorematurgy.common.relic.RelicFormDefinition;
import dev.prirato.theorematurgy.common.relic.RelicStackAccess;
import dev.prirato.theorematurgy.common.relic.RelicState;
import dev.prirato.theorematurgy.common.relic.RelicVisualKey;
import dev.prirato.theorematurgy.compat.curios.CuriosCompat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.client.ICurioRenderer;

public final class RelicCurioRenderer implements ICurioRenderer {
    @Override
    public <T extends LivingEntity, M extends EntityModel<T>> void render(
        ItemStack stack,
        SlotContext slotContext,
        PoseStack poseStack,
        RenderLayerParent<T, M> renderLayerParent,
        MultiBufferSource renderTypeBuffer,
        int light,
        float limbSwing,
        float limbSwingAmount,
        float partialTicks,
        float ageInTicks,
        float netHeadYaw,
        float headPitch
    ) {
        // Non-humanoid models lack the arm, body and head parts the anchors use, so nothing is
        // drawn for them, nor for hidden slots.
        if (!slotContext.visible()
            || !(renderLayerParent.getModel() instanceof HumanoidModel<?> rawHumanoidModel)) {
            return;
        }

        LivingEntity livingEntity = slotContext.entity();
        // The form definition's slot type wins over the slot the stack sits in, so placement
        // follows the relic's form whenever one is defined.
        String slotType = RelicStackAccess.formDefinition(stack)
            .map(RelicFormDefinition::slotType)
            .orElse(slotContext.identifier());
        // Head-type slots use HEAD item transforms; every other slot type uses FIXED.
        ItemDisplayContext displayContext = "head".equals(slotType) || "helmet".equals(slotType)
            ? ItemDisplayContext.HEAD
            : ItemDisplayContext.FIXED;
        ItemRenderer itemRenderer = Minecraft.getInstance().getItemRenderer();
        int overlay = LivingEntityRenderer.getOverlayCoords(livingEntity, 0.0F);
        RelicVisualKey key = RelicStackAccess.visualKey(stack);
        // A stack without the state component behaves as stable with no overheat, so only its
        // visual key and binding can trigger a glow.
        RelicState relicState = stack.getOrDefault(TheorematurgyDataComponents.RELIC_STATE.get(), new RelicState("stable", 0, 0, false));
        CuriosCompat.BindingMode bindingMode = CuriosCompat.bindingStatus(stack).mode();

        // Push and pop confine the anchor and motion transforms to this relic, so they do not
        // carry over to whatever renders after it.
        poseStack.pushPose();
        anchorToBody(poseStack, rawHumanoidModel, slotType, slotContext.index());
        // Motion is applied after anchoring, so bob and sway happen in the local space of the
        // chosen body part.
        applyIdleMotion(poseStack, key, slotType, slotContext.index(), ageInTicks);

        itemRenderer.renderStatic(
            livingEntity,
            stack,
            displayContext,
            false,
            poseStack,
            renderTypeBuffer,
            livingEntity.level(),
            light,
            overlay,
            livingEntity.getId()
        );
        // The glow pass reuses the current anchored pose, so its copy is drawn over the normal
        // one.
        renderGlowPass(itemRenderer, livingEntity, stack, key, relicState, bindingMode, displayContext, poseStack, renderTypeBuffer, overlay, ageInTicks);

        poseStack.popPose();
    }

    // Renders a slightly enlarged, pulsing full-bright copy of the relic on top of the normal pass.
    private static void renderGlowPass(
        ItemRenderer itemRenderer,
        LivingEntity livingEntity,
        ItemStack stack,
        RelicVisualKey key,
        RelicState relicState,
        CuriosCompat.BindingMode bindingMode,
        ItemDisplayContext displayContext,
        PoseStack poseStack,
        MultiBufferSource renderTypeBuffer,
        int overlay,
        float ageInTicks
    ) {
        // An incompatible binding gets no glow at all.
        if (bindingMode == CuriosCompat.BindingMode.INCOMPATIBLE) {
            return;
        }
        // A relic with the default profile that is stable and not overheating gets no glow.
        if ("default".equals(key.glowProfile()) && "stable".equals(key.state()) && relicState.overheatTicks() <= 0) {
            return;
        }

        // Scale is built additively: for example blazing (1.16) + cracked (0.06) + overheating
        // (0.04) + blank binding (-0.02) gives 1.24.
        float scale = switch (key.glowProfile()) {
            case "precision" -> 1.10F;
            case "blazing" -> 1.16F;
            default -> 1.06F;
        };
        scale += switch (key.state()) {
            case "dormant" -> 0.03F;
            case "cracked" -> 0.06F;
            default -> 0.0F;
        };
        if (relicState.overheatTicks() > 0) {
            scale += 0.04F;
        }
        if (bindingMode == CuriosCompat.BindingMode.BLANK) {
            scale -= 0.02F;
        }

        // The sine argument grows by pulseSpeed radians per tick; blazing while overheating gives
        // 0.45, a period of about 14 ticks.
        float pulseSpeed = "blazing".equals(key.glowProfile()) ? 0.35F : 0.22F;
        if (relicState.overheatTicks() > 0) {
            pulseSpeed += 0.10F;
        }
        // The pulse multiplies the scale by 0.97 to 1.03, so the example 1.24 swings between about
        // 1.20 and 1.28 around the anchored origin.
        float pulse = 1.0F + (Mth.sin(ageInTicks * pulseSpeed) * 0.03F);

        poseStack.pushPose();
        poseStack.scale(scale * pulse, scale * pulse, scale * pulse);
        // FULL_BRIGHT light makes the copy ignore world lighting, which is what makes it read as a
        // glow.
        itemRenderer.renderStatic(
            livingEntity,
            stack,
            displayContext,
            false,
            poseStack,
            renderTypeBuffer,
            livingEntity.level(),
            LightTexture.FULL_BRIGHT,
            overlay,
            livingEntity.getId()
        );
        poseStack.popPose();
    }

    private static void applyIdleMotion(PoseStack poseStack, RelicVisualKey key, String slotType, int index, float ageInTicks) {
        // Offsetting time by seven ticks per slot index keeps several relics from moving in step.
        // Base bob is at most 0.01 units and base sway at most 2 degrees.
        float motionTime = ageInTicks + (index * 7.0F);
        float bob = Mth.sin(motionTime * 0.12F) * 0.010F;
        float sway = Mth.cos(motionTime * 0.09F) * 2.0F;
        if ("dormant".equals(key.state())) {
            bob *= 1.35F;
            sway *= 1.25F;
        } else if ("cracked".equals(key.state())) {
            bob *= 1.70F;
            sway *= 1.55F;
            poseStack.translate(
                Mth.sin(motionTime * 0.63F) * 0.004F,
                0.0F,
                Mth.cos(motionTime * 0.77F) * 0.004F
            );
        }
        // Each slot type moves on its own axis: necklaces and charms roll about Z, head pieces yaw
        // about Y, and anything else tips about X.
        switch (slotType) {
            case "necklace" -> {
                poseStack.translate(0.0F, bob, 0.0F);
                poseStack.mulPose(Axis.ZP.rotationDegrees(sway * 0.6F));
            }
            case "charm", "bracelet" -> {
                poseStack.translate(0.0F, bob * 1.4F, 0.0F);
                poseStack.mulPose(Axis.ZP.rotationDegrees(sway));
            }
            case "head", "helmet" -> {
                poseStack.translate(0.0F, bob * 0.4F, 0.0F);
                poseStack.mulPose(Axis.YP.rotationDegrees(sway * 0.35F));
            }
            default -> {
                poseStack.translate(0.0F, bob * 0.6F, 0.0F);
                poseStack.mulPose(Axis.XP.rotationDegrees(sway * 0.25F));
            }
        }
    }

    private static void anchorToBody(PoseStack poseStack, HumanoidModel<?> rawHumanoidModel, String slotType, int index) {
        // The cast only gives the helpers a concrete model type; they read just the body, head and
        // arm parts.
        @SuppressWarnings("unchecked")
        HumanoidModel<LivingEntity> humanoidModel = (HumanoidModel<LivingEntity>) rawHumanoidModel;
        switch (slotType) {
            case "necklace" -> anchorNecklace(poseStack, humanoidModel);
            case "charm", "bracelet" -> anchorCharm(poseStack, humanoidModel, index);
            case "head", "helmet" -> anchorCirclet(poseStack, humanoidModel);
            // Any slot type not listed, including the plain slot identifier fallback, is anchored
            // as a ring.
            default -> anchorRing(poseStack, humanoidModel, index);
        }
    }

    private static void anchorRing(PoseStack poseStack, HumanoidModel<LivingEntity> humanoidModel, int index) {
        // Odd indices go on the left arm and even ones on the right; side mirrors the offset and
        // both rotations, so index 3 gives x +0.16 and a +90 degree yaw.
        boolean leftSide = index % 2 == 1;
        ModelPart arm = leftSide ? humanoidModel.leftArm : humanoidModel.rightArm;
        arm.translateAndRotate(poseStack);
        float side = leftSide ? 1.0F : -1.0F;
        poseStack.translate(side * 0.16F, 0.72F, 0.02F);
        poseStack.mulPose(Axis.YP.rotationDegrees(side * 90.0F));
        poseStack.mulPose(Axis.ZP.rotationDegrees(side * 18.0F));
        poseStack.scale(0.34F, 0.34F, 0.34F);
    }

    private static void anchorNecklace(PoseStack poseStack, HumanoidModel<LivingEntity> humanoidModel) {
        humanoidModel.body.translateAndRotate(poseStack);
        poseStack.translate(0.0F, 0.28F, -0.17F);
        poseStack.mulPose(Axis.XP.rotationDegrees(-10.0F));
        poseStack.scale(0.58F, 0.58F, 0.58F);
    }

    private static void anchorCharm(PoseStack poseStack, HumanoidModel<LivingEntity> humanoidModel, int index) {
        humanoidModel.body.translateAndRotate(poseStack);
        // Charms use the opposite parity to rings: even indices get side +1 here.
        float side = index % 2 == 0 ? 1.0F : -1.0F;
        poseStack.translate(side * 0.22F, 0.42F, -0.12F);
        poseStack.mulPose(Axis.ZP.rotationDegrees(side * -12.0F));
        poseStack.scale(0.46F, 0.46F, 0.46F);
    }

    private static void anchorCirclet(PoseStack poseStack, HumanoidModel<LivingEntity> humanoidModel) {
        // Head pieces follow the head part, so they turn with head yaw and pitch.
        humanoidModel.head.translateAndRotate(poseStack);
        poseStack.translate(0.0F, -0.30F, -0.02F);
        poseStack.mulPose(Axis.XP.rotationDegrees(8.0F));
        poseStack.scale(0.72F, 0.72F, 0.72F);
    }
}
