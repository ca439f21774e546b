// Stand-in for Minecraft's Level: a dimension's blocks, entities, time and weather (kept in a standin.LevelState).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import standin.LevelState;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_end"));

    public final boolean isClientSide;

    private final ResourceKey<Level> dimension;
    private final LevelState state;
    private final RandomSource random;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide, LevelState state) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
        this.state = state;
        // Seeded from the stored seed and the dimension name, so each dimension's sequence repeats
        // between runs, unlike the game's level random.
        this.random = RandomSource.create(state.seed() ^ dimension.location().hashCode());
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public RandomSource getRandom() {
        return random;
    }

    public BlockState getBlockState(BlockPos pos) {
        return state.getBlockState(pos);
    }

    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    public boolean setBlock(BlockPos pos, BlockState blockState, int flags) {
        if (isOutsideBuildHeight(pos)) {
            return false;
        }
        // The flags are ignored and the block is only stored, where the game's flags drive
        // neighbour updates and client sync.
        state.setBlockState(pos, blockState);
        return true;
    }

    public int getMinBuildHeight() {
        return LevelState.MIN_Y;
    }

    public int getMaxBuildHeight() {
        return LevelState.MAX_Y;
    }

    public boolean isOutsideBuildHeight(BlockPos pos) {
        return pos.getY() < getMinBuildHeight() || pos.getY() >= getMaxBuildHeight();
    }

    public int getHeight(Heightmap.Types type, int x, int z) {
        // The heightmap type is ignored here, so every type gives the one stored surface height,
        // where the game keeps a heightmap per type.
        return state.surfaceHeight(x, z);
    }

    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ());
    }

    public boolean canSeeSky(BlockPos pos) {
        return pos.getY() >= state.surfaceHeight(pos.getX(), pos.getZ());
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        // Every position gives the same stored biome, where the game looks up the biome at the
        // position.
        return new BiomeHolder(ResourceKey.create(Registries.BIOME, state.biome()));
    }

    public long getGameTime() {
        return state.gameTime();
    }

    public long getDayTime() {
        return state.dayTime();
    }

    public int getMoonPhase() {
        return (int) Math.floorMod(state.dayTime() / 24000L, 8L);
    }

    public boolean isRaining() {
        return state.raining();
    }

    public boolean isThundering() {
        return state.thundering();
    }

    public boolean addFreshEntity(Entity entity) {
        if (!state.entities().contains(entity)) {
            state.entities().add(entity);
        }
        return true;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
        return getEntitiesOfClass(type, area, entity -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : state.entities()) {
            if (type.isInstance(entity) && entity.getBoundingBox().intersects(area)) {
                T typed = type.cast(entity);
                if (filter.test(typed)) {
                    found.add(typed);
                }
            }
        }
        return found;
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        state.addParticle(particle, x, y, z);
    }

    private record BiomeHolder(ResourceKey<Biome> key) implements Holder<Biome> {
        @Override
        public Optional<ResourceKey<Biome>> unwrapKey() {
            return Optional.of(key);
        }
    }
}
