/*
 * Defines the JEI category that shows one station recipe in a 170×72 panel. setRecipe lays out two
 * input slots, the station as a catalyst and the output in a single row. draw paints the backdrop,
 * section panels, connector arrows and labels around those slots. getTooltipStrings adds a usage
 * hint when the mouse is over the station slot. All drawables are built once in the constructor
 * from JEI's GUI helper.
 */
package dev.prirato.theorematurgy.wheel.compat.jei;

import dev.prirato.theorematurgy.wheel.registry.WheelItems;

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

public final class WheelStationRecipeCategory implements IRecipeCategory<WheelStationRecipe> {
    /**
     * WheelJeiPlugin registers recipes and catalysts under this same constant. The type uses
     * namespace "wheel", path "station_work", and WheelStationRecipe as its recipe class.
     */
    public static final RecipeType<WheelStationRecipe> RECIPE_TYPE = RecipeType.create("wheel", "station_work", WheelStationRecipe.class);

    /**
     * These sizes are used both for the blank background and for the full backdrop fill in draw,
     * so they must change together.
     */
    private static final int WIDTH = 170;
    private static final int HEIGHT = 72;

    private final IDrawableStatic background;
    private final IDrawable icon;
    private final IDrawableStatic slot;
    private final IDrawableStatic outputSlot;

    public WheelStationRecipeCategory(IGuiHelper guiHelper) {
        // The background is blank, so all of the category's visuals come from the fills in draw.
        this.background = guiHelper.createBlankDrawable(WIDTH, HEIGHT);
        this.icon = guiHelper.createDrawableItemLike(WheelItems.FORM_RACK.get());
        this.slot = guiHelper.getSlotDrawable();
        this.outputSlot = guiHelper.getOutputSlot();
    }

    @Override
    public RecipeType<WheelStationRecipe> getRecipeType() {
        return RECIPE_TYPE;
    }

    @Override
    public Component getTitle() {
        return Component.translatable("jei.wheel.station_work.title");
    }

    @Override
    public IDrawable getBackground() {
        return this.background;
    }

    @Override
    public IDrawable getIcon() {
        return this.icon;
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, WheelStationRecipe recipe, IFocusGroup focuses) {
        // All four slots sit at y 26 so they form one row. The -1,-1 offset moves each slot frame
        // so it surrounds the 16-pixel item rather than starting at its corner.
        builder.addSlot(RecipeIngredientRole.INPUT, 10, 26)
            .setBackground(this.slot, -1, -1)
            .addItemStack(recipe.primaryInput());

        builder.addSlot(RecipeIngredientRole.INPUT, 32, 26)
            .setBackground(this.slot, -1, -1)
            .addItemStack(recipe.catalystInput());

        // The station takes the CATALYST role, so JEI shows it as the block where the work
        // happens, not as a consumed input. Its position is what the tooltip region below targets.
        builder.addSlot(RecipeIngredientRole.CATALYST, 76, 26)
            .setBackground(this.slot, -1, -1)
            .addItemStack(recipe.station());

        builder.addSlot(RecipeIngredientRole.OUTPUT, 142, 26)
            .setBackground(this.outputSlot, -1, -1)
            .addItemStack(recipe.output());
    }

    @Override
    public void draw(WheelStationRecipe recipe, IRecipeSlotsView recipeSlotsView, GuiGraphics guiGraphics, double mouseX, double mouseY) {
        Font font = Minecraft.getInstance().font;

        // Colours are ARGB ints. The first fill covers the whole category; the second draws a
        // 12-pixel header strip where the station name goes.
        guiGraphics.fill(0, 0, WIDTH, HEIGHT, 0xF0121724);
        guiGraphics.fill(0, 0, WIDTH, 12, 0xCC1F2937);

        // The panels enclose, in turn, both inputs (x 10–48), the station (76–92) and the output
        // (142–158). Each ends at y 58, so the labels at y 61 sit below them.
        guiGraphics.fill(6, 18, 58, 58, 0x66233447);
        guiGraphics.fill(62, 18, 108, 58, 0x66222C3D);
        guiGraphics.fill(114, 18, 166, 58, 0x66212E29);

        // This bar links the inputs to the station. The next three fills run a bar from the
        // station panel to x 140 and stack two vertical strips just left of the output slot as an
        // arrowhead.
        guiGraphics.fill(60, 34, 74, 36, 0x99FCD34D);
        guiGraphics.fill(108, 34, 140, 36, 0x9993C5FD);
        guiGraphics.fill(138, 31, 140, 39, 0x9993C5FD);
        guiGraphics.fill(136, 29, 138, 41, 0x9993C5FD);

        // The recipe supplies the title key, so each recipe names its own station in the header.
        guiGraphics.drawString(font, Component.translatable(recipe.stationNameKey()), 8, 2, 0xFFFDE68A, false);
        guiGraphics.drawString(font, Component.translatable("jei.wheel.station_work.inputs"), 10, 61, 0xFFCBD5E1, false);
        guiGraphics.drawString(font, Component.translatable("jei.wheel.station_work.station"), 72, 61, 0xFF93C5FD, false);
        guiGraphics.drawString(font, Component.translatable("jei.wheel.station_work.output"), 132, 61, 0xFF86EFAC, false);
        guiGraphics.drawString(font, "+", 60, 29, 0xFFE5E7EB, false);
    }

    @Override
    public List<Component> getTooltipStrings(WheelStationRecipe recipe, IRecipeSlotsView recipeSlotsView, double mouseX, double mouseY) {
        // Uses an inclusive 24-pixel square from (74,24) to (98,48), which covers the station item
        // at (76,26) with a margin. Hovering inside shows the use-on-block hint; anywhere else
        // returns no extra lines.
        if (mouseX >= 74 && mouseX <= 98 && mouseY >= 24 && mouseY <= 48) {
            return List.of(Component.translatable("jei.wheel.station_work.use_on_block"));
        }
        return List.of();
    }
}
