// Stand-in machinery: a plain living creature (cow, allay...) with no behaviour of its own.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

final class PlainMob extends LivingEntity {
    PlainMob(EntityType<PlainMob> type, Level level) {
        super(type, level);
    }
}
