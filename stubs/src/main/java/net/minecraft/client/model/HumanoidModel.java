// Stand-in for Minecraft's HumanoidModel: head, body and arm parts that worn items anchor to.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    public final ModelPart head;
    public final ModelPart body;
    public final ModelPart rightArm;
    public final ModelPart leftArm;

    // Host machinery: a standing player's parts (pivots in model pixels, as in Minecraft's player model).
    public HumanoidModel() {
        this.head = new ModelPart("head", 0.0F, 0.0F, 0.0F);
        this.body = new ModelPart("body", 0.0F, 0.0F, 0.0F);
        this.rightArm = new ModelPart("right_arm", -5.0F, 2.0F, 0.0F);
        this.leftArm = new ModelPart("left_arm", 5.0F, 2.0F, 0.0F);
    }
}
