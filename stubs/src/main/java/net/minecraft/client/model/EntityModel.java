// Stand-in for Minecraft's EntityModel: the base of the models entity renderers draw with.
package net.minecraft.client.model;

import net.minecraft.world.entity.Entity;

public abstract class EntityModel<T extends Entity> {
    protected EntityModel() {
    }
}
