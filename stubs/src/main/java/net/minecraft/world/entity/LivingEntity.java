// Stand-in for Minecraft's LivingEntity: an entity with health, effects, hands and the mob that last hurt it.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    public float yBodyRot;

    private final List<MobEffectInstance> activeEffects = new ArrayList<>();
    private float health;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTick;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.health = getMaxHealth();
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, getMaxHealth()));
    }

    public float getMaxHealth() {
        // Fixed at 20 here, where the game reads the max health attribute.
        return 20.0F;
    }

    public void heal(float amount) {
        if (health > 0.0F) {
            setHealth(health + amount);
        }
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && health > 0.0F;
    }

    public boolean addEffect(MobEffectInstance effect, Entity source) {
        // Always appends and returns true, where the game merges with an active effect of the same
        // kind and can refuse the effect.
        activeEffects.add(effect);
        return true;
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return List.copyOf(activeEffects);
    }

    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public void setLastHurtByMob(LivingEntity attacker) {
        this.lastHurtByMob = attacker;
        this.lastHurtByMobTick = tickCount;
    }

    // One game tick; the attacker is forgotten 100 ticks after it last hurt this entity.
    @Override
    public void tick() {
        super.tick();
        if (lastHurtByMob != null && tickCount - lastHurtByMobTick > 100) {
            lastHurtByMob = null;
        }
    }

    // Mobs hold nothing here; the player holds its inventory's stacks.
    public ItemStack getItemInHand(InteractionHand hand) {
        return ItemStack.EMPTY;
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public ItemStack getOffhandItem() {
        return getItemInHand(InteractionHand.OFF_HAND);
    }
}
