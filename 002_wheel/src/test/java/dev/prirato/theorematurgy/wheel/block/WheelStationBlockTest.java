/*
 * Exercises the Wheel station blocks by setting each one at a fixed spot and using it with chosen
 * main-hand and off-hand stacks. WheelHost.useOn returns the messages the player received. The
 * stations are the blocks of the recipes from WheelStationRecipe.loadAll(). The tests cover
 * guidance for an empty hand, every recipe with all research unlocked, and refusals for locked
 * research and for a wrong catalyst.
 */
package dev.prirato.theorematurgy.wheel.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.prirato.theorematurgy.wheel.WheelHost;
import dev.prirato.theorematurgy.wheel.compat.jei.WheelStationRecipe;
import dev.prirato.theorematurgy.wheel.registry.WheelBlocks;
import dev.prirato.theorematurgy.wheel.registry.WheelItems;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import standin.Host;

@ExtendWith(WheelHost.class)
class WheelStationBlockTest {
    /**
     * Every use goes to this one position; WheelHost.useOn sets the station there first, replacing
     * whatever stood there before.
     */
    private static final BlockPos AT = new BlockPos(2, 64, 0);

    private Host host;
    private ServerPlayer player;

    @BeforeEach
    void start(Host host) {
        this.host = host;
        player = host.player();
    }

    /**
     * Both hands are set before each use, so stacks from an earlier step never carry over.
     */
    private List<String> use(Block station, ItemStack held, ItemStack other) {
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
        player.setItemInHand(InteractionHand.OFF_HAND, other);
        return WheelHost.useOn(host, station, AT);
    }

    @Test
    void eachStationGuidesAnEmptyHand() {
        Set<Item> stations = new LinkedHashSet<>();
        // The LinkedHashSet drops stations that several recipes share while keeping recipe order,
        // leaving eight distinct stations.
        WheelStationRecipe.loadAll().forEach(recipe -> stations.add(recipe.station().getItem()));
        assertEquals(8, stations.size());
        for (Item station : stations) {
            List<String> lines = use(((BlockItem) station).getBlock(), ItemStack.EMPTY, ItemStack.EMPTY);
            assertEquals(3, lines.size(), lines::toString);
            // The first guidance line starts with the station's display name followed by ": hold
            // ".
            assertTrue(lines.getFirst().startsWith(station.getDefaultInstance().getHoverName().getString() + ": hold "), lines::toString);
        }
    }

    @Test
    void eachOfTheSixteenRecipesTurnsTheHeldPartIntoItsOutputAndUsesUpTheCatalyst() {
        // Unlocks all research, so no recipe is refused for missing knowledge.
        WheelHost.run(host, "/tom admin research unlock_all @s");
        for (WheelStationRecipe recipe : WheelStationRecipe.loadAll()) {
            // Copies leave the recipe's own stacks untouched when the use replaces the main hand
            // and empties the off hand.
            List<String> lines = use(((BlockItem) recipe.station().getItem()).getBlock(), recipe.primaryInput().copy(), recipe.catalystInput().copy());
            assertEquals(recipe.output().getItem(), player.getMainHandItem().getItem(), recipe.id() + " " + lines);
            assertTrue(player.getOffhandItem().isEmpty(), recipe.id());
            assertEquals(1, lines.size(), recipe.id() + " " + lines);
        }
    }

    @Test
    void lockedResearchAndAWrongCatalystAreRefusedWithTheirHints() {
        ItemStack frame = new ItemStack(WheelItems.WORKED_WROUGHT_FRAME.get());
        // Before any research, the lattice answers with the node it needs and how to learn it.
        assertEquals(List.of("The Proof Lattice needs more knowledge first: Glass and Precision.",
                        "Hold a glass pane after Forged Structure to learn Glass and Precision."),
                use(WheelBlocks.PROOF_LATTICE.get(), frame, new ItemStack(Items.IRON_INGOT)));

        WheelHost.run(host, "/tom admin research unlock_all @s");
        assertEquals(List.of("Proofing needs a steel ingot.", "Hold a steel ingot in your other hand."),
                use(WheelBlocks.PROOF_LATTICE.get(), frame, new ItemStack(Items.STRING)));
        // A refused use leaves both hands as they were: the frame stays held and the single string
        // is not used up.
        assertEquals(WheelItems.WORKED_WROUGHT_FRAME.get(), player.getMainHandItem().getItem());
        assertEquals(1, player.getOffhandItem().getCount());
    }
}
