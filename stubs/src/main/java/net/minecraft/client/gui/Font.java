// Stand-in for Minecraft's Font: measures and wraps text with a java.awt sans-serif font at 9px, close to Minecraft's glyph widths.
package net.minecraft.client.gui;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    private static final int FALLBACK_ADVANCE = 6;

    private final java.awt.Font awtFont;
    private final FontMetrics metrics;

    public Font() {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        java.awt.Font font = null;
        FontMetrics fontMetrics = null;
        try {
            font = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 9);
            Graphics2D graphics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
            fontMetrics = graphics.getFontMetrics(font);
            fontMetrics.stringWidth("0");
            graphics.dispose();
        } catch (Throwable noFonts) {
            font = null;
            fontMetrics = null;
        }
        this.awtFont = font;
        this.metrics = fontMetrics;
    }

    public int width(String text) {
        if (text == null || text.isEmpty()) {
            return 0;
        }
        return this.metrics != null ? this.metrics.stringWidth(text) : text.codePointCount(0, text.length()) * FALLBACK_ADVANCE;
    }

    public int width(Component text) {
        return this.width(text.getString());
    }

    public String plainSubstrByWidth(String text, int maxWidth) {
        int end = 0;
        while (end < text.length()) {
            int next = text.offsetByCodePoints(end, 1);
            if (this.width(text.substring(0, next)) > maxWidth) {
                break;
            }
            end = next;
        }
        return text.substring(0, end);
    }

    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        // Lines are split on the plain string from getString, so colours and styles are lost.
        // Minecraft's split keeps each line's formatting.
        for (String paragraph : text.getString().split("\n", -1)) {
            this.wrap(paragraph, Math.max(1, maxWidth), lines);
        }
        return lines;
    }

    private void wrap(String paragraph, int maxWidth, List<FormattedCharSequence> lines) {
        String rest = paragraph;
        while (this.width(rest) > maxWidth) {
            String fits = this.plainSubstrByWidth(rest, maxWidth);
            int cut = fits.lastIndexOf(' ');
            if (cut <= 0) {
                cut = Math.max(1, fits.length());
            }
            lines.add(new Line(rest.substring(0, cut)));
            rest = rest.substring(cut);
            if (rest.startsWith(" ")) {
                rest = rest.substring(1);
            }
        }
        lines.add(new Line(rest));
    }

    java.awt.Font awtFont() {
        return this.awtFont;
    }

    static String plain(FormattedCharSequence text) {
        return text instanceof Line line ? line.text() : String.valueOf(text);
    }

    // One line of plain text, as split makes it and GuiGraphics draws it.
    private record Line(String text) implements FormattedCharSequence {
    }
}
