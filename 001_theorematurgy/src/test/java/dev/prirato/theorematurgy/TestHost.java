package dev.prirato.theorematurgy;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import dev.prirato.theorematurgy.common.registry.TheorematurgyDataComponents;
import dev.prirato.theorematurgy.common.registry.TheorematurgyItems;
import dev.prirato.theorematurgy.common.relic.RelicState;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.silentchaos512.gear.gear.material.MaterialInstance;
import net.silentchaos512.gear.setup.SgDataComponents;

import org.junit.jupiter.api.extension.BeforeEachCallback;
import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.api.extension.ParameterContext;
import org.junit.jupiter.api.extension.ParameterResolver;

import standin.BlockInteractions;
import standin.ClientHost;
import standin.Host;
import standin.Messages;

/**
 * The tests' host. With {@code @ExtendWith(TestHost.class)} each test runs in Theorematurgy booted over a fresh world,
 * stopped after the test, and gets that {@link Host} as a parameter; the static methods are what the tests do in it.
 */
public final class TestHost implements BeforeEachCallback, ParameterResolver {
    /** Where a test places the block it uses. */
    public static final BlockPos AT = new BlockPos(2, 64, 0);

    /**
     * A namespace of this class keeps the Booted entry apart from what other extensions keep in
     * the same store.
     */
    private static final ExtensionContext.Namespace NAMESPACE = ExtensionContext.Namespace.create(TestHost.class);

    /** Starts Theorematurgy over the world, with no message left over from before. */
    public static Host start(Path world) {
        Messages.drain();
        return Host.start(world, Theorematurgy.class);
    }

    @Override
    public void beforeEach(ExtensionContext context) throws IOException {
        // Each test gets its own new folder, so no test sees a world another test left behind;
        // Booted.close deletes it again.
        Path world = Files.createTempDirectory("theorematurgy-world");
        // The entry is kept per test under Booted.class. JUnit runs this callback before the
        // class's @BeforeEach methods, so those methods can take a Host parameter too.
        context.getStore(NAMESPACE).put(Booted.class, new Booted(world, start(world)));
    }

    @Override
    public boolean supportsParameter(ParameterContext parameter, ExtensionContext context) {
        // Only parameters declared exactly as Host are resolved here, not subtypes or supertypes.
        return parameter.getParameter().getType() == Host.class;
    }

    @Override
    public Host resolveParameter(ParameterContext parameter, ExtensionContext context) {
        // This relies on beforeEach having stored the entry for this same test.
        return context.getStore(NAMESPACE).get(Booted.class, Booted.class).host();
    }

    /** Runs a command as the player and gives back what the player was told. */
    public static List<String> run(Host host, String command) {
        // Draining first means the list returned holds only what this command said.
        Messages.drain();
        host.runCommand(command);
        return Messages.drain();
    }

    /** Holds the stack in the main hand and uses it; gives back what the player was told. */
    public static List<String> use(ServerPlayer player, ItemStack stack) {
        // The stack goes into the hand before use, so item code that reads the main hand sees this
        // stack.
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        Messages.drain();
        stack.getItem().use(player.level(), player, InteractionHand.MAIN_HAND);
        return Messages.drain();
    }

    /**
     * Places the block at {@link #AT} unless it stands there already, closes the open screen as a player must before
     * using a block, then uses the main-hand stack on it as the game does; gives back what the player was told.
     */
    public static List<String> useOn(ServerPlayer player, Block block) {
        // Repeated calls in one test reuse the block already there instead of placing it again.
        if (!player.level().getBlockState(AT).is(block)) {
            // Flag 3 updates neighbours and sends the change to clients, as a player placing the
            // block would.
            player.level().setBlock(AT, block.defaultBlockState(), 3);
        }
        // Because the screen is closed first, ClientHost.screen() afterwards can only report a
        // screen that this use opened.
        ClientHost.closeScreen();
        Messages.drain();
        BlockInteractions.useOn(player, AT);
        return Messages.drain();
    }

    /** Uses the main-hand stack on the block at {@link #AT}; gives the screen the client shows then. */
    public static Screen openScreen(ServerPlayer player, Block block) {
        useOn(player, block);
        return ClientHost.screen();
    }

    /** A stack of the item with this id. */
    public static ItemStack stack(String id) {
        // ResourceLocation.parse reads an id without a namespace as "minecraft:" and throws on
        // characters not allowed in an id.
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(id)));
    }

    /** A stack of the item with this id, made of the Silent Gear material given as JSON. */
    public static ItemStack stack(String id, String material) {
        ItemStack stack = stack(id);
        // Malformed JSON throws from the parser. JSON that does not decode as a material throws
        // IllegalArgumentException carrying the codec's message.
        stack.set(SgDataComponents.MATERIAL, MaterialInstance.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(material))
                .getOrThrow(IllegalArgumentException::new));
        return stack;
    }

    /** A ring relic with this corruption and state, its parts left to their defaults. */
    public static ItemStack ringRelic(float corruption, RelicState state) {
        ItemStack relic = new ItemStack(TheorematurgyItems.RING_RELIC.get());
        relic.set(TheorematurgyDataComponents.RELIC_CORRUPTION.get(), corruption);
        relic.set(TheorematurgyDataComponents.RELIC_STATE.get(), state);
        return relic;
    }

    /** A zombie this far from the player along x and z, not yet added to the level. */
    public static LivingEntity zombieAt(ServerPlayer player, double x, double z) {
        LivingEntity zombie = (LivingEntity) EntityType.ZOMBIE.create(player.level());
        // The zombie keeps the player's height; only x and z are offset.
        zombie.setPos(player.position().x + x, player.position().y, player.position().z + z);
        return zombie;
    }

    /** A zombie this far in front of the player (along z), added to the level. */
    public static LivingEntity spawnZombie(ServerPlayer player, double z) {
        LivingEntity zombie = zombieAt(player, 0, z);
        player.level().addFreshEntity(zombie);
        return zombie;
    }

    /** A test's host and its world folder: JUnit closes it once the test is over. */
    private record Booted(Path world, Host host) implements AutoCloseable {
        @Override
        public void close() throws IOException {
            // The host is stopped before any file is removed, so the world is no longer in use
            // while it is deleted.
            host.stop();
            try (Stream<Path> files = Files.walk(world)) {
                // Reverse order visits a directory's contents before the directory itself.
                // Files.delete fails on a directory that is not empty.
                for (Path file : files.sorted(Comparator.reverseOrder()).toList()) {
                    Files.delete(file);
                }
            }
        }
    }
}
