// Stand-in machinery for JEI's runtime: finds @JeiPlugin classes, calls their IModPlugin phases in JEI's order and reports what they registered.
package standin;

import com.mojang.datafixers.util.Pair;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.builder.ITooltipBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.drawable.IDrawableStatic;
import mezz.jei.api.gui.handlers.IGhostIngredientHandler;
import mezz.jei.api.gui.ingredient.ICraftingGridHelper;
import mezz.jei.api.gui.ingredient.IRecipeSlotRichTooltipCallback;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientHelper;
import mezz.jei.api.ingredients.IIngredientRenderer;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.ingredients.subtypes.UidContext;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.recipe.category.extensions.vanilla.crafting.ICraftingCategoryExtension;
import mezz.jei.api.recipe.category.extensions.vanilla.crafting.IExtendableCraftingRecipeCategory;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IIngredientAliasRegistration;
import mezz.jei.api.registration.IModIngredientRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.IVanillaCategoryExtensionRegistration;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.ItemLike;

public final class JeiRuntime {
    private static final IFocusGroup NO_FOCUS = new IFocusGroup() {
    };
    private final List<IModPlugin> plugins;
    private final Collection<RecipeHolder<?>> craftingRecipes;
    private final List<String> calls = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();
    private final List<IngredientList<?>> ingredients = new ArrayList<>();
    private final Map<String, Set<String>> aliases = new LinkedHashMap<>();
    private final Map<RecipeType<?>, IRecipeCategory<?>> categories = new LinkedHashMap<>();
    private final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    private final List<InfoPage> infoPages = new ArrayList<>();
    private final Map<Class<?>, ICraftingCategoryExtension<?>> craftingExtensions = new LinkedHashMap<>();
    private final Map<String, List<RecipeType<?>>> catalysts = new LinkedHashMap<>();
    private final List<ClickArea> clickAreas = new ArrayList<>();
    private final Map<Class<?>, IGhostIngredientHandler<?>> ghostHandlers = new LinkedHashMap<>();

    private JeiRuntime(List<IModPlugin> plugins, Collection<RecipeHolder<?>> craftingRecipes) {
        this.plugins = plugins.stream().sorted(Comparator.comparing(plugin -> plugin.getPluginUid().toString())).toList();
        this.craftingRecipes = List.copyOf(craftingRecipes);
    }

    // The @JeiPlugin classes of every mod on the class path (an entry holding META-INF/neoforge.mods.toml).
    public static List<IModPlugin> findPlugins() {
        List<IModPlugin> found = new ArrayList<>();
        // JEI on NeoForge finds @JeiPlugin classes through the mod loader's annotation scan data.
        // Here, any class file in a mod's class-path entry whose bytes contain the annotation's
        // descriptor is loaded, initialised and instantiated.
        ClasspathResources.forEachFile("META-INF/neoforge.mods.toml", "", (name, url) -> {
            if (name.endsWith(".class") && marksPlugin(url)) {
                String className = name.substring(0, name.length() - ".class".length()).replace('/', '.');
                try {
                    found.add((IModPlugin) Class.forName(className, true, JeiRuntime.class.getClassLoader()).getDeclaredConstructor().newInstance());
                } catch (ReflectiveOperationException exception) {
                    throw new IllegalStateException("Cannot load JEI plugin " + className, exception);
                }
            }
        });
        return found;
    }

    // A class file that names the @JeiPlugin annotation's type descriptor.
    private static boolean marksPlugin(URL classFile) {
        try (InputStream in = classFile.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1).contains("Lmezz/jei/api/JeiPlugin;");
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    // Runs the plugins phase by phase in JEI's order; the crafting recipes are those the crafting extensions lay out.
    public static JeiRuntime start(List<IModPlugin> plugins, Collection<RecipeHolder<?>> craftingRecipes) {
        JeiRuntime runtime = new JeiRuntime(plugins, craftingRecipes);
        Registration registration = runtime.new Registration();
        // JEI also runs subtype, recipe-transfer-handler, advanced and runtime registration
        // phases, and then calls onRuntimeAvailable. None of those are called here.
        runtime.phase("registerIngredients", plugin -> plugin.registerIngredients(registration));
        runtime.phase("registerIngredientAliases", plugin -> plugin.registerIngredientAliases(registration));
        runtime.phase("registerCategories", plugin -> plugin.registerCategories(registration));
        runtime.phase("registerVanillaCategoryExtensions", plugin -> plugin.registerVanillaCategoryExtensions(registration));
        runtime.phase("registerRecipes", plugin -> plugin.registerRecipes(registration));
        runtime.phase("registerRecipeCatalysts", plugin -> plugin.registerRecipeCatalysts(registration));
        runtime.phase("registerGuiHandlers", plugin -> plugin.registerGuiHandlers(registration));
        return runtime;
    }

    private void phase(String name, Consumer<IModPlugin> call) {
        for (IModPlugin plugin : this.plugins) {
            // JEI calls every plugin in every phase. Skipping plugins that declare no method of
            // that name changes nothing for IModPlugin's empty default methods, but it keeps those
            // plugins out of calls().
            if (!overrides(plugin, name)) {
                continue;
            }
            this.calls.add(plugin.getPluginUid() + " " + name);
            try {
                call.accept(plugin);
            } catch (RuntimeException exception) {
                this.errors.add(plugin.getPluginUid() + " " + name + " failed: " + exception);
            }
        }
    }

    private static boolean overrides(IModPlugin plugin, String method) {
        for (Class<?> type = plugin.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            if (Arrays.stream(type.getDeclaredMethods()).anyMatch(declared -> declared.getName().equals(method))) {
                return true;
            }
        }
        return false;
    }

    public List<String> calls() {
        return List.copyOf(this.calls);
    }

    public List<String> errors() {
        return List.copyOf(this.errors);
    }

    // Everything registered, laid out as JEI would show it (recipes laid out and drawn, tooltips asked for).
    public String report() {
        StringBuilder out = new StringBuilder();
        out.append("JEI plugins: ").append(this.plugins.stream().map(plugin -> plugin.getPluginUid().toString()).collect(Collectors.joining(", "))).append('\n');
        out.append("Calls:\n");
        this.calls.forEach(call -> out.append("  ").append(call).append('\n'));
        for (IngredientList<?> list : this.ingredients) {
            this.reportIngredients(out, list);
        }
        for (Map.Entry<RecipeType<?>, IRecipeCategory<?>> category : this.categories.entrySet()) {
            this.reportCategory(out, category.getValue());
        }
        this.reportCrafting(out);
        out.append("Information pages: ").append(this.infoPages.size()).append('\n');
        for (InfoPage page : this.infoPages) {
            out.append("  ").append(String.join(", ", page.subjects())).append('\n');
            page.lines().forEach(line -> out.append("    | ").append(line.getString()).append('\n'));
        }
        out.append("Catalysts:\n");
        this.catalysts.forEach((item, types) -> out.append("  ").append(item).append(" -> ")
                .append(types.stream().map(Object::toString).collect(Collectors.joining(", "))).append('\n'));
        out.append("Recipe click areas:\n");
        for (ClickArea area : this.clickAreas) {
            out.append("  ").append(area.screen().getSimpleName()).append(' ').append(area.x()).append(',').append(area.y())
                    .append(' ').append(area.width()).append('x').append(area.height()).append(" -> ")
                    .append(area.types().stream().map(Object::toString).collect(Collectors.joining(", "))).append('\n');
        }
        out.append("Ghost ingredient handlers:\n");
        this.ghostHandlers.forEach((screen, handler) -> out.append("  ").append(screen.getSimpleName()).append(" -> ")
                .append(handler.getClass().getSimpleName()).append('\n'));
        if (!this.errors.isEmpty()) {
            out.append("Errors:\n");
            this.errors.forEach(error -> out.append("  ").append(error).append('\n'));
        }
        return out.toString();
    }

    private <V> void reportIngredients(StringBuilder out, IngredientList<V> list) {
        IIngredientHelper<V> helper = list.helper();
        IIngredientRenderer<V> renderer = list.renderer();
        out.append("Ingredient type ").append(list.type().getIngredientClass().getSimpleName()).append(": ").append(list.all().size()).append(" ingredients\n");
        for (V ingredient : list.all()) {
            String uid = list.uid(ingredient);
            out.append("  ").append(uid).append(" \"").append(helper.getDisplayName(ingredient)).append("\" [")
                    .append(helper.getDisplayModId(ingredient)).append("] valid=").append(helper.isValidIngredient(ingredient))
                    .append(" id=").append(helper.getResourceLocation(ingredient))
                    .append(" colors=").append(helper.getColors(ingredient))
                    .append(" tags=").append(helper.getTagStream(ingredient).map(Object::toString).toList())
                    .append(" copy=").append(helper.copyIngredient(ingredient) != null)
                    .append(" size=").append(renderer.getWidth()).append('x').append(renderer.getHeight())
                    .append(" font=").append(renderer.getFontRenderer(Minecraft.getInstance(), ingredient) != null).append('\n');
            out.append("    icon: ").append(String.join(" | ", draw(null, graphics -> renderer.render(graphics, ingredient)))).append('\n');
            out.append("    tooltip: ").append(renderer.getTooltip(ingredient, TooltipFlag.NORMAL).stream().map(Component::getString)
                    .collect(Collectors.joining(" / "))).append('\n');
            Set<String> words = this.aliases.get(uid);
            if (words != null) {
                out.append("    aliases: ").append(String.join(", ", words)).append('\n');
            }
        }
    }

    private <T> void reportCategory(StringBuilder out, IRecipeCategory<T> category) {
        RecipeType<T> type = category.getRecipeType();
        IDrawable background = category.getBackground();
        List<Object> registered = this.recipes.getOrDefault(type, List.of());
        out.append("Category ").append(type).append(" \"").append(category.getTitle().getString()).append('"');
        if (background != null) {
            out.append(' ').append(background.getWidth()).append('x').append(background.getHeight());
        }
        out.append(" icon=").append(category.getIcon()).append(", ").append(registered.size()).append(" recipes\n");
        int index = 0;
        for (Object recipe : registered) {
            T typed = type.getRecipeClass().cast(recipe);
            Layout layout = new Layout();
            out.append("  recipe ").append(++index).append(":\n");
            try {
                category.setRecipe(layout, typed, NO_FOCUS);
                layout.report(out);
                List<String> drawn = draw(background, graphics -> category.draw(typed, layout, graphics, -1.0, -1.0));
                out.append("    draws: ").append(String.join(" | ", drawn)).append('\n');
                for (Slot slot : layout.slots) {
                    // JEI asks for tooltips at the actual mouse position. Here each slot is asked
                    // only once, at the centre of its 16x16 icon.
                    List<Component> tooltip = category.getTooltipStrings(typed, layout, slot.x + 8, slot.y + 8);
                    if (!tooltip.isEmpty()) {
                        out.append("    tooltip at ").append(slot.role).append(' ').append(slot.x).append(',').append(slot.y).append(": ")
                                .append(tooltip.stream().map(Component::getString).collect(Collectors.joining(" / "))).append('\n');
                    }
                }
            } catch (RuntimeException exception) {
                out.append("    failed: ").append(exception).append('\n');
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void reportCrafting(StringBuilder out) {
        out.append("Crafting category extensions: ").append(this.craftingExtensions.size()).append('\n');
        for (Map.Entry<Class<?>, ICraftingCategoryExtension<?>> entry : this.craftingExtensions.entrySet()) {
            ICraftingCategoryExtension extension = entry.getValue();
            out.append("  ").append(entry.getKey().getSimpleName()).append(" -> ").append(extension.getClass().getSimpleName()).append('\n');
            for (RecipeHolder<?> holder : this.craftingRecipes) {
                if (!entry.getKey().isInstance(holder.value())) {
                    continue;
                }
                Layout layout = new Layout();
                out.append("    recipe ").append(holder.id()).append(' ').append(extension.getWidth(holder)).append('x')
                        .append(extension.getHeight(holder)).append('\n');
                try {
                    extension.setRecipe(holder, layout, new GridHelper(), NO_FOCUS);
                    layout.report(out);
                } catch (RuntimeException exception) {
                    out.append("    failed: ").append(exception).append('\n');
                }
            }
        }
    }

    private static List<String> draw(IDrawable background, Consumer<GuiGraphics> drawing) {
        int width = background == null ? 176 : Math.max(1, background.getWidth());
        int height = background == null ? 120 : Math.max(1, background.getHeight());
        List<String> log = new ArrayList<>();
        GuiGraphics graphics = new GuiGraphics(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), 1, log);
        if (background != null) {
            background.draw(graphics, 0, 0);
        }
        drawing.accept(graphics);
        return log.stream().filter(line -> line.startsWith("text ")).map(line -> line.substring(line.indexOf(' ', 5) + 1)).toList();
    }

    // The drop targets the screen's ghost handler offers for each registered mod ingredient: "uid -> area".
    public List<String> ghostTargets(Screen screen) {
        List<String> lines = new ArrayList<>();
        for (IngredientList<?> list : this.ingredients) {
            for (Object ingredient : list.all()) {
                for (IGhostIngredientHandler.Target<?> target : this.targets(screen, list, ingredient)) {
                    lines.add(list.uid(ingredient) + " -> " + target.getArea());
                }
            }
        }
        return lines;
    }

    // Drags the ingredient with that uid onto the screen at (x, y); true when a target took it.
    public boolean dropGhost(Screen screen, String ingredientUid, int x, int y) {
        for (IngredientList<?> list : this.ingredients) {
            for (Object ingredient : list.all()) {
                if (!list.uid(ingredient).equals(ingredientUid)) {
                    continue;
                }
                IGhostIngredientHandler<?> handler = this.handlerFor(screen);
                for (IGhostIngredientHandler.Target<?> target : this.targets(screen, list, ingredient)) {
                    if (target.getArea().contains(x, y)) {
                        accept(target, ingredient);
                        handler.onComplete();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static <I> void accept(IGhostIngredientHandler.Target<I> target, Object ingredient) {
        target.accept((I) ingredient);
    }

    private IGhostIngredientHandler<?> handlerFor(Screen screen) {
        for (Map.Entry<Class<?>, IGhostIngredientHandler<?>> entry : this.ghostHandlers.entrySet()) {
            if (entry.getKey().isInstance(screen)) {
                return entry.getValue();
            }
        }
        return null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private <V> List<IGhostIngredientHandler.Target<V>> targets(Screen screen, IngredientList<V> list, Object ingredient) {
        IGhostIngredientHandler handler = this.handlerFor(screen);
        if (handler == null) {
            return List.of();
        }
        ITypedIngredient<V> typed = new Typed<>(list.type(), list.type().getIngredientClass().cast(ingredient));
        return handler.getTargetsTyped(screen, typed, false);
    }

    // What every registration phase hands the plugins.
    private final class Registration implements IModIngredientRegistration, IIngredientAliasRegistration, IRecipeCategoryRegistration,
            IJeiHelpers, IGuiHelper, IVanillaCategoryExtensionRegistration, IExtendableCraftingRecipeCategory, IRecipeRegistration,
            IRecipeCatalystRegistration, IGuiHandlerRegistration {
        @Override
        public <V> void register(IIngredientType<V> type, Collection<V> all, IIngredientHelper<V> helper, IIngredientRenderer<V> renderer) {
            ingredients.add(new IngredientList<>(type, List.copyOf(all), helper, renderer));
        }

        @Override
        public <I> void addAliases(IIngredientType<I> type, Collection<I> subjects, Collection<String> words) {
            for (I subject : subjects) {
                aliases.computeIfAbsent(ingredientUid(type, subject), ignored -> new LinkedHashSet<>()).addAll(words);
            }
        }

        @Override
        public void addRecipeCategories(IRecipeCategory<?>... recipeCategories) {
            for (IRecipeCategory<?> category : recipeCategories) {
                if (categories.putIfAbsent(category.getRecipeType(), category) != null) {
                    throw new IllegalArgumentException("Duplicate recipe category " + category.getRecipeType());
                }
            }
        }

        @Override
        public IJeiHelpers getJeiHelpers() {
            return this;
        }

        @Override
        public IGuiHelper getGuiHelper() {
            return this;
        }

        @Override
        public IDrawableStatic createBlankDrawable(int width, int height) {
            return new Drawable("blank", width, height, 0);
        }

        @Override
        public IDrawable createDrawableItemLike(ItemLike itemLike) {
            return new ItemDrawable(new ItemStack(itemLike));
        }

        @Override
        public IDrawableStatic getSlotDrawable() {
            // JEI's slot drawables draw the slot texture. This one only fills an opaque grey 18x18
            // rectangle, and getOutputSlot does the same at 26x26.
            return new Drawable("slot", 18, 18, 0xFF8B8B8B);
        }

        @Override
        public IDrawableStatic getOutputSlot() {
            return new Drawable("output slot", 26, 26, 0xFF8B8B8B);
        }

        @Override
        public IExtendableCraftingRecipeCategory getCraftingCategory() {
            return this;
        }

        @Override
        public <R extends CraftingRecipe> void addExtension(Class<? extends R> recipeClass, ICraftingCategoryExtension<R> extension) {
            craftingExtensions.put(recipeClass, extension);
        }

        @Override
        public <T> void addRecipes(RecipeType<T> recipeType, List<T> list) {
            if (!categories.containsKey(recipeType)) {
                errors.add("recipes for " + recipeType + " have no category");
            }
            recipes.computeIfAbsent(recipeType, ignored -> new ArrayList<>()).addAll(list);
        }

        @Override
        public <T> void addIngredientInfo(List<T> subjects, IIngredientType<T> ingredientType, Component... lines) {
            infoPages.add(new InfoPage(subjects.stream().map(subject -> ingredientUid(ingredientType, subject)).toList(), List.of(lines)));
        }

        @Override
        public void addItemStackInfo(List<ItemStack> itemStacks, Component... lines) {
            infoPages.add(new InfoPage(itemStacks.stream().map(JeiRuntime::itemId).toList(), List.of(lines)));
        }

        @Override
        public void addItemStackInfo(ItemStack itemStack, Component... lines) {
            addItemStackInfo(List.of(itemStack), lines);
        }

        @Override
        public void addRecipeCatalyst(ItemLike ingredient, RecipeType<?>... recipeTypes) {
            catalysts.computeIfAbsent(itemId(new ItemStack(ingredient)), ignored -> new ArrayList<>()).addAll(List.of(recipeTypes));
        }

        @Override
        public <T extends AbstractContainerScreen<?>> void addRecipeClickArea(Class<? extends T> screen, int x, int y, int width, int height, RecipeType<?>... types) {
            clickAreas.add(new ClickArea(screen, x, y, width, height, List.of(types)));
        }

        @Override
        public <T extends Screen> void addGhostIngredientHandler(Class<T> screen, IGhostIngredientHandler<T> handler) {
            ghostHandlers.put(screen, handler);
        }
    }

    private <T> String ingredientUid(IIngredientType<T> type, T ingredient) {
        for (IngredientList<?> list : this.ingredients) {
            if (list.type().equals(type)) {
                return list.uid(ingredient);
            }
        }
        return String.valueOf(ingredient);
    }

    private static String itemId(ItemStack stack) {
        return stack.isEmpty() ? "empty" : BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
    }

    private static String describe(ItemStack stack) {
        return itemId(stack) + (stack.getCount() == 1 ? "" : " x" + stack.getCount());
    }

    private record IngredientList<V>(IIngredientType<V> type, List<V> all, IIngredientHelper<V> helper, IIngredientRenderer<V> renderer) {
        String uid(Object ingredient) {
            return this.helper.getUniqueId(this.type.getIngredientClass().cast(ingredient), UidContext.Ingredient);
        }
    }

    private record Typed<T>(IIngredientType<T> getType, T getIngredient) implements ITypedIngredient<T> {
    }

    private record InfoPage(List<String> subjects, List<Component> lines) {
    }

    private record ClickArea(Class<?> screen, int x, int y, int width, int height, List<RecipeType<?>> types) {
    }

    private record Drawable(String name, int width, int height, int color) implements IDrawableStatic {
        @Override
        public int getWidth() {
            return this.width;
        }

        @Override
        public int getHeight() {
            return this.height;
        }

        @Override
        public void draw(GuiGraphics guiGraphics, int xOffset, int yOffset) {
            if (this.color != 0) {
                guiGraphics.fill(xOffset, yOffset, xOffset + this.width, yOffset + this.height, this.color);
            }
        }

        @Override
        public String toString() {
            return this.name + " " + this.width + "x" + this.height;
        }
    }

    private record ItemDrawable(ItemStack stack) implements IDrawable {
        @Override
        public int getWidth() {
            return 16;
        }

        @Override
        public int getHeight() {
            return 16;
        }

        // Category icons are only named in the report, not drawn.
        @Override
        public void draw(GuiGraphics guiGraphics, int xOffset, int yOffset) {
        }

        @Override
        public String toString() {
            return itemId(this.stack);
        }
    }

    private static final class GridHelper implements ICraftingGridHelper {
        @Override
        public List<IRecipeSlotBuilder> createAndSetNamedInputs(IRecipeLayoutBuilder builder, List<Pair<String, List<ItemStack>>> inputs, int width, int height) {
            List<IRecipeSlotBuilder> slots = new ArrayList<>();
            for (int index = 0; index < inputs.size(); index++) {
                Slot slot = (Slot) builder.addSlot(RecipeIngredientRole.INPUT, (index % width) * 18 + 1, (index / width) * 18 + 1);
                slot.name = inputs.get(index).getFirst();
                inputs.get(index).getSecond().forEach(slot::addItemStack);
                slots.add(slot);
            }
            return slots;
        }

        @Override
        public IRecipeSlotBuilder createAndSetOutputs(IRecipeLayoutBuilder builder, List<ItemStack> outputs) {
            Slot slot = (Slot) builder.addSlot(RecipeIngredientRole.OUTPUT, 95, 19);
            outputs.forEach(slot::addItemStack);
            return slot;
        }
    }

    private final class Layout implements IRecipeLayoutBuilder, IRecipeSlotsView {
        private final List<Slot> slots = new ArrayList<>();

        @Override
        public IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y) {
            Slot slot = new Slot(role, x, y);
            this.slots.add(slot);
            return slot;
        }

        void report(StringBuilder out) {
            for (Slot slot : this.slots) {
                out.append("    ").append(slot.role).append(' ').append(slot.x).append(',').append(slot.y);
                if (slot.name != null) {
                    out.append(" \"").append(slot.name).append('"');
                }
                if (slot.background != null) {
                    out.append(" on ").append(slot.background);
                }
                out.append(": ").append(slot.contents.isEmpty() ? "(empty)" : String.join(", ", slot.contents)).append('\n');
                List<String> tooltip = slot.tooltip();
                if (!tooltip.isEmpty()) {
                    out.append("      tooltip: ").append(String.join(" / ", tooltip)).append('\n');
                }
            }
        }
    }

    private final class Slot implements IRecipeSlotBuilder, IRecipeSlotView {
        private final RecipeIngredientRole role;
        private final int x;
        private final int y;
        private final List<String> contents = new ArrayList<>();
        private final List<IRecipeSlotRichTooltipCallback> tooltipCallbacks = new ArrayList<>();
        private String name;
        private String background;

        Slot(RecipeIngredientRole role, int x, int y) {
            this.role = role;
            this.x = x;
            this.y = y;
        }

        List<String> tooltip() {
            List<String> lines = new ArrayList<>();
            ITooltipBuilder builder = line -> lines.add(line.getString());
            this.tooltipCallbacks.forEach(callback -> callback.onRichTooltip(this, builder));
            return lines;
        }

        @Override
        public <I> IRecipeSlotBuilder addIngredient(IIngredientType<I> ingredientType, I ingredient) {
            this.contents.add(JeiRuntime.this.ingredientUid(ingredientType, ingredient));
            return this;
        }

        @Override
        public IRecipeSlotBuilder addItemStack(ItemStack itemStack) {
            this.contents.add(describe(itemStack));
            return this;
        }

        @Override
        public IRecipeSlotBuilder addRichTooltipCallback(IRecipeSlotRichTooltipCallback tooltipCallback) {
            this.tooltipCallbacks.add(tooltipCallback);
            return this;
        }

        @Override
        public IRecipeSlotBuilder setBackground(IDrawable drawable, int xOffset, int yOffset) {
            // JEI draws the given drawable behind the slot at these offsets. Here only the
            // drawable's name is kept for the report, and the offsets are ignored.
            this.background = String.valueOf(drawable);
            return this;
        }

        @Override
        public IRecipeSlotBuilder setStandardSlotBackground() {
            this.background = "slot 18x18";
            return this;
        }

        @Override
        public IRecipeSlotBuilder setOutputSlotBackground() {
            this.background = "output slot 26x26";
            return this;
        }
    }
}
