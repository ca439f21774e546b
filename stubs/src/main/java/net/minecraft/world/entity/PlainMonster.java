// Stand-in machinery: a plain hostile creature (zombie, skeleton...), an Enemy with no behaviour of its own.
package net.minecraft.world.entity;

import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;

final class PlainMonster extends LivingEntity implements Enemy {
    PlainMonster(EntityType<PlainMonster> type, Level level) {
        super(type, level);
    }
}
