// Stand-in for Minecraft's Entity: something in a level with a position, look, fire ticks and persistent data.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    public int invulnerableTime;
    public int tickCount;

    private final EntityType<?> type;
    private final int id = NEXT_ID.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private Level level;
    private Vec3 position = new Vec3(0.0, 0.0, 0.0);
    private Vec3 deltaMovement = new Vec3(0.0, 0.0, 0.0);
    private float yRot;
    private float xRot;
    private int remainingFireTicks;
    private boolean shiftKeyDown;

    private CompoundTag persistentData;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    // One game tick: moves by what pushed it, burns down fire and invulnerability.
    public void tick() {
        tickCount++;
        // Motion moves the position directly, shrinking by 0.6 per tick, with none of the gravity
        // or collision the game's movement applies.
        if (deltaMovement.lengthSqr() > 1.0E-6) {
            position = position.add(deltaMovement);
            deltaMovement = deltaMovement.scale(0.6);
        }
        // Burning only counts down here; the game also hurts an entity while it burns.
        if (remainingFireTicks > 0) {
            remainingFireTicks--;
        }
        if (invulnerableTime > 0) {
            invulnerableTime--;
        }
    }

    public EntityType<?> getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public Component getName() {
        // Unlike the game, which shows the bare key, an untranslated type gets a fallback: text
        // ending ':zombie_villager' gives 'Zombie villager'.
        String path = type.toString().substring(type.toString().indexOf(':') + 1);
        String fallback = Character.toUpperCase(path.charAt(0)) + path.substring(1).replace('_', ' ');
        return Component.translatableWithFallback(type.getDescriptionId(), fallback);
    }

    public Level level() {
        return level;
    }

    protected void setLevel(Level level) {
        this.level = level;
    }

    public Vec3 position() {
        return position;
    }

    public void setPos(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position);
    }

    public double distanceToSqr(double x, double y, double z) {
        return position.distanceToSqr(new Vec3(x, y, z));
    }

    public AABB getBoundingBox() {
        double halfWidth = type.getWidth() / 2.0;
        return new AABB(position.x - halfWidth, position.y, position.z - halfWidth,
                position.x + halfWidth, position.y + type.getHeight(), position.z + halfWidth);
    }

    public float getEyeHeight() {
        return type.getHeight() * 0.85F;
    }

    public Vec3 getEyePosition() {
        return position.add(0.0, getEyeHeight(), 0.0);
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    // The unit vector the entity looks along (yaw 0 faces +z, pitch 90 faces down).
    public Vec3 getLookAngle() {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public void push(double x, double y, double z) {
        deltaMovement = deltaMovement.add(x, y, z);
    }

    public int getRemainingFireTicks() {
        return remainingFireTicks;
    }

    public void setRemainingFireTicks(int ticks) {
        this.remainingFireTicks = ticks;
    }

    public void clearFire() {
        setRemainingFireTicks(0);
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isAlive() {
        // Always true here, whereas the game's entity stops being alive once removed.
        return true;
    }

    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }
}
