// Stand-in machinery for FML's mod loading: constructs each @Mod class with its own bus and fires the mod-bus start-up events.
package standin;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Mods {
    private static final Logger LOGGER = LoggerFactory.getLogger(Mods.class);
    // What the host itself stands in for: the game, the loader and the four library mods.
    private static final List<String> BUILT_IN = List.of("minecraft", "neoforge", "jei", "curios", "patchouli", "silentgear");
    // Registries in the order their RegisterEvent is posted (blocks before items).
    private static final List<ResourceKey<? extends Registry<?>>> REGISTRATION_ORDER = List.of(
            Registries.BLOCK, Registries.ITEM, Registries.DATA_COMPONENT_TYPE, Registries.MENU,
            Registries.RECIPE_SERIALIZER, Registries.CREATIVE_MODE_TAB, Registries.FEATURE);

    private static final List<ModContainer> CONTAINERS = new ArrayList<>();
    private static List<Class<?>> loadedClasses;

    private Mods() {
    }

    // Once per process, as the game does: later calls with the same classes do nothing, other classes are refused.
    static synchronized void load(Class<?>... modClasses) {
        List<Class<?>> requested = List.of(modClasses);
        if (loadedClasses != null) {
            if (!loadedClasses.equals(requested)) {
                throw new IllegalStateException("Mods " + loadedClasses + " are already loaded in this process; cannot load " + requested);
            }
            return;
        }
        loadedClasses = requested;
        VanillaEntries.bootstrap();
        for (Class<?> modClass : modClasses) {
            Mod mod = modClass.getAnnotation(Mod.class);
            if (mod == null) {
                throw new IllegalArgumentException(modClass.getName() + " has no @Mod annotation");
            }
            CONTAINERS.add(new ModContainer(mod.value(), new EventBus()));
        }
        for (int index = 0; index < modClasses.length; index++) {
            construct(modClasses[index], CONTAINERS.get(index));
        }
        for (ResourceKey<? extends Registry<?>> registry : REGISTRATION_ORDER) {
            postToModBuses(new RegisterEvent(registry));
        }
        // Only registry and payload-handler events are posted; setup events that FML also fires,
        // such as FMLCommonSetupEvent, never reach the mod buses here.
        postToModBuses(new RegisterPayloadHandlersEvent());
        ClientHost.start();
        LOGGER.info("Loaded mods {}", CONTAINERS.stream().map(ModContainer::getModId).toList());
    }

    private static void construct(Class<?> modClass, ModContainer container) {
        try {
            // Only an (IEventBus, ModContainer) constructor is accepted here; NeoForge's loader
            // also accepts constructors taking other combinations of such parameters.
            Constructor<?> constructor = modClass.getConstructor(IEventBus.class, ModContainer.class);
            constructor.newInstance(container.getEventBus(), container);
        } catch (InvocationTargetException exception) {
            throw new IllegalStateException("Mod " + container.getModId() + " failed to construct", exception.getCause());
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Mod " + container.getModId() + " has no (IEventBus, ModContainer) constructor", exception);
        }
    }

    public static synchronized boolean isLoaded(String modId) {
        // The six built-in ids always count as loaded, unlike the game's ModList, which reports
        // only mods actually present.
        return BUILT_IN.contains(modId) || CONTAINERS.stream().anyMatch(container -> container.getModId().equals(modId));
    }

    private static synchronized List<ModContainer> containers() {
        return List.copyOf(CONTAINERS);
    }

    static void postToModBuses(Event event) {
        for (ModContainer container : containers()) {
            ((EventBus) container.getEventBus()).post(event);
        }
    }
}
