/*
 * Lays out each axiom template recipe in JEI. There are eight verbalism input slots in a
 * two-column grid, one per stage index, and an output slot holding the recipe's result. It draws
 * the title, the tier, a label per stage, a "none" marker for stages without an ingredient, and
 * the summary trimmed to fit. Row i of SLOT_POSITIONS serves stage i of AxiomTemplateRecipe in
 * both setRecipe and draw.
 */
package dev.prirato.theorematurgy.compat.jei;

import dev.prirato.theorematurgy.common.registry.TheorematurgyItems;

import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.drawable.IDrawableStatic;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public final class AxiomTemplateRecipeCategory implements IRecipeCategory<AxiomTemplateRecipe> {
    /**
     * Identifies this category; recipes only appear here when registered under this same type.
     */
    public static final RecipeType<AxiomTemplateRecipe> RECIPE_TYPE = RecipeType.create("theorematurgy", "axiom_templates", AxiomTemplateRecipe.class);

    /**
     * Row index equals stage index. Even stages sit in the left column at x=4 and odd stages in
     * the right column at x=86. Rows are 22 px apart starting at y=18.
     */
    private static final int[][] SLOT_POSITIONS = {
        {4, 18},
        {86, 18},
        {4, 40},
        {86, 40},
        {4, 62},
        {86, 62},
        {4, 84},
        {86, 84}
    };

    private final IDrawableStatic background;
    private final IDrawable icon;
    private final IDrawableStatic slot;
    private final IDrawableStatic outputSlot;

    public AxiomTemplateRecipeCategory(IGuiHelper guiHelper) {
        // A 172 by 108 blank canvas; every coordinate used below stays inside it.
        this.background = guiHelper.createBlankDrawable(172, 108);
        this.icon = guiHelper.createDrawableItemLike(TheorematurgyItems.AXIOM_WORKBENCH.get());
        this.slot = guiHelper.getSlotDrawable();
        this.outputSlot = guiHelper.getOutputSlot();
    }

    @Override
    public RecipeType<AxiomTemplateRecipe> getRecipeType() {
        return RECIPE_TYPE;
    }

    @Override
    public Component getTitle() {
        return Component.translatable("jei.theorematurgy.axiom_templates.title");
    }

    @Override
    public IDrawable getBackground() {
        return background;
    }

    @Override
    public IDrawable getIcon() {
        return icon;
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, AxiomTemplateRecipe recipe, IFocusGroup focuses) {
        // A slot is added only for stages that have an ingredient. Empty stages get no slot, and
        // draw writes the "none" marker beside their label instead.
        for (int stageIndex = 0; stageIndex < SLOT_POSITIONS.length; stageIndex++) {
            int x = SLOT_POSITIONS[stageIndex][0];
            int y = SLOT_POSITIONS[stageIndex][1];
            recipe.ingredient(stageIndex).ifPresent(ingredient -> builder.addSlot(RecipeIngredientRole.INPUT, x, y)
                .setBackground(slot, -1, -1)
                .addIngredient(JeiVerbalismIngredient.TYPE, ingredient));
        }
        builder.addSlot(RecipeIngredientRole.OUTPUT, 148, 46)
            .setBackground(outputSlot, -1, -1)
            .addItemStack(recipe.result());
    }

    @Override
    public void draw(
        AxiomTemplateRecipe recipe,
        IRecipeSlotsView recipeSlotsView,
        GuiGraphics guiGraphics,
        double mouseX,
        double mouseY
    ) {
        Font font = Minecraft.getInstance().font;
        guiGraphics.drawString(font, recipe.displayName(), 4, 4, 0xFFFDE68A, false);
        guiGraphics.drawString(font, Component.translatable("jei.theorematurgy.axiom_templates.tier", recipe.tier()), 126, 4, 0xFF93C5FD, false);
        for (int stageIndex = 0; stageIndex < SLOT_POSITIONS.length; stageIndex++) {
            // Labels sit 20 px right of and 5 px below the slot origin. The "none" marker sits a
            // further 44 px right.
            int labelX = SLOT_POSITIONS[stageIndex][0] + 20;
            int labelY = SLOT_POSITIONS[stageIndex][1] + 5;
            guiGraphics.drawString(font, Component.translatable(AxiomTemplateRecipe.stageKey(stageIndex)), labelX, labelY, 0xFFE5E7EB, false);
            if (recipe.ingredient(stageIndex).isEmpty()) {
                guiGraphics.drawString(font, Component.translatable("screen.theorematurgy.axiom_stage.none"), labelX + 44, labelY, 0xFF94A3B8, false);
            }
        }
        // Trimmed to 164 px so the text fits the 172 px canvas with the 4 px left margin.
        String summary = font.plainSubstrByWidth(recipe.summary(), 164);
        guiGraphics.drawString(font, summary, 4, 98, 0xFFCBD5E1, false);
    }

    @Override
    public List<Component> getTooltipStrings(
        AxiomTemplateRecipe recipe,
        IRecipeSlotsView recipeSlotsView,
        double mouseX,
        double mouseY
    ) {
        // The box spans 144 to 168 horizontally and 42 to 66 vertically. That covers the 16 px
        // output slot at (148, 46) with a 4 px margin on each side, since 148 + 16 + 4 = 168.
        if (mouseX >= 144 && mouseX <= 168 && mouseY >= 42 && mouseY <= 66) {
            return List.of(Component.translatable("jei.theorematurgy.axiom_templates.output"));
        }
        return List.of();
    }
}
