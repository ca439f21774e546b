// Stand-in for Minecraft's Screen: a titled GUI page with buttons, drawn over a dimmed background.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

import standin.ClientHost;

public abstract class Screen {
    protected final Component title;
    public int width;
    public int height;
    protected Font font;
    private final List<Button> renderables = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return this.title;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        this.renderables.clear();
        this.init();
    }

    protected void init() {
    }

    protected <T extends Button> T addRenderableWidget(T widget) {
        this.renderables.add(widget);
        return widget;
    }

    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.renderBackground(guiGraphics, mouseX, mouseY, partialTick);
        for (Button button : this.renderables) {
            button.render(guiGraphics, mouseX, mouseY, partialTick);
        }
    }

    public void renderBackground(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // This background is one flat translucent colour. Minecraft's is a gradient, or the
        // panorama when no level is loaded.
        guiGraphics.fill(0, 0, this.width, this.height, 0xC0101010);
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (Button widget : List.copyOf(this.renderables)) {
            if (widget.mouseClicked(mouseX, mouseY, button)) {
                return true;
            }
        }
        return false;
    }

    public boolean isPauseScreen() {
        return true;
    }

    public static boolean hasShiftDown() {
        // Reads the host's shift flag instead of the keyboard.
        return ClientHost.shiftDown();
    }
}
