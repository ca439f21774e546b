// Stand-in for Minecraft's LocalPlayer: the client's copy of the player, kept in step with the server player by the host.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
    // Host machinery: made by standin.ClientHost when the client joins.
    public LocalPlayer(Level level, BlockPos pos, float yRot, GameProfile gameProfile) {
        super(level, pos, yRot, gameProfile);
    }
}
