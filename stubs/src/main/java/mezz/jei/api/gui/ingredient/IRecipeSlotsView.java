// Stand-in for JEI's IRecipeSlotsView: all laid-out slots of a recipe, as seen by draw and tooltips.
package mezz.jei.api.gui.ingredient;

public interface IRecipeSlotsView {
}
