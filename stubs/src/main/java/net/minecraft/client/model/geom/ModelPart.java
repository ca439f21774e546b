// Stand-in for Minecraft's ModelPart: a named pivot whose offset is applied to a PoseStack.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;

public final class ModelPart {
    private final String name;
    private final float x;
    private final float y;
    private final float z;

    // Host machinery: a part named for the render log, pivoted at (x, y, z) model pixels.
    public ModelPart(String name, float x, float y, float z) {
        this.name = name;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void translateAndRotate(PoseStack poseStack) {
        poseStack.translate(this.x / 16.0F, this.y / 16.0F, this.z / 16.0F);
    }
}
