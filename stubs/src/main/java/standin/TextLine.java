// Stand-in machinery: the plain text of one FormattedCharSequence line, made by Font.split and drawn by GuiGraphics.
package standin;

import net.minecraft.util.FormattedCharSequence;

public record TextLine(String text) implements FormattedCharSequence {
}
