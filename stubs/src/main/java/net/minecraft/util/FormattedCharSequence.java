// Stand-in for Minecraft's FormattedCharSequence: one laid-out line of text (Font.split makes them).
package net.minecraft.util;

public interface FormattedCharSequence {
}
