// Stand-in for Minecraft's DirectionProperty: a named block-state property holding a Direction.
package net.minecraft.world.level.block.state.properties;

public final class DirectionProperty {
    private final String name;

    private DirectionProperty(String name) {
        this.name = name;
    }

    public static DirectionProperty create(String name) {
        return new DirectionProperty(name);
    }

    public String getName() {
        return this.name;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
