// Stand-in for Minecraft's BlockBehaviour: a block's properties and its default use hooks.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hitResult) {
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        return InteractionResult.PASS;
    }

    public static final class Properties {
        boolean isAir;
        boolean hasCollision = true;
        boolean liquid;

        private Properties() {
        }

        public static Properties of() {
            return new Properties();
        }

        // Hardness and sound have no effect in the stand-in.
        public Properties strength(float strength) {
            return this;
        }

        public Properties sound(SoundType soundType) {
            return this;
        }

        public Properties air() {
            this.isAir = true;
            // Minecraft's air() only marks the block as air, and collision is turned off
            // separately by noCollission; this stub turns collision off as well.
            this.hasCollision = false;
            return this;
        }

        // A liquid's space holds a fluid (the features' fluid checks see it).
        public Properties liquid() {
            this.liquid = true;
            return this;
        }

        public Properties noCollission() {
            this.hasCollision = false;
            return this;
        }
    }
}
