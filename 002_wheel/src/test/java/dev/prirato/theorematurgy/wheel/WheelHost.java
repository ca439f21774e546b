package dev.prirato.theorematurgy.wheel;

import dev.prirato.theorematurgy.Theorematurgy;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import standin.BlockInteractions;
import standin.Host;
import standin.Messages;

/** The wheel tests' boot: the host with both mods, theorematurgy first, as the game loads them. */
public final class WheelHost {
    private WheelHost() {
    }

    public static Host start(Path world) {
        Host host = Host.start(world, Theorematurgy.class, Wheel.class);
        Messages.drain();
        return host;
    }

    /** Runs a command as the player and gives back what the player was told. */
    public static List<String> run(Host host, String command) {
        Messages.drain();
        host.runCommand(command);
        return Messages.drain();
    }

    /** Places the block, then uses the main-hand stack on it as the game does; gives back what the player was told. */
    public static List<String> useOn(Host host, Block block, BlockPos pos) {
        ServerPlayer player = host.player();
        player.level().setBlock(pos, block.defaultBlockState(), 3);
        BlockState state = player.level().getBlockState(pos);
        BlockHitResult hit = new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5), Direction.UP, pos, false);
        Messages.drain();
        if (BlockInteractions.useItemOn(player.getMainHandItem(), state, player.level(), pos, player, InteractionHand.MAIN_HAND, hit)
                == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION) {
            BlockInteractions.useWithoutItem(state, player.level(), pos, player, hit);
        }
        return Messages.drain();
    }
}
