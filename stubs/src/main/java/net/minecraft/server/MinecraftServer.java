// Stand-in for Minecraft's MinecraftServer: the integrated server with its three levels, players and advancements.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import standin.LevelState;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final List<ServerPlayer> players = new ArrayList<>();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();

    // A server over the world folder; each level keeps its saved data in its own data folder, as the game does.
    public MinecraftServer(Path worldDir, Map<ResourceKey<Level>, LevelState> levelStates) {
        levelStates.forEach((dimension, state) -> levels.put(dimension, new ServerLevel(this, dimension, state, dataFolder(worldDir, dimension))));
    }

    private static Path dataFolder(Path worldDir, ResourceKey<Level> dimension) {
        if (dimension == Level.NETHER) {
            return worldDir.resolve("DIM-1").resolve("data");
        }
        if (dimension == Level.END) {
            return worldDir.resolve("DIM1").resolve("data");
        }
        if (dimension == Level.OVERWORLD) {
            return worldDir.resolve("data");
        }
        return worldDir.resolve("dimensions").resolve(dimension.location().getNamespace())
                .resolve(dimension.location().getPath()).resolve("data");
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    /**
     * The game's server has no such method; its players are reached through getPlayerList().
     */
    public List<ServerPlayer> players() {
        return players;
    }
}
