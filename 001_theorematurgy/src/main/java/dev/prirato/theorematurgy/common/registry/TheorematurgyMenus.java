/*
 * Registers the menu types for the lectern, workbench and forge blocks. IMenuTypeExtension.create
 * takes a factory that also receives the buffer the server sends when the menu opens, so each menu
 * can be rebuilt on the client with extra data. The types resolve only after register has hooked
 * the deferred register into the mod event bus.
 */
package dev.prirato.theorematurgy.common.registry;

import dev.prirato.theorematurgy.common.menu.AxiomWorkbenchMenu;
import dev.prirato.theorematurgy.common.menu.ChaosLecternMenu;
import dev.prirato.theorematurgy.common.menu.RelicForgeMenu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class TheorematurgyMenus {
    private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "theorematurgy");

    public static final DeferredHolder<MenuType<?>, MenuType<ChaosLecternMenu>> CHAOS_LECTERN =
            MENUS.register("chaos_lectern", () -> IMenuTypeExtension.create(ChaosLecternMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<AxiomWorkbenchMenu>> AXIOM_WORKBENCH =
            MENUS.register("axiom_workbench", () -> IMenuTypeExtension.create(AxiomWorkbenchMenu::new));

    public static final DeferredHolder<MenuType<?>, MenuType<RelicForgeMenu>> RELIC_FORGE =
            MENUS.register("relic_forge", () -> IMenuTypeExtension.create(RelicForgeMenu::new));

    private TheorematurgyMenus() {
    }

    public static void register(IEventBus eventBus) {
        MENUS.register(eventBus);
    }
}
