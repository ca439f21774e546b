/*
 * Recognizes a four-item 2x2 arrangement in a crafting grid and turns it into a relic item stack.
 * findMatch is the one scanner shared by matches and assemble. It slides a 2x2 window over the
 * grid and resolves template, substrate, inlay and core through SilentGearCompat, with the form
 * found from the template scoping the other three lookups. assemble then picks the relic item for
 * that form and writes the four definition ids onto the new stack. Instances are created by the
 * serializer in TheorematurgyRecipes from just a crafting book category.
 */
package dev.prirato.theorematurgy.common.recipe;

import dev.prirato.theorematurgy.common.registry.TheorematurgyItems;
import dev.prirato.theorematurgy.common.registry.TheorematurgyRecipes;
import dev.prirato.theorematurgy.common.relic.RelicCoreDefinition;
import dev.prirato.theorematurgy.common.relic.RelicFormDefinition;
import dev.prirato.theorematurgy.common.relic.RelicMaterialDefinition;
import dev.prirato.theorematurgy.common.relic.RelicStackAccess;
import dev.prirato.theorematurgy.compat.silentgear.SilentGearCompat;

import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;

public final class RelicAssemblyRecipe extends CustomRecipe {
    public RelicAssemblyRecipe(CraftingBookCategory category) {
        super(category);
    }

    @Override
    public boolean matches(CraftingInput input, Level level) {
        return findMatch(input).isPresent();
    }

    @Override
    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        // Runs the same scan as matches, so a grid that does not match yields ItemStack.EMPTY
        // rather than a partly filled relic. Initialization runs before the four setters, so
        // whatever it writes cannot overwrite the chosen ids.
        return findMatch(input).map(match -> {
            ItemStack relic = new ItemStack(TheorematurgyItems.relicForForm(match.form().id()));
            RelicStackAccess.ensureInitialized(relic);
            RelicStackAccess.setForm(relic, match.form().id());
            RelicStackAccess.setSubstrate(relic, match.substrate().id());
            RelicStackAccess.setInlay(relic, match.inlay().id());
            RelicStackAccess.setCore(relic, match.core().id());
            return relic;
        }).orElse(ItemStack.EMPTY);
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        // A 2x2 minimum keeps the recipe usable in the player's inventory grid as well as in a 3x3
        // table.
        return width >= 2 && height >= 2;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        // Always the ring relic; the stack actually crafted comes from assemble and can be another
        // relic item, depending on the resolved form.
        return new ItemStack(TheorematurgyItems.RING_RELIC.get());
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return TheorematurgyRecipes.RELIC_ASSEMBLY.get();
    }

    @Override
    public RecipeType<?> getType() {
        return RecipeType.CRAFTING;
    }

    private static Optional<AssemblyMatch> findMatch(CraftingInput input) {
        // Four filled slots plus four filled window cells means the window holds every ingredient,
        // so any stray extra item rejects the grid.
        if (input.ingredientCount() != 4 || input.width() < 2 || input.height() < 2) {
            return Optional.empty();
        }
        // Windows are tried row by row from the top left: in a 3x3 grid the window origins are
        // (0,0), (1,0), (0,1) and (1,1), and the first window whose four cells all resolve wins.
        for (int y = 0; y <= input.height() - 2; y++) {
            for (int x = 0; x <= input.width() - 2; x++) {
                ItemStack template = input.getItem(x, y);
                ItemStack substrateStack = input.getItem(x + 1, y);
                ItemStack inlayStack = input.getItem(x, y + 1);
                ItemStack coreStack = input.getItem(x + 1, y + 1);
                if (template.isEmpty() || substrateStack.isEmpty() || inlayStack.isEmpty() || coreStack.isEmpty()) {
                    continue;
                }
                Optional<RelicFormDefinition> form = SilentGearCompat.formFromTemplate(template);
                if (form.isEmpty()) {
                    continue;
                }
                Optional<RelicMaterialDefinition> substrate = SilentGearCompat.materialFromStack(substrateStack, "substrate", form.get().id());
                Optional<RelicMaterialDefinition> inlay = SilentGearCompat.materialFromStack(inlayStack, "inlay", form.get().id());
                Optional<RelicCoreDefinition> core = SilentGearCompat.coreFromStack(coreStack, form.get().id());
                if (substrate.isPresent() && inlay.isPresent() && core.isPresent()) {
                    return Optional.of(new AssemblyMatch(form.get(), substrate.get(), inlay.get(), core.get()));
                }
            }
        }
        return Optional.empty();
    }

    private record AssemblyMatch(
            RelicFormDefinition form,
            RelicMaterialDefinition substrate,
            RelicMaterialDefinition inlay,
            RelicCoreDefinition core
    ) {
    }
}
