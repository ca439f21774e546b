// Stand-in for Minecraft's BlockState: a block with values for its properties (here only directions).
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;

import standin.TagTable;

public final class BlockState {
    private static final FluidState NO_FLUID = new FluidState(true);
    private static final FluidState FLUID = new FluidState(false);

    private final Block owner;
    private final Map<DirectionProperty, Direction> values;

    public BlockState(Block owner, Map<DirectionProperty, Direction> values) {
        this.owner = owner;
        this.values = Map.copyOf(values);
    }

    public Block getBlock() {
        return this.owner;
    }

    public boolean is(Block block) {
        return this.owner == block;
    }

    public boolean is(TagKey<Block> tag) {
        return TagTable.contains(tag, BuiltInRegistries.BLOCK.getKey(this.owner));
    }

    public boolean isAir() {
        return this.owner.properties.isAir;
    }

    // Every solid block counts as a full face on every side.
    public boolean isFaceSturdy(WorldGenLevel level, BlockPos pos, Direction face) {
        return this.owner.properties.hasCollision;
    }

    public FluidState getFluidState() {
        // Every liquid shares one non-empty fluid state and every other block one empty state,
        // whereas Minecraft returns each block's own fluid, such as water or lava.
        return this.owner.properties.liquid ? FLUID : NO_FLUID;
    }

    public ItemInteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hitResult) {
        return this.owner.useItemOn(stack, this, level, hitResult.getBlockPos(), player, hand, hitResult);
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hitResult) {
        return this.owner.useWithoutItem(this, level, hitResult.getBlockPos(), player, hitResult);
    }

    public BlockState setValue(DirectionProperty property, Direction value) {
        if (!this.values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + this.owner);
        }
        Map<DirectionProperty, Direction> changed = new LinkedHashMap<>(this.values);
        changed.put(property, value);
        // Each call builds a new object, so states are compared by equals below, whereas Minecraft
        // hands back shared canonical states and compares them by identity.
        return new BlockState(this.owner, changed);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BlockState state && state.owner == this.owner && state.values.equals(this.values);
    }

    @Override
    public int hashCode() {
        return Objects.hash(System.identityHashCode(this.owner), this.values);
    }
}
