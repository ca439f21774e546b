// Stand-in for Minecraft's ServerPlayer: the server side of a player (messages print on the console).
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.OptionalInt;
import java.util.function.Consumer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.levelgen.Heightmap;
import standin.ClientHost;
import standin.Messages;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private final PlayerAdvancements advancements;
    private int permissionLevel;
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile gameProfile) {
        super(level, new BlockPos(0, level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, 0, 0), 0), 0.0F, gameProfile);
        this.server = server;
        this.advancements = new PlayerAdvancements(server.getAdvancements(), this);
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public PlayerAdvancements getAdvancements() {
        return advancements;
    }

    // Stands in for the server's operator list.
    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this, permissionLevel);
    }

    @Override
    public void tick() {
        super.tick();
        advancements.checkInventoryCriteria();
    }

    public void sendSystemMessage(Component message) {
        Messages.print(message.getString());
    }

    public void displayClientMessage(Component message, boolean overlay) {
        Messages.print(overlay ? "[action bar] " + message.getString() : message.getString());
    }

    // Opens the menu on the server, then on the client with the extra data written here.
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        if (containerMenu != inventoryMenu) {
            closeContainer();
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        RegistryFriendlyByteBuf extraData = new RegistryFriendlyByteBuf();
        extraDataWriter.accept(extraData);
        containerMenu = menu;
        ClientHost.menuOpened(this, menu, provider.getDisplayName(), extraData);
        return OptionalInt.of(containerCounter);
    }

    public void closeContainer() {
        // This only switches back to the inventory menu. The game also calls the closed menu's
        // removed method, which can hand back items left in its slots, and tells the client.
        containerMenu = inventoryMenu;
    }

    public void teleportTo(ServerLevel target, double x, double y, double z, float yRot, float xRot) {
        if (target != level()) {
            serverLevel().removePlayer(this);
            setLevel(target);
            target.addFreshEntity(this);
        }
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
    }
}
