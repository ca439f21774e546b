package dev.prirato.theorematurgy.compat.patchouli;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import vazkii.patchouli.api.PatchouliAPI;

/**
 * Integration with the Patchouli guide book framework.
 */
public final class PatchouliCompat {
    public static final String MOD_ID = "patchouli";
    /**
     * Fully-qualified Patchouli book id: {@code <namespace>:<path>}.
     */
    public static final String BOOK_ID = "theorematurgy:theorematurgy_manual";

    /** Persistent-data flag set once the manual has been handed to a player. */
    private static final String MANUAL_GRANTED_TAG = "theorematurgy.manual_granted";

    private PatchouliCompat() {
    }

    /** A fresh stack of the Theorematurgy guide book, or an empty stack if the book is unavailable. */
    public static ItemStack manualStack() {
        return PatchouliAPI.get().getBookStack(ResourceLocation.parse(BOOK_ID));
    }

    /**
     * Hands the guide book to {@code player} exactly once (tracked via the player's persistent data).
     *
     * @return {@code true} if a book was granted by this call, {@code false} if one was already granted earlier
     *         (or the book could not be resolved).
     */
    public static boolean grantManualIfNeeded(final ServerPlayer player) {
        final CompoundTag persistent = player.getPersistentData();
        if (persistent.getBoolean(MANUAL_GRANTED_TAG)) {
            return false;
        }

        final var stack = manualStack();
        if (stack.isEmpty()) {
            return false;
        }

        final var toGive = stack.copy();
        if (!player.getInventory().add(toGive)) {
            player.drop(toGive, false);
        }
        persistent.putBoolean(MANUAL_GRANTED_TAG, true);
        return true;
    }

    /** The display name of the guide book (for messages), with a safe fallback. */
    public static String manualName() {
        final var stack = manualStack();
        return stack.isEmpty() ? "Theorematurgy Manual" : stack.getHoverName().getString();
    }
}
