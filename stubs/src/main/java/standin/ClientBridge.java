// Stand-in machinery: where the client stand-in plugs into the server side; with no client installed nothing happens.
package standin;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public final class ClientBridge {
    private static volatile Client client;

    private ClientBridge() {
    }

    /** What the integrated client does when the server talks to it. */
    public interface Client {
        /** The client's player (a LocalPlayer) for this server player. */
        Player player(ServerPlayer serverPlayer);

        /** The server opened a menu: build the client menu from its type's factory reading the extra data, open its screen. */
        void menuOpened(ServerPlayer serverPlayer, AbstractContainerMenu serverMenu, Component title, RegistryFriendlyByteBuf extraData);
    }

    public static void install(Client installed) {
        client = installed;
    }

    /** The installed client, or null. */
    public static Client client() {
        return client;
    }

    /** The client's player for the server player, or null without a client. */
    public static Player clientPlayer(ServerPlayer serverPlayer) {
        Client current = client;
        return current == null ? null : current.player(serverPlayer);
    }

    public static void menuOpened(ServerPlayer serverPlayer, AbstractContainerMenu serverMenu, Component title, RegistryFriendlyByteBuf extraData) {
        Client current = client;
        if (current != null) {
            current.menuOpened(serverPlayer, serverMenu, title, extraData);
        }
    }
}
