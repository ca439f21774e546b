// Stand-in for JEI's IRecipeSlotView: a laid-out recipe slot, as seen by tooltip callbacks.
package mezz.jei.api.gui.ingredient;

public interface IRecipeSlotView {
}
