// Stand-in for Minecraft's Direction: the six block faces and the horizontal plane.
package net.minecraft.core;

import net.minecraft.util.RandomSource;

public enum Direction {
    DOWN,
    UP,
    NORTH,
    SOUTH,
    WEST,
    EAST;

    public enum Plane {
        HORIZONTAL(Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST),
        VERTICAL(Direction.UP, Direction.DOWN);

        private final Direction[] faces;

        Plane(Direction... faces) {
            this.faces = faces;
        }

        public Direction getRandomDirection(RandomSource random) {
            return this.faces[random.nextInt(this.faces.length)];
        }
    }
}
