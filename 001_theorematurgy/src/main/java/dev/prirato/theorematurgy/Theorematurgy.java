/*
 * Mod entry point that NeoForge constructs with the mod's event bus. It hands that bus to each
 * registry holder, runs client setup found by reflection when present, and subscribes payload and
 * data generation handlers to the mod bus. Reload-listener and server handlers go on the global
 * game bus, and id builds namespaced locations from MOD_ID.
 */
package dev.prirato.theorematurgy;

import com.mojang.logging.LogUtils;

import dev.prirato.theorematurgy.common.data.TheorematurgyDefinitionManager;
import dev.prirato.theorematurgy.common.registry.TheorematurgyBlocks;
import dev.prirato.theorematurgy.common.registry.TheorematurgyDataComponents;
import dev.prirato.theorematurgy.common.registry.TheorematurgyFeatures;
import dev.prirato.theorematurgy.common.registry.TheorematurgyItems;
import dev.prirato.theorematurgy.common.registry.TheorematurgyMenus;
import dev.prirato.theorematurgy.common.registry.TheorematurgyRecipes;
import dev.prirato.theorematurgy.common.registry.TheorematurgyTabs;
import dev.prirato.theorematurgy.common.server.TheorematurgyServerEvents;
import dev.prirato.theorematurgy.datagen.TheorematurgyDatagen;
import dev.prirato.theorematurgy.network.TheorematurgyPayloads;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

@Mod(Theorematurgy.MOD_ID)
public final class Theorematurgy {
    public static final String MOD_ID = "theorematurgy";

    public static final Logger LOGGER = LogUtils.getLogger();

    public Theorematurgy(IEventBus modEventBus, ModContainer modContainer) {
        TheorematurgyBlocks.register(modEventBus);
        TheorematurgyItems.register(modEventBus);
        TheorematurgyTabs.register(modEventBus);
        TheorematurgyDataComponents.register(modEventBus);
        TheorematurgyMenus.register(modEventBus);
        TheorematurgyRecipes.register(modEventBus);
        TheorematurgyFeatures.register(modEventBus);

        bootstrapClient(modEventBus);

        // Method references let the bus infer each listener's event type from the handler's
        // parameter.
        modEventBus.addListener(TheorematurgyPayloads::register);
        modEventBus.addListener(TheorematurgyDatagen::gatherData);

        // Reload listeners and server events are game bus events, not events of the per-mod bus
        // passed in.
        IEventBus gameEventBus = NeoForge.EVENT_BUS;
        gameEventBus.addListener(TheorematurgyDefinitionManager::registerReloadListeners);
        TheorematurgyServerEvents.register(gameEventBus);

        LOGGER.info("Bootstrapping Theorematurgy foundation.");
    }

    /**
     * Joins namespace and path with a colon, so id("altar") yields theorematurgy:altar; parse
     * throws if the path holds characters a resource location rejects.
     */
    public static ResourceLocation id(String path) {
        return ResourceLocation.parse(MOD_ID + ":" + path);
    }

    // Client hooks are looked up reflectively and skipped when the client classes are absent.
    private static void bootstrapClient(IEventBus modEventBus) {
        try {
            Class<?> clientHooks = Class.forName("dev.prirato.theorematurgy.client.TheorematurgyClient");
            // init must be static because invoke gets a null receiver, and must take exactly one
            // IEventBus.
            clientHooks.getMethod("init", IEventBus.class).invoke(null, modEventBus);
        } catch (ClassNotFoundException | NoClassDefFoundError ignored) {
            LOGGER.debug("Skipping Theorematurgy client bootstrap on this runtime.");
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Failed to bootstrap Theorematurgy client hooks.", exception);
        }
    }
}
