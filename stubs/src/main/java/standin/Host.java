// Stand-in machinery for the game itself: boots the mods and an integrated server with one player over a world folder.
package standin;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import com.mojang.authlib.GameProfile;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.data.event.GatherDataEvent;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.minecraft.data.DataGenerator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Host {
    private static final String PLAYER_NAME = "Dev";
    private static final int START_PERMISSION_LEVEL = 2;
    // Every new world gets the same seed, so runs repeat.
    private static final long SEED = 20240611L;

    private static final Logger LOGGER = LoggerFactory.getLogger(Host.class);
    private static final ProfilerFiller PROFILER = new ProfilerFiller() {
    };
    private static final Executor RUN_NOW = Runnable::run;

    private final Path worldDir;
    private final Map<ResourceKey<Level>, LevelState> levelStates = new LinkedHashMap<>();
    private final MinecraftServer server;
    private final ResourceManager serverResources;
    private final Commands commands = new Commands();
    private final List<RecipeHolder<CraftingRecipe>> craftingRecipes;
    private final ServerPlayer player;
    private boolean stopped;

    private Host(Path worldDir) {
        this.worldDir = worldDir.toAbsolutePath();
        for (ResourceKey<Level> dimension : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) {
            LevelState state = new LevelState(SEED);
            state.load(levelFile(dimension));
            levelStates.put(dimension, state);
        }
        this.server = new MinecraftServer(this.worldDir, levelStates);
        this.serverResources = ClasspathResources.serverData();
        TagLoader.load(serverResources);
        CuriosSlots.load(serverResources);
        this.craftingRecipes = CraftingRecipes.load(serverResources);
        reloadData();
        // This event is posted only once here, after the reload listeners have run. NeoForge
        // instead posts it each time it builds the server's commands during a data load, and does
        // so ahead of AddReloadListenerEvent.
        gameBus().post(new RegisterCommandsEvent(commands.getDispatcher()));
        this.player = logIn();
    }

    // Loads the mods (once per process), then starts a server over the world folder and logs the player "Dev" in.
    public static Host start(Path worldDir, Class<?>... modClasses) {
        Mods.load(modClasses);
        return new Host(worldDir);
    }

    private void reloadData() {
        AddReloadListenerEvent event = gameBus().post(new AddReloadListenerEvent());
        List<PreparableReloadListener> listeners = new ArrayList<>();
        // The advancements are the only vanilla listener reloaded here. Minecraft's own data
        // reload also runs its tag, loot, recipe and function listeners alongside the mod ones.
        listeners.add(server.getAdvancements());
        listeners.addAll(event.getListeners());
        for (PreparableReloadListener listener : listeners) {
            // Each listener finishes both of its stages on the calling thread before the next one
            // starts, because the barrier completes at once and both executors run inline.
            // Minecraft runs all listeners together and holds every apply stage until all of them
            // have finished preparing.
            listener.reload(CompletableFuture::completedFuture, serverResources, PROFILER, PROFILER, RUN_NOW, RUN_NOW).join();
        }
    }

    private ServerPlayer logIn() {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + PLAYER_NAME).getBytes(StandardCharsets.UTF_8));
        ServerLevel overworld = server.overworld();
        ServerPlayer joining = new ServerPlayer(server, overworld, new GameProfile(uuid, PLAYER_NAME));
        joining.setPermissionLevel(START_PERMISSION_LEVEL);
        overworld.addFreshEntity(joining);
        PlayerData.load(joining, server, PlayerData.file(worldDir, joining));
        server.players().add(joining);
        Payloads.setServerPlayer(joining);
        ClientHost.join(joining);
        gameBus().post(new PlayerEvent.PlayerLoggedInEvent(joining));
        LOGGER.info("{} joined the game", PLAYER_NAME);
        return joining;
    }

    public MinecraftServer server() {
        return server;
    }

    public ServerPlayer player() {
        return player;
    }

    public Commands commands() {
        return commands;
    }

    public ResourceManager serverResources() {
        return serverResources;
    }

    public List<RecipeHolder<CraftingRecipe>> craftingRecipes() {
        return craftingRecipes;
    }

    // Crafts a grid given row by row (empty stacks for empty cells) with the first matching recipe; EMPTY when none matches.
    public ItemStack craft(int width, int height, List<ItemStack> grid) {
        CraftingInput input = CraftingInput.of(width, height, grid);
        for (RecipeHolder<CraftingRecipe> recipe : craftingRecipes) {
            if (recipe.value().canCraftInDimensions(width, height) && recipe.value().matches(input, player.level())) {
                return recipe.value().assemble(input, new HolderLookup.Provider() {
                });
            }
        }
        return ItemStack.EMPTY;
    }

    public LevelState levelState(ResourceKey<Level> dimension) {
        return levelStates.get(dimension);
    }

    public Path worldDir() {
        return worldDir;
    }

    // Runs a command line (leading slash optional) as the player; its messages print on the console.
    public void runCommand(String command) {
        commands.performPrefixedCommand(player.createCommandSourceStack(), command);
    }

    // Advances the game: each level ticks, then its players, then the client.
    public void tick(int ticks) {
        for (int tick = 0; tick < ticks; tick++) {
            for (ServerLevel level : server.getAllLevels()) {
                level.tick();
                for (ServerPlayer levelPlayer : level.players()) {
                    levelPlayer.tick();
                    CuriosSlots.tick(levelPlayer);
                    gameBus().post(new PlayerTickEvent.Post(levelPlayer));
                }
                gameBus().post(new LevelTickEvent.Post(level));
            }
            ClientHost.tick();
        }
    }

    public void save() {
        for (ServerLevel level : server.getAllLevels()) {
            level.getDataStorage().save();
        }
        levelStates.forEach((dimension, state) -> state.save(levelFile(dimension)));
        PlayerData.save(player, PlayerData.file(worldDir, player));
        LOGGER.info("Saved the world in {}", worldDir);
    }

    // Saves, then logs the player out (the mods stay loaded for the next start).
    public void stop() {
        if (stopped) {
            return;
        }
        save();
        ClientHost.leave();
        CuriosSlots.forget(player);
        server.players().remove(player);
        Payloads.setServerPlayer(null);
        stopped = true;
    }

    public static void runDataGenerators(Path outputDir) {
        DataGenerator generator = new DataGenerator(outputDir);
        Mods.postToModBuses(new GatherDataEvent(generator, true));
        generator.run();
    }

    public static EventBus gameBus() {
        return (EventBus) NeoForge.EVENT_BUS;
    }

    private Path levelFile(ResourceKey<Level> dimension) {
        return worldDir.resolve("levels").resolve(dimension.location().getPath() + ".json");
    }
}
