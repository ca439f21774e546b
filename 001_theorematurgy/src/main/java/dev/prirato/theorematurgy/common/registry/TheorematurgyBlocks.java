/*
 * Declares the three mod blocks in a deferred register under the theorematurgy namespace. register
 * must be given the mod event bus at startup so the suppliers run during the block registry event;
 * only after that can the DeferredBlock holders be read.
 */
package dev.prirato.theorematurgy.common.registry;

import dev.prirato.theorematurgy.common.block.AxiomWorkbenchBlock;
import dev.prirato.theorematurgy.common.block.ChaosLecternBlock;
import dev.prirato.theorematurgy.common.block.RelicForgeBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class TheorematurgyBlocks {
    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("theorematurgy");

    /**
     * strength sets hardness and blast resistance to the same value, and the three blocks range
     * from 2.5 to 4.0.
     */
    public static final DeferredBlock<Block> CHAOS_LECTERN = BLOCKS.register("chaos_lectern",
            registryName -> new ChaosLecternBlock(BlockBehaviour.Properties.of().strength(2.5F)));

    public static final DeferredBlock<Block> AXIOM_WORKBENCH = BLOCKS.register("axiom_workbench",
            registryName -> new AxiomWorkbenchBlock(BlockBehaviour.Properties.of().strength(3.0F)));

    public static final DeferredBlock<Block> RELIC_FORGE = BLOCKS.register("relic_forge",
            registryName -> new RelicForgeBlock(BlockBehaviour.Properties.of().strength(4.0F)));

    private TheorematurgyBlocks() {
    }

    public static void register(IEventBus eventBus) {
        BLOCKS.register(eventBus);
    }
}
