/*
 * Entry point that the NeoForge loader builds for the "wheel" mod, passing in the mod event bus.
 * The constructor hands that bus to the block, item and creative-tab registries, then runs
 * WheelBootstrap to plug the companion extensions into the Theorematurgy API. The static id helper
 * builds resource locations in this mod's namespace.
 */
package dev.prirato.theorematurgy.wheel;

import com.mojang.logging.LogUtils;

import dev.prirato.theorematurgy.wheel.registry.WheelBlocks;
import dev.prirato.theorematurgy.wheel.registry.WheelItems;
import dev.prirato.theorematurgy.wheel.registry.WheelTabs;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

import org.slf4j.Logger;

@Mod(Wheel.MOD_ID)
public final class Wheel {
    public static final String MOD_ID = "wheel";
    public static final Logger LOGGER = LogUtils.getLogger();

    public Wheel(IEventBus modEventBus, ModContainer modContainer) {
        WheelBlocks.register(modEventBus);
        WheelItems.register(modEventBus);
        WheelTabs.register(modEventBus);
        WheelBootstrap.bootstrap();
        LOGGER.info("Bootstrapping Wheel companion layer.");
    }

    /**
     * Puts the path under the mod's namespace: for example, id("gear") yields wheel:gear.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(MOD_ID, path);
    }
}
