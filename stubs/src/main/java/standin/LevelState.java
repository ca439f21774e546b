// Stand-in machinery for a level's contents: blocks over flat ground, entities, time, weather and biome; saved as JSON.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class LevelState {
    public static final int MIN_Y = -64;
    public static final int MAX_Y = 320;
    // The top block of the flat ground (grass); the player stands on it at y = GROUND_Y + 1.
    private static final int GROUND_Y = 63;
    private static final int MAX_PARTICLES = 256;

    private final Map<BlockPos, BlockState> blocks = new ConcurrentHashMap<>();
    private final List<Entity> entities = new CopyOnWriteArrayList<>();
    private final List<Particle> particles = new CopyOnWriteArrayList<>();
    private long seed;
    private long gameTime;
    private long dayTime;
    private boolean raining;
    private boolean thundering;
    private ResourceLocation biome = ResourceLocation.withDefaultNamespace("plains");

    LevelState(long seed) {
        this.seed = seed;
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState placed = blocks.get(pos);
        return placed != null ? placed : ground(pos.getY()).defaultBlockState();
    }

    /**
     * Storing the state is all this does; a real Level's setBlock also notifies neighbours and
     * updates light and block entities, depending on its flags.
     */
    public void setBlockState(BlockPos pos, BlockState state) {
        blocks.put(pos.immutable(), state);
    }

    private static Block ground(int y) {
        if (y < MIN_Y || y > GROUND_Y) {
            return Blocks.AIR;
        }
        if (y == MIN_Y) {
            return Blocks.BEDROCK;
        }
        if (y == GROUND_Y) {
            return Blocks.GRASS_BLOCK;
        }
        return y >= GROUND_Y - 3 ? Blocks.DIRT : Blocks.STONE;
    }

    // One above the highest non-air block of the column.
    public int surfaceHeight(int x, int z) {
        int height = MIN_Y;
        for (int y = GROUND_Y; y >= MIN_Y; y--) {
            if (!getBlockState(new BlockPos(x, y, z)).isAir()) {
                height = y + 1;
                break;
            }
        }
        for (Map.Entry<BlockPos, BlockState> entry : blocks.entrySet()) {
            BlockPos pos = entry.getKey();
            if (pos.getX() == x && pos.getZ() == z && pos.getY() >= height && !entry.getValue().isAir()) {
                height = pos.getY() + 1;
            }
        }
        return height;
    }

    public List<Entity> entities() {
        return entities;
    }

    public void addParticle(ParticleOptions options, double x, double y, double z) {
        if (particles.size() >= MAX_PARTICLES) {
            particles.remove(0);
        }
        particles.add(new Particle(options, x, y, z));
    }

    // The particles added lately (the oldest are dropped past a few hundred).
    public List<Particle> particles() {
        return List.copyOf(particles);
    }

    public long seed() {
        return seed;
    }

    public long gameTime() {
        return gameTime;
    }

    public long dayTime() {
        return dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    /**
     * Day time always advances here, whereas the game stops it when the doDaylightCycle game rule
     * is off.
     */
    public void advanceTime() {
        gameTime++;
        dayTime++;
    }

    public boolean raining() {
        return raining;
    }

    public boolean thundering() {
        return thundering;
    }

    public void setWeather(boolean raining, boolean thundering) {
        this.raining = raining || thundering;
        this.thundering = thundering;
    }

    public ResourceLocation biome() {
        return biome;
    }

    public void setBiome(ResourceLocation biome) {
        this.biome = biome;
    }

    void save(Path file) {
        JsonObject json = new JsonObject();
        json.addProperty("seed", seed);
        json.addProperty("game_time", gameTime);
        json.addProperty("day_time", dayTime);
        json.addProperty("raining", raining);
        json.addProperty("thundering", thundering);
        json.addProperty("biome", biome.toString());
        JsonArray placed = new JsonArray();
        blocks.forEach((pos, state) -> {
            JsonObject block = new JsonObject();
            block.addProperty("x", pos.getX());
            block.addProperty("y", pos.getY());
            block.addProperty("z", pos.getZ());
            // Only the block id is written, so loading gives each placed block its default state,
            // unlike a real world save, which keeps the state's properties.
            block.addProperty("block", String.valueOf(BuiltInRegistries.BLOCK.getKey(state.getBlock())));
            placed.add(block);
        });
        json.add("blocks", placed);
        NbtJson.writeJson(file, json);
    }

    void load(Path file) {
        JsonObject json = NbtJson.readJson(file);
        if (json == null) {
            return;
        }
        seed = json.get("seed").getAsLong();
        gameTime = json.get("game_time").getAsLong();
        dayTime = json.get("day_time").getAsLong();
        raining = json.get("raining").getAsBoolean();
        thundering = json.get("thundering").getAsBoolean();
        biome = ResourceLocation.parse(json.get("biome").getAsString());
        for (JsonElement element : json.getAsJsonArray("blocks")) {
            JsonObject block = element.getAsJsonObject();
            ResourceLocation id = ResourceLocation.parse(block.get("block").getAsString());
            BlockPos pos = new BlockPos(block.get("x").getAsInt(), block.get("y").getAsInt(), block.get("z").getAsInt());
            BuiltInRegistries.BLOCK.getOptional(id).ifPresent(found -> blocks.put(pos, found.defaultBlockState()));
        }
    }

    public record Particle(ParticleOptions options, double x, double y, double z) {
    }
}
