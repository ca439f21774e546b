/*
 * Resolves relic substrate, inlay and core definitions and their combined stats. Lookups try the
 * data-driven definitions from TheorematurgyDefinitionManager first, then three built-in starter
 * fallbacks, and finally Silent Gear single-material items. A stack with no curated definition
 * becomes a dynamic definition: its material categories and item id are turned into keyword tags,
 * and small fixed tables map those tags to capacity, stability, resistance and knowledge tier.
 * Each dynamic definition gets an id that names its source item, so material, core and label can
 * rebuild it later from the id alone. Form ids choose the gear type used for crafting checks and
 * tint lookups.
 */
package dev.prirato.theorematurgy.compat.silentgear;

import dev.prirato.theorematurgy.common.data.TheorematurgyDefinitionManager;
import dev.prirato.theorematurgy.common.relic.RelicCoreDefinition;
import dev.prirato.theorematurgy.common.relic.RelicFormDefinition;
import dev.prirato.theorematurgy.common.relic.RelicMaterialDefinition;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.silentchaos512.gear.api.item.GearType;
import net.silentchaos512.gear.api.material.IMaterialCategory;
import net.silentchaos512.gear.api.part.PartType;
import net.silentchaos512.gear.gear.material.MaterialInstance;
import net.silentchaos512.gear.item.SingleMaterialItem;
import net.silentchaos512.gear.setup.gear.GearTypes;
import net.silentchaos512.gear.setup.gear.PartTypes;

public final class SilentGearCompat {
    public static final String MOD_ID = "silentgear";

    /**
     * Starter ids returned by the default accessors. material and core also answer for these ids
     * with the FALLBACK definitions when the definition manager has no entry for them.
     */
    private static final String DEFAULT_SUBSTRATE = "theorematurgy:bronze_frame";
    private static final String DEFAULT_INLAY = "theorematurgy:iron_binding";
    private static final String DEFAULT_CORE = "theorematurgy:diamond_shard_focus";
    /**
     * Path prefixes that mark an id as dynamic, one per role. decodeDynamicItemStack only accepts
     * an id whose path starts with the prefix followed by a slash.
     */
    private static final String DYNAMIC_SUBSTRATE_PREFIX = "sg_substrate";
    private static final String DYNAMIC_INLAY_PREFIX = "sg_inlay";
    private static final String DYNAMIC_CORE_PREFIX = "sg_core";
    /**
     * Every dynamic definition shares this key. label never reaches it for dynamic ids, because
     * dynamicLabel is tried first and gives the material's own display name.
     */
    private static final String DYNAMIC_TRANSLATION_KEY = "material.theorematurgy.dynamic";

    /**
     * Built-in starter substrate. Read against the argument order in buildDynamicMaterial, it
     * gives capacity 1, stability 0.08, resistance 0.12 and tier 0.
     */
    private static final RelicMaterialDefinition FALLBACK_SUBSTRATE = new RelicMaterialDefinition(1,
            DEFAULT_SUBSTRATE,
            "material.theorematurgy.bronze_frame",
            "substrate",
            "silentgear:bronze_ingot",
            1,
            0.08F,
            0.12F,
            0,
            0xB4834C,
            List.of("metal", "starter"));

    /**
     * Built-in starter inlay: capacity 0, stability 0.05, resistance 0.04, tier 0.
     */
    private static final RelicMaterialDefinition FALLBACK_INLAY = new RelicMaterialDefinition(1,
            DEFAULT_INLAY,
            "material.theorematurgy.iron_binding",
            "inlay",
            "silentgear:iron_rod",
            0,
            0.05F,
            0.04F,
            0,
            0xBCC4D0,
            List.of("metal", "starter"));

    /**
     * Built-in starter core. Read against the argument order in buildDynamicCore, it gives
     * capacity 1, stability 0.03, resistance 0.16, tier 1, then tint and glow colours.
     */
    private static final RelicCoreDefinition FALLBACK_CORE = new RelicCoreDefinition(1,
            DEFAULT_CORE,
            "material.theorematurgy.diamond_shard_focus",
            "silentgear:diamond_shard",
            1,
            0.03F,
            0.16F,
            1,
            0x65E6DA,
            0x97FFF4,
            List.of("starter", "precision"));

    private SilentGearCompat() {
    }

    public static String defaultSubstrate() {
        return DEFAULT_SUBSTRATE;
    }

    public static String defaultInlay() {
        return DEFAULT_INLAY;
    }

    public static String defaultCore() {
        return DEFAULT_CORE;
    }

    /**
     * Lookup order is: manager definitions, then the two starter fallbacks (matched on the raw id
     * string), then a dynamic substrate id, then a dynamic inlay id. An id that cannot be parsed
     * gives empty.
     */
    public static Optional<RelicMaterialDefinition> material(String id) {
        ResourceLocation resourceLocation = ResourceLocation.tryParse(id);
        if (resourceLocation == null) {
            return Optional.empty();
        }

        // Rebuilding from a dynamic id does not repeat the supportsMaterialRole check done in
        // materialFromStack. Colours are taken against the ring form.
        return TheorematurgyDefinitionManager.current().relicMaterial(resourceLocation)
                .or(() -> id.equals(DEFAULT_SUBSTRATE) ? Optional.of(FALLBACK_SUBSTRATE) : Optional.empty())
                .or(() -> id.equals(DEFAULT_INLAY) ? Optional.of(FALLBACK_INLAY) : Optional.empty())
                .or(() -> dynamicMaterialDefinition(resourceLocation, "substrate"))
                .or(() -> dynamicMaterialDefinition(resourceLocation, "inlay"));
    }

    public static Optional<RelicCoreDefinition> core(String id) {
        ResourceLocation resourceLocation = ResourceLocation.tryParse(id);
        if (resourceLocation == null) {
            return Optional.empty();
        }

        return TheorematurgyDefinitionManager.current().relicCore(resourceLocation)
                .or(() -> id.equals(DEFAULT_CORE) ? Optional.of(FALLBACK_CORE) : Optional.empty())
                .or(() -> dynamicCoreDefinition(resourceLocation));
    }

    /**
     * Returns the first manager definition whose source item matches, in the manager map's
     * iteration order. If none matches, the starter fallbacks are checked by their own source
     * items.
     */
    public static Optional<RelicMaterialDefinition> materialBySourceItem(String itemId) {
        return TheorematurgyDefinitionManager.current().relicMaterials().values().stream()
                .filter(definition -> definition.sourceItem().equals(itemId))
                .findFirst()
                .or(() -> FALLBACK_SUBSTRATE.sourceItem().equals(itemId) ? Optional.of(FALLBACK_SUBSTRATE) : Optional.empty())
                .or(() -> FALLBACK_INLAY.sourceItem().equals(itemId) ? Optional.of(FALLBACK_INLAY) : Optional.empty());
    }

    public static Optional<RelicCoreDefinition> coreBySourceItem(String itemId) {
        return TheorematurgyDefinitionManager.current().relicCores().values().stream()
                .filter(definition -> definition.sourceItem().equals(itemId))
                .findFirst()
                .or(() -> FALLBACK_CORE.sourceItem().equals(itemId) ? Optional.of(FALLBACK_CORE) : Optional.empty());
    }

    /**
     * A curated definition wins only when its partType equals the requested role. For example, a
     * curated inlay item offered as a substrate falls through to the dynamic path. That path needs
     * a valid single-material stack that the form's gear type can craft in this role.
     */
    public static Optional<RelicMaterialDefinition> materialFromStack(ItemStack stack, String role, String formId) {
        String itemId = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
        Optional<RelicMaterialDefinition> curated = materialBySourceItem(itemId)
                .filter(definition -> definition.partType().equals(role));
        if (curated.isPresent()) {
            return curated;
        }

        return materialInstance(stack)
                .filter(instance -> supportsMaterialRole(instance, role, formId))
                .map(instance -> buildDynamicMaterial(stack, instance, role, formId));
    }

    /**
     * Unlike materialFromStack, a curated core is returned without a role check.
     */
    public static Optional<RelicCoreDefinition> coreFromStack(ItemStack stack, String formId) {
        String itemId = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
        Optional<RelicCoreDefinition> curated = coreBySourceItem(itemId);
        if (curated.isPresent()) {
            return curated;
        }

        return materialInstance(stack)
                .filter(instance -> supportsCoreRole(instance, formId))
                .map(instance -> buildDynamicCore(stack, instance, formId));
    }

    public static boolean isMaterialStack(ItemStack stack) {
        return materialInstance(stack).isPresent();
    }

    /**
     * Keyword groups are tested in a fixed order (inlay, then core, then substrate), so the first
     * group with a match wins. For example, minecraft:blaze_rod matches "rod" and becomes INLAY,
     * minecraft:amethyst_shard becomes CORE, and minecraft:iron_ingot becomes SUBSTRATE. The match
     * is a substring test on the full id.
     */
    public static RetuneRole preferredRetuneRole(ItemStack stack) {
        String itemId = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString().toLowerCase(Locale.ROOT);
        if (containsAny(itemId, "rod", "stick", "binding", "thread", "line", "cord", "sinew")) {
            return RetuneRole.INLAY;
        }
        if (containsAny(itemId, "dust", "shard", "gem", "core", "crystal", "focus")) {
            return RetuneRole.CORE;
        }
        if (containsAny(itemId, "ingot", "plate", "sheet", "bar", "chunk")) {
            return RetuneRole.SUBSTRATE;
        }

        return RetuneRole.UNKNOWN;
    }

    public static Optional<RelicFormDefinition> form(String id) {
        ResourceLocation resourceLocation = ResourceLocation.tryParse(id);
        if (resourceLocation == null) {
            return Optional.empty();
        }

        return TheorematurgyDefinitionManager.current().relicForm(resourceLocation);
    }

    public static Optional<RelicFormDefinition> formBySourceItem(String itemId) {
        return TheorematurgyDefinitionManager.current().relicForms().values().stream()
                .filter(definition -> definition.sourceItem().equals(itemId))
                .findFirst();
    }

    public static Optional<RelicFormDefinition> formFromTemplate(ItemStack stack) {
        return formBySourceItem(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
    }

    /**
     * Each id is resolved through material or core, and an id that does not resolve adds 0. With
     * the three starter ids and no manager entries, the total is 1 + 1 + 0 = 2.
     */
    public static int capacityBonus(String substrate, String core, String inlay) {
        return material(substrate).map(RelicMaterialDefinition::capacityBonus).orElse(0)
                + core(core).map(RelicCoreDefinition::capacityBonus).orElse(0)
                + material(inlay).map(RelicMaterialDefinition::capacityBonus).orElse(0);
    }

    /**
     * Same per-part lookup as capacityBonus. For the starters, 0.08 + 0.03 + 0.05 = 0.16.
     */
    public static float stabilityBonus(String substrate, String core, String inlay) {
        return material(substrate).map(RelicMaterialDefinition::stabilityBonus).orElse(0F)
                + core(core).map(RelicCoreDefinition::stabilityBonus).orElse(0F)
                + material(inlay).map(RelicMaterialDefinition::stabilityBonus).orElse(0F);
    }

    /**
     * The sum is capped to 0 to 0.65 after adding. For the starters, 0.12 + 0.16 + 0.04 = 0.32,
     * which stays unchanged.
     */
    public static float corruptionResistance(String substrate, String core, String inlay) {
        float resistance = material(substrate).map(RelicMaterialDefinition::corruptionResistance).orElse(0F)
                + core(core).map(RelicCoreDefinition::corruptionResistance).orElse(0F)
                + material(inlay).map(RelicMaterialDefinition::corruptionResistance).orElse(0F);
        return Mth.clamp(resistance, 0F, 0.65F);
    }

    /**
     * Dynamic ids are handled first so they show the material's own name rather than the shared
     * dynamic key. Other ids try material, form and then core translation keys. An id that matches
     * none of these gets a literal name built from the id text.
     */
    public static Component label(String id) {
        return dynamicLabel(id)
                .or(() -> material(id).map(profile -> Component.translatable(profile.translationKey())))
                .or(() -> form(id).map(profile -> Component.translatable(profile.translationKey())))
                .or(() -> core(id).map(profile -> Component.translatable(profile.translationKey())))
                .orElseGet(() -> Component.literal(fallbackLabel(id)));
    }

    public static String labelString(String id) {
        return label(id).getString();
    }

    /**
     * Tries to decode a source item for the role's prefix and, if it is a valid material item,
     * rebuilds the definition. Because the form is fixed to the ring, the tint matches a ring
     * part.
     */
    private static Optional<RelicMaterialDefinition> dynamicMaterialDefinition(ResourceLocation id, String role) {
        Optional<ItemStack> sourceStack = decodeDynamicItemStack(id, dynamicPrefix(role));
        if (sourceStack.isEmpty()) {
            return Optional.empty();
        }

        return materialInstance(sourceStack.get())
                .map(instance -> buildDynamicMaterial(sourceStack.get(), instance, role, "theorematurgy:ring"));
    }

    private static Optional<RelicCoreDefinition> dynamicCoreDefinition(ResourceLocation id) {
        Optional<ItemStack> sourceStack = decodeDynamicItemStack(id, DYNAMIC_CORE_PREFIX);
        if (sourceStack.isEmpty()) {
            return Optional.empty();
        }

        return materialInstance(sourceStack.get())
                .map(instance -> buildDynamicCore(sourceStack.get(), instance, "theorematurgy:ring"));
    }

    /**
     * Checks the substrate, inlay and core prefixes in turn. Each one is paired with the part type
     * whose display name it uses: MAIN, ROD or SETTING.
     */
    private static Optional<Component> dynamicLabel(String id) {
        ResourceLocation parsed = ResourceLocation.tryParse(id);
        if (parsed == null) {
            return Optional.empty();
        }

        Optional<ItemStack> substrateStack = decodeDynamicItemStack(parsed, DYNAMIC_SUBSTRATE_PREFIX);
        if (substrateStack.isPresent()) {
            return materialDisplayName(substrateStack.get(), PartTypes.MAIN.get());
        }

        Optional<ItemStack> inlayStack = decodeDynamicItemStack(parsed, DYNAMIC_INLAY_PREFIX);
        if (inlayStack.isPresent()) {
            return materialDisplayName(inlayStack.get(), PartTypes.ROD.get());
        }

        Optional<ItemStack> coreStack = decodeDynamicItemStack(parsed, DYNAMIC_CORE_PREFIX);
        if (coreStack.isPresent()) {
            return materialDisplayName(coreStack.get(), PartTypes.SETTING.get());
        }

        return Optional.empty();
    }

    /**
     * ItemStack.EMPTY is passed as the gear argument, so the name is asked for the part type
     * alone, not a specific gear item.
     */
    private static Optional<Component> materialDisplayName(ItemStack sourceStack, PartType partType) {
        return materialInstance(sourceStack)
                .map(instance -> instance.getDisplayName(partType, ItemStack.EMPTY));
    }

    /**
     * Only single-material items count. A null or invalid instance gives empty, so callers can
     * treat presence as "usable material".
     */
    private static Optional<MaterialInstance> materialInstance(ItemStack stack) {
        if (!(stack.getItem() instanceof SingleMaterialItem)) {
            return Optional.empty();
        }

        MaterialInstance instance = SingleMaterialItem.getMaterial(stack);
        return instance != null && instance.isValid() ? Optional.of(instance) : Optional.empty();
    }

    /**
     * A substrate must be craftable as a MAIN part for the form's gear type. An inlay may qualify
     * as a ROD, BINDING or LINING part. Any other role string is rejected.
     */
    private static boolean supportsMaterialRole(MaterialInstance instance, String role, String formId) {
        GearType gearType = gearType(formId);
        if ("substrate".equals(role)) {
            return instance.get().isCraftingAllowed(instance, PartTypes.MAIN.get(), gearType);
        }
        if ("inlay".equals(role)) {
            return instance.get().isCraftingAllowed(instance, PartTypes.ROD.get(), gearType)
                    || instance.get().isCraftingAllowed(instance, PartTypes.BINDING.get(), gearType)
                    || instance.get().isCraftingAllowed(instance, PartTypes.LINING.get(), gearType);
        }
        return false;
    }

    /**
     * A core qualifies if the material can serve as a SETTING, MISC_UPGRADE or MAIN part for the
     * form's gear type.
     */
    private static boolean supportsCoreRole(MaterialInstance instance, String formId) {
        GearType gearType = gearType(formId);
        return instance.get().isCraftingAllowed(instance, PartTypes.SETTING.get(), gearType)
                || instance.get().isCraftingAllowed(instance, PartTypes.MISC_UPGRADE.get(), gearType)
                || instance.get().isCraftingAllowed(instance, PartTypes.MAIN.get(), gearType);
    }

    /**
     * Stats come from the keyword tags. Only substrates get capacity, and the stability and
     * resistance tables differ by role. For minecraft:iron_ingot as a substrate, with no extra
     * categories, the tags are {metal}: capacity 1, stability 0.07, resistance 0.07, tier 1.
     */
    private static RelicMaterialDefinition buildDynamicMaterial(
            ItemStack sourceStack,
            MaterialInstance instance,
            String role,
            String formId) {
        ResourceLocation sourceItemId = BuiltInRegistries.ITEM.getKey(sourceStack.getItem());
        Set<String> tags = dynamicTags(instance, sourceItemId);
        int tintColor = materialColor(instance, rolePartType(role), gearType(formId));
        int capacityBonus = "substrate".equals(role) ? dynamicSubstrateCapacity(tags) : 0;
        float stabilityBonus = "substrate".equals(role) ? dynamicSubstrateStability(tags) : dynamicInlayStability(tags);
        float corruptionResistance = "substrate".equals(role) ? dynamicSubstrateResistance(tags) : dynamicInlayResistance(tags);
        return new RelicMaterialDefinition(1,
                encodeDynamicId(dynamicPrefix(role), sourceItemId),
                DYNAMIC_TRANSLATION_KEY,
                role,
                sourceItemId.toString(),
                capacityBonus,
                stabilityBonus,
                corruptionResistance,
                dynamicKnowledgeTier(tags),
                tintColor,
                List.copyOf(tags));
    }

    /**
     * The glow is the tint brightened by 0.42 for precision, gem or crystal tags, and by 0.30
     * otherwise. The id always uses the core prefix.
     */
    private static RelicCoreDefinition buildDynamicCore(
            ItemStack sourceStack,
            MaterialInstance instance,
            String formId) {
        ResourceLocation sourceItemId = BuiltInRegistries.ITEM.getKey(sourceStack.getItem());
        Set<String> tags = dynamicTags(instance, sourceItemId);
        int tintColor = materialColor(instance, PartTypes.SETTING.get(), gearType(formId));
        int glowColor = brighten(tintColor, hasAny(tags, "precision", "gem", "crystal") ? 0.42F : 0.30F);
        return new RelicCoreDefinition(1,
                encodeDynamicId(DYNAMIC_CORE_PREFIX, sourceItemId),
                DYNAMIC_TRANSLATION_KEY,
                sourceItemId.toString(),
                dynamicCoreCapacity(tags),
                dynamicCoreStability(tags),
                dynamicCoreResistance(tags),
                dynamicKnowledgeTier(tags),
                tintColor,
                glowColor,
                List.copyOf(tags));
    }

    /**
     * A negative colour is treated as "none for this gear type". The lookup then retries with the
     * curio gear type and finally uses a fixed grey-blue.
     */
    private static int materialColor(MaterialInstance instance, PartType partType, GearType gearType) {
        int color = instance.getColor(gearType, partType);
        if (color >= 0) {
            return color;
        }

        color = instance.getColor(GearTypes.CURIO.get(), partType);
        return color >= 0 ? color : 0xB8C3CF;
    }

    /**
     * Tags start with the material's lower-cased category names, in insertion order. Keywords
     * found anywhere in the item id are then added, including in the namespace. For example,
     * minecraft:diamond adds gem and precision, and "blaze" adds both blazing and nether. The set
     * removes duplicates, so precision appears once even when several rules add it.
     */
    private static Set<String> dynamicTags(MaterialInstance instance, ResourceLocation materialId) {
        Set<String> tags = new LinkedHashSet<>();
        for (IMaterialCategory category : instance.getCategories()) {
            tags.add(category.getName().toLowerCase(Locale.ROOT));
        }

        String token = materialId.toString().toLowerCase(Locale.ROOT);
        if (containsAny(token, "iron", "bronze", "copper", "silver", "gold", "steel", "electrum", "tin", "lead", "nickel", "brass", "invar", "constantan", "netherite")) {
            tags.add("metal");
        }
        if (containsAny(token, "wood", "oak", "spruce", "birch", "mangrove", "bamboo", "stick", "bone", "netherwood")) {
            tags.add("organic");
        }
        if (containsAny(token, "gem", "diamond", "emerald", "amethyst", "quartz", "lapis", "ruby", "sapphire")) {
            tags.add("gem");
            tags.add("precision");
        }
        if (containsAny(token, "crystal", "azure", "prism")) {
            tags.add("crystal");
            tags.add("precision");
        }
        if (containsAny(token, "blaze", "blazing", "flame", "fire", "magma", "lava")) {
            tags.add("blazing");
            tags.add("nether");
        }
        if (containsAny(token, "nether", "crimson", "warped", "soul")) {
            tags.add("nether");
        }
        if (containsAny(token, "electrum", "silver", "azure", "diamond")) {
            tags.add("precision");
        }

        return tags;
    }

    /**
     * Metal, gem or crystal gives 1, and a nether, dense or crimson tag adds 1 more, so the result
     * is 0 to 2.
     */
    private static int dynamicSubstrateCapacity(Set<String> tags) {
        int capacity = hasAny(tags, "metal", "gem", "crystal") ? 1 : 0;
        if (hasAny(tags, "nether", "dense", "crimson")) {
            capacity++;
        }
        return capacity;
    }

    /**
     * Starts at 0.04 and adds or subtracts per tag group. Diamond ({gem, precision}) gives 0.04 +
     * 0.02 = 0.06. Blaze powder ({blazing, nether}) gives 0.04 - 0.02 = 0.02.
     */
    private static float dynamicSubstrateStability(Set<String> tags) {
        float value = 0.04F;
        if (tags.contains("metal")) {
            value += 0.03F;
        }
        if (hasAny(tags, "organic", "wood")) {
            value += 0.02F;
        }
        if (hasAny(tags, "precision", "crystal")) {
            value += 0.02F;
        }
        if (tags.contains("blazing")) {
            value -= 0.02F;
        }
        return roundStat(value, -0.05F, 0.16F);
    }

    /**
     * Diamond gives 0.04 + 0.04 = 0.08. Blaze powder gives 0.04 + 0.03 + 0.02 = 0.09. A metal from
     * the nether tops out at 0.04 + 0.03 + 0.03 = 0.10, below the 0.22 cap.
     */
    private static float dynamicSubstrateResistance(Set<String> tags) {
        float value = 0.04F;
        if (tags.contains("metal")) {
            value += 0.03F;
        }
        if (hasAny(tags, "precision", "gem", "crystal")) {
            value += 0.04F;
        }
        if (tags.contains("nether")) {
            value += 0.03F;
        }
        if (tags.contains("blazing")) {
            value += 0.02F;
        }
        return roundStat(value, 0.0F, 0.22F);
    }

    /**
     * Organic inlays gain the most here (+0.04). A plain wooden item gives 0.07, and an iron one
     * gives 0.05.
     */
    private static float dynamicInlayStability(Set<String> tags) {
        float value = 0.03F;
        if (tags.contains("metal")) {
            value += 0.02F;
        }
        if (hasAny(tags, "organic", "wood")) {
            value += 0.04F;
        }
        if (hasAny(tags, "precision", "crystal")) {
            value += 0.01F;
        }
        if (tags.contains("blazing")) {
            value -= 0.01F;
        }
        return roundStat(value, -0.03F, 0.14F);
    }

    /**
     * Base 0.02, plus 0.02 each for metal and organic, plus 0.03 for nether. The highest reachable
     * value, 0.09, is within the 0.14 cap.
     */
    private static float dynamicInlayResistance(Set<String> tags) {
        float value = 0.02F;
        if (tags.contains("metal")) {
            value += 0.02F;
        }
        if (hasAny(tags, "organic", "wood")) {
            value += 0.02F;
        }
        if (tags.contains("nether")) {
            value += 0.03F;
        }
        return roundStat(value, 0.0F, 0.14F);
    }

    /**
     * Every dynamic core has capacity 1, or 2 with any precision, gem or crystal tag.
     */
    private static int dynamicCoreCapacity(Set<String> tags) {
        int capacity = 1;
        if (hasAny(tags, "precision", "gem", "crystal")) {
            capacity++;
        }
        return capacity;
    }

    /**
     * Blaze powder gives 0.02 - 0.02 = 0.00. Diamond gives 0.05.
     */
    private static float dynamicCoreStability(Set<String> tags) {
        float value = 0.02F;
        if (hasAny(tags, "precision", "gem", "crystal")) {
            value += 0.03F;
        }
        if (tags.contains("blazing")) {
            value -= 0.02F;
        }
        return roundStat(value, -0.04F, 0.12F);
    }

    /**
     * For blaze powder, the tags {blazing, nether} give 0.08 + 0.03 + 0.03 - 0.01 = 0.13. Diamond
     * gives 0.12.
     */
    private static float dynamicCoreResistance(Set<String> tags) {
        float value = 0.08F;
        if (hasAny(tags, "precision", "gem", "crystal")) {
            value += 0.04F;
        }
        if (tags.contains("nether")) {
            value += 0.03F;
        }
        if (tags.contains("blazing")) {
            value += 0.03F;
            value -= 0.01F;
        }
        return roundStat(value, 0.02F, 0.20F);
    }

    /**
     * The first matching rung wins, checked from the top. Diamond has both gem and precision and
     * lands on 3, because precision is checked before gem. An item with no recognised tags gets 0.
     */
    private static int dynamicKnowledgeTier(Set<String> tags) {
        if (hasAny(tags, "blazing", "crystal")) {
            return 4;
        }
        if (hasAny(tags, "nether", "precision")) {
            return 3;
        }
        if (hasAny(tags, "gem", "organic")) {
            return 2;
        }
        return tags.contains("metal") ? 1 : 0;
    }

    /**
     * Clamps first and then rounds to hundredths, which removes float noise. For example, 0.04F +
     * 0.03F becomes 7 after scaling by 100, which gives 0.07.
     */
    private static float roundStat(float value, float min, float max) {
        return Math.round(Mth.clamp(value, min, max) * 100F) / 100F;
    }

    /**
     * Moves each channel toward 255 by the given fraction and floors the result. Bits above the
     * low 24 are dropped. For example, 0x808080 at 0.30 gives 128 + 0.3 × 127 = 166.1, which
     * floors to 166, giving 0xA6A6A6.
     */
    private static int brighten(int color, float amount) {
        int red = (color >> 16) & 0xFF;
        int green = (color >> 8) & 0xFF;
        int blue = color & 0xFF;

        red = Mth.floor(Mth.lerp(amount, red, 255F));
        green = Mth.floor(Mth.lerp(amount, green, 255F));
        blue = Mth.floor(Mth.lerp(amount, blue, 255F));
        return (red << 16) | (green << 8) | blue;
    }

    // Dynamic ids take the form theorematurgy:<prefix>/<item namespace>/<item path>.
    private static String encodeDynamicId(String prefix, ResourceLocation materialId) {
        return "theorematurgy:" + prefix + "/" + materialId.getNamespace() + "/" + materialId.getPath();
    }

    /**
     * Reverses encodeDynamicId. For example, theorematurgy:sg_substrate/minecraft/iron_ingot
     * becomes minecraft:iron_ingot. Only the first slash after the prefix splits the namespace
     * from the path, so the item path may itself contain slashes.
     */
    private static Optional<ItemStack> decodeDynamicItemStack(ResourceLocation id, String prefix) {
        if (!id.getNamespace().equals("theorematurgy")) {
            return Optional.empty();
        }

        String path = id.getPath();
        String requiredPrefix = prefix + "/";
        if (!path.startsWith(requiredPrefix)) {
            return Optional.empty();
        }

        String encoded = path.substring(requiredPrefix.length());
        int slashIndex = encoded.indexOf('/');
        // Rejects an empty namespace (slash first) or an empty path (slash last).
        if (slashIndex <= 0 || slashIndex == encoded.length() - 1) {
            return Optional.empty();
        }

        String namespace = encoded.substring(0, slashIndex);
        String materialPath = encoded.substring(slashIndex + 1);
        ResourceLocation decoded = ResourceLocation.tryParse(namespace + ":" + materialPath);
        // The registry is checked before get, so an id for an unregistered item gives empty.
        if (decoded == null || !BuiltInRegistries.ITEM.containsKey(decoded)) {
            return Optional.empty();
        }

        return Optional.of(new ItemStack(BuiltInRegistries.ITEM.get(decoded)));
    }

    /**
     * Any role other than "substrate" is treated as inlay. rolePartType below follows the same
     * rule.
     */
    private static String dynamicPrefix(String role) {
        return "substrate".equals(role) ? DYNAMIC_SUBSTRATE_PREFIX : DYNAMIC_INLAY_PREFIX;
    }

    private static PartType rolePartType(String role) {
        return "substrate".equals(role) ? PartTypes.MAIN.get() : PartTypes.ROD.get();
    }

    /**
     * A form definition's slot type decides the gear type when the form resolves. Otherwise a few
     * known form ids are mapped directly, and everything else, including unparseable ids, becomes
     * a ring.
     */
    private static GearType gearType(String formId) {
        return form(formId)
                .map(RelicFormDefinition::slotType)
                .map(SilentGearCompat::gearTypeForSlot)
                .orElseGet(() -> switch (formId) {
                    case "theorematurgy:necklace" -> GearTypes.NECKLACE.get();
                    case "theorematurgy:circlet" -> GearTypes.HELMET.get();
                    case "theorematurgy:charm" -> GearTypes.BRACELET.get();
                    default -> GearTypes.RING.get();
                });
    }

    private static GearType gearTypeForSlot(String slotType) {
        return switch (slotType) {
            case "necklace" -> GearTypes.NECKLACE.get();
            case "charm", "bracelet" -> GearTypes.BRACELET.get();
            case "head", "helmet" -> GearTypes.HELMET.get();
            default -> GearTypes.RING.get();
        };
    }

    /**
     * Exact membership test that stops at the first tag present.
     */
    private static boolean hasAny(Set<String> tags, String... expected) {
        for (String value : expected) {
            if (tags.contains(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Plain substring test, so a keyword matches inside longer words and anywhere in the id.
     */
    private static boolean containsAny(String token, String... values) {
        for (String value : values) {
            if (token.contains(value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the text after the last slash, or else after the first colon, with underscores turned
     * into spaces and the first letter upper-cased. For example,
     * theorematurgy:sg_core/minecraft/blaze_powder becomes "Blaze powder". If that text is empty,
     * the whole id is returned.
     */
    private static String fallbackLabel(String id) {
        int slashIndex = id.lastIndexOf('/');
        int colonIndex = id.indexOf(':');
        String raw = slashIndex >= 0 ? id.substring(slashIndex + 1) : (colonIndex >= 0 ? id.substring(colonIndex + 1) : id);
        String normalized = raw.replace('_', ' ');
        return normalized.isEmpty() ? id : Character.toUpperCase(normalized.charAt(0)) + normalized.substring(1);
    }

    /**
     * Result of preferredRetuneRole's keyword guess. UNKNOWN is returned when no keyword group
     * matches.
     */
    public enum RetuneRole {
        SUBSTRATE,
        INLAY,
        CORE,
        UNKNOWN
    }
}
