// Stand-in for Minecraft's game window: only its GUI-scaled size, which the host sets.
package com.mojang.blaze3d.platform;

import standin.ClientHost;

public final class Window {
    public int getGuiScaledWidth() {
        return ClientHost.windowWidth();
    }

    public int getGuiScaledHeight() {
        return ClientHost.windowHeight();
    }
}
