// Stand-in for Minecraft's LootTable: only named through keys; the host reads loot tables as data.
package net.minecraft.world.level.storage.loot;

public final class LootTable {
    private LootTable() {
    }
}
