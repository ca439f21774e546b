package dev.prirato.theorematurgy.wheel;

import dev.prirato.theorematurgy.Theorematurgy;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.extension.BeforeEachCallback;
import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.api.extension.ParameterContext;
import org.junit.jupiter.api.extension.ParameterResolver;

import standin.BlockInteractions;
import standin.ClientHost;
import standin.Host;
import standin.Messages;

/**
 * The wheel tests' host. With {@code @ExtendWith(WheelHost.class)} each test runs in both mods booted over a fresh world,
 * theorematurgy first as the game loads them, stopped after the test, and gets that {@link Host} as a parameter; the
 * static methods are what the tests do in it.
 */
public final class WheelHost implements BeforeEachCallback, ParameterResolver {
    /**
     * The namespace is keyed by this class, so the stored Booted does not collide with other
     * extensions' entries.
     */
    private static final ExtensionContext.Namespace NAMESPACE = ExtensionContext.Namespace.create(WheelHost.class);

    @Override
    public void beforeEach(ExtensionContext context) throws IOException {
        Path world = Files.createTempDirectory("wheel-world");
        // The mods boot in this order, theorematurgy first. Booted is AutoCloseable, so JUnit
        // closes it when the test's context ends; that stops the host and deletes the world
        // folder.
        context.getStore(NAMESPACE).put(Booted.class, new Booted(world, Host.start(world, Theorematurgy.class, Wheel.class)));
        // Messages sent during boot are drained, so a test sees only what its own steps produce.
        Messages.drain();
    }

    @Override
    public boolean supportsParameter(ParameterContext parameter, ExtensionContext context) {
        // Only parameters declared exactly as Host are resolved.
        return parameter.getParameter().getType() == Host.class;
    }

    @Override
    public Host resolveParameter(ParameterContext parameter, ExtensionContext context) {
        // This reads what beforeEach stored. JUnit runs extension callbacks before a test's own
        // @BeforeEach methods, so those methods can take the Host too.
        return context.getStore(NAMESPACE).get(Booted.class, Booted.class).host();
    }

    /** Runs a command as the player and gives back what the player was told. */
    public static List<String> run(Host host, String command) {
        // Draining first keeps earlier messages out of the result.
        Messages.drain();
        host.runCommand(command);
        return Messages.drain();
    }

    /** Places the block, then uses the main-hand stack on it as the game does; gives back what the player was told. */
    public static List<String> useOn(Host host, Block block, BlockPos pos) {
        ServerPlayer player = host.player();
        // Flags 3 both update the neighbours and send the change to clients.
        player.level().setBlock(pos, block.defaultBlockState(), 3);
        // Drained after placing, so anything the placement itself sends is left out.
        Messages.drain();
        BlockInteractions.useOn(player, pos);
        return Messages.drain();
    }

    /** The stack's name, then its tooltip lines, read with the client's shift key held down or not. */
    public static List<String> tooltip(ItemStack stack, boolean shift) {
        ClientHost.setShiftDown(shift);
        List<Component> lines = new ArrayList<>(List.of(stack.getHoverName()));
        stack.getItem().appendHoverText(stack, Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        // The shift key is released again, so later tooltips read without shift unless they ask
        // for it.
        ClientHost.setShiftDown(false);
        return lines.stream().map(Component::getString).toList();
    }

    /** A test's host and its world folder: JUnit closes it once the test is over. */
    private record Booted(Path world, Host host) implements AutoCloseable {
        @Override
        public void close() throws IOException {
            // The host is stopped before its world folder is deleted.
            host.stop();
            try (Stream<Path> files = Files.walk(world)) {
                // Reverse path order deletes children before their folders; Files.delete fails on
                // a folder that is not empty.
                for (Path file : files.sorted(Comparator.reverseOrder()).toList()) {
                    Files.delete(file);
                }
            }
        }
    }
}
