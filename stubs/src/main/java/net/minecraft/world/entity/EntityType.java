// Stand-in for Minecraft's EntityType: a kind of entity (id, category, size) that can create its entities.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    /**
     * ALLAY and ZOMBIE are typed EntityType<?> here and create entities with no behaviour of their
     * own, whereas Minecraft types them by its own Allay and Zombie classes.
     */
    public static final EntityType<?> ALLAY = register("allay", MobCategory.CREATURE, 0.35F, 0.6F, PlainMob::new);
    public static final EntityType<Villager> VILLAGER = register("villager", MobCategory.MISC, 0.6F, 1.95F, Villager::new);
    public static final EntityType<?> ZOMBIE = register("zombie", MobCategory.MONSTER, 0.6F, 1.95F, PlainMonster::new);
    public static final EntityType<Player> PLAYER = register("player", MobCategory.MISC, 0.6F, 1.8F, null);

    private final String id;
    private final MobCategory category;
    private final float width;
    private final float height;
    private final Factory<T> factory;

    private EntityType(String id, MobCategory category, float width, float height, Factory<T> factory) {
        this.id = id;
        this.category = category;
        this.width = width;
        this.height = height;
        this.factory = factory;
    }

    private static <T extends Entity> EntityType<T> register(String path, MobCategory category, float width, float height, Factory<T> factory) {
        EntityType<T> type = new EntityType<>("minecraft:" + path, category, width, height, factory);
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.parse(type.id), type);
    }

    public MobCategory getCategory() {
        return category;
    }

    // A new entity of this type in the level, not yet added to it (null for players).
    public T create(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    String getDescriptionId() {
        return "entity." + id.replace(':', '.');
    }

    float getWidth() {
        return width;
    }

    float getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return id;
    }

    private interface Factory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
