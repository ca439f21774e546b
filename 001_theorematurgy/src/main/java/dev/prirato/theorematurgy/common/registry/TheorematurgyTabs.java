/*
 * Registers one creative-mode tab, "core", in the "theorematurgy" namespace through a deferred
 * register; it sits after the combat tab and is titled by a translation key. Its icon and contents
 * are lambdas that read item holders only when the game builds the tab, so they resolve after item
 * registration. The tab exists only once register is called with the mod event bus.
 */
package dev.prirato.theorematurgy.common.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class TheorematurgyTabs {
	private static final DeferredRegister<CreativeModeTab> TABS =
			DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "theorematurgy");

	/**
	 * The icon is a fresh default stack of the ring relic, so the tab's picture follows whatever
	 * that item renders as.
	 */
	public static final DeferredHolder<CreativeModeTab, CreativeModeTab> CORE =
			TABS.register("core", () -> CreativeModeTab.builder()
					.title(Component.translatable("itemGroup.theorematurgy.core"))
					.withTabsBefore(CreativeModeTabs.COMBAT)
					.icon(() -> TheorematurgyItems.RING_RELIC.get().getDefaultInstance())
					.displayItems((parameters, output) -> {
						// Items appear in the tab in the order they are accepted here, relics
						// first, then tools and blocks.
						output.accept(TheorematurgyItems.RING_RELIC.get());
						output.accept(TheorematurgyItems.NECKLACE_RELIC.get());
						output.accept(TheorematurgyItems.CHARM_RELIC.get());
						output.accept(TheorematurgyItems.CIRCLET_RELIC.get());
						output.accept(TheorematurgyItems.CHAOS_METER.get());
						output.accept(TheorematurgyItems.AXIOM_TABLET.get());
						output.accept(TheorematurgyItems.ARCHIVE_CACHE.get());
						output.accept(TheorematurgyItems.CHAOS_LECTERN.get());
						output.accept(TheorematurgyItems.AXIOM_WORKBENCH.get());
						output.accept(TheorematurgyItems.RELIC_FORGE.get());
					})
					.build());

	private TheorematurgyTabs() {
	}

	public static void register(final IEventBus eventBus) {
		TABS.register(eventBus);
	}
}
