// Stand-in for Minecraft's GuiGraphics: paints fills, text and tooltips into a BufferedImage with Java2D.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Vector3f;

public class GuiGraphics {
    private final Graphics2D graphics;
    private final int guiWidth;
    private final int guiHeight;
    private final List<String> log;
    private final PoseStack pose = new PoseStack();

    // Host machinery: draws on image at guiScale pixels per GUI unit and records texts and items into log.
    public GuiGraphics(BufferedImage image, int guiScale, List<String> log) {
        this.graphics = image.createGraphics();
        this.graphics.scale(guiScale, guiScale);
        this.graphics.setComposite(AlphaComposite.SrcOver);
        this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        this.guiWidth = image.getWidth() / guiScale;
        this.guiHeight = image.getHeight() / guiScale;
        this.log = log;
    }

    public PoseStack pose() {
        return this.pose;
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        int[] a = this.transform(minX, minY);
        int[] b = this.transform(maxX, maxY);
        int x = Math.min(a[0], b[0]);
        int y = Math.min(a[1], b[1]);
        this.graphics.setColor(new Color(color, true));
        this.graphics.fillRect(x, y, Math.abs(b[0] - a[0]), Math.abs(b[1] - a[1]));
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        if (text == null) {
            return 0;
        }
        int[] at = this.transform(x, y);
        int argb = (color & 0xFC000000) == 0 ? color | 0xFF000000 : color;
        java.awt.Font awtFont = font.awtFont();
        if (awtFont != null && !text.isEmpty()) {
            this.graphics.setFont(awtFont);
            if (dropShadow) {
                this.graphics.setColor(new Color((argb & 0xFF000000) | ((argb & 0xFCFCFC) >> 2), true));
                this.graphics.drawString(text, at[0] + 1, at[1] + 8);
            }
            this.graphics.setColor(new Color(argb, true));
            this.graphics.drawString(text, at[0], at[1] + 7);
        }
        if (!text.isEmpty()) {
            this.log.add("text " + at[0] + "," + at[1] + " " + text);
        }
        return x + font.width(text) + (dropShadow ? 1 : 0);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        return this.drawString(font, text.getString(), x, y, color, dropShadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        return this.drawString(font, Font.plain(text), x, y, color, dropShadow);
    }

    public void renderComponentTooltip(Font font, List<Component> lines, int mouseX, int mouseY) {
        if (lines.isEmpty()) {
            return;
        }
        int width = 0;
        for (Component line : lines) {
            width = Math.max(width, font.width(line));
        }
        int height = lines.size() == 1 ? 8 : 10 + (lines.size() - 1) * 10;
        int x = mouseX + 12;
        int y = mouseY - 12;
        if (x + width + 4 > this.guiWidth) {
            x = Math.max(4, mouseX - 16 - width);
        }
        y = Math.max(4, Math.min(y, this.guiHeight - height - 4));
        // The frame is one flat dark rectangle with a flat strip above and below the text.
        // Minecraft draws the border on all four sides with a vertical gradient between these two
        // colours.
        this.fill(x - 3, y - 4, x + width + 3, y + height + 4, 0xF0100010);
        this.fill(x - 3, y - 3, x + width + 3, y - 2, 0x505000FF);
        this.fill(x - 3, y + height + 2, x + width + 3, y + height + 3, 0x5028007F);
        this.log.add("tooltip " + x + "," + y + " (" + lines.size() + " lines)");
        int lineY = y;
        for (int index = 0; index < lines.size(); index++) {
            this.drawString(font, lines.get(index), x, lineY, 0xFFFFFFFF, true);
            lineY += index == 0 ? 12 : 10;
        }
    }

    private int[] transform(int x, int y) {
        Vector3f point = this.pose.last().pose().transformPosition(new Vector3f(x, y, 0.0F));
        return new int[] {Math.round(point.x), Math.round(point.y)};
    }
}
