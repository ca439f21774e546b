/*
 * Registers the mod's items: block items for the three blocks, four relic items (one per form),
 * and three other items. It also maps a relic form id to the relic item that should carry it.
 * relicForForm first asks the loaded definitions for the form's slot type and falls back to
 * keywords in the id text when the definitions give no specific answer. RelicAssemblyRecipe uses
 * it to pick its output item.
 */
package dev.prirato.theorematurgy.common.registry;

import dev.prirato.theorematurgy.common.data.TheorematurgyDefinitionManager;
import dev.prirato.theorematurgy.common.item.ArchiveCacheItem;
import dev.prirato.theorematurgy.common.item.AxiomTabletItem;
import dev.prirato.theorematurgy.common.item.ChaosMeterItem;
import dev.prirato.theorematurgy.common.item.RelicItem;
import dev.prirato.theorematurgy.common.item.TheorematurgyGuideBlockItem;
import dev.prirato.theorematurgy.common.relic.RelicFormDefinition;

import java.util.List;
import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class TheorematurgyItems {
    /**
     * The necklace, charm and circlet ids also match the keyword fallback in relicForForm, and the
     * ring id lands on the ring by default.
     */
    public static final String RING_FORM_ID = "theorematurgy:ring";
    public static final String NECKLACE_FORM_ID = "theorematurgy:necklace";
    public static final String CHARM_FORM_ID = "theorematurgy:charm";
    public static final String CIRCLET_FORM_ID = "theorematurgy:circlet";

    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("theorematurgy");

    /**
     * The block is read inside the supplier, so it is looked up only when the item registry event
     * runs, after blocks are registered.
     */
    public static final DeferredItem<BlockItem> CHAOS_LECTERN = ITEMS.register("chaos_lectern",
            () -> new TheorematurgyGuideBlockItem(TheorematurgyBlocks.CHAOS_LECTERN.get(), new Item.Properties(), "tooltip.theorematurgy.chaos_lectern"));
    public static final DeferredItem<BlockItem> AXIOM_WORKBENCH = ITEMS.register("axiom_workbench",
            () -> new TheorematurgyGuideBlockItem(TheorematurgyBlocks.AXIOM_WORKBENCH.get(), new Item.Properties(), "tooltip.theorematurgy.axiom_workbench"));
    public static final DeferredItem<BlockItem> RELIC_FORGE = ITEMS.register("relic_forge",
            () -> new TheorematurgyGuideBlockItem(TheorematurgyBlocks.RELIC_FORGE.get(), new Item.Properties(), "tooltip.theorematurgy.relic_forge"));

    /**
     * Relics stack to one, so each stack keeps its own components.
     */
    public static final DeferredItem<Item> RING_RELIC = ITEMS.register("ring_relic",
            () -> new RelicItem(RING_FORM_ID, new Item.Properties().stacksTo(1)));
    public static final DeferredItem<Item> NECKLACE_RELIC = ITEMS.register("necklace_relic",
            () -> new RelicItem(NECKLACE_FORM_ID, new Item.Properties().stacksTo(1)));
    public static final DeferredItem<Item> CHARM_RELIC = ITEMS.register("charm_relic",
            () -> new RelicItem(CHARM_FORM_ID, new Item.Properties().stacksTo(1)));
    public static final DeferredItem<Item> CIRCLET_RELIC = ITEMS.register("circlet_relic",
            () -> new RelicItem(CIRCLET_FORM_ID, new Item.Properties().stacksTo(1)));
    public static final DeferredItem<Item> CHAOS_METER = ITEMS.registerItem("chaos_meter",
            ChaosMeterItem::new,
            new Item.Properties().stacksTo(1));
    public static final DeferredItem<Item> AXIOM_TABLET = ITEMS.registerItem("axiom_tablet",
            AxiomTabletItem::new,
            new Item.Properties().stacksTo(1));
    public static final DeferredItem<Item> ARCHIVE_CACHE = ITEMS.registerItem("archive_cache",
            ArchiveCacheItem::new,
            new Item.Properties().stacksTo(16));

    private TheorematurgyItems() {
    }

    public static void register(IEventBus eventBus) {
        ITEMS.register(eventBus);
    }

    /**
     * Calls get on each holder, so this is valid only after item registration.
     */
    public static List<ItemLike> relicItems() {
        return List.of(RING_RELIC.get(), NECKLACE_RELIC.get(), CHARM_RELIC.get(), CIRCLET_RELIC.get());
    }

    public static Item relicForForm(String formId) {
        ResourceLocation id = ResourceLocation.tryParse(formId);
        if (id != null) {
            String slotType = TheorematurgyDefinitionManager.current().relicForm(id)
                    .map(RelicFormDefinition::slotType)
                    .orElse("");
            Item resolved = relicForSlot(slotType);
            // relicForSlot returns the ring for any unknown slot type, so a ring result is kept
            // only when the slot type is literally ring; otherwise the keyword checks below get a
            // chance. For example, a form with slot type necklace returns here. A missing
            // definition gives the empty string, which maps to the ring and falls through.
            if (resolved != RING_RELIC.get() || slotType.equals("ring")) {
                return resolved;
            }
        }
        // Also reached when tryParse rejects the id. Keywords are matched case-insensitively and
        // in this order, so mymod:Silver_Bracelet becomes the charm relic, and an id containing
        // both necklace and charm becomes the necklace. formId must be non-null here.
        String normalized = formId.toLowerCase(Locale.ROOT);
        if (normalized.contains("necklace")) {
            return NECKLACE_RELIC.get();
        }
        if (normalized.contains("charm") || normalized.contains("bracelet")) {
            return CHARM_RELIC.get();
        }
        if (normalized.contains("circlet") || normalized.contains("head") || normalized.contains("helmet")) {
            return CIRCLET_RELIC.get();
        }
        return RING_RELIC.get();
    }

    private static Item relicForSlot(String slotType) {
        return switch (slotType) {
            case "necklace" -> NECKLACE_RELIC.get();
            case "charm", "bracelet" -> CHARM_RELIC.get();
            case "head", "helmet" -> CIRCLET_RELIC.get();
            default -> RING_RELIC.get();
        };
    }
}
