/*
 * Creates the module's eight blocks under the wheel namespace through a deferred register. Each
 * field holds a handle whose factory builds the block with its own hardness and sound. The blocks
 * exist only after register has attached the register to the mod event bus and the block registry
 * event has run; reading a handle before then fails.
 */
package dev.prirato.theorematurgy.wheel.registry;

import dev.prirato.theorematurgy.wheel.block.AnnealingFrameBlock;
import dev.prirato.theorematurgy.wheel.block.CoreBrazierBlock;
import dev.prirato.theorematurgy.wheel.block.FormRackBlock;
import dev.prirato.theorematurgy.wheel.block.LensIndexerBlock;
import dev.prirato.theorematurgy.wheel.block.PolarizingRackBlock;
import dev.prirato.theorematurgy.wheel.block.ProofLatticeBlock;
import dev.prirato.theorematurgy.wheel.block.ResonanceStandBlock;
import dev.prirato.theorematurgy.wheel.block.SkyDialBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class WheelBlocks {
    /**
     * Must stay above the fields that use it. Static fields initialize top to bottom, so a handle
     * declared earlier would see a null register.
     */
    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("wheel");

    /**
     * strength sets both break time and blast resistance to the one value, here 2.5. The factory
     * runs once during registration, not when the class loads.
     */
    public static final DeferredBlock<Block> FORM_RACK = BLOCKS.register(
            "form_rack",
            registryName -> new FormRackBlock(BlockBehaviour.Properties.of().strength(2.5F).sound(SoundType.WOOD)));
    public static final DeferredBlock<Block> CORE_BRAZIER = BLOCKS.register(
            "core_brazier",
            registryName -> new CoreBrazierBlock(BlockBehaviour.Properties.of().strength(3.0F).sound(SoundType.STONE)));
    public static final DeferredBlock<Block> PROOF_LATTICE = BLOCKS.register(
            "proof_lattice",
            registryName -> new ProofLatticeBlock(BlockBehaviour.Properties.of().strength(4.0F).sound(SoundType.COPPER)));
    public static final DeferredBlock<Block> ANNEALING_FRAME = BLOCKS.register(
            "annealing_frame",
            registryName -> new AnnealingFrameBlock(BlockBehaviour.Properties.of().strength(4.5F).sound(SoundType.METAL)));
    public static final DeferredBlock<Block> LENS_INDEXER = BLOCKS.register(
            "lens_indexer",
            registryName -> new LensIndexerBlock(BlockBehaviour.Properties.of().strength(3.0F).sound(SoundType.AMETHYST)));
    public static final DeferredBlock<Block> RESONANCE_STAND = BLOCKS.register(
            "resonance_stand",
            registryName -> new ResonanceStandBlock(BlockBehaviour.Properties.of().strength(5.0F).sound(SoundType.METAL)));
    public static final DeferredBlock<Block> POLARIZING_RACK = BLOCKS.register(
            "polarizing_rack",
            registryName -> new PolarizingRackBlock(BlockBehaviour.Properties.of().strength(3.5F).sound(SoundType.GLASS)));
    public static final DeferredBlock<Block> SKY_DIAL = BLOCKS.register(
            "sky_dial",
            registryName -> new SkyDialBlock(BlockBehaviour.Properties.of().strength(5.5F).sound(SoundType.METAL)));

    private WheelBlocks() {
    }

    /**
     * Call once on the mod event bus before registry events fire. WheelItems builds block items
     * from these handles, so both registers must be attached.
     */
    public static void register(final IEventBus eventBus) {
        BLOCKS.register(eventBus);
    }
}
