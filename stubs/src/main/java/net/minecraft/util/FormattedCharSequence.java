// Stand-in for Minecraft's FormattedCharSequence: one laid-out line of text (see standin.TextLine).
package net.minecraft.util;

public interface FormattedCharSequence {
}
