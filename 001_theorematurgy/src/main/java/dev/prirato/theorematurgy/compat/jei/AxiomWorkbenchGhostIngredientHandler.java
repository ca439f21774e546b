/*
 * Lets JEI drop verbalism ingredients onto the axiom workbench screen. For a verbalism it asks the
 * screen for targets matching its category and id. Each target is wrapped as a JEI target whose
 * drop calls applyGhostSelection with the target's button id. Any other ingredient type gets no
 * targets.
 */
package dev.prirato.theorematurgy.compat.jei;

import dev.prirato.theorematurgy.client.gui.AxiomWorkbenchScreen;

import java.util.List;

import mezz.jei.api.gui.handlers.IGhostIngredientHandler;
import mezz.jei.api.ingredients.ITypedIngredient;

import net.minecraft.client.renderer.Rect2i;

public final class AxiomWorkbenchGhostIngredientHandler implements IGhostIngredientHandler<AxiomWorkbenchScreen> {
    @Override
    public <I> List<Target<I>> getTargetsTyped(AxiomWorkbenchScreen screen, ITypedIngredient<I> ingredient, boolean doStart) {
        JeiVerbalismIngredient verbalism = ingredient.getIngredient(JeiVerbalismIngredient.TYPE).orElse(null);
        if (verbalism == null) {
            return List.of();
        }
        return screen.ghostTargetsFor(verbalism.category(), verbalism.id()).stream()
            .<Target<I>>map(target -> new Target<I>() {
                @Override
                public Rect2i getArea() {
                    return target.area();
                }

                @Override
                public void accept(I ignored) {
                    screen.applyGhostSelection(target.buttonId());
                }
            })
            .toList();
    }

    @Override
    public void onComplete() {
    }
}
