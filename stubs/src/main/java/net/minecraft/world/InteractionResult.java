// Stand-in for Minecraft's InteractionResult: how a use action went.
package net.minecraft.world;

/**
 * Minecraft's enum also has FAIL, CONSUME_PARTIAL and SUCCESS_NO_ITEM_USED; this stub has none.
 */
public enum InteractionResult {
    SUCCESS,
    CONSUME,
    PASS;

    public boolean consumesAction() {
        return this == SUCCESS || this == CONSUME;
    }

    public static InteractionResult sidedSuccess(boolean isClientSide) {
        return isClientSide ? SUCCESS : CONSUME;
    }
}
