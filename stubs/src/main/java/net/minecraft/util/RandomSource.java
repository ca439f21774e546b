// Stand-in for Minecraft's RandomSource: a seeded random number source.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create(long seed) {
        return new JavaRandomSource(new Random(seed));
    }

    float nextFloat();

    int nextInt(int bound);
}
