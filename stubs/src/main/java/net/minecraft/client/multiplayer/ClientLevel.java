// Stand-in for Minecraft's ClientLevel: the client's view of the level its player stands in.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public final class ClientLevel {
    private final Level level;

    // Host machinery: in the one-process host the client sees the server's level.
    public ClientLevel(Level level) {
        this.level = level;
    }
}
