// Stand-in for Minecraft's MultiPlayerGameMode: sends the client's menu button clicks to the server menu.
package net.minecraft.client.multiplayer;

import standin.ClientHost;

public final class MultiPlayerGameMode {
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        ClientHost.sendMenuButton(containerId, buttonId);
    }
}
