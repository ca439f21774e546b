// Stand-in machinery for JEI's runtime: finds @JeiPlugin classes, calls their IModPlugin phases in JEI's order and reports what they registered.
package standin;

import com.mojang.datafixers.util.Pair;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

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
import mezz.jei.api.recipe.vanilla.IJeiIngredientInfoRecipe;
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
    private static final String PLUGIN_ANNOTATION = "Lmezz/jei/api/JeiPlugin;";
    private static final String MOD_FILE = "META-INF/neoforge.mods.toml";
    private static final IFocusGroup NO_FOCUS = new IFocusGroup() {
    };
    private static final IRecipeSlotsView NO_SLOTS = new IRecipeSlotsView() {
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

    /** The @JeiPlugin classes of every mod on the class path (a root holding META-INF/neoforge.mods.toml), made with their no-argument constructors. */
    public static List<IModPlugin> findPlugins() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        Set<String> classNames = new LinkedHashSet<>();
        try {
            Enumeration<URL> modFiles = loader.getResources(MOD_FILE);
            while (modFiles.hasMoreElements()) {
                scanModRoot(modFiles.nextElement(), classNames);
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        List<IModPlugin> found = new ArrayList<>();
        for (String className : classNames) {
            try {
                Class<?> type = Class.forName(className, false, loader);
                if (type.isAnnotationPresent(JeiPlugin.class) && IModPlugin.class.isAssignableFrom(type)) {
                    found.add((IModPlugin) type.getDeclaredConstructor().newInstance());
                }
            } catch (ReflectiveOperationException | LinkageError exception) {
                throw new IllegalStateException("Cannot load JEI plugin " + className, exception);
            }
        }
        return found;
    }

    private static void scanModRoot(URL modFile, Set<String> classNames) throws IOException {
        String url = modFile.toString();
        if (url.startsWith("jar:file:")) {
            String jar = url.substring("jar:".length(), url.indexOf("!/"));
            try (ZipFile zip = new ZipFile(Path.of(new java.net.URI(jar)).toFile())) {
                for (ZipEntry entry : zip.stream().toList()) {
                    if (entry.getName().endsWith(".class")) {
                        try (InputStream in = zip.getInputStream(entry)) {
                            if (marksPlugin(in.readAllBytes())) {
                                classNames.add(className(entry.getName()));
                            }
                        }
                    }
                }
            } catch (URISyntaxException exception) {
                throw new IOException(exception);
            }
        } else if (url.startsWith("file:")) {
            Path root;
            try {
                root = Path.of(modFile.toURI()).getParent().getParent();
            } catch (URISyntaxException exception) {
                throw new IOException(exception);
            }
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                    if (marksPlugin(Files.readAllBytes(file))) {
                        classNames.add(className(root.relativize(file).toString().replace('\\', '/')));
                    }
                }
            }
        }
    }

    private static boolean marksPlugin(byte[] classFile) {
        return new String(classFile, StandardCharsets.ISO_8859_1).contains(PLUGIN_ANNOTATION);
    }

    private static String className(String path) {
        return path.substring(0, path.length() - ".class".length()).replace('/', '.');
    }

    /**
     * Runs the plugins phase by phase in JEI's order (ingredients, aliases, categories, vanilla category extensions,
     * recipes, catalysts, GUI handlers); the crafting recipes are those the crafting-category extensions lay out.
     */
    public static JeiRuntime start(List<IModPlugin> plugins, Collection<RecipeHolder<?>> craftingRecipes) {
        JeiRuntime runtime = new JeiRuntime(plugins, craftingRecipes);
        runtime.phase("registerIngredients", plugin -> plugin.registerIngredients(runtime.new Ingredients()));
        runtime.phase("registerIngredientAliases", plugin -> plugin.registerIngredientAliases(runtime.new Aliases()));
        runtime.phase("registerCategories", plugin -> plugin.registerCategories(runtime.new Categories()));
        runtime.phase("registerVanillaCategoryExtensions", plugin -> plugin.registerVanillaCategoryExtensions(runtime.new Extensions()));
        runtime.phase("registerRecipes", plugin -> plugin.registerRecipes(runtime.new Recipes()));
        runtime.phase("registerRecipeCatalysts", plugin -> plugin.registerRecipeCatalysts(runtime.new Catalysts()));
        runtime.phase("registerGuiHandlers", plugin -> plugin.registerGuiHandlers(runtime.new GuiHandlers()));
        return runtime;
    }

    private void phase(String name, Consumer<IModPlugin> call) {
        for (IModPlugin plugin : this.plugins) {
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

    // ---- what the plugins registered ------------------------------------------------------------------------

    public List<String> calls() {
        return List.copyOf(this.calls);
    }

    public List<String> errors() {
        return List.copyOf(this.errors);
    }

    /** Everything registered, laid out as JEI would show it (recipes laid out and drawn, tooltips asked for). */
    public String report() {
        StringBuilder out = new StringBuilder();
        out.append("JEI plugins: ").append(this.plugins.stream().map(plugin -> plugin.getPluginUid().toString()).collect(Collectors.joining(", "))).append('\n');
        out.append("Calls:\n");
        this.calls.forEach(call -> out.append("  ").append(call).append('\n'));
        for (IngredientList<?> list : this.ingredients) {
            list.report(out);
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
                for (Slot slot : layout.slots()) {
                    List<Component> tooltip = category.getTooltipStrings(typed, layout, slot.x() + 8, slot.y() + 8);
                    if (!tooltip.isEmpty()) {
                        out.append("    tooltip at ").append(slot.role()).append(' ').append(slot.x()).append(',').append(slot.y()).append(": ")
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

    // ---- ghost ingredients ----------------------------------------------------------------------------------

    /** The drop targets the screen's ghost handler offers for each registered mod ingredient: "uid -> area". */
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

    /** Drags the ingredient with that uid onto the screen at (x, y); true when a target took it. */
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

    // ---- registrations --------------------------------------------------------------------------------------

    private final class Ingredients implements IModIngredientRegistration {
        @Override
        public <V> void register(IIngredientType<V> type, Collection<V> all, IIngredientHelper<V> helper, IIngredientRenderer<V> renderer) {
            JeiRuntime.this.ingredients.add(new IngredientList<>(type, List.copyOf(all), helper, renderer));
        }
    }

    private final class Aliases implements IIngredientAliasRegistration {
        @Override
        public <I> void addAliases(IIngredientType<I> type, Collection<I> ingredients, Collection<String> words) {
            for (IngredientList<?> list : JeiRuntime.this.ingredients) {
                if (list.type().equals(type)) {
                    for (I ingredient : ingredients) {
                        JeiRuntime.this.aliases.computeIfAbsent(list.uid(ingredient), ignored -> new LinkedHashSet<>()).addAll(words);
                    }
                    return;
                }
            }
            JeiRuntime.this.errors.add("aliases for an unregistered ingredient type " + type.getIngredientClass().getSimpleName());
        }
    }

    private final class Categories implements IRecipeCategoryRegistration, IJeiHelpers {
        @Override
        public void addRecipeCategories(IRecipeCategory<?>... recipeCategories) {
            for (IRecipeCategory<?> category : recipeCategories) {
                if (JeiRuntime.this.categories.putIfAbsent(category.getRecipeType(), category) != null) {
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
            return new GuiHelper();
        }
    }

    private final class Extensions implements IVanillaCategoryExtensionRegistration, IExtendableCraftingRecipeCategory {
        @Override
        public IExtendableCraftingRecipeCategory getCraftingCategory() {
            return this;
        }

        @Override
        public <R extends CraftingRecipe> void addExtension(Class<? extends R> recipeClass, ICraftingCategoryExtension<R> extension) {
            JeiRuntime.this.craftingExtensions.put(recipeClass, extension);
        }
    }

    private final class Recipes implements IRecipeRegistration {
        @Override
        public <T> void addRecipes(RecipeType<T> recipeType, List<T> list) {
            if (!JeiRuntime.this.categories.containsKey(recipeType)) {
                JeiRuntime.this.errors.add("recipes for " + recipeType + " have no category");
            }
            JeiRuntime.this.recipes.computeIfAbsent(recipeType, ignored -> new ArrayList<>()).addAll(list);
        }

        @Override
        public <T> void addIngredientInfo(List<T> subjects, IIngredientType<T> ingredientType, Component... lines) {
            List<String> names = new ArrayList<>();
            for (T subject : subjects) {
                names.add(JeiRuntime.this.ingredientUid(ingredientType, subject));
            }
            JeiRuntime.this.infoPages.add(new InfoPage(names, List.of(lines)));
        }

        @Override
        public void addItemStackInfo(List<ItemStack> itemStacks, Component... lines) {
            JeiRuntime.this.infoPages.add(new InfoPage(itemStacks.stream().map(JeiRuntime::itemId).toList(), List.of(lines)));
        }

        @Override
        public void addItemStackInfo(ItemStack itemStack, Component... lines) {
            this.addItemStackInfo(List.of(itemStack), lines);
        }
    }

    private final class Catalysts implements IRecipeCatalystRegistration {
        @Override
        public void addRecipeCatalyst(ItemLike ingredient, RecipeType<?>... recipeTypes) {
            JeiRuntime.this.catalysts.computeIfAbsent(itemId(new ItemStack(ingredient)), ignored -> new ArrayList<>())
                    .addAll(List.of(recipeTypes));
        }
    }

    private final class GuiHandlers implements IGuiHandlerRegistration {
        @Override
        public <T extends AbstractContainerScreen<?>> void addRecipeClickArea(Class<? extends T> screen, int x, int y, int width, int height, RecipeType<?>... types) {
            JeiRuntime.this.clickAreas.add(new ClickArea(screen, x, y, width, height, List.of(types)));
        }

        @Override
        public <T extends Screen> void addGhostIngredientHandler(Class<T> screen, IGhostIngredientHandler<T> handler) {
            JeiRuntime.this.ghostHandlers.put(screen, handler);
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

    // ---- runtime objects ------------------------------------------------------------------------------------

    private final class IngredientList<V> {
        private final IIngredientType<V> type;
        private final List<V> all;
        private final IIngredientHelper<V> helper;
        private final IIngredientRenderer<V> renderer;

        IngredientList(IIngredientType<V> type, List<V> all, IIngredientHelper<V> helper, IIngredientRenderer<V> renderer) {
            this.type = type;
            this.all = all;
            this.helper = helper;
            this.renderer = renderer;
        }

        IIngredientType<V> type() {
            return this.type;
        }

        List<V> all() {
            return this.all;
        }

        String uid(Object ingredient) {
            return this.helper.getUniqueId(this.type.getIngredientClass().cast(ingredient), UidContext.Ingredient);
        }

        void report(StringBuilder out) {
            out.append("Ingredient type ").append(this.type.getIngredientClass().getSimpleName()).append(": ")
                    .append(this.all.size()).append(" ingredients\n");
            for (V ingredient : this.all) {
                String uid = this.helper.getUniqueId(ingredient, UidContext.Ingredient);
                List<String> drawn = draw(null, graphics -> this.renderer.render(graphics, ingredient));
                List<Component> tooltip = this.renderer.getTooltip(ingredient, TooltipFlag.NORMAL);
                out.append("  ").append(uid).append(" \"").append(this.helper.getDisplayName(ingredient)).append("\" [")
                        .append(this.helper.getDisplayModId(ingredient)).append("] valid=").append(this.helper.isValidIngredient(ingredient))
                        .append(" id=").append(this.helper.getResourceLocation(ingredient))
                        .append(" colors=").append(this.helper.getColors(ingredient))
                        .append(" tags=").append(this.helper.getTagStream(ingredient).map(Object::toString).toList())
                        .append(" copy=").append(this.helper.copyIngredient(ingredient) != null)
                        .append(" size=").append(this.renderer.getWidth()).append('x').append(this.renderer.getHeight())
                        .append(" font=").append(this.renderer.getFontRenderer(Minecraft.getInstance(), ingredient) != null)
                        .append('\n');
                out.append("    icon: ").append(String.join(" | ", drawn)).append('\n');
                out.append("    tooltip: ").append(tooltip.stream().map(Component::getString).collect(Collectors.joining(" / "))).append('\n');
                Set<String> words = JeiRuntime.this.aliases.get(uid);
                if (words != null) {
                    out.append("    aliases: ").append(String.join(", ", words)).append('\n');
                }
            }
        }
    }

    private record Typed<T>(IIngredientType<T> type, T ingredient) implements ITypedIngredient<T> {
        @Override
        public IIngredientType<T> getType() {
            return this.type;
        }

        @Override
        public T getIngredient() {
            return this.ingredient;
        }
    }

    private record InfoPage(List<String> subjects, List<Component> lines) implements IJeiIngredientInfoRecipe {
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

        @Override
        public void draw(GuiGraphics guiGraphics, int xOffset, int yOffset) {
            guiGraphics.renderItem(this.stack, xOffset, yOffset);
        }

        @Override
        public String toString() {
            return itemId(this.stack);
        }
    }

    private static final class GuiHelper implements IGuiHelper {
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
            return new Drawable("slot", 18, 18, 0xFF8B8B8B);
        }

        @Override
        public IDrawableStatic getOutputSlot() {
            return new Drawable("output slot", 26, 26, 0xFF8B8B8B);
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

        List<Slot> slots() {
            return this.slots;
        }

        void report(StringBuilder out) {
            for (Slot slot : this.slots) {
                out.append("    ").append(slot.role()).append(' ').append(slot.x()).append(',').append(slot.y());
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

        RecipeIngredientRole role() {
            return this.role;
        }

        int x() {
            return this.x;
        }

        int y() {
            return this.y;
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
