// Stand-in for Minecraft's DirectionProperty: a block-state property holding a Direction.
package net.minecraft.world.level.block.state.properties;

public final class DirectionProperty {
    private DirectionProperty() {
    }

    public static DirectionProperty create(String name) {
        return new DirectionProperty();
    }
}
