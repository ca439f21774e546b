// Stand-in machinery for the game client: joins the server player, opens screens, clicks, renders screens and HUD to PNG.
package standin;

import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.color.item.ItemColors;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.client.CuriosRendererRegistry;

public final class ClientHost {
    private static final ItemColors ITEM_COLORS = new ItemColors();
    private static final Map<MenuType<?>, MenuScreens.ScreenConstructor<?, ?>> SCREENS = new LinkedHashMap<>();
    private static final Map<ResourceLocation, LayeredDraw.Layer> GUI_LAYERS = new LinkedHashMap<>();
    private static final List<String> RENDER_LOG = new ArrayList<>();

    private static final int WINDOW_WIDTH = 960;
    private static final int WINDOW_HEIGHT = 540;
    private static boolean shiftDown;
    private static int mouseX = -1;
    private static int mouseY = -1;
    private static Player serverPlayer;
    private static List<String> lastFrame = List.of();

    private ClientHost() {
    }

    // Starts the client: its mod-bus events (item colours, GUI layers, menu screens, then client setup) are posted.
    static void start() {
        Mods.postToModBuses(new RegisterColorHandlersEvent.Item(ITEM_COLORS));
        Mods.postToModBuses(new RegisterGuiLayersEvent(GUI_LAYERS));
        Mods.postToModBuses(new RegisterMenuScreensEvent(SCREENS));
        Mods.postToModBuses(new FMLClientSetupEvent());
    }

    // The client joins as the given server player: a LocalPlayer, ClientLevel and game mode are set on Minecraft.
    public static LocalPlayer join(Player player) {
        serverPlayer = player;
        LocalPlayer localPlayer = new LocalPlayer(player.level(), player.blockPosition(), player.getYRot(), player.getGameProfile());
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.player = localPlayer;
        minecraft.level = new ClientLevel(player.level());
        minecraft.gameMode = new MultiPlayerGameMode();
        syncLocalPlayer();
        return localPlayer;
    }

    // The client's player for the server player: the LocalPlayer, joining as it first if the client has not.
    static Player player(ServerPlayer player) {
        LocalPlayer localPlayer = Minecraft.getInstance().player;
        return localPlayer != null && serverPlayer == player ? localPlayer : join(player);
    }

    // The server opened a menu: the client menu is built by its type's factory reading the extra data, and its screen opens.
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void menuOpened(ServerPlayer player, AbstractContainerMenu serverMenu, Component title, RegistryFriendlyByteBuf extraData) {
        LocalPlayer localPlayer = (LocalPlayer) player(player);
        AbstractContainerMenu menu = serverMenu.getType().create(serverMenu.containerId, localPlayer.getInventory(), extraData);
        MenuScreens.ScreenConstructor constructor = SCREENS.get(menu.getType());
        if (constructor != null) {
            Minecraft.getInstance().setScreen(constructor.create(menu, localPlayer.getInventory(), title));
        }
    }

    static void leave() {
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.setScreen(null);
        minecraft.player = null;
        minecraft.level = null;
        minecraft.gameMode = null;
        serverPlayer = null;
    }

    // The entity whose state the server keeps: the server player for the client's LocalPlayer, else the entity itself.
    static LivingEntity serverSide(LivingEntity entity) {
        return entity instanceof LocalPlayer && serverPlayer != null ? serverPlayer : entity;
    }

    // One client tick: the LocalPlayer takes the server player's place and look, then ClientTickEvent.Post is posted.
    static void tick() {
        syncLocalPlayer();
        Host.gameBus().post(new ClientTickEvent.Post());
    }

    private static void syncLocalPlayer() {
        LocalPlayer localPlayer = Minecraft.getInstance().player;
        if (localPlayer == null || serverPlayer == null) {
            return;
        }
        if (localPlayer.level() != serverPlayer.level()) {
            join(serverPlayer);
            return;
        }
        localPlayer.tickCount = serverPlayer.tickCount;
        localPlayer.yBodyRot = serverPlayer.yBodyRot;
        localPlayer.setPos(serverPlayer.position().x, serverPlayer.position().y, serverPlayer.position().z);
        localPlayer.setYRot(serverPlayer.getYRot());
        localPlayer.setXRot(serverPlayer.getXRot());
        localPlayer.setShiftKeyDown(serverPlayer.isShiftKeyDown());
        localPlayer.setHealth(serverPlayer.getHealth());
    }

    public static int windowWidth() {
        return WINDOW_WIDTH;
    }

    public static int windowHeight() {
        return WINDOW_HEIGHT;
    }

    public static void setShiftDown(boolean down) {
        shiftDown = down;
    }

    public static boolean shiftDown() {
        return shiftDown;
    }

    // Called by MultiPlayerGameMode.handleInventoryButtonClick: the server side of a menu button click.
    public static void sendMenuButton(int containerId, int buttonId) {
        if (serverPlayer != null && serverPlayer.containerMenu.containerId == containerId
                && serverPlayer.containerMenu.clickMenuButton(serverPlayer, buttonId)) {
            serverPlayer.containerMenu.broadcastChanges();
        }
    }

    public static ItemColors itemColors() {
        return ITEM_COLORS;
    }

    public static Screen screen() {
        return Minecraft.getInstance().screen;
    }

    public static void closeScreen() {
        Screen screen = screen();
        Minecraft.getInstance().setScreen(null);
        if (screen instanceof AbstractContainerScreen<?> && serverPlayer instanceof ServerPlayer player) {
            player.closeContainer();
        }
    }

    // Moves the mouse to (x, y) in GUI units: hover tooltips in the next picture follow it.
    public static void moveMouse(int x, int y) {
        mouseX = x;
        mouseY = y;
    }

    public static boolean click(int x, int y) {
        moveMouse(x, y);
        Screen screen = screen();
        return screen != null && screen.mouseClicked(x, y, 0);
    }

    // Draws the GUI layers and then the open screen, like one frame; the texts and items drawn become lastFrame().
    public static BufferedImage renderFrame() {
        BufferedImage image = new BufferedImage(WINDOW_WIDTH, WINDOW_HEIGHT, BufferedImage.TYPE_INT_ARGB);
        List<String> log = new ArrayList<>();
        GuiGraphics graphics = new GuiGraphics(image, 1, log);
        graphics.fill(0, 0, WINDOW_WIDTH, WINDOW_HEIGHT, 0xFF5B7FA6);
        graphics.fill(0, WINDOW_HEIGHT * 2 / 3, WINDOW_WIDTH, WINDOW_HEIGHT, 0xFF4E7A3A);
        for (Map.Entry<ResourceLocation, LayeredDraw.Layer> layer : GUI_LAYERS.entrySet()) {
            log.add("layer " + layer.getKey());
            layer.getValue().render(graphics, DeltaTracker.ONE);
        }
        Screen screen = screen();
        if (screen != null) {
            log.add("screen " + screen.getClass().getSimpleName() + " \"" + screen.getTitle().getString() + "\"");
            screen.render(graphics, mouseX, mouseY, 0.0F);
        }
        lastFrame = List.copyOf(log);
        return image;
    }

    public static void saveScreenshot(Path file) {
        BufferedImage image = renderFrame();
        try {
            Path parent = file.toAbsolutePath().getParent();
            if (parent != null) {
                Files.createDirectories(parent);
            }
            ImageIO.write(image, "png", file.toFile());
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    // What the last frame drew: "layer id", "screen ...", "text x,y ...", "tooltip ...".
    public static List<String> lastFrame() {
        return lastFrame;
    }

    // Calls the registered curio renderer of everything the entity wears, on a standing humanoid model.
    public static List<String> renderCurios(LivingEntity wearer, float ageInTicks) {
        HumanoidModel<LivingEntity> model = new HumanoidModel<>();
        RenderLayerParent<LivingEntity, HumanoidModel<LivingEntity>> parent = () -> model;
        MultiBufferSource buffers = new MultiBufferSource() {
        };
        List<String> lines = new ArrayList<>();
        for (SlotResult worn : CuriosSlots.worn(wearer)) {
            var renderer = CuriosRendererRegistry.getRenderer(worn.stack().getItem());
            if (renderer.isEmpty()) {
                continue;
            }
            lines.add("curio " + worn.slotContext().identifier() + "#" + worn.slotContext().index() + " " + worn.stack());
            takeRenderLog();
            renderer.get().render(worn.stack(), worn.slotContext(), new PoseStack(), parent, buffers,
                    LightTexture.FULL_BRIGHT, 0.0F, 0.0F, 0.0F, ageInTicks, 0.0F, 0.0F);
            for (String line : takeRenderLog()) {
                lines.add("  " + line);
            }
        }
        return lines;
    }

    public static synchronized void recordRender(String line) {
        RENDER_LOG.add(line);
    }

    private static synchronized List<String> takeRenderLog() {
        List<String> lines = List.copyOf(RENDER_LOG);
        RENDER_LOG.clear();
        return lines;
    }
}
