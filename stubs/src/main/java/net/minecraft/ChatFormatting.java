// Stand-in for Minecraft's ChatFormatting: the text colours the mods style components with.
package net.minecraft;

public enum ChatFormatting {
    DARK_AQUA,
    DARK_RED,
    DARK_GRAY,
    BLUE,
    GREEN,
    AQUA,
    RED,
    LIGHT_PURPLE,
    YELLOW,
    GOLD,
    GRAY
}
