// Stand-in for Minecraft's Button: a labelled box that runs its OnPress when clicked.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Button {
    private final Component message;
    private final OnPress onPress;
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    private Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
        this.onPress = onPress;
    }

    public static Builder builder(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    private boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= this.x && mouseY >= this.y && mouseX < this.x + this.width && mouseY < this.y + this.height;
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // This button has no active or visible flag, so a left click anywhere inside its bounds
        // presses it. Minecraft's button also checks both flags and plays a click sound.
        if (button != 0 || !this.isMouseOver(mouseX, mouseY)) {
            return false;
        }
        this.onPress.onPress(this);
        return true;
    }

    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        boolean hovered = this.isMouseOver(mouseX, mouseY);
        guiGraphics.fill(this.x, this.y, this.x + this.width, this.y + this.height, hovered ? 0xFFFFFFFF : 0xFF000000);
        guiGraphics.fill(this.x + 1, this.y + 1, this.x + this.width - 1, this.y + this.height - 1, hovered ? 0xFF7F8FA6 : 0xFF6F6F6F);
        Font font = Minecraft.getInstance().font;
        // Text wider than the button minus 4 is cut off here, where Minecraft scrolls it instead.
        String text = font.plainSubstrByWidth(this.message.getString(), this.width - 4);
        int textX = this.x + (this.width - font.width(text)) / 2;
        int textY = this.y + (this.height - 8) / 2;
        guiGraphics.drawString(font, text, textX, textY, 0xFFFFFFFF, true);
    }

    @FunctionalInterface
    public interface OnPress {
        void onPress(Button button);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        private Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder bounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Button build() {
            return new Button(this.x, this.y, this.width, this.height, this.message, this.onPress);
        }
    }
}
