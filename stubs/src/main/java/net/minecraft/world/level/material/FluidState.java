// Stand-in for Minecraft's FluidState: the fluid in a block space (only liquid blocks hold one).
package net.minecraft.world.level.material;

public final class FluidState {
    private final boolean empty;

    public FluidState(boolean empty) {
        this.empty = empty;
    }

    public boolean isEmpty() {
        return this.empty;
    }
}
