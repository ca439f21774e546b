/*
 * Generates the progression advancement tree as JSON data files during data generation. run builds
 * seven advancement objects, one root and six children, and each child names the one before it as
 * parent, so they form a single chain from chaos_meter to relic_forge. The static helpers assemble
 * the JSON pieces: display block, translated text, inventory criterion and requirements. save
 * resolves each id to a file and writes it through the cached output, and run returns one future
 * that waits for every write.
 */
package dev.prirato.theorematurgy.datagen;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;

public final class TheorematurgyProgressionAdvancementDataProvider implements DataProvider {
    /**
     * Maps an advancement id to data/<namespace>/advancement/<path>.json, so
     * theorematurgy:progression/root becomes data/theorematurgy/advancement/progression/root.json.
     */
    private final PackOutput.PathProvider pathProvider;

    public TheorematurgyProgressionAdvancementDataProvider(PackOutput output) {
        this.pathProvider = output.createPathProvider(PackOutput.Target.DATA_PACK, "advancement");
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cachedOutput) {
        // Each entry is built and its save started while the array is filled. Each child passes
        // the id of the entry above it as parent, so renaming an id means updating the next
        // entry's parent string and any research node that lists it, such as
        // progression/read_chaos.
        CompletableFuture<?>[] futures = new CompletableFuture<?>[]{
                save(cachedOutput, "theorematurgy:progression/root", rootAdvancement()),
                save(cachedOutput, "theorematurgy:progression/read_chaos", childAdvancement(
                        "theorematurgy:progression/root",
                        "theorematurgy:chaos_meter",
                        "advancements.theorematurgy.read_chaos.title",
                        "advancements.theorematurgy.read_chaos.description",
                        "has_chaos_meter",
                        "theorematurgy:chaos_meter")),
                save(cachedOutput, "theorematurgy:progression/compile_axiom", childAdvancement(
                        "theorematurgy:progression/read_chaos",
                        "theorematurgy:axiom_tablet",
                        "advancements.theorematurgy.compile_axiom.title",
                        "advancements.theorematurgy.compile_axiom.description",
                        "has_axiom_tablet",
                        "theorematurgy:axiom_tablet")),
                save(cachedOutput, "theorematurgy:progression/imprint_relic", childAdvancement(
                        "theorematurgy:progression/compile_axiom",
                        "theorematurgy:ring_relic",
                        "advancements.theorematurgy.imprint_relic.title",
                        "advancements.theorematurgy.imprint_relic.description",
                        "has_relic",
                        "theorematurgy:ring_relic",
                        "theorematurgy:necklace_relic",
                        "theorematurgy:charm_relic",
                        "theorematurgy:circlet_relic")),
                save(cachedOutput, "theorematurgy:progression/assemble_desk", childAdvancement(
                        "theorematurgy:progression/imprint_relic",
                        "theorematurgy:axiom_workbench",
                        "advancements.theorematurgy.assemble_desk.title",
                        "advancements.theorematurgy.assemble_desk.description",
                        "has_axiom_workbench",
                        "theorematurgy:axiom_workbench")),
                save(cachedOutput, "theorematurgy:progression/attune_archive", childAdvancement(
                        "theorematurgy:progression/assemble_desk",
                        "theorematurgy:chaos_lectern",
                        "advancements.theorematurgy.attune_archive.title",
                        "advancements.theorematurgy.attune_archive.description",
                        "has_chaos_lectern",
                        "theorematurgy:chaos_lectern")),
                save(cachedOutput, "theorematurgy:progression/forge_laws", childAdvancement(
                        "theorematurgy:progression/attune_archive",
                        "theorematurgy:relic_forge",
                        "advancements.theorematurgy.forge_laws.title",
                        "advancements.theorematurgy.forge_laws.description",
                        "has_relic_forge",
                        "theorematurgy:relic_forge"))
        };
        // allOf completes only after every save has completed, and completes exceptionally if any
        // one of them fails.
        return CompletableFuture.allOf(futures);
    }

    @Override
    public String getName() {
        return "Theorematurgy Progression Advancements";
    }

    /**
     * ResourceLocation.parse rejects a malformed id with an exception before anything is written;
     * saveStable then serializes the JSON and writes it through the cached output at the resolved
     * path.
     */
    private CompletableFuture<?> save(CachedOutput cachedOutput, String id, JsonObject json) {
        Path path = this.pathProvider.json(ResourceLocation.parse(id));
        return DataProvider.saveStable(cachedOutput, json, path);
    }

    /**
     * The root has no parent, so it opens its own advancement tab, which is why only it sets a
     * background texture. Its toast is off, and its criterion checks for the same chaos_meter item
     * that read_chaos checks for.
     */
    private static JsonObject rootAdvancement() {
        JsonObject advancement = new JsonObject();
        advancement.add("display", display(
                "theorematurgy:chaos_meter",
                "advancements.theorematurgy.root.title",
                "advancements.theorematurgy.root.description",
                "minecraft:textures/gui/advancements/backgrounds/adventure.png",
                "task",
                false,
                false,
                false));
        JsonObject criteria = new JsonObject();
        criteria.add("has_chaos_meter", inventoryCriterion("theorematurgy:chaos_meter"));
        advancement.add("criteria", criteria);
        advancement.add("requirements", requirements("has_chaos_meter"));
        return advancement;
    }

    /**
     * Builds a non-root advancement with a single criterion named criterionName. All the varargs
     * item ids go into one item predicate, so holding any one of them satisfies it; for
     * imprint_relic, any of the four relics completes the advancement.
     */
    private static JsonObject childAdvancement(
            String parent,
            String iconItem,
            String titleKey,
            String descriptionKey,
            String criterionName,
            String... criterionItems
    ) {
        JsonObject advancement = new JsonObject();
        advancement.addProperty("parent", parent);
        // Children pass a null background, which display omits, turn the toast on, and leave chat
        // announcement and hiding off.
        advancement.add("display", display(
                iconItem,
                titleKey,
                descriptionKey,
                null,
                "task",
                true,
                false,
                false));
        JsonObject criteria = new JsonObject();
        criteria.add(criterionName, inventoryCriterion(criterionItems));
        advancement.add("criteria", criteria);
        advancement.add("requirements", requirements(criterionName));
        return advancement;
    }

    /**
     * Builds the display block. Title and description are translation components, so the shown
     * text comes from the language files under the given keys, while frame is written verbatim.
     */
    private static JsonObject display(
            String iconItem,
            String titleKey,
            String descriptionKey,
            String background,
            String frame,
            boolean showToast,
            boolean announceToChat,
            boolean hidden
    ) {
        JsonObject display = new JsonObject();
        JsonObject icon = new JsonObject();
        icon.addProperty("id", iconItem);
        display.add("icon", icon);
        display.add("title", translate(titleKey));
        display.add("description", translate(descriptionKey));
        // A null background leaves the key out entirely instead of writing a JSON null; this is
        // how children avoid declaring a tab background.
        if (background != null) {
            display.addProperty("background", background);
        }
        display.addProperty("frame", frame);
        display.addProperty("show_toast", showToast);
        display.addProperty("announce_to_chat", announceToChat);
        display.addProperty("hidden", hidden);
        return display;
    }

    private static JsonObject translate(String key) {
        JsonObject translated = new JsonObject();
        translated.addProperty("translate", key);
        return translated;
    }

    /**
     * Ids become alternatives inside one predicate, not separate predicates, so the player needs
     * one matching stack rather than all of them.
     */
    private static JsonObject inventoryCriterion(String... itemIds) {
        JsonObject criterion = new JsonObject();
        criterion.addProperty("trigger", "minecraft:inventory_changed");
        JsonObject conditions = new JsonObject();
        JsonArray items = new JsonArray();
        JsonObject item = new JsonObject();
        JsonArray ids = new JsonArray();
        for (String itemId : itemIds) {
            ids.add(itemId);
        }
        item.add("items", ids);
        items.add(item);
        conditions.add("items", items);
        criterion.add("conditions", conditions);
        return criterion;
    }

    /**
     * Wraps the name as [[name]]. The outer array is a set of groups that must all hold and each
     * inner array lists alternatives, so one group with one name makes that single criterion the
     * whole requirement.
     */
    private static JsonArray requirements(String criterionName) {
        JsonArray group = new JsonArray();
        group.add(criterionName);
        JsonArray requirements = new JsonArray();
        requirements.add(group);
        return requirements;
    }
}
