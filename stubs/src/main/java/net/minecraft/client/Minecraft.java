// Stand-in for the Minecraft client: the player, level, open screen, font, game mode and window the host sets.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.ItemRenderer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();
    public LocalPlayer player;
    public ClientLevel level;
    public MultiPlayerGameMode gameMode;
    public Screen screen;
    private final Window window = new Window();
    private final ItemRenderer itemRenderer = new ItemRenderer();

    private Minecraft() {
    }

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, this.window.getGuiScaledWidth(), this.window.getGuiScaledHeight());
        }
    }

    public ItemRenderer getItemRenderer() {
        return this.itemRenderer;
    }

    public Window getWindow() {
        return this.window;
    }

    /**
     * Minecraft pauses only a local single-player game and updates this flag each tick; here any
     * open pause screen counts at once.
     */
    public boolean isPaused() {
        return this.screen != null && this.screen.isPauseScreen();
    }
}
