/*
 * Draws each verbalism ingredient for JEI as a 16-by-16 tile: a translucent dark square framed in
 * the ingredient's accent colour, with its token and tier number printed on top, and passes the
 * ingredient's own tooltip lines through.
 */
package dev.prirato.theorematurgy.compat.jei;

import java.util.List;

import mezz.jei.api.ingredients.IIngredientRenderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.TooltipFlag;

public final class JeiVerbalismIngredientRenderer implements IIngredientRenderer<JeiVerbalismIngredient> {

    @Override
    public void render(GuiGraphics guiGraphics, JeiVerbalismIngredient ingredient) {
        int accent = ingredient.accentColor();
        // The background is drawn first so that the border and text drawn after it layer over it.
        guiGraphics.fill(0, 0, 16, 16, 0xCC111827);
        // The frame is 2 pixels thick at the top and bottom and 1 pixel at the sides, all inside
        // the tile.
        guiGraphics.fill(0, 0, 16, 2, accent);
        guiGraphics.fill(0, 14, 16, 16, accent);
        guiGraphics.fill(0, 0, 1, 16, accent);
        guiGraphics.fill(15, 0, 16, 16, accent);
        Font font = Minecraft.getInstance().font;
        String token = ingredient.token();
        // The token starts near the top left and the tier near the lower right, both drawn without
        // shadow.
        guiGraphics.drawString(font, token, 4, 3, 0xFFF8FAFC, false);
        guiGraphics.drawString(font, Integer.toString(ingredient.tier()), 10, 9, 0xFFE5E7EB, false);
    }

    @Override
    public List<Component> getTooltip(JeiVerbalismIngredient ingredient, TooltipFlag tooltipFlag) {
        return ingredient.tooltip();
    }

    @Override
    public Font getFontRenderer(Minecraft minecraft, JeiVerbalismIngredient ingredient) {
        return minecraft.font;
    }

    @Override
    public int getWidth() {
        return 16;
    }

    @Override
    public int getHeight() {
        return 16;
    }
}
