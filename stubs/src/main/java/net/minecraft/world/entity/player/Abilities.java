// Stand-in for Minecraft's Abilities: the player's game-mode flags (instabuild: creative).
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean instabuild;
}
