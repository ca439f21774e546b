// Stand-in for Minecraft's Direction: the block faces the code names and the horizontal plane.
package net.minecraft.core;

import net.minecraft.util.RandomSource;

public enum Direction {
    UP,
    NORTH,
    SOUTH,
    WEST,
    EAST;

    public enum Plane {
        HORIZONTAL(Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST);

        private final Direction[] faces;

        Plane(Direction... faces) {
            this.faces = faces;
        }

        public Direction getRandomDirection(RandomSource random) {
            return this.faces[random.nextInt(this.faces.length)];
        }
    }
}
