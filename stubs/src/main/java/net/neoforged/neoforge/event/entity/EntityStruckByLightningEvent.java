// Stand-in for NeoForge's EntityStruckByLightningEvent: an entity was hit by lightning.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.Entity;

public class EntityStruckByLightningEvent extends EntityEvent {
    public EntityStruckByLightningEvent(Entity entity) {
        super(entity);
    }
}
