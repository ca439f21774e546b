// Stand-in for NeoForge's LivingEntityUseItemEvent: a living entity uses an item over time (Finish: use completed).
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public abstract class LivingEntityUseItemEvent extends LivingEvent {
    protected LivingEntityUseItemEvent(LivingEntity entity, ItemStack item) {
        super(entity);
    }

    public static class Finish extends LivingEntityUseItemEvent {
        public Finish(LivingEntity entity, ItemStack item) {
            super(entity, item);
        }
    }
}
