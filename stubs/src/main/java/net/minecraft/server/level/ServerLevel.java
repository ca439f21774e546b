// Stand-in for Minecraft's ServerLevel: a level on the server, with its saved data and a tick that advances time.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.List;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.storage.DimensionDataStorage;
import standin.LevelState;

public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final LevelState state;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, LevelState state, Path dataFolder) {
        super(dimension, false, state);
        this.server = server;
        this.state = state;
        this.dataStorage = new DimensionDataStorage(dataFolder);
    }

    public MinecraftServer getServer() {
        return server;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public long getSeed() {
        return state.seed();
    }

    public List<ServerPlayer> players() {
        return state.entities().stream().filter(ServerPlayer.class::isInstance).map(ServerPlayer.class::cast).toList();
    }

    // One tick: time moves on, entities other than players tick (players tick on their own), the dead are removed.
    public void tick() {
        state.advanceTime();
        for (Entity entity : state.entities()) {
            if (entity instanceof ServerPlayer) {
                continue;
            }
            if (entity.isAlive()) {
                entity.tick();
            } else {
                state.entities().remove(entity);
            }
        }
    }

    void removePlayer(ServerPlayer player) {
        state.entities().remove(player);
    }

    public void setDayTime(long dayTime) {
        state.setDayTime(dayTime);
    }

    public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        // clearTime and weatherTime are ignored, so weather set here does not run out after a
        // duration as it does in the game.
        state.setWeather(raining, thundering);
    }
}
