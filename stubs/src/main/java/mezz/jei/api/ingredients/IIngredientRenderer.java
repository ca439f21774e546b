// Stand-in for JEI's IIngredientRenderer: draws a mod ingredient and gives its tooltip.
package mezz.jei.api.ingredients;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.TooltipFlag;

public interface IIngredientRenderer<T> {
    void render(GuiGraphics guiGraphics, T ingredient);

    List<Component> getTooltip(T ingredient, TooltipFlag tooltipFlag);

    Font getFontRenderer(Minecraft minecraft, T ingredient);

    int getWidth();

    int getHeight();
}
